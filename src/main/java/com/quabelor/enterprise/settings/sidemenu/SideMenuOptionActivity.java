/*
 * Lets the user choose which side menu entries appear, and stores them as one ";"-joined string of
 * keys in the "sideMenuOptions" setting. onCreate builds the full list of options and binds it to
 * SideMenuOptionsAdapter. On every resume, refreshUi rebuilds the rows from the stored setting:
 * stored keys come first as selected, every other option is added unselected, and the result is
 * sorted by position. The adapter toggles a row's selection when it is clicked. The "add" button
 * joins the selected rows' keys, saves them through TTDAO and reloads TTUserSettings before it
 * finishes.
 */
package com.quabelor.enterprise.settings.sidemenu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SideMenuOptionActivity extends TTEAppCompatActivity implements View.OnClickListener {

    private static final String TAG = "SideMenuOptionActivity";

    /**
     * Every available option, filled once in onCreate. refreshUi reads it when the setting is null
     * and to find the options that were not stored.
     */
    private List<SideMenuOptionModel> allSideMenuOptionModelList;

    private RecyclerView sideMenuOptionsRecycler;
    private SideMenuOptionsAdapter sideMenuOptionsAdapter;

    /**
     * refreshUi sorts on these values, so they decide the row order. For example, TEAM (0) always
     * comes before TIMER (2), whatever order was saved.
     */
    public static final int SIDE_MENU_POSITION_TEAM = 0;
    public static final int SIDE_MENU_POSITION_ATTENDANCE = 1;
    public static final int SIDE_MENU_POSITION_TIMER = 2;
    public static final int SIDE_MENU_POSITION_HOURS_AND_VACATION = 3;
    public static final int SIDE_MENU_POSITION_DUTY_ROSTER = 4;
    public static final int SIDE_MENU_POSITION_APPOINTMENT_SCHEDULING = 5;
    public static final int SIDE_MENU_POSITION_OVERVIEW = 6;
    public static final int SIDE_MENU_POSITION_LEAVE_MANAGEMENT = 7;
    public static final int SIDE_MENU_POSITION_EXPENSES = 8;
    public static final int SIDE_MENU_POSITION_PROJECTS = 9;
    public static final int SIDE_MENU_POSITION_CLIENTS = 10;
    public static final int SIDE_MENU_POSITION_WORKSPACES = 11;



    /**
     * These exact strings are saved in the setting. If one is renamed, keys saved earlier match
     * nothing in getSideMenuOptionModelBySettingsKey, and the option shows as unselected.
     */
    public static final String SIDE_MENU_TEAM_KEY = "#team#";
    public static final String SIDE_MENU_PROJECTS_KEY = "#projects#";
    public static final String SIDE_MENU_CLIENTS_KEY = "#clients#";
    public static final String SIDE_MENU_WORKSPACES_KEY = "#workspaces#";
    public static final String SIDE_MENU_ATTENDANCE_KEY = "#clock#";
    public static final String SIDE_MENU_TIMER_KEY = "#timer#";
    public static final String SIDE_MENU_OVERVIEW_KEY = "#overview#";
    public static final String SIDE_MENU_LEAVE_MANAGEMENT_KEY = "#leave#";
    public static final String SIDE_MENU_HOURS_AND_VACATION_KEY = "#hoursNvacation#";
    public static final String SIDE_MENU_EXPENSES_KEY = "#exp#";
    public static final String SIDE_MENU_DUTY_ROSTER_KEY = "#dutyroster#";
    public static final String SIDE_MENU_APPOINTMENT_SCHEDULING_KEY = "#appointmentscheduling#";

    /**
     * refreshUi splits on a literal ";", so this constant must stay equal to it.
     */
    public static final String OPTIONS_DELIMITER = ";";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_sidemenu);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);


        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(getString(R.string.side_menu_option));


        // Must run before the log call and the adapter constructor, which both use the list.
        initAllSideMenuOptionsList();

        TTLog.d(TAG, "FLOW_SIDE_M_ listSize: " + allSideMenuOptionModelList.size());


        sideMenuOptionsAdapter = new SideMenuOptionsAdapter(this, allSideMenuOptionModelList);

        sideMenuOptionsRecycler = findViewById(R.id.recyclerView);
        sideMenuOptionsRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        sideMenuOptionsRecycler.setAdapter(sideMenuOptionsAdapter);


    }


    @Override
    protected void onResume() {
        super.onResume();

        // refreshUi runs on every resume and reloads rows from the saved setting, so toggles that
        // were not saved are dropped when the screen comes back.
        refreshUi();

    }



    @Override
    public void onClick(View view) {

        switch (view.getId()){


            case R.id.cancel:

                finish();

                break;
            case R.id.add:

                // Only the selected rows go in here. The adapter's filteredList is the source
                // because that is where row clicks change the selection.
                ArrayList<SideMenuOptionModel> sideMenuOptionModelList = new ArrayList<>();

                TTLog.d(TAG, "FLOW_SIDE_M_ size : " + sideMenuOptionsAdapter.filteredList.size());

                // only selected will be saved
                for(int i = 0; i < sideMenuOptionsAdapter.filteredList.size(); i++){

                    // A copy with position 0, because saving uses only the key and the selection
                    // flag.
                    SideMenuOptionModel addElement = new SideMenuOptionModel(0, sideMenuOptionsAdapter.filteredList.get(i).getTitle(), sideMenuOptionsAdapter.filteredList.get(i).getSelectableId(), sideMenuOptionsAdapter.filteredList.get(i).isSelected());

                    TTLog.d(TAG, "FLOW_SIDE_M_ save addElement : " + addElement.isSelected + " , title: " + addElement.getTitle());

                    if(addElement.isSelected()){
                        sideMenuOptionModelList.add(addElement);
                    }


                }


                // With no options selected, the string is " ", not empty.
                String optionsString = "";
                if(sideMenuOptionModelList.size() <= 0) {
                    // an empty selection is saved as a blank so it is not read back as unset
                    optionsString += " ";
                }

                TTLog.d(TAG, "FLOW_SIDE_M_ selected size : " + sideMenuOptionModelList.size());

                // For example, team and timer selected gives "#team#;#timer#;".
                for(int i = 0; i < sideMenuOptionModelList.size(); i++){

                    optionsString += sideMenuOptionModelList.get(i).settingsId + OPTIONS_DELIMITER;

                }

                if(optionsString.length() > 0) {

                    // Strips the trailing delimiter, so "#team#;#timer#;" becomes
                    // "#team#;#timer#". The " " used for an empty selection has no delimiter and
                    // stays as it is.
                    if(optionsString.endsWith(OPTIONS_DELIMITER)) {
                        optionsString = optionsString.substring(0, optionsString.length() - 1);
                    }

                }


                TTLog.d(TAG, "FLOW_SIDE_M_ save " + optionsString);


                // The saved string must be read back through TTUserSettings, which the next line
                // reloads.
                TTDAO.getInstance().updateSettings("sideMenuOptions", optionsString);
                // Reload the cached settings so the restarted screens build the side menu from it.
                TTUserSettings.getInstance().reload();



                finish();



                break;
        }

    }


    private void refreshUi(){


        // Built fresh on each call and handed to the adapter, which replaces its contents with it.
        List<SideMenuOptionModel> sideMenuOptionModelList = new ArrayList<>();

        TTSettingsWrapper ttSettingsWrapper = TTUserSettings.getInstance().getSettings();

        TTLog.d(TAG, "FLOW_SIDE_M_ sideMenuOptions from settings: " + ttSettingsWrapper.getSideMenuOptions());


        // With no stored setting, every option counts as selected. These are the master list's own
        // objects, and they are marked selected in place.
        if(ttSettingsWrapper.getSideMenuOptions() == null){
            for(int i = 0; i < allSideMenuOptionModelList.size(); i++){
                SideMenuOptionModel sideMenuOptionModel = allSideMenuOptionModelList.get(i);
                sideMenuOptionModel.setSelected(true);
                sideMenuOptionModelList.add(sideMenuOptionModel);
            }

        }else {

            String settingsOptions = ttSettingsWrapper.getSideMenuOptions();
            // A saved " " splits to [" "], which matches no key. So no row is selected and every
            // option is added below as unselected.
            String[] settingsOptionList = settingsOptions.split(";");

            TTLog.d(TAG, "FLOW_SIDE_M_ refreshUi addFieldsFromsetting" + settingsOptionList.length);

            for (int i = 0; i < settingsOptionList.length; i++) {

                String sideMenuOptionModelByName = settingsOptionList[i];

                // Returns a new instance, so stored keys never change the master list. Unknown
                // keys return null and are skipped. A key stored twice adds two selected rows.
                SideMenuOptionModel newElement = getSideMenuOptionModelBySettingsKey(sideMenuOptionModelByName);

                TTLog.d(TAG, "FLOW_SIDE_M_ ADD sideMenuOptionModelByName: " + sideMenuOptionModelByName + " is: " + newElement);

                if (newElement != null) {
                    newElement.setSelected(true);
                    sideMenuOptionModelList.add(newElement);
                }
            }

            // Adds every option whose key is not in the stored list, so each known option appears
            // at least once.
            for (int i = 0; i < allSideMenuOptionModelList.size(); i++) {

                SideMenuOptionModel sideMenuOptionModel = allSideMenuOptionModelList.get(i);

                boolean alreadyAdded = false;

                for (int j = 0; j < settingsOptionList.length; j++) {
                    if (settingsOptionList[j].equals(sideMenuOptionModel.getSelectableId())) {
                        alreadyAdded = true;
                        break;
                    }
                }

                if (!alreadyAdded) {
                    TTLog.d(TAG, "FLOW_SIDE_M_ ADD sideMenuOption all other: " + sideMenuOptionModel);

                    // Builds a new instance with the three-argument constructor, which leaves
                    // isSelected false.
                    sideMenuOptionModelList.add(getSideMenuOptionModelBySettingsKey(sideMenuOptionModel.settingsId));

                }
            }

        }


        // sort by position
        Collections.sort(sideMenuOptionModelList, (sideMenuOptionModel, sideMenuOptionModel2) -> {

            // Sorts by ascending position. The values run from 0 to 11, so the subtraction cannot
            // overflow.
            return sideMenuOptionModel.position - sideMenuOptionModel2.position;

        });




        sideMenuOptionsAdapter.addNewList(sideMenuOptionModelList);


    }


    /**
     * Copies TTEUtil's ordered list into a list this activity owns.
     */
    private void initAllSideMenuOptionsList(){
        allSideMenuOptionModelList = new ArrayList<>();

        allSideMenuOptionModelList.addAll( TTEUtil.getSideMenuOptionsOrderedList() );


    }


    /**
     * Maps a stored key to a new, unselected model with its position and localized title. Any key
     * not listed here, such as " ", gives null.
     */
    private SideMenuOptionModel getSideMenuOptionModelBySettingsKey(String sideMenuOptionsKey){
        if(sideMenuOptionsKey.equals(SIDE_MENU_TEAM_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_TEAM, getString(R.string.team), SIDE_MENU_TEAM_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_TIMER_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_TIMER, getString(R.string.timer), SIDE_MENU_TIMER_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_OVERVIEW_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_OVERVIEW, getString(R.string.overview), SIDE_MENU_OVERVIEW_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_LEAVE_MANAGEMENT_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_LEAVE_MANAGEMENT, getString(R.string.leave_management), SIDE_MENU_LEAVE_MANAGEMENT_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_EXPENSES_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_EXPENSES, getString(R.string.expenses), SIDE_MENU_EXPENSES_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_PROJECTS_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_PROJECTS, getString(R.string.projects), SIDE_MENU_PROJECTS_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_CLIENTS_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_CLIENTS, getString(R.string.clients), SIDE_MENU_CLIENTS_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_ATTENDANCE_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_ATTENDANCE, getString(R.string.clockInClockOut), SIDE_MENU_ATTENDANCE_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_HOURS_AND_VACATION_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_HOURS_AND_VACATION, getString(R.string.hours_and_vacation), SIDE_MENU_HOURS_AND_VACATION_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_WORKSPACES_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_WORKSPACES, getString(R.string.workspaces), SIDE_MENU_WORKSPACES_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_DUTY_ROSTER_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_DUTY_ROSTER, getString(R.string.duty_roster), SIDE_MENU_DUTY_ROSTER_KEY);
        }
        else if(sideMenuOptionsKey.equals(SIDE_MENU_APPOINTMENT_SCHEDULING_KEY)){
            return new SideMenuOptionModel(SIDE_MENU_POSITION_APPOINTMENT_SCHEDULING, getString(R.string.appointment_scheduling), SIDE_MENU_APPOINTMENT_SCHEDULING_KEY);
        }

        return null;

    }
}
