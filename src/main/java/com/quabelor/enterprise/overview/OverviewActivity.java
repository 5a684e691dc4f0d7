/*
 * Shows time entries grouped by project for one week or one month, with arrows to move between
 * periods, a search filter and a label summing minutes and earnings for the visible rows. onCreate
 * checks sign-in and builds the toolbar and labels. It then either starts the list at once or,
 * when opened right after login, waits 700 ms, shows a progress dialog and syncs;
 * processSyncFinished starts the list once that sync ends. The selected period lives in the
 * adapter fields woche, monat and jahr, and every change goes through reinitTableRefreshLabel,
 * which rewrites the labels, rebuilds the adapter rows for selectedTags and recomputes the sum.
 * overviewType is static, so the chosen mode is shared by every instance of this activity in the
 * process.
 */
package com.quabelor.enterprise.overview;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTEUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class OverviewActivity extends TTEAppCompatOverviewSyncActivity implements RecyclerUtil.OnSearchListener {

    private static final String TAG = "OverviewActivity";

    /**
     * Passed to the base class in onCreate; the static block below picks the set by Android
     * version.
     */
    private static final String[] REQUIRED_PERMISSIONS;

    static {
        // From API 33 (TIRAMISU) image access is asked for with READ_MEDIA_IMAGES; older versions
        // ask for read and write external storage instead, and both sets include the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            REQUIRED_PERMISSIONS = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
        } else {
            REQUIRED_PERMISSIONS = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }
    }

    /**
     * Item ids given to the menu in onCreateOptionsMenu and matched against getItemId in
     * onOptionsItemSelected.
     */
    private static final Integer TAG_OVERVIEW_TYPE_BUTTON = 100;
    private static final Integer TAG_SEARCH_BUTTON = 200;

    /**
     * These values are also indices into overviews and the positions of the type dialog, so the
     * order of overviews must match them.
     */
    public static final int OVERVIEW_TYPE_WEEK = 0;
    public static final int OVERVIEW_TYPE_MONTH = 1;
    public static final String INTENT_KEY_JUST_LOGGED_IN = "just_logged_in";

    protected static int overviewType = OVERVIEW_TYPE_WEEK;

    protected List<String> overviews;
    protected Toolbar toolbar;
    protected TextView titleLabel;
    protected TextView subtitleLabel;
    protected TextView subtitle1Label;
    protected TextView navigationSmallTitle;
    protected TextView navigationSmallSubtitle;

    protected OverviewProjectAdapter overviewAdapter;
    /**
     * Passed to the adapter's week and month row builders on every refresh.
     */
    public ArrayList<String> selectedTags = new ArrayList<>();
    int weekStartPosition;
    /**
     * True only from a login launch until the first sync finishes; while set, refreshAll does
     * nothing because the adapter has not been created yet.
     */
    private boolean isUserJustLoggedIn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);
        weekStartPosition = TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition();
        // When not signed in, the method returns before any layout is set, so no other setup runs.
        if (!checkSignedIn()) {
            return;
        }
        setContentView(R.layout.activity_overview);

        if (savedInstanceState == null) {
            isUserJustLoggedIn = getIntent().hasExtra(INTENT_KEY_JUST_LOGGED_IN);
        } // else -> activity recreated -> keep isUserJustLoggedIn == false

        TTLog.d(TAG, "FLOW_BACKSTACK_ onCreate -> isUserJustLoggedIn: " + isUserJustLoggedIn);
        initUi();

        // On a normal launch the adapter is built now; after login, startUi is deferred to
        // processSyncFinished.
        if (!isUserJustLoggedIn) {
            startUi();
        } else {
            // Sync again but first show progress dialog
            Handler handler = new Handler(Looper.myLooper());
            // Posted to the current thread's looper, so the dialog and sync start 700 ms after
            // onCreate has returned.
            handler.postDelayed(() -> {
                DialogUtil.showProgressDialog(OverviewActivity.this, getString(R.string.syncing_please_wait), false);
                TTSyncManager.getInstance().sync();
            }, 700);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from NewEntryActivity, so rows and sums are
        // rebuilt from current data.
        refreshAll();
    }

    public void startUi() {
        // The adapter and search field must exist before toggleOverviewType, which hides the
        // search and refreshes through the adapter.
        startComponents();
        toggleOverviewType();
    }

    @Override
    public void initUi() {
        super.initUi();
        overviews = new ArrayList<>();
        // Inserted at the indices given by the type constants, so overviews.get(overviewType)
        // yields the matching title.
        overviews.add(OVERVIEW_TYPE_WEEK, getString(R.string.btn_week_day));
        overviews.add(OVERVIEW_TYPE_MONTH, getString(R.string.btn_month_week));

        toolbar = handleToolbar(R.id.custom_toolbar);
        handleDrawer(toolbar);
        setToolbarTitle();
        titleLabel = findViewById(R.id.navigationTitle);
        subtitleLabel = findViewById(R.id.navigationSubtitle);
        subtitle1Label = findViewById(R.id.navigationSubtitle1);
        navigationSmallTitle = findViewById(R.id.navigation_small_title);
        navigationSmallSubtitle = findViewById(R.id.navigation_small_subtitle);
    }

    private void setToolbarTitle() {
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        // Needs initUi to have filled overviews first; overviewType picks the title by index.
        toolbarTitle.setText(overviews.get(overviewType));
    }

    @Override
    public void onFabButtonClicked() {
        // Without the TE_CREATE right the user gets a toast and no editor opens.
        if (!TTUserSettings.getInstance().hasRight("TE_CREATE")) {
            Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            return;
        }
        // Resets the shared new-entry state before the editor opens. The request code 1 is not
        // checked in onActivityResult.
        NewEntryProcess.getInstance().initNewEntry();
        Intent intent = new Intent(getBaseContext(), NewEntryActivity.class);
        startActivityForResult(intent, 1);
    }

    public void startComponents() {
        overviewAdapter = new OverviewProjectAdapter(this, OVERVIEW_TYPE_MONTH);
        // This activity is registered as the search listener, so typed text reaches onSearch.
        recyclerView = RecyclerUtil.setupLinearRecycler(R.id.recyclerView, overviewAdapter, this);
        search = RecyclerUtil.initSearch(R.id.selector_editText, R.string.search_overview, overviewAdapter, this, this);
    }

    @Override
    public void refreshAll() {
        TTLog.d(TAG, "FLOW_SY2_ refreshAll: justLoggedIn " + isUserJustLoggedIn);
        if (!isUserJustLoggedIn) {
            // Replaces the shared entry list with an empty one; the rows are then rebuilt for the
            // current period and type.
            OverviewProcess.getInstance().refreshEntryList();
            reinitTableRefreshLabel(overviewType);
        }
    }

    @Override
    public void syncFinished() {
        TTLog.d(TAG, "FLOW_ATTR_ syncFinished..");
        // Success and error share one path, so the progress dialog is dismissed and the refresh
        // spinner stopped either way.
        processSyncFinished();
    }

    @Override
    public void syncFinishedWithError(String error) {
        TTLog.d(TAG, "FLOW_ATTR_ syncFinishedWithError");
        processSyncFinished();
    }

    public void processSyncFinished() {
        DialogUtil.hideProgressDialog();
        if (isUserJustLoggedIn) {
            // The flag is cleared before startUi because startUi ends in refreshAll, which would
            // otherwise skip loading the rows.
            isUserJustLoggedIn = false;
            startUi();
            // request permissions right after login
            permissionsUtil.isAllPermissionsGrantedOrRequest();
        } else {
            refreshAll();
        }
        // Stops the pull-to-refresh spinner after both branches.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search is added first and the overview-type button second; each shows in the action bar
        // only if there is room.
        menu.add(Menu.NONE, TAG_SEARCH_BUTTON, Menu.NONE, R.string.search_overview).setIcon(R.drawable.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(Menu.NONE, TAG_OVERVIEW_TYPE_BUTTON, Menu.NONE, R.string.overview).setIcon(R.drawable.ic_overview_cal).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, "onOptionsItemSelected: " + item.getTitle());
        if (item.getItemId() == TAG_OVERVIEW_TYPE_BUTTON) {
            openOverviewTypeDialog(null);
        } else if (item.getItemId() == TAG_SEARCH_BUTTON) {
            RecyclerUtil.toggleSearch(search, R.string.search_overview, overviewAdapter, getBaseContext());
        } else if (item.getItemId() == android.R.id.home) {
            // The home/up button closes the activity.
            finish();
        }
        return true;
    }

    /**
     * Collects entries only from the filtered rows, so the sums follow the current search. Rows of
     * other element types are skipped, and a null filteredList yields an empty list.
     */
    private List<TTEntry> extractEntriesFromAdapter() {
        List<TTEntry> entries = new ArrayList<>();
        if (overviewAdapter.filteredList != null) {
            for (SelectableElement adapterModel : overviewAdapter.filteredList) {
                if (adapterModel instanceof OverviewProjectAdapter.OverviewAdapterModel) {
                    entries.addAll(((OverviewProjectAdapter.OverviewAdapterModel) adapterModel).getEintraege());
                }
            }
        }
        return entries;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // On RESULT_OK the shared list is dropped; getEntryList later recreates an empty list,
            // and onResume then rebuilds the rows.
            OverviewProcess.getInstance().setEntryList(null);
        }
    }

    public void openOverviewTypeDialog(View view) {
        // The position of the tapped item becomes the new overviewType in
        // onOverviewTypeDialogClicked.
        alertDialog = DialogUtil.openListDialog("", R.string.overview_view_switch_description, R.drawable.ic_overview_cal, overviews, OverviewActivity.this, this::onOverviewTypeDialogClicked);
    }

    private void onOverviewTypeDialogClicked(DialogInterface dialog, int which) {
        // Rebuilds the options menu before the type changes.
        this.invalidateOptionsMenu();
        overviewType = which;
        toggleOverviewType();
    }

    private void toggleOverviewType() {
        setToolbarTitle();
        // The search field is closed before the rows are reloaded for the new type.
        RecyclerUtil.hideSearch(search, overviewAdapter, getBaseContext());
        refreshAll();
    }

    public void leftArrowButtonPressed(View view) {
        RecyclerUtil.hideSearch(search, overviewAdapter, getBaseContext());
        TTLog.d(TAG, "FLOW_CAL_2_ leftArrowButtonPressed -> woche " + overviewAdapter.woche);
        if (overviewType == OVERVIEW_TYPE_WEEK) {
            // Weeks run from 1 to numberOfWeeksInCurrentYear. Week 1 moves to the last week of the
            // previous year, and the week count is recomputed for that year so the right arrow's
            // upper bound stays correct.
            if (overviewAdapter.woche > 1) {
                overviewAdapter.woche--;
            } else {
                overviewAdapter.jahr--;
                overviewAdapter.numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(overviewAdapter.jahr);
                overviewAdapter.woche = overviewAdapter.numberOfWeeksInCurrentYear;
            }
        } else if (overviewType == OVERVIEW_TYPE_MONTH) {
            // Months are 0-based. For example, monat 0 in 2024 becomes monat 11 in 2023.
            if (overviewAdapter.monat > 0) {
                overviewAdapter.monat--;
            } else {
                overviewAdapter.monat = 11;
                overviewAdapter.jahr--;
            }
        }
        reinitTableRefreshLabel(overviewType);
    }

    public void rightArrowButtonPressed(View view) {
        RecyclerUtil.hideSearch(search, overviewAdapter, getBaseContext());
        TTLog.d(TAG, "FLOW_CAL_2_ rightArrowButtonPressed -> woche " + overviewAdapter.woche);
        if (OverviewActivity.overviewType == OVERVIEW_TYPE_WEEK) {
            // Past the last week of the year it wraps to week 1 of the next year and recounts that
            // year's weeks.
            if (overviewAdapter.woche < overviewAdapter.numberOfWeeksInCurrentYear) {
                overviewAdapter.woche++;
            } else {
                overviewAdapter.woche = 1;
                overviewAdapter.jahr++;
                overviewAdapter.numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(overviewAdapter.jahr);
            }
        } else if (OverviewActivity.overviewType == OVERVIEW_TYPE_MONTH) {
            // December (11) wraps to January (0) of the next year.
            if (overviewAdapter.monat < 11) {
                overviewAdapter.monat++;
            } else {
                overviewAdapter.monat = 0;
                overviewAdapter.jahr++;
            }
        }
        reinitTableRefreshLabel(overviewType);
    }

    private void reinitTableRefreshLabel(int overviewType) {
        TTLog.d(TAG, "FLOW_SY2_ reinitTableRefreshLabel: overviewType=" + overviewType);
        // The parameter hides the static field of the same name; any value other than week or
        // month refreshes nothing.
        switch (overviewType) {
            case OVERVIEW_TYPE_MONTH:
                reinitTableRefreshLabelMonth();
                break;
            case OVERVIEW_TYPE_WEEK:
                reinitTableRefreshLabelWeek();
                break;
        }
    }

    private void updateCompNavigationLabels(String title, String subtitle) {
        titleLabel.setText(title);
        subtitleLabel.setText(subtitle);
    }

    /* ------ START FOR WEEK ------ */

    public void reinitTableRefreshLabelWeek() {
        // Start and end dates of the adapter's week number within its year, used for the lower
        // label.
        Date wochenstart = TTEDateUtil.getWeekStartDate(overviewAdapter.jahr, overviewAdapter.woche);
        Date wochenende = TTEDateUtil.getWeekEndDate(overviewAdapter.jahr, overviewAdapter.woche);

        // Gives a top label such as the week string followed by "12, 2024".
        String labelTop = String.format("%s %s, %s", getString(R.string.week), overviewAdapter.woche, overviewAdapter.jahr);
        String labelBottom = DateUtil.getDateVonBisWithFromTo(wochenstart, wochenende, getBaseContext());

        updateCompNavigationLabels(labelTop, labelBottom);

        // -> Adapter
        overviewAdapter.overviewType = OVERVIEW_TYPE_WEEK;
        overviewAdapter.initWeekEintraege(selectedTags);
        overviewAdapter.notifyDataSetChanged();

        updateSumLabel();
    }

    /* ------ END FOR WEEK ------ */

    /* ------ START FOR MONTH ------ */


    public void reinitTableRefreshLabelMonth() {
        // monat is 0-based and is passed as is to getMonthString; the lower label spans the
        // adapter's month start and end dates.
        String labelTop = String.format("%s %s", DateUtil.getMonthString(overviewAdapter.monat), overviewAdapter.jahr);
        String labelBottom = DateUtil.getDateVonBisWithFromTo(overviewAdapter.getMonthStartDate(), overviewAdapter.getMonthEndDate(), getBaseContext());

        updateCompNavigationLabels(labelTop, labelBottom);

        // -> Adapter
        overviewAdapter.overviewType = OVERVIEW_TYPE_MONTH;
        overviewAdapter.initMonthEintraege(selectedTags);
        overviewAdapter.notifyDataSetChanged();

        updateSumLabel();
    }

    private void updateSumLabel() {
        // Entries marked non-calculable add neither minutes nor earnings. Each earning is computed
        // from a one-element list with the entry's project, looked up by client and project name.
        BigDecimal gesamterVerdienst = new BigDecimal(0);
        int summeMinuten = 0;
        for (TTEntry entry : extractEntriesFromAdapter()) {
            if (entry.isNonCalculable()) {
                continue;
            }
            summeMinuten += entry.getAnzahlMinuten();
            gesamterVerdienst = gesamterVerdienst.add(TTEUtil.calculateEarning(new ArrayList<>(Collections.singletonList(entry)), TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName()), false));
        }
        String secondRowText1;
        if (HoursFormat.HOURS_MINUTES.equals(TTUserSettings.getInstance().getSettings().getHoursFormat())) {
            secondRowText1 = DateUtil.getTimeDisplayHours(summeMinuten);
        } else {
            // Dividing by 60.0 keeps the fraction: 90 minutes give 1.5 and are shown with two
            // decimals plus "h", whereas integer division would give 1.
            secondRowText1 = NumberUtil.getStringFromNumber(new BigDecimal(summeMinuten / 60.0), 2, false, TTUserSettings.getInstance().getCurrency()) + "h";
        }
        // Earnings are shown only when the adapter's showHourRate is set; otherwise the text ends
        // in an empty second part.
        String secondRowText2 = overviewAdapter.showHourRate ? NumberUtil.getStringFromNumber(gesamterVerdienst, 2, true, TTUserSettings.getInstance().getCurrency()) : "";
        TTLog.d(TAG, "FLOW_ updateSumLabel.. ");
        subtitle1Label.setText(String.format("%s %s", secondRowText1, secondRowText2));
    }

    /* ------ END FOR MONTH ------ */


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTLog.d(TAG, "FLOW_SY2_ onDestroy -> isUserJustLoggedIn: " + isUserJustLoggedIn);
        // Hides any progress dialog still shown for the login sync, so it does not outlive the
        // activity.
        DialogUtil.hideProgressDialog();
    }

    @Override
    public void onSearch(String input) {
        // Filtering runs asynchronously, so the sum is recomputed in the callback once
        // filteredList has been updated.
        overviewAdapter.getFilter().filter(input, filterResult -> updateSumLabel());
    }

    @Override
    public void onPermissionRequestFinished(boolean allPermissionsGranted, int permissionsMissingAmount) {
        TTLog.d(TAG, "FLOW_SY2_ onPermissionRequestFinished -> userJustLoggedIn: " + isUserJustLoggedIn);
        super.onPermissionRequestFinished(allPermissionsGranted, permissionsMissingAmount);
    }
}
