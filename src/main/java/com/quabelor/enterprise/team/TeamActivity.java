/*
 * Shows the team's members with their timer and attendance state, lets the user filter them by
 * status or search them, and sends start, stop, pause, resume or clock in/out requests for a
 * member to the cloud API. onCreate fetches the team, and onTeamTimerUsersFetched keeps the full
 * result in selectableTeamUsers, which feeds every later filter change and the multiselect screen.
 * Each action's success callback hides the progress dialog, syncs the local timer when the
 * signed-in user's own timer is among those returned, and fetches the team again. Starting is
 * two-step: the tap records the member and opens the client/project/task selector, and
 * onActivityResult sends the start request.
 */
package com.quabelor.enterprise.team;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTeamUser;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.db.model.enums.TimesheetSource;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import java.util.ArrayList;
import java.util.List;

public class TeamActivity extends TTEAppCompatOverviewSyncActivity implements Response.ErrorListener, OnTimerSelectedListener {
    private static final String TAG = "TeamActivity";
    /**
     * Request codes that tell onActivityResult whether the selector or the multiselect screen
     * returned.
     */
    private static final int REQUEST_CODE_SELECTOR = 8432;
    private static final int REQUEST_CODE_TEAMS_MULTISELECT = 2342;
    private static final String STATE_CURRENT_TEAM_USERNAME = "current_team_username";

    /**
     * Menu item ids; onOptionsItemSelected matches search and multiselect by title text, and only
     * the home button by id.
     */
    private static final int TAG_SEARCH_BUTTON = 101;
    private static final int TAG_MULTISELECT_BUTTON = 102;

    /**
     * Values held in currentFilter and read by toggleFilter and filterUsers.
     */
    private static final int FILTER_ALL = 0;
    private static final int FILTER_ACTIVE = 1;
    private static final int FILTER_BREAK = 2;
    private static final int FILTER_INACTIVE = 3;

    private TeamProcess teamProcess;
    private TeamAdapter teamAdapter;
    /**
     * Last member acted on; every click handler sets it before reading its username. Unlike
     * currentTeamUsername it is not saved in the instance state.
     */
    private TTTeamUser currentTeamUser = null;
    /**
     * Username of the member whose start was tapped last. Kept across recreation so the selector
     * result can still start the timer for that member.
     */
    private String currentTeamUsername = null;
    /**
     * Full, unfiltered list from the latest fetch, null until the first fetch returns. Filters and
     * the multiselect screen read this list, not the adapter's current contents.
     */
    private ArrayList<SelectableElement> selectableTeamUsers = null;
    /**
     * Survives refetches so each new list is shown under the same tab, but is not saved in the
     * instance state, so recreation returns to All.
     */
    private int currentFilter = FILTER_ALL;

    private TextView filterAllTextView, filterActiveTextView, filterBreakTextView, filterInactiveTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before anything else so a selector result delivered after recreation still
        // names the member to start.
        if (savedInstanceState != null) {
            currentTeamUsername = savedInstanceState.getString(STATE_CURRENT_TEAM_USERNAME);
        }

        setContentView(R.layout.activity_team);

        teamProcess = TeamProcess.getInstance();

        initUi();

