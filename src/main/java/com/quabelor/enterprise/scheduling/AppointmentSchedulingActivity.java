/*
 * Shows the user's appointments for one week as a list grouped under day header rows, and lets
 * each row start navigation, clock in or out, or start or stop a timer. onResume and the arrow
 * buttons call callGetAppointmentsAPI, whose result reaches filterEventsAndAddWrappers through
 * onAppointmentsFetched. That method builds the adapter's rows and marks header rows as
 * unswipeable. year and week are shared state read by both the fetch and the labels, so they
 * change before either runs. A timer start may first pass through a task selector that reports
 * back to onSelectionFinished.
 */
package com.quabelor.enterprise.scheduling;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mikepenz.materialdrawer.Drawer;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clock.ClockInOutProcess;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.scheduler.AppointmentModel;
import com.quabelor.enterprise.cloud.model.scheduler.ClientModel;
import com.quabelor.enterprise.cloud.model.scheduler.ProjectModel;
import com.quabelor.enterprise.cloud.wrappers.scheduler.AppointmentsWrapper;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.DrawerUtil;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.selectornew.OnSelectionFinishedListener;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AppointmentSchedulingActivity extends TTEAppCompatActivity
        implements Response.ErrorListener, RecyclerTouchListener.OnSwipeOptionsClickListener, OnSelectionFinishedListener {

    private static final String TAG = "AppointmentSchedulingActivity";
    private static final String[] REQUIRED_PERMISSIONS = new String[]{};

    /**
     * year, week and numberOfWeeksInCurrentYear identify the displayed week. The week count is the
     * upper bound the right arrow checks before it rolls over to the next year.
     */
    public int year;
    public int week;
    public int numberOfWeeksInCurrentYear;
    private TTCloudUser user;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView navigationTitleLabel, navigationSubtitleLabel, navigationSubtitle1Label;

    private AppointmentSchedulingAdapter appointmentSchedulingAdapter;
    private RecyclerView dutyRosterRecycler;
    /**
     * This list is handed to the adapter at construction; later content arrives through
     * addNewList.
     */
    private List<AppointmentModel> appointmentsModelList = new ArrayList<AppointmentModel>();

    private Drawer drawer;

    private AppointmentsWrapper appointmentsWrapperFromApi = new AppointmentsWrapper();
    /**
     * The sorted appointments with a day header row inserted before the first appointment of each
     * date; this is what the adapter displays.
     */
    private List<AppointmentModel> finalDisplayingShiftEventModelList = new ArrayList<>();
    public RecyclerTouchListener onTouchListener;

    /**
     * Minutes summed over the fetched week's appointments and shown in the second subtitle. It is
     * reset to 0 in onAppointmentsFetched, so each fetch starts a fresh sum.
     */
    int totalTimeMinutes = 0;

    /**
     * Identifies results from the task selector, so onSelectionFinished ignores any other request
     * code.
     */
    private static final int REQUEST_CODE_SELECTOR_TASK = 7822;
    private ActivityResultLauncher<Intent> pickTaskActivityResultLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);
        setContentView(R.layout.activity_appointment_scheduling);

        user = TTUserSettings.getInstance().getUser();
        pickTaskActivityResultLauncher = SelectorNewUtil.getTaskSelectionActivityResultLauncher(this, REQUEST_CODE_SELECTOR_TASK, this);

        swipeRefreshLayout = findViewById(R.id.swiperefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this::callGetAppointmentsAPI);
        swipeRefreshLayout.setEnabled(true);

        navigationTitleLabel = findViewById(R.id.navigationTitle);
        navigationSubtitleLabel = findViewById(R.id.navigationSubtitle);
        navigationSubtitle1Label = findViewById(R.id.navigationSubtitle1);

        // The adapter is told whether the user's timesheet source is project-based, in addition to
        // receiving the row list.
        appointmentSchedulingAdapter = new AppointmentSchedulingAdapter(AppointmentSchedulingActivity.this,
                appointmentsModelList, user.isTimesheetSourceProject());
        dutyRosterRecycler = findViewById(R.id.recyclerView);
        dutyRosterRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        dutyRosterRecycler.setAdapter(appointmentSchedulingAdapter);

        onTouchListener = new RecyclerTouchListener(this, dutyRosterRecycler);
        // Each row exposes two swipe options, driving and on_site, handled in
        // onSwipeOptionClicked. Header rows are later excluded through setUnSwipeableRows.
        onTouchListener.setSwipeOptionViews(R.id.driving, R.id.on_site)
                .setSwipeable(R.id.rowFG, R.id.rowBG, this)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        // Positions refer to the adapter's filteredList, which holds the rows
                        // actually displayed, including day headers.
                        openDialogWithAppointmentDetails(position, (AppointmentModel) appointmentSchedulingAdapter.filteredList.get(position));
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {
                    }
                });
        dutyRosterRecycler.addOnItemTouchListener(onTouchListener);
        // The year and week must be set before the labels are drawn, because
        // updateNavigationLabels reads both.
        initYearAndWeek();
        updateNavigationLabels();

        drawer = handleToolbarAndDrawer(R.string.appointment_scheduling);

        if (appointmentsWrapperFromApi.getAppointments() != null) {
            filterEventsAndAddWrappers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer state is refreshed before fetching, so rows and dialogs reflect a timer
        // started or stopped elsewhere while this screen was hidden.
        TimerProcess.getInstance().reinitTimer(true);
        callGetAppointmentsAPI();
    }

    @Override
    public void onSwipeOptionClicked(int viewID, int position) {
        AppointmentModel appModel = (AppointmentModel) appointmentSchedulingAdapter.filteredList.get(position);

        TTLog.d(TAG, "FLOW_APP_SCHEDULING_ onSwipeClicked: " + appModel);

        // The attendance check must come before the plain on_site branch. Users with an attendance
        // timesheet source clock in or out on on_site, and everyone else gets the timer flow.
        if (viewID == R.id.driving) {
            processNavigateAction(appModel);
        } else if (viewID == R.id.on_site && user.isTimesheetSourceAttendance()) {
            processClockInOut(appModel);
        } else if (viewID == R.id.on_site) {
            processStartTimerClick(appModel);
        }
    }

    /**
     * API - GET Appointments
     **/
    private void callGetAppointmentsAPI() {
        // The spinner is cleared in onAppointmentsFetched or onErrorResponse, whichever follows
        // this request.
        swipeRefreshLayout.setRefreshing(true);

        Date startDate = TTEDateUtil.getWeekStartDate(year, week);

        // The end bound is one day past the week's end date, so the requested range reaches beyond
        // the last day of the displayed week. Errors are delivered to this activity's
        // onErrorResponse.
        TTCloudApi.getInstance().getAppointments(
                user.getUsername(), startDate,
                DateUtil.getDateByAddingDays(TTEDateUtil.getWeekEndDate(year, week), 1).getTime(),
                this::onAppointmentsFetched, AppointmentSchedulingActivity.this);
    }

    private void onAppointmentsFetched(Object response) {
        totalTimeMinutes = 0;
        swipeRefreshLayout.setRefreshing(false);
        // The fetched wrapper replaces the previous one entirely. A null appointment list leaves
        // the displayed rows and the total label untouched.
        appointmentsWrapperFromApi = (AppointmentsWrapper) response;
        if (appointmentsWrapperFromApi.getAppointments() != null) {
            filterEventsAndAddWrappers();
        }
        TTLog.d(TAG, "FLOW_SHIFTS_ shiftEventsWrapper: " + appointmentsWrapperFromApi);
    }

    private void filterEventsAndAddWrappers() {
        // Sort Shifts
        Collections.sort(appointmentsWrapperFromApi.getAppointments(), (obj1, obj2) -> obj1.getStart_date().compareTo(obj2.getStart_date()));

        finalDisplayingShiftEventModelList = new ArrayList<>();

        TTLog.d(TAG, "FLOW_APP_SCHEDULING_ shift events size: " + appointmentsWrapperFromApi.getAppointments().size());
        Date prevDate = null;
        ArrayList<Integer> unSwipeableRows = new ArrayList<>();
        // index tracks the position each row gets in finalDisplayingShiftEventModelList, so header
        // positions can be recorded for the swipe listener.
        int index = 0;
        for (int i = 0; i < appointmentsWrapperFromApi.getAppointments().size(); i++) {
            AppointmentModel currentAppointment = appointmentsWrapperFromApi.getAppointments().get(i);

            // Every appointment's minutes count toward the weekly total, whatever its day.
            totalTimeMinutes += TTEUtil.berechneAnzahlMinutenFuerAppointment(currentAppointment);

            if (prevDate == null) {
                finalDisplayingShiftEventModelList.add(new AppointmentModel(currentAppointment.getStart_date(), getBaseContext()));
                unSwipeableRows.add(index);
                index++;
                finalDisplayingShiftEventModelList.add(currentAppointment);
            } else {
                // A new header is added only when the date part differs from the previous
                // appointment's. For example, Mon 9:00, Mon 14:00 and Tue 8:00 give rows [Mon
                // header, A1, A2, Tue header, A3] and unswipeable rows [0, 3].
                if (!DateUtil.compareDateWithoutTime(prevDate, currentAppointment.getStart_date())) {
                    finalDisplayingShiftEventModelList.add(new AppointmentModel(currentAppointment.getStart_date(), getBaseContext()));
                    unSwipeableRows.add(index);
                    index++;
                }
                finalDisplayingShiftEventModelList.add(currentAppointment);
            }
            // This counts the appointment row itself; the header branches above have already
            // counted their own row.
            index++;
            prevDate = currentAppointment.getStart_date();
        }

        // Clients and projects are attached by exact name match, and the first match wins because
        // of the break. A row whose name has no match keeps no client or project model.
        for (AppointmentModel appointmentModel : finalDisplayingShiftEventModelList) {
            for (ClientModel clientModel : appointmentsWrapperFromApi.getClients()) {
                if (appointmentModel.getClientName().equals(clientModel.getName())) {
                    appointmentModel.setClientModel(clientModel);
                    break;
                }
            }
            for (ProjectModel projectModel : appointmentsWrapperFromApi.getProjects()) {
                if (appointmentModel.getProjectName().equals(projectModel.getProjectName())) {
                    appointmentModel.setProjectModel(projectModel);
                    break;
                }
            }
        }

        // Header rows must not open swipe options, since they carry no appointment to act on.
        onTouchListener.setUnSwipeableRows(unSwipeableRows.toArray(new Integer[0]));

        TTLog.d(TAG, "FLOW_APP_SCHEDULING_ filter: " + finalDisplayingShiftEventModelList.size());
        navigationSubtitle1Label.setText(TTEUtil.formatTime(totalTimeMinutes));
        // The adapter gets the new list only after clients and projects are linked, so rows render
        // with that data present.
        appointmentSchedulingAdapter.addNewList(finalDisplayingShiftEventModelList);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TTLog.d(TAG, "FLOW_SHIFTS_ onError: " + error);
        // On failure the spinner stops and the previously shown rows stay as they are.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void leftArrowButtonPressed(android.view.View anzeigeButton) {
        // Going back from week 1 moves to the last week of the previous year. For example, if that
        // year has 53 weeks, week becomes 53, and the count is stored so the right arrow can later
        // return to week 1.
        if (week > 1) {
            week = week - 1;
        } else {
            year = year - 1;
            week = TTEDateUtil.getNumberOfWeeksInYear(year);
            numberOfWeeksInCurrentYear = week;
            TTLog.i(TAG, "tableViewAdapter.numberOfWeeksInCurrentYear (" + year + "): " + numberOfWeeksInCurrentYear);
        }
        updateNavigationLabels();
        clearItemsAndCallApi();
    }

    public void rightArrowButtonPressed(View anzeigeButton) {
        // Going past the year's last week wraps to week 1 of the next year, and the week count is
        // recomputed for that new year.
        if (week < numberOfWeeksInCurrentYear) {
            week = week + 1;
        } else {
            week = 1;
            year = year + 1;
            numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(year);
        }
        updateNavigationLabels();
        clearItemsAndCallApi();
    }

    private void clearItemsAndCallApi() {
        // Any row left open on its swipe background is closed before the list is replaced; the
        // listener callbacks are intentionally empty.
        onTouchListener.closeVisibleBG(new RecyclerTouchListener.OnSwipeListener() {
            @Override
            public void onSwipeOptionsOpened() {

            }

            @Override
            public void onSwipeOptionsClosed() {

            }
        });
        // The list is emptied so the old week's rows are not shown while the new week loads.
        appointmentSchedulingAdapter.addNewList(new ArrayList<AppointmentModel>());
        callGetAppointmentsAPI();
    }

    private void processNavigateAction(AppointmentModel appModel) {
        // Any exception while launching, for example no activity handling the navigation intent,
        // shows a toast instead of propagating. The address is URI-encoded so spaces and commas
        // survive in the query.
        try {
            startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:mode=d&q=" + Uri.encode(appModel.getAddress()))));
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), "Error", Toast.LENGTH_LONG).show();
        }
    }

    private void processClockInOut(AppointmentModel appModel) {
        TTClockInOut lastClockInOut = TTDAO.getInstance().getLastKnownClockInOut();
        // If no clock entry exists yet, or the last one is already closed, a new entry is opened.
        // Otherwise the open entry is clocked out, and the drawer icon is switched to match either
        // way.
        if (lastClockInOut != null && !lastClockInOut.isClockedOut()) {
            // clock out here
            TTLog.d(TAG, "FLOW_CIO_ : clockOut and save..");
            ClockInOutProcess.getInstance().performClockOut(lastClockInOut);
            DrawerUtil.updateClockInOutIcon(this, drawer, false);
        } else {
            ClockInOutProcess.getInstance().createNewClockInOutEntry();
            DrawerUtil.updateClockInOutIcon(this, drawer, true);
        }
        appointmentSchedulingAdapter.notifyDataSetChanged();
    }

    private void processStartTimerClick(AppointmentModel appModel) {
        // The timer state is refreshed first, so the decision below uses the current running
        // timer.
        TimerProcess.getInstance().reinitTimer(true);
        TTTimer runningTimer = TimerProcess.getInstance().getSelectedTimer();
        // There are three cases. With no timer running, a timer starts. If the running timer
        // belongs to this appointment, it is stopped. If another timer is running, the user must
        // confirm before it is stopped and this one is started.
        if (runningTimer == null) {
            // No timer running, start timer
            TTLog.d(TAG, "FLOW_OAR2_ processStartTimerClick appModel task: " + appModel.getTask() + " ,project: " + appModel.getProjectName() + " , client: " + appModel.getClientName());
            processStartTimerAction(appModel);
        } else if (appModel.isMyTimer(runningTimer)) {
            // my timer running, so stop my timer
            TTEUtil.stopTimer(runningTimer, AppointmentSchedulingActivity.this);
            appointmentSchedulingAdapter.notifyDataSetChanged();
        } else {
            // others timer running, ask for confirmation
            alertDialog = DialogUtil.openConfirmDialog(-1, AppointmentSchedulingActivity.this, getLayoutInflater(), R.string.other_timer_working,
                    runningTimer.getTimerDetails(getBaseContext()),
                    R.string.stop_current_and_start_mine, R.string.cancel, R.drawable.ic_stopwatch_green, which -> {
                        // The other timer is stopped before the new start begins, so two timers
                        // are never started from here at once.
                        if (which == DialogUtil.DIALOG_ACTION_YES) {
                            TTEUtil.stopTimer(runningTimer, this);
                            // start timer process
                            TTLog.d(TAG, "FLOW_OAR2_ appModel project: " + appModel.getProjectName() + " , client: " + appModel.getClientName());
                            processStartTimerAction(appModel);
                        }
                    });
        }
    }

    private void processStartTimerAction(AppointmentModel appModel) {
        String selectionMode = SelectorNewUtil.getSelectionMode(AppointmentSchedulingActivity.this);

        // In Project or ClientProject mode, an appointment without a task starts its timer
        // directly, while one with a task still opens the selector. Every other mode always opens
        // the selector.
        if (selectionMode.equals("Project") || selectionMode.equals("ClientProject")) {
            if (appModel.getTask() != null && !appModel.getTask().isEmpty()) {
                startTaskSelector(appModel.getTask(), appModel.getProjectName(), appModel.getClientName());
            } else {
                startTimer(appModel.getTask(), appModel.getProjectName(), appModel.getClientName());
            }
        } else {
            startTaskSelector(appModel.getTask(), appModel.getProjectName(), appModel.getClientName());
        }
    }

    private void startTimer(String task, String project, String client) {
        TTEUtil.startTimer(task, project, client);
        // For attendance-based users the drawer icon is switched to the clocked-in state when a
        // timer starts.
        if (user.isTimesheetSourceAttendance()) {
            DrawerUtil.updateClockInOutIcon(AppointmentSchedulingActivity.this, drawer, true);
        }
        appointmentSchedulingAdapter.notifyDataSetChanged();
    }

    public void openDialogWithAppointmentDetails(int position, AppointmentModel appModel) {
        TimerProcess.getInstance().reinitTimer(true);
        TTTimer otherTimer = TimerProcess.getInstance().getSelectedTimer();
        int webTimerButtonTextResID = R.string.appointment_scheduling_start_timer;

        // The second button reads "stop" only when the running timer belongs to this appointment;
        // otherwise it offers to start one.
        if (otherTimer != null && appModel.isMyTimer(otherTimer)) {
            webTimerButtonTextResID = R.string.appointment_scheduling_stop_timer;
        }

        // Day header rows open no dialog.
        if (!appModel.isItDayHeaderRow()) {
            alertDialog = DialogUtil.openConfirmDialog(position, AppointmentSchedulingActivity.this, getLayoutInflater(), R.string.appointment_details,
                    appModel.getAppointmentDetails(getBaseContext()), R.string.appointment_scheduling_navigation, webTimerButtonTextResID, R.drawable.ic_overview_cal, which -> {
                        // YES maps to the navigation button, and NO maps to the timer button,
                        // which reuses the swipe timer flow.
                        if (which == DialogUtil.DIALOG_ACTION_YES) {
                            processNavigateAction(appModel);
                        } else if (which == DialogUtil.DIALOG_ACTION_NO) {
                            processStartTimerClick(appModel);
                        }
                    });
        }
    }

    public void updateNavigationLabels() {
        navigationTitleLabel.setText(String.format("%s %s, %s", getString(R.string.week), week, year));
        navigationSubtitleLabel.setText(DateUtil.getDateVonBisWithFromTo(TTEDateUtil.getWeekStartDate(year, week),
                TTEDateUtil.getWeekEndDate(year, week), getBaseContext()));
    }

    private void initYearAndWeek() {
        Calendar cal = Calendar.getInstance();
        TTLog.i(TAG, "WeekStartDay: " + TTUserSettings.getInstance().getSettings().getWeekStartDay());
        // The calendar's first weekday is taken from the user's settings before the current date
        // is applied.
        cal.setFirstDayOfWeek(TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition());
        cal.setTime(new Date());
        year = TTEDateUtil.getWeekYear(cal.getTime());
        week = TTEDateUtil.getWeekOfYear(cal.getTime());
        // The week count is computed for the starting year so the right arrow knows where that
        // year ends.
        numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(year);
    }

    private void startTaskSelector(String task, String project, String client) {
        SelectorNewUtil.startTaskSelectionForAppointmentScheduling(pickTaskActivityResultLauncher, AppointmentSchedulingActivity.this, task, project, client, true);
    }

    @Override
    public void onSelectionFinished(int requestCode, SelectorNewUtil.ClientProjectTaskResult result) {
        // A timer is started only when both project and client were chosen. The list is then
        // refetched so rows show the new timer state.
        if (requestCode == REQUEST_CODE_SELECTOR_TASK && result != null && result.getProject() != null && result.getClient() != null) {
            startTimer(result.getTask(), result.getProject().getProjectName(), result.getClient().getName());
            callGetAppointmentsAPI();
        }
    }

    @Override
    public void onSelectionFailed(int requestCode) {

    }
}
