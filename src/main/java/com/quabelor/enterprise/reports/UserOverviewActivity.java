/*
 * Shows the signed-in user's overtime balance, remaining vacation and a list of absence totals.
 * refreshAll starts two independent cloud requests: one for vacation and absences, one for this
 * year's calculated work hours. Each callback parses its response into fields and then calls
 * setValues, which renders whatever has arrived so far, using the non-null response fields as
 * markers. Colored rounded badges show the two totals, and absence entries go to
 * UserOverviewAdapter for the list. initUi must run before any response is handled, since
 * rendering writes into the views and adapter it creates.
 */
package com.quabelor.enterprise.reports;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quabelor.core.comp.api.VolleyResponseJsonArrayListener;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.reports.model.absences.TTAbsence;
import com.quabelor.enterprise.reports.model.vacationcalculated.TTVacationCalculated;
import com.quabelor.enterprise.reports.model.workcalculated.TTHoursCorrection;
import com.quabelor.enterprise.reports.model.workcalculated.TTHoursReport;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOverviewActivity extends TTEAppCompatOverviewSyncActivity {

    private static final String TAG = "UserOverviewActivity";

    private TTVacationCalculated vacationOverview;
    private TTHoursReport hoursReport;
    private TTHoursCorrection hoursCorrrection;

    private TTCloudUser user;

    private UserOverviewAdapter userOverviewAdapter;

    /**
     * Minutes from the first report range; setValues adds correction to it to get the balance
     * shown.
     */
    private int workedDifference;
    private int correction;

    private JSONObject absences;
    private JSONArray absenceWrapperArray;
    /**
     * Set by the absences callback to the first array element; a non-null value tells setValues
     * that vacation and absence data can be rendered.
     */
    private JSONObject responseObject;
    /**
     * Whole work-hours response; reset to null when its ranges array can't be read, so setValues
     * then leaves the hours badge untouched.
     */
    private JSONObject workHoursResponse;
    private JSONObject absenceWrapper;

    private TextView hoursOverviewDifference;
    private TextView vacationOverviewRemaining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_overview);
        // Views and adapter must exist before refreshAll, because both callbacks write into them.
        initUi();
        refreshAll();
    }

    @Override
    public void initUi() {
        super.initUi();
        handleToolbarAndDrawer(R.string.hours_and_vacation);
        userOverviewAdapter = new UserOverviewAdapter(this, new ArrayList<>());
        RecyclerUtil.setupLinearRecycler(R.id.recyclerView, userOverviewAdapter, this);
        hoursOverviewDifference = (TextView) findViewById(R.id.hours_overview_difference);
        vacationOverviewRemaining = (TextView) findViewById(R.id.vacation_overview_remaining);

    }

    @Override
    public void onFabButtonClicked() {

    }

    /**
     * Called from both callbacks; each call renders every part whose response field is already
     * set, so the later call also redraws what the earlier one drew.
     */
    private void setValues() {
        if ( responseObject != null ) {
            double vacationOpenTotalString = vacationOverview.getVacationOpenTotal().doubleValue();
            // Rounds to two decimals: 3.456 becomes 345.6, rounds to 346, then 3.46.
            vacationOpenTotalString = (double) Math.round(vacationOpenTotalString * 100) / 100;
            setVacationOverview(vacationOpenTotalString);

            setAbsences();
        }

        if ( workHoursResponse != null ) {
            // Overtime in minutes, e.g. a worked difference of 150 plus a correction of -30 gives
            // 120.
            int overtime = workedDifference + correction;
            setHoursOverview(overtime);
        }
    }

    private void setHoursOverview(int totalminutes) {
        GradientDrawable backgrnd= new GradientDrawable();

        backgrnd.setCornerRadius(20f);

        String minutesText, sign;
        // Integer division truncates toward zero, so -90 minutes gives -1, flipped to 1 hour with
        // a "-" sign; positives and zero get a space in place of the sign.
        if (totalminutes < 0) {
            // add sign and cast to positive
            minutesText = DateUtil.getTimeDisplayHours((totalminutes / 60) * -1);
            sign = "-";
        } else {
            // no sign
            minutesText = DateUtil.getTimeDisplayHours(totalminutes / 60);
            sign = " ";
        }

        if (totalminutes > 0) {
            backgrnd.setColor(getResources().getColor(R.color.md_light_blue_700));
        } else if (totalminutes == 0) {
            backgrnd.setColor(getResources().getColor(R.color.default_dark_gray));
        } else {
            backgrnd.setColor(getResources().getColor(R.color.md_orange_400));
        }

        hoursOverviewDifference.setBackgroundDrawable(backgrnd);

        hoursOverviewDifference.setText(sign + minutesText);
    }

    private void setVacationOverview(double vacationOpenTotalString) {
        GradientDrawable backgrnd= new GradientDrawable();

        backgrnd.setCornerRadius(20f);

        boolean b;
        // True only for whole values: 12.0 gives 120 on both sides, while 12.5 gives 125 against
        // 13 × 10 = 130.
        b = (vacationOpenTotalString*10) == Math.round(vacationOpenTotalString)*10;

        if (vacationOpenTotalString > 0) {
            backgrnd.setColor(getResources().getColor(R.color.md_light_blue_700));
            vacationOverviewRemaining.setBackgroundDrawable(backgrnd);
        } else if (vacationOpenTotalString == 0) {
            backgrnd.setColor(getResources().getColor(R.color.default_dark_gray));
            vacationOverviewRemaining.setBackgroundDrawable(backgrnd);
        } else {
            backgrnd.setColor(getResources().getColor(R.color.md_orange_400));
            vacationOverviewRemaining.setBackgroundDrawable(backgrnd);
        }

        // whole numbers are shown without decimals
        if (b) {
            vacationOverviewRemaining.setText(String.valueOf((int) vacationOpenTotalString));
        } else {
            vacationOverviewRemaining.setText(String.valueOf(vacationOpenTotalString));
        }
    }

    /**
     * Turns the absenceWrapper.absence_wrappers array of the vacation response into TTAbsence
     * objects with the shared Gson instance and replaces the adapter's list with them.
     */
    private void setAbsences() {
        List<TTAbsence> tempList = new ArrayList<>();
        TTAbsence absence;

        try {
            absenceWrapper = responseObject.getJSONObject("absenceWrapper");
            absenceWrapperArray = absenceWrapper.getJSONArray("absence_wrappers");
            Log.d(TAG, "getAbsenceNames: " + absenceWrapperArray);

            // A JSONException on any element ends the loop, and the absences parsed before it are
            // still shown; if the wrapper itself is missing, an empty list replaces the old one.
            for (int index = 0; index < absenceWrapperArray.length(); index++) {
                absences = absenceWrapperArray.getJSONObject(index);
                absence = TTCloudApiClient.getInstance().getDefaultGson().fromJson(absences.toString(), TTAbsence.class);
                tempList.add(absence);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any failure while updating the adapter hides the list instead of propagating.
        try {
            userOverviewAdapter.addNewList(tempList);
        } catch ( Exception e ) {
            TTLog.d(TAG, "FLOW_onSuccess catch: " + e.toString());
            recyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches vacation totals and absences for the stored user; the response is an array whose
     * first object carries both.
     */
    public void getVacationNAbsencesData() {

        user = TTUserSettings.getInstance().getUser();

        TTCloudApi.getInstance().getAbsencesData(user.getUsername(), new VolleyResponseJsonArrayListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty or malformed array returns here, leaving responseObject unchanged
                    // and skipping rendering.
                    responseObject = response.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                vacationOverview = TTCloudApiClient.getInstance().getDefaultGson().fromJson(responseObject.toString(), TTVacationCalculated.class);

                setValues();
            }

            @Override
            public void onError(String message) {
                TTLog.d(TAG, "FLOW_loadPicture: onError: " + message);
            }
        });
    }

    /**
     * Requests the work-hours calculation from the first day of the current year through today,
     * both formatted as yyyy-MM-dd, for the stored user.
     */
    public void getWorkHoursData() {

        user = TTUserSettings.getInstance().getUser();

        Calendar yearCalendar = Calendar.getInstance();

        int year = yearCalendar.get(Calendar.YEAR);

        Date date;
        String dateString;
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar yearCalculator = Calendar.getInstance();
        yearCalculator.set(Calendar.YEAR, year);
        yearCalculator.set(Calendar.DAY_OF_YEAR, 1);
        date = yearCalculator.getTime();
        dateString = sdf.format(date);

        date = new Date();
        String dateStringTo = sdf.format(date);

        final TTEVolleyResponseJsonObjectListener callback = new TTEVolleyResponseJsonObjectListener() {
            @Override
            public void onError(String message) {
                TTLog.d(TAG, "FLOW_loadPicture: onError: " + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                workHoursResponse = response;

                JSONObject reportObject = null;
                try {
                    // Only the first entry of ranges supplies the worked difference.
                    reportObject = response.getJSONArray("ranges").getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    workHoursResponse = null;
                    return;
                }


                hoursReport = TTCloudApiClient.getInstance().getDefaultGson().fromJson(reportObject.toString(), TTHoursReport.class);

                workedDifference = hoursReport.getWorkedDifference();

                // The correction is read from the top-level response, not from the range object.
                hoursCorrrection = TTCloudApiClient.getInstance().getDefaultGson().fromJson(workHoursResponse.toString(), TTHoursCorrection.class);

                correction = hoursCorrrection.getCorrection();

                setValues();
            }

        };

        TTCloudApi.getInstance().getCalculatedWorkHours(year, dateString, dateStringTo, user.getUsername(), callback);
    }

    @Override
    public void refreshAll() {
        getVacationNAbsencesData();
        getWorkHoursData();
    }
}