        // Runs after initUi because the fetch callback writes to teamAdapter and the filter views.
        fetchTeamTimerUsers();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_TEAM_USERNAME, currentTeamUsername);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Switches location updates back to the default mode while hidden; onResume selects the
        // fast mode. Start and stop requests read the last cached location.
        TTLocationManager.getInstance().startUpdatingLocationDefault();

        // Hides any progress dialog still shown for a pending request when the screen goes to the
        // background.
        DialogUtil.hideProgressDialog();
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");

        super.onResume();

        TTLocationManager.getInstance().startUpdatingLocationFast();
    }


    private void fetchTeamTimerUsers() {
        // This activity is also the error listener, so either onTeamTimerUsersFetched or
        // onErrorResponse hides this dialog.
        DialogUtil.showProgressDialog(this, getString(R.string.loading_timers), false);
        TTCloudApi.getInstance().getTeamTimers(this::onTeamTimerUsersFetched, this);
    }

    @Override
    public void initUi() {
        super.initUi();

        handleToolbarAndDrawer(R.string.team);

        filterAllTextView = findViewById(R.id.filter_team_all);
        filterAllTextView.setOnClickListener(this::onFilterAllSelected);
        filterActiveTextView = findViewById(R.id.filter_team_active);
        filterActiveTextView.setOnClickListener(this::onFilterActiveSelected);
        filterBreakTextView = findViewById(R.id.filter_team_break);
        filterBreakTextView.setOnClickListener(this::onFilterBreakSelected);
        filterInactiveTextView = findViewById(R.id.filter_team_inactive);
        filterInactiveTextView.setOnClickListener(this::onFilterInactiveSelected);

        // The adapter starts empty and gets this activity as its row listener; rows appear once
        // the fetch returns.
        teamAdapter = new TeamAdapter(this, new ArrayList<>(), this);
        recyclerView = RecyclerUtil.setupLinearRecycler(R.id.recyclerView, teamAdapter, this);

        // The text-change callback is empty; recyclerView and search are fields of the base class.
        search = RecyclerUtil.initSearch(R.id.selector_editText, R.string.search_team_users, teamAdapter, this, s -> {});
    }

    private void onFilterAllSelected(View v) {
        toggleFilter(FILTER_ALL);
    }

    private void onFilterActiveSelected(View v) {
        toggleFilter(FILTER_ACTIVE);
    }

    private void onFilterBreakSelected(View v) {
        toggleFilter(FILTER_BREAK);
    }

    private void onFilterInactiveSelected(View v) {
        toggleFilter(FILTER_INACTIVE);
    }

    /**
     * Casts each element back to TTTeamUser, so every element must be one. A null list, as before
     * the first fetch, gives an empty list.
     */
    private ArrayList<TTTeamUser> getTeamUserTypeArray(ArrayList<SelectableElement> selectableElements) {
        ArrayList<TTTeamUser> teamUsers = new ArrayList<>();

        if (selectableElements != null) {
            for (SelectableElement se : selectableElements) {
                teamUsers.add((TTTeamUser) se);
            }
        }

        return teamUsers;
    }

    private void toggleFilter(int filter) {
        // Needs initUi to have set up search; the field is emptied and unfocused on every filter
        // change.
        clearSearch();

        currentFilter = filter;

        // All four tabs are reset to the unselected look, then the chosen one gets inverted
        // colours; a value outside the four constants leaves none highlighted.
        int clickableColor = ContextCompat.getColor(getBaseContext(), R.color.text_color_clickable);
        int secondTextColor = ContextCompat.getColor(getBaseContext(), R.color.text_color_second);
        int transparentColor = ContextCompat.getColor(getBaseContext(), android.R.color.transparent);

        filterAllTextView.setTextColor(clickableColor);
        filterAllTextView.setBackgroundColor(transparentColor);
        filterBreakTextView.setTextColor(clickableColor);
        filterBreakTextView.setBackgroundColor(transparentColor);
        filterActiveTextView.setTextColor(clickableColor);
        filterActiveTextView.setBackgroundColor(transparentColor);
        filterInactiveTextView.setTextColor(clickableColor);
        filterInactiveTextView.setBackgroundColor(transparentColor);

        switch (filter) {
            case FILTER_ALL:
                filterAllTextView.setTextColor(secondTextColor);
                filterAllTextView.setBackgroundColor(clickableColor);
                break;
            case FILTER_ACTIVE:
                filterActiveTextView.setTextColor(secondTextColor);
                filterActiveTextView.setBackgroundColor(clickableColor);
                break;
            case FILTER_BREAK:
                filterBreakTextView.setTextColor(secondTextColor);
                filterBreakTextView.setBackgroundColor(clickableColor);
                break;
            case FILTER_INACTIVE:
                filterInactiveTextView.setTextColor(secondTextColor);
                filterInactiveTextView.setBackgroundColor(clickableColor);
                break;
        }

        // Rebuilds from the full stored list rather than the adapter's rows, so going from Break
        // back to All shows every member again.
        teamAdapter.addNewList(filterUsers(getTeamUserTypeArray(selectableTeamUsers), currentFilter));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items share order 1 and are always shown in the action bar.
        menu.add(Menu.NONE, TAG_SEARCH_BUTTON, 1, R.string.menu_button_search)
                .setIcon(R.drawable.search)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.NONE, TAG_MULTISELECT_BUTTON, 1, R.string.team_multiselect)
                .setIcon(R.drawable.ic_play_white)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, "onOptionsItemSelected: " + item.getTitle());
        // Matching is by title text, so these titles must stay equal to the string resources used
        // when the items were added.
        if (item.getTitle().equals(getString(R.string.menu_button_search))) {
            RecyclerUtil.toggleSearch(search, R.string.search_team_users, teamAdapter, this);
        } else if (item.getTitle().equals(getString(R.string.team_multiselect))) {
            Intent intent = new Intent(this, TeamMultiselectActivity.class);

            // Only members who use the timer source and have no timer or a stopped one are offered
            // for multiselect.
            ArrayList<SelectableElement> filteredSelectableElements =
                    getOnlyTimerEligibleUsersWithInactiveTimer(selectableTeamUsers);
            intent.putExtra(TeamMultiselectActivity.SELECTABLE_ELEMENTS, filteredSelectableElements);

            // Clears the shared multiselect selection so picks from an earlier visit are not
            // carried into this one.
            TeamMultiselectProcess.getInstance().clearSelection();
            startActivityForResult(intent, REQUEST_CODE_TEAMS_MULTISELECT);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Returns only the team users that use the timer source and
     * have no timer or a stopped timer
     */
    private ArrayList<SelectableElement> getOnlyTimerEligibleUsersWithInactiveTimer(ArrayList<SelectableElement> selectableElements) {
        ArrayList<SelectableElement> filteredSelectableElements = new ArrayList<>();

        if (selectableElements != null) {
            for (SelectableElement element : selectableElements) {
                TTTeamUser teamUser = (TTTeamUser) element;
                if (teamUser.getTimesheetSource() == TimesheetSource.TIME_SHEET_SOURCE_TIMER.getId()) {
                    // A member with a working or paused timer is left out; a member with no timer
                    // at all is kept.
                    if (teamUser.getTimer() == null || (teamUser.getTimer() != null && teamUser.getTimer().getState() == TimerState.STOPPED)) {
                        filteredSelectableElements.add(element);
                    }
                }
            }
        }

        return filteredSelectableElements;
    }

    private void clearSearch() {
        search.setText("");
        search.clearFocus();
    }

    /**
     * Receives the full TEAM list
     */
    private void onTeamTimerUsersFetched(ArrayList<TTTeamUser> teamUsers) {
        // Replaces the previous fetch with a fresh copy that the filters and the multiselect
        // screen read from.
        DialogUtil.hideProgressDialog();

        selectableTeamUsers = new ArrayList<>();
        selectableTeamUsers.addAll(teamUsers);

        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTeamTimerUsersFetched size: " + teamUsers.size());

        // Reapplies the stored tab and its highlight after every refetch, so a refresh keeps the
        // chosen filter.
        toggleFilter(currentFilter);

        // Fills the adapter with the filtered result of the list just received.
        teamAdapter.addNewList(filterUsers(teamUsers, currentFilter));
    }

    /**
     * A member clocked in with a paused timer appears under Active and under Break. A member with
     * a stopped timer and no clock-in matches none of Active, Break or Inactive, since Inactive
     * needs no timer at all, so they show only under All.
     */
    private ArrayList<TTTeamUser> filterUsers(ArrayList<TTTeamUser> teamUsers, int currentFilter) {
        ArrayList<TTTeamUser> filteredUsers = new ArrayList<>();

        for (TTTeamUser teamUser : teamUsers) {
            switch (currentFilter) {
                case FILTER_ACTIVE:
                    // add all clocked in users and working timers
                    if (teamUser.getClockInOut() != null ||
                            (teamUser.getTimer() != null && teamUser.getTimer().getState() != null && teamUser.getTimer().getState() == TimerState.WORKING)) {
                        filteredUsers.add(teamUser);
                    }
                    break;
                case FILTER_BREAK:
                    // add all on break timers
                    if (teamUser.getTimer() != null && teamUser.getTimer().getState() != null && teamUser.getTimer().getState() == TimerState.PAUSING) {
                        filteredUsers.add(teamUser);
                    }
                    break;
                case FILTER_INACTIVE:
                    // add all inactive (i.e. no clock in, no active timer)
                    if (teamUser.getTimer() == null && teamUser.getClockInOut() == null) {
                        filteredUsers.add(teamUser);
                    }
                    break;
                case FILTER_ALL:
                    // add all
                    return teamUsers;
            }
        }
        return filteredUsers;
    }

    /**
     * The start, stop, pause and resume callbacks work the same way: hide the dialog, sync the
     * local timer if needed, then refetch.
     */
    private void onTeamTimersStarted(ArrayList<TTTimer> timers) {
        DialogUtil.hideProgressDialog();

        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTeamTimersFetched size: " + timers.size());

        checkShouldSyncLocalTimer(timers);

        fetchTeamTimerUsers();
    }

    private void onTeamTimersStopped(ArrayList<TTTimer> timers) {
        DialogUtil.hideProgressDialog();
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTeamTimersStopped size: " + timers.size());

        checkShouldSyncLocalTimer(timers);

        fetchTeamTimerUsers();
    }

    private void onTeamTimersPaused(ArrayList<TTTimer> timers) {
        DialogUtil.hideProgressDialog();
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTeamTimersPaused size: " + timers.size());

        checkShouldSyncLocalTimer(timers);

        fetchTeamTimerUsers();
    }

    private void onTeamTimersResumed(ArrayList<TTTimer> timers) {
        DialogUtil.hideProgressDialog();
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTeamTimersResumed size: " + timers.size());

        checkShouldSyncLocalTimer(timers);

        fetchTeamTimerUsers();
    }

    /**
     * Clock in/out results only trigger a refetch; no local timer sync is done here.
     */
    private void onAttendanceTrackerToggle(ArrayList<TTClockInOut> result) {
        DialogUtil.hideProgressDialog();
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onAttendanceTrackerToggle size: " + result.size());
        fetchTeamTimerUsers();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DialogUtil.hideProgressDialog();
        // Shows the error's message, falling back to the error's string form.
        Toast.makeText(getBaseContext(), error.getMessage() == null ? (error != null ? error.toString() : getString(R.string.error)) : error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * At most one sync per response: it runs when any returned timer belongs to the signed-in
     * user, for example when they act on their own row in the team list.
     */
    private void checkShouldSyncLocalTimer(List<TTTimer> timers) {
        for (TTTimer timer : timers) {
            if (timer.getUser() != null && timer.getUser().equals(TTUserSettings.getInstance().getUser().getUsername())) {
                TTSyncManager.getInstance().syncTimer();
                break;
            }
        }
    }

    @Override
    public void onFabButtonClicked() {
        // not used here
    }

    @Override
    public void onTimerStartClicked(TTTeamUser teamUser) {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTimerStart clicked: " + teamUser);

        // The username is kept separately because the selector result arrives later, possibly
        // after the activity was recreated.
        currentTeamUser = teamUser;
        currentTeamUsername = teamUser.getUsername();
        // Members on the attendance-tracker source get no selector, so tapping start does nothing
        // for them. For the others, the previous client, project and task in the shared
        // TeamProcess are cleared first.
        if (currentTeamUser.getTimesheetSource() != TimesheetSource.TIME_SHEET_SOURCE_ATTENDANCE_TRACKER.getId()) {
            teamProcess.setSelectedClientName(null);
            teamProcess.setSelectedProjectName(null);
            teamProcess.setSelectedTask(null);

            SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECTOR, true);
        }
    }

    @Override
    public void onTimerStopClicked(TTTeamUser teamUser) {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTimerStop clicked: " + teamUser);

        currentTeamUser = teamUser;
        // Stopping is skipped for attendance-tracker members. Latitude and longitude are sent as
        // strings, or as null when no location is cached.
        if (currentTeamUser.getTimesheetSource() != TimesheetSource.TIME_SHEET_SOURCE_ATTENDANCE_TRACKER.getId()) {
            String lat = null;
            String lng = null;

            Location location = TTLocationManager.getInstance().getLastCachedLocation();
            if (location != null) {
                lat = location.getLatitude() + "";
                lng = location.getLongitude() + "";
            }
            TTCloudApi.getInstance().stopTeamTimer(lat, lng, new String[]{currentTeamUser.getUsername()}, this::onTeamTimersStopped, this);
        }
    }

    @Override
    public void onTimerPauseClicked(TTTeamUser teamUser) {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTimerPause clicked: " + teamUser);

        currentTeamUser = teamUser;
        // Pause and resume have no timesheet source check, unlike start and stop.
        TTCloudApi.getInstance().pauseTeamTimer(new String[]{currentTeamUser.getUsername()}, this::onTeamTimersPaused, this);
    }

    @Override
    public void onTimerResumeClicked(TTTeamUser teamUser) {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onTimerResume clicked: " + teamUser);

        currentTeamUser = teamUser;
        TTCloudApi.getInstance().resumeTeamTimer(new String[]{currentTeamUser.getUsername()}, this::onTeamTimersResumed, this);
    }

    @Override
    public void refreshAll() {
        // not used here
    }

    @Override
    public void toggleAttendanceTracker(TTTeamUser teamUser) {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ toggleAttendanceTracker clicked: " + teamUser);

        currentTeamUser = teamUser;
        DialogUtil.showProgressDialog(this, getString(R.string.please_wait), false);
        // Sends only the member's username; onAttendanceTrackerToggle refetches the team when it
        // answers.
        TTCloudApi.getInstance().callClockInOutAPI(currentTeamUser.getUsername(), this::onAttendanceTrackerToggle, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from either screen are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECTOR) {
                SelectorNewUtil.ClientProjectTaskResult result = SelectorNewUtil.handleClientProjectTaskSelection(data);

                String clientName = result.getClient().getName();
                String projectName = result.getProject().getProjectName();
                String task = result.getTask();

                // The start request is sent only when both client and project names are non-empty;
                // a missing task is sent as "".
                if (clientName != null && !clientName.isEmpty() && projectName != null && !projectName.isEmpty()) {
                    DialogUtil.showProgressDialog(this, getString(R.string.starting_timer_please_wait), false);

                    // GET LOCATION
                    String lat = null;
                    String lng = null;

                    Location location = TTLocationManager.getInstance().getLastCachedLocation();
                    if (location != null) {
                        lat = location.getLatitude() + "";
                        lng = location.getLongitude() + "";
                    }
                    // Uses currentTeamUsername rather than currentTeamUser because only the name
                    // is restored after recreation.
                    TTCloudApi.getInstance().startTeamTimer(clientName, projectName, task == null ? "" : task, lat, lng, new String[]{currentTeamUsername}, this::onTeamTimersStarted, this);
                }
            } else if (requestCode == REQUEST_CODE_TEAMS_MULTISELECT) {
                // refresh users after multiselect
                fetchTeamTimerUsers();
            }
        }
    }

    @Override
    public void onRefreshTriggered() {
        super.onRefreshTriggered();

        // A refresh fetches the whole team again and reapplies the current filter.
        fetchTeamTimerUsers();
    }
}
