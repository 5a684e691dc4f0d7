/*
 * Shows the signed-in user's work absences from the cloud API in two tabs: a list and a paged
 * month calendar. onResume and pull-to-refresh fetch the absences. The success callback fills the
 * list adapter and rebuilds a map from formatted date strings to absences. The calendar's day
 * binder reads that map to draw indicators, and the day-tap handler reads it to open a detail
 * dialog. Absence types are fetched once at creation and stored in shared preferences. Both API
 * calls report failures to onErrorResponse, which only stops the refresh spinner.
 */
package com.quabelor.enterprise.leavemanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.model.ScrollMode;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.AbsenceTypeModel;
import com.quabelor.enterprise.cloud.model.WorkAbsenceModel;
import com.quabelor.enterprise.cloud.wrappers.WorkAbsencesWrapper;
import com.quabelor.enterprise.leavemanagement.add.LeaveRequestAddActivity;
import com.quabelor.enterprise.leavemanagement.calendar.CalendarUtilKt;
import com.quabelor.enterprise.leavemanagement.calendar.DayView;
import com.quabelor.enterprise.leavemanagement.calendar.OnCalendarDaySelectedListener;
import com.quabelor.enterprise.main.TTEAppCompatOverviewApiActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.WeekFields;

public class LeaveManagementActivity extends TTEAppCompatOverviewApiActivity
        implements Response.ErrorListener, OnCalendarDaySelectedListener {


    private static final String TAG = "LeaveManagementActivity";

    /**
     * No runtime permissions are listed for this screen.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{};

    /**
     * Tab ids used by toggleTabs and toggleViews. Any other value leaves both tabs unhighlighted
     * and shows the list.
     */
    public static final int TAB_LEAVE_MANAGEMENT = 0;
    public static final int TAB_CALENDAR = 1;

    private TextView tabLeaveManagementTextView;
    private TextView tabCalendarTextView;

    private LeaveManagementAdapter leaveManagementAdapter;

    private int selectedTab = TAB_LEAVE_MANAGEMENT;

    private CalendarView calendarCalendarView;
    /**
     * Set to today on creation and to the tapped day in onCalendarDaySelected.
     */
    private LocalDate currentCalendarDayOfMonth;
    private TextView calendarHeaderTextView;

    private TTCloudUser user;

    /**
     * Null until the first successful fetch; every lookup checks for null, so the calendar can
     * draw before data arrives. Keys come from DateUtil.getDateString, and filling and lookup must
     * keep using that same formatter or no day will match.
     */
    private HashMap<String, WorkAbsenceModel> calendarWorkAbsencesHashMap = null;

    //==============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);

        setContentView(R.layout.activity_leave_management);

        // This user's username is sent with every absence request.
        user = TTUserSettings.getInstance().getUser();

        currentCalendarDayOfMonth = LocalDate.now();

        // initUi creates the tab views, adapter and calendar that toggleTabs and the fetch
        // callbacks use, so it must run first.
        initUi();

        // Only the tab colors are set here; toggleViews is not called, so the first visibility of
        // calendar and list comes from the layout.
        toggleTabs(selectedTab);

        // Absence types are loaded once per creation, not on every resume.
        refreshAbsenceTypes();
        permissionsUtil.isAllPermissionsGrantedOrRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume also picks up a request added in the screen opened by the
        // button.
        callGetAllAbsencesForUserAPI();
    }

    private void callGetAllAbsencesForUserAPI() {
        // The spinner stays on until onAbsencesFetched or onErrorResponse turns it off.
        refreshLayout.setRefreshing(true);
        TTCloudApi.getInstance().getAllAbsencesForUser(user.getUsername(), new Date(),  new Date(), this::onAbsencesFetched, this);
    }

    //==============================================================================================


    private void initCalendar() {
        calendarCalendarView = (CalendarView) findViewById(R.id.calendar_view);
        calendarCalendarView.setScrollMode(ScrollMode.PAGED);
        calendarCalendarView.setOrientation(CalendarView.HORIZONTAL);

            // Sets up 120 months before and after the current month, so ten years each way, with
            // the week starting on the locale's first day.
            YearMonth currentMonth = YearMonth.now();
            YearMonth startMonth = currentMonth.minusMonths(120);
            YearMonth endMonth = currentMonth.plusMonths(120);
            DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

            calendarCalendarView.setup(startMonth, endMonth, firstDayOfWeek);
            calendarCalendarView.scrollToMonth(currentMonth);

        // Each month change updates the header and installs a fresh day binder.
        calendarCalendarView.setMonthScrollListener(calendarMonth -> {
            TTLog.d(TAG, "FLOW_CAL_2_ onMonthScrolled-> calendarMonth " + calendarMonth);
            calendarHeaderTextView.setText("" + CalendarUtilKt.formatMonth(calendarMonth));

            setCalendarDayBinder();
            // The listener is a Kotlin function returning Unit, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    private void setCalendarDayBinder() {
        calendarCalendarView.setDayBinder(new DayBinder<DayView>() {
            @Override
            public DayView create(View view) {
                // DayView receives this activity, which implements OnCalendarDaySelectedListener.
                return new DayView(view, LeaveManagementActivity.this);
            }

            @Override
            public void bind(DayView container, CalendarDay day) {
                container.setDay(day);
                // A day cell is reused for other days, so the last day's number and indicator go.
                container.calendar_day_text_view.setText("");
                container.indicatorLinearLayout.removeAllViews();

                // Days shown from the previous or next month stay blank and never get an
                // indicator.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    container.calendar_day_text_view.setText("" + day.getDate().getDayOfMonth());

                    WorkAbsenceModel workAbsenceModel = null;
                    // The day is converted to a Date and formatted with the same DateUtil call as
                    // in populateCalendarWorkAbsencesHashMap, so the key matches.
                    if (calendarWorkAbsencesHashMap!= null)
                        workAbsenceModel = calendarWorkAbsencesHashMap.get(DateUtil.getDateString(TTEDateUtil.localDateToDate(day.getDate()), getBaseContext()));
                    if (workAbsenceModel!= null) {
                        // Fallback color string, used when the absence type has no color of its
                        // own; it goes to setIndicators just like the type's color.
                        String additionalIndicatorColor = "1,0.5843137254901961,0,1";
                        if (workAbsenceModel.getWork_absence_type().getColor() != null)
                            additionalIndicatorColor = workAbsenceModel.getWork_absence_type().getColor();
                        container.setIndicators(getLayoutInflater(), additionalIndicatorColor);
                    }

                }

            }
        });
    }

    private void refreshAbsenceTypes() {
        // Success is handled by a method reference, and errors go to onErrorResponse.
        TTCloudApi.getInstance().getWorkAbsenceTypes(this::onAbsenceTypesFetched, this);
    }

    private void onAbsenceTypesFetched(ArrayList<AbsenceTypeModel> typesList) {
        TTLog.d(TAG, "FLOW_WORK_ABSENCES_ onAbsenceTypesFetched typesList: " + typesList);
        if (typesList != null)
            for (AbsenceTypeModel item : typesList)
                TTLog.d(TAG, "FLOW_WORK_ABSENCES_ item -> " + item);
        // A null or empty result leaves the previously stored list untouched.
        if (typesList!= null && typesList.size() > 0) {
            TTEUtil.storeListToSharedPreferences(typesList, AbsenceTypeModel.MEMORY_KEY_ABSENCE_TYPE_MODEL_LIST);
        }
    }

    private void onAbsencesFetched(Object response) {
        refreshLayout.setRefreshing(false);

        WorkAbsencesWrapper workAbsencesWrapper = (WorkAbsencesWrapper) response;
        TTLog.d(TAG, "FLOW_WORK_ABSENCES_ onAbsencesFetched: " + workAbsencesWrapper);
        // The list tab gets the new absences before the calendar map is rebuilt from the same
        // list.
        leaveManagementAdapter.addNewList(workAbsencesWrapper.getWorkAbsences());

        populateCalendarWorkAbsencesHashMap(workAbsencesWrapper.getWorkAbsences());
        // A fresh binder after the rebuild makes the calendar bind its days against the new map.
        setCalendarDayBinder();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        TTLog.d(TAG, "FLOW_WORK_ABSENCES_ onError: " + error);
        // No message is shown; the list and calendar keep whatever they last displayed.
        refreshLayout.setRefreshing(false);
    }

    //==============================================================================================

    public void onTabCalendarClicked(View view) {
        selectedTab = TAB_CALENDAR;
        toggleTabs(selectedTab);
        toggleViews(selectedTab);
    }

    public void onTabReqeustsClicked(View view) {
        selectedTab = TAB_LEAVE_MANAGEMENT;
        toggleTabs(selectedTab);
        toggleViews(selectedTab);
    }


    private void toggleTabs(int selectedTab) {
        // Each call first resets both tabs to the default text color on a transparent background.
        // It then gives the selected tab the active text color on a background of the default
        // color, so its highlight is inverted.
        int defaultColor = ContextCompat.getColor(getBaseContext(), R.color.text_color_clickable);
        int activeColor = ContextCompat.getColor(getBaseContext(), R.color.text_color_second);
        int transparentColor = ContextCompat.getColor(getBaseContext(), android.R.color.transparent);

        tabLeaveManagementTextView.setTextColor(defaultColor);
        tabLeaveManagementTextView.setBackgroundColor(transparentColor);
        tabCalendarTextView.setTextColor(defaultColor);
        tabCalendarTextView.setBackgroundColor(transparentColor);

        switch (selectedTab) {
            case TAB_LEAVE_MANAGEMENT:
                tabLeaveManagementTextView.setTextColor(activeColor);
                tabLeaveManagementTextView.setBackgroundColor(defaultColor);
                break;
            case TAB_CALENDAR:
                tabCalendarTextView.setTextColor(activeColor);
                tabCalendarTextView.setBackgroundColor(defaultColor);
                break;
        }
    }

    private void toggleViews(int selectedTab) {
        if (selectedTab == TAB_CALENDAR) {
            calendarCalendarView.setVisibility(View.VISIBLE);
            calendarHeaderTextView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's space in the layout, while the list tab uses GONE for the
            // calendar and its header.
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            calendarCalendarView.setVisibility(View.GONE);
            calendarHeaderTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    //==============================================================================================

    @Override
    public void onCalendarDaySelected(CalendarDay selectedDay) {
        TTLog.d(TAG, "FLOW_WAC_ onCalendarDaySelected: " + selectedDay);

        currentCalendarDayOfMonth = selectedDay.getDate();

        WorkAbsenceModel workAbsenceModel = null;
        // The key is built exactly as in the day binder, so a tap finds the same absence the
        // indicator shows.
        if (calendarWorkAbsencesHashMap!= null)
            workAbsenceModel = calendarWorkAbsencesHashMap.get(DateUtil.getDateString(TTEDateUtil.localDateToDate(selectedDay.getDate()), getBaseContext()));
        if (workAbsenceModel != null) {
            // The dialog text is the owner's full name followed by the type name and date range in
            // parentheses, as in "first last (type range)".
            String user = workAbsenceModel.getUser().getFirstName() + " " + workAbsenceModel.getUser().getLastName();
            String type = workAbsenceModel.getWork_absence_type().getName();
            String dateFromTo = DateUtil.getDateFromToWithSlash(workAbsenceModel.getValidDateFrom(), workAbsenceModel.getValidDateTo(), TTEUtil.getDateFormat(),  getBaseContext());

            alertDialog = DialogUtil.openConfirmDialog(-1, this, getLayoutInflater(),
                    R.string.leave,
                    user + " (" + type + " " + dateFromTo + ")",
                    R.string.iap_ok, -1, R.drawable.leave_management,
                    i -> {

                    });
        }
    }

    //==============================================================================================

    @Override
    public void onFabButtonClicked() {
        // Opens the add-request screen; onResume fetches again when the user returns.
        startActivity(new Intent(this, LeaveRequestAddActivity.class));
    }

    @Override
    public void initUi() {
        super.initUi();
        handleToolbarAndDrawer(R.string.leave_management);

        tabCalendarTextView = (TextView) findViewById(R.id.tab_calendar_text_view);
        tabCalendarTextView.setOnClickListener(this::onTabCalendarClicked);
        tabLeaveManagementTextView = (TextView) findViewById(R.id.tab_leave_management_text_view);
        tabLeaveManagementTextView.setOnClickListener(this::onTabReqeustsClicked);

        calendarHeaderTextView = (TextView) findViewById(R.id.navigation_small_title);

        // The adapter starts empty and is kept in the field, so onAbsencesFetched can add the
        // fetched list to it.
        recyclerView = RecyclerUtil.setupLinearRecycler(R.id.recyclerView, leaveManagementAdapter = new LeaveManagementAdapter(this, new ArrayList<>()), this);
        // Called last, after calendarHeaderTextView is found, because the month-scroll listener
        // writes to it.
        initCalendar();
    }

    private void populateCalendarWorkAbsencesHashMap(List<WorkAbsenceModel> workAbsencesList) {
        // A new map replaces the old one on every fetch, so absences missing from the latest
        // response disappear from the calendar.
        calendarWorkAbsencesHashMap = new HashMap<>();
        for (WorkAbsenceModel workAbsenceModel : workAbsencesList) {
            // Only absences whose status equals 1 are placed on the calendar, while the list tab
            // gets all of them.
            if (workAbsenceModel.getStatus() == 1) {
                TTLog.e(TAG, "FLOW_WAC_ workAbsenceMode: " + workAbsenceModel.getValidDateFrom() + " to " + workAbsenceModel.getValidDateTo());

                Calendar start = Calendar.getInstance();
                start.setTime(workAbsenceModel.getValidDateFrom());
                Calendar end = Calendar.getInstance();
                end.setTime(workAbsenceModel.getValidDateTo());
                // Walks from the start date to the end date one day at a time, comparing full
                // timestamps against the end. When both times of day match, both ends are
                // included: from the 3rd to the 5th puts keys for the 3rd, 4th and 5th. If two
                // absences cover the same day, the one later in the list replaces the earlier one.
                for (Date date = start.getTime(); !start.after(end); start.add(Calendar.DATE, 1), date = start.getTime()) {
                    TTLog.d(TAG, "FLOW_WAC_ day : " + date);
                    calendarWorkAbsencesHashMap.put(DateUtil.getDateString(date, getBaseContext()), workAbsenceModel);
                }
            }
        }
    }

    @Override
    public void onRefreshTriggered() {
        // Pull-to-refresh reloads the absences the same way onResume does.
        callGetAllAbsencesForUserAPI();
    }

}
