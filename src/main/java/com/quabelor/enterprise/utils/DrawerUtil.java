/*
 * Builds the side navigation drawer (MaterialDrawer) for whichever activity hosts it, and handles
 * sign-out. createDrawer turns the user's saved side-menu settings into drawer items and appends
 * fixed settings, info and sign-out entries. While it does so, a shared static counter records
 * each item's position in static fields. Those positions decide which item is highlighted for the
 * host screen, and they let the click listener ignore taps on the item already shown; other taps
 * are matched by label text and open the matching activity. The header shows this week's hours and
 * optional earnings and starts a sync when tapped, the footer opens the cloud address, and
 * sign-out asks for confirmation, calls the logout endpoint and then wipes local data.
 */
package com.quabelor.enterprise.utils;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.DimenHolder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.ClientsActivity;
import com.quabelor.enterprise.clock.ClockInOutActivity;
import com.quabelor.enterprise.cloud.CloudActivity;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.auth.TTCloudSimpleLogin;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.db.model.enums.HoursFormat;
import com.quabelor.enterprise.dutyroster.DutyRosterActivity;
import com.quabelor.enterprise.expenses.ExpensesOverviewActivity;
import com.quabelor.enterprise.info.InfoActivity;
import com.quabelor.enterprise.leavemanagement.LeaveManagementActivity;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.projects.ProjectsActivity;
import com.quabelor.enterprise.reports.UserOverviewActivity;
import com.quabelor.enterprise.scheduling.AppointmentSchedulingActivity;
import com.quabelor.enterprise.settings.SettingsActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.settings.sidemenu.SideMenuOptionModel;
import com.quabelor.enterprise.team.TeamActivity;
import com.quabelor.enterprise.timer.TimerActivity;
import com.quabelor.enterprise.workspace.WorkspacesActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All drawer state lives in static fields, so each createDrawer call overwrites the drawer
 * reference and positions left by the previous screen's drawer.
 */
public class DrawerUtil {
    private static final String TAG = "DrawerUtil";
    /**
     * Most recently built drawer. The click listener's sign-out branch reads this field rather
     * than a local, so it always refers to whichever drawer was built last.
     */
    static Drawer drawer;
    /**
     * Has two roles. During createDrawer it is the pre-incremented counter that hands out item
     * positions. Afterwards it holds the position of the item for the screen being shown, or -1
     * when there is none. The click listener compares each tap against it.
     */
    private static int CURRENT_POSITION = 0;

    /**
     * Position of each menu entry as assigned during the last build. A value of 0 means the entry
     * was not added in that build, because resetAllPositions clears every field and assigned
     * positions start at 1.
     */
    private static int DRAWER_ATTENDANCE_POSITION = 0;
    private static int DRAWER_TIMER_POSITION = 0;
    private static int DRAWER_OVERVIEW_POSITION = 0;
    private static int DRAWER_LEAVE_POSITION = 0;
    private static int DRAWER_EXPENSES_POSITION = 0;
    private static int DRAWER_PROJECTS_POSITION = 0;
    private static int DRAWER_CLIENTS_POSITION = 0;
    private static int DRAWER_WORKSPACES_POSITION = 0;
    private static int DRAWER_TEAM_POSITION = 0;
    private static int DRAWER_SETTINGS_POSITION = 0;
    private static int DRAWER_INFO_POSITION = 0;
    private static int DRAWER_SIGNOUT_POSITION = 0;
    private static int DRAWER_HOURS_AND_VACATION_POSITION = 0;
    private static int DRAWER_DUTY_ROSTER_POSITION = 0;
    private static int DRAWER_APPOINTMENT_SCHEDULING_POSITION = 0;

    /**
     * Synchronized on the class because a build writes the shared counter and position fields, and
     * two concurrent builds would interleave their increments. The built drawer is both returned
     * and kept in the static field.
     */
    public synchronized static Drawer createDrawer(Activity activity, Toolbar toolbar) {
        // Clears positions from any earlier build, so entries missing from this menu read as 0 and
        // counting restarts from 1.
        resetAllPositions();

        TTCloudUser ttCloudUser = TTUserSettings.getInstance().getUser();
        DrawerBuilder drawerBuilder = new DrawerBuilder()
                .withActivity(activity)
                .withToolbar(toolbar);

        // Must run before the three fixed positions below, because it advances CURRENT_POSITION
        // once per added item and the fixed entries continue from there. Example: the setting
        // "#timer#;#projects#;#foo#" for a project-timesheet user gives timer 1 and projects 2,
        // and nothing for the unknown key. Settings then gets 3, info 4 and sign-out 5.
        IDrawerItem[] filteredDrawerItems = filterDrawerItemsBySettings(activity, ttCloudUser);

        // These three positions must stay in the same order as the three items in the second
        // addDrawerItems call below.
        DRAWER_SETTINGS_POSITION = ++CURRENT_POSITION;
        DRAWER_INFO_POSITION = ++CURRENT_POSITION;
        DRAWER_SIGNOUT_POSITION = ++CURRENT_POSITION;

        // The sign-out label carries the username on a second line, which is why the click handler
        // matches it with contains rather than equals. A null user leaves that second line empty.
        drawerBuilder
                .addDrawerItems(filteredDrawerItems)
                .addDrawerItems(
                        createDrawerItem(R.drawable.ic_settings_white, activity.getString(R.string.settings), activity),
                        createDrawerItem(R.drawable.ic_info_white, activity.getString(R.string.info), activity),
                        createDrawerItem(R.drawable.sign_out_white, activity.getString(R.string.sign_out) + "\n" + (ttCloudUser != null ? ttCloudUser.getUsername() : ""), activity))

                .withSliderBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.navigation_background))
                .withFooterDivider(false)
                .withTranslucentStatusBar(true)
                .withHeader(R.layout.nav_header_main)
                .withFooter(R.layout.nav_footer_main)
                .withHeaderHeight(getDimenHolder(activity))
                .withHeaderDivider(false)
                .withHeaderPadding(false)
                .withTranslucentNavigationBar(false)
                .withOnDrawerItemClickListener((view, position, drawerItem) -> {
                    // Items are identified by their displayed label, so each string compared below
                    // must be the same resource used to build the item. The instanceof test also
                    // rejects a null item.
                    if (drawerItem != null && drawerItem instanceof Nameable) {
                        // The label is read as plain text and compared against localised
                        // resources, so changing one of those string resources changes both the
                        // item's text and its matching together.
                        String selectedDrawerItemName = ((Nameable) drawerItem).getName().getText().toString();

                        TTLog.d(TAG, "FLOW_SIDE_M_S_ currentPososition : " + CURRENT_POSITION + " == " + position);
                        // Tapping the entry for the screen already shown opens nothing, and
                        // returning false leaves the rest of the click to the drawer's default
                        // handling. The position >= 0 check stops a position of -1 from matching
                        // the -1 that CURRENT_POSITION holds when no item is current.
                        if (CURRENT_POSITION == position && position >= 0) {
                            return false;
                        }

                        TTLog.d(TAG, "FLOW_SIDE_M_S_ selected name: " + selectedDrawerItemName);
                        // Each navigation branch goes through DrawerUtil.startActivity, which
                        // marks the current screen to finish rather than keeping it behind the new
                        // one.
                        if (selectedDrawerItemName.equals(activity.getString(R.string.projects))) {
                            startActivity(activity, new Intent(activity, ProjectsActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.clients))) {
                            startActivity(activity, new Intent(activity, ClientsActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.info))) {
                            startActivity(activity, new Intent(activity, InfoActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.overview))) {
                            startActivity(activity, new Intent(activity, OverviewActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.hours_and_vacation))) {
                            startActivity(activity, new Intent(activity, UserOverviewActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.leave_management))) {
                            startActivity(activity, new Intent(activity, LeaveManagementActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.timer))) {
                            startActivity(activity, new Intent(activity, TimerActivity.class));
                        } else if (selectedDrawerItemName.contains(activity.getString(R.string.sign_out))) {
                            openSignoutDialog(activity);
                            markSelectedItem(drawer, activity);
                            return true;
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.expenses))) {
                            startActivity(activity, new Intent(activity, ExpensesOverviewActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.settings))) {
                            startActivity(activity, new Intent(activity, SettingsActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.clockInClockOut))) {
                            startActivity(activity, new Intent(activity, ClockInOutActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.workspaces))) {
                            startActivity(activity, new Intent(activity, WorkspacesActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.duty_roster))) {
                            startActivity(activity, new Intent(activity, DutyRosterActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.appointment_scheduling))) {
                            startActivity(activity, new Intent(activity, AppointmentSchedulingActivity.class));
                        } else if (selectedDrawerItemName.equals(activity.getString(R.string.team))) {
                            startActivity(activity, new Intent(activity, TeamActivity.class));
                        }
                        // Recorded after the new screen is started, so a repeated tap on the same
                        // item is ignored. A label that matches no branch still updates this
                        // value.
                        CURRENT_POSITION = position;
                    }

                    return false;
                });

        // Stored in the static field right after building, since the sign-out branch of the
        // listener reads that field.
        drawer = drawerBuilder.build();
        // Tints the toolbar's drawer toggle icon with the app's white colour.
        drawer.getActionBarDrawerToggle().getDrawerArrowDrawable().setColor(ContextCompat.getColor(activity.getBaseContext(), R.color.default_white));

        // Needs the built drawer. CURRENT_POSITION is first moved off the sign-out position the
        // counter ended on. For screens not listed in markSelectedItem, it stays at -1 so no item
        // is treated as current.
        CURRENT_POSITION = -1;
        markSelectedItem(drawer, activity);
        // Switches the clock entry to its clocked-in icon when the last stored clock record is
        // clocked in. Items are created with the white clock icon.
        updateClockInOutIcon(activity, drawer);

        // The header text is filled once per build, so it shows the data as of when this drawer
        // was created.
        updateHoursWorkedMoneyEarned(activity, drawer);

        addOnClickListenerToHeader(activity, drawer);
        addOnClickListenerToFooter(activity, drawer);

        return drawer;
    }

    /**
     * Every position field must be listed here. A field left out would keep a stale position from
     * an earlier screen's menu and could highlight the wrong item.
     */
    private static void resetAllPositions() {
        CURRENT_POSITION = 0;

        DRAWER_ATTENDANCE_POSITION = 0;
        DRAWER_TIMER_POSITION = 0;
        DRAWER_OVERVIEW_POSITION = 0;
        DRAWER_LEAVE_POSITION = 0;
        DRAWER_EXPENSES_POSITION = 0;
        DRAWER_PROJECTS_POSITION = 0;
        DRAWER_CLIENTS_POSITION = 0;
        DRAWER_WORKSPACES_POSITION = 0;
        DRAWER_TEAM_POSITION = 0;
        DRAWER_SETTINGS_POSITION = 0;
        DRAWER_INFO_POSITION = 0;
        DRAWER_SIGNOUT_POSITION = 0;
        DRAWER_HOURS_AND_VACATION_POSITION = 0;
        DRAWER_DUTY_ROSTER_POSITION = 0;
        DRAWER_APPOINTMENT_SCHEDULING_POSITION = 0;
    }

    /**
     * Mark selected item on create drawer.
     */
    private static void markSelectedItem(Drawer drawer, Activity activity) {
        // Chooses the highlighted item from the host activity's type and records its position in
        // CURRENT_POSITION so the click listener can ignore taps on it. An activity matched by no
        // branch leaves both the selection and CURRENT_POSITION untouched.
        if (activity instanceof ClockInOutActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select ClouckInOutActivity at position: " + DRAWER_ATTENDANCE_POSITION);
            CURRENT_POSITION = DRAWER_ATTENDANCE_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof TimerActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select TimerActivity at position: " + DRAWER_TIMER_POSITION);
            // Timer and overview clear the selection with -1 when their entry was not built in
            // this menu (position 0), and they leave CURRENT_POSITION as it was.
            if (DRAWER_TIMER_POSITION > 0) {
                CURRENT_POSITION = DRAWER_TIMER_POSITION;
                drawer.setSelectionAtPosition(DRAWER_TIMER_POSITION);
            } else {
                drawer.setSelectionAtPosition(-1);
            }
        } else if (activity instanceof OverviewActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select OverviewActivity at position: " + DRAWER_OVERVIEW_POSITION);
            if (DRAWER_OVERVIEW_POSITION > 0) {
                CURRENT_POSITION = DRAWER_OVERVIEW_POSITION;
                drawer.setSelectionAtPosition(DRAWER_OVERVIEW_POSITION);
            } else {
                drawer.setSelectionAtPosition(-1);
            }
        } else if (activity instanceof LeaveManagementActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select LeaveManagementActivity at position: " + DRAWER_LEAVE_POSITION);
            CURRENT_POSITION = DRAWER_LEAVE_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof ExpensesOverviewActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select ExpensesOverviewActivity at position: " + DRAWER_EXPENSES_POSITION);
            CURRENT_POSITION = DRAWER_EXPENSES_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof ProjectsActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select ProjectsActivity at position: " + DRAWER_PROJECTS_POSITION);
            CURRENT_POSITION = DRAWER_PROJECTS_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof ClientsActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select ClientsActivity at position: " + DRAWER_CLIENTS_POSITION);
            CURRENT_POSITION = DRAWER_CLIENTS_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof UserOverviewActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select UserOverviewActivity at position: " + DRAWER_HOURS_AND_VACATION_POSITION);
            CURRENT_POSITION = DRAWER_HOURS_AND_VACATION_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof DutyRosterActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select DutyRosterActivity at position: " + DRAWER_DUTY_ROSTER_POSITION);
            CURRENT_POSITION = DRAWER_DUTY_ROSTER_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof AppointmentSchedulingActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select AppointmentSchedulingActivity at position: " + DRAWER_APPOINTMENT_SCHEDULING_POSITION);
            CURRENT_POSITION = DRAWER_APPOINTMENT_SCHEDULING_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof WorkspacesActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select WorkspacesActivity at position: " + DRAWER_WORKSPACES_POSITION);
            CURRENT_POSITION = DRAWER_WORKSPACES_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof TeamActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select TeamActivity at position: " + DRAWER_TEAM_POSITION);
            CURRENT_POSITION = DRAWER_TEAM_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof SettingsActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select SettingsActivity at position: " + DRAWER_SETTINGS_POSITION);
            CURRENT_POSITION = DRAWER_SETTINGS_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        } else if (activity instanceof InfoActivity) {
            TTLog.d(TAG, "FLOW_SIDE_M_S_ select InfoActivity at position: " + DRAWER_INFO_POSITION);
            CURRENT_POSITION = DRAWER_INFO_POSITION;
            drawer.setSelectionAtPosition(CURRENT_POSITION);
        }
    }

    /**
     * Sort items
     * Manage settings
     */
    private static IDrawerItem[] filterDrawerItemsBySettings(Activity activity, TTCloudUser ttCloudUser) {
        // Builds the configurable part of the menu in display order. A null setting selects the
        // default ordered option list. Otherwise the setting is a semicolon-separated list of keys
        // in the order the user chose.
        List<IDrawerItem> drawerItemList = new ArrayList<>();

        TTSettingsWrapper ttSettingsWrapper = TTUserSettings.getInstance().getSettings();
        // Fetched on both paths but only read when no custom setting is stored.
        List<SideMenuOptionModel> orderedMenuOptions = TTEUtil.getSideMenuOptionsOrderedList();
        boolean shouldAddAllCollection = false;

        if (ttSettingsWrapper.getSideMenuOptions() == null) {
            shouldAddAllCollection = true;
        } else {
            // Split settings string list
            String[] sideMenuOptionsInArray = ttSettingsWrapper.getSideMenuOptions().split(";");
            TTLog.e(TAG, "FLOW_SIDE_M_2 refreshUi addFieldsFromsetting" + ttSettingsWrapper.getSideMenuOptions() + " length: " + sideMenuOptionsInArray.length);
            // Add in with order
            for (int i = 0; i < sideMenuOptionsInArray.length; i++) {
                // Keys that are not recognised, or that the user's role or timesheet source
                // excludes, return null and are skipped without using a position. A key listed
                // twice adds two entries, and its position field keeps the later one. An empty
                // setting splits into one empty key and yields no items.
                String sideMenuOptionModel = sideMenuOptionsInArray[i];
                IDrawerItem iDrawerItem = getDrawerItemBySettingsKey(sideMenuOptionModel, activity.getBaseContext(), ttCloudUser);
                TTLog.d(TAG, "FLOW_SIDE_M_2 ADD sideMenuOptionModelByName: " + sideMenuOptionModel + " is: " + iDrawerItem);
                if (iDrawerItem != null) {
                    drawerItemList.add(iDrawerItem);
                }
            }
        }

        if (shouldAddAllCollection) {
            for (int i = 0; i < orderedMenuOptions.size(); i++) {
                SideMenuOptionModel sideMenuOptionModel = orderedMenuOptions.get(i);
                // The default path uses each option's selectable id as the settings key, so those
                // ids only produce items when they equal the #...# keys matched in
                // getDrawerItemBySettingsKey.
                IDrawerItem iDrawerItem = getDrawerItemBySettingsKey(sideMenuOptionModel.getSelectableId(), activity.getBaseContext(), ttCloudUser);
                if (iDrawerItem != null) {
                    drawerItemList.add(iDrawerItem);
                }
            }
        }

        IDrawerItem[] drawerItems = drawerItemList.toArray(new IDrawerItem[drawerItemList.size()]);
        return drawerItems;
    }

    /**
     * Create drawer item from settings key
     * If field available
     */
    private static IDrawerItem getDrawerItemBySettingsKey(String settingsKey, Context context, TTCloudUser ttCloudUser) {
        // Maps one key to an item. Only when an item is created does it take the next position and
        // store it in that entry's field, so positions follow the order of the calls. Keys must
        // match exactly, including the # marks.
        IDrawerItem result = null;
        // The user object is read only for the clock, team and timer keys. Clock needs attendance
        // as the timesheet source, team needs admin or team lead, and timer accepts either project
        // or attendance as the source.
        if (settingsKey.equals("#clock#") && ttCloudUser.isTimesheetSourceAttendance()) {
            DRAWER_ATTENDANCE_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_time_white, context.getString(R.string.clockInClockOut), context);
        } else if (settingsKey.equals("#team#") && (ttCloudUser.isAdmin() || ttCloudUser.isTeamLead())) {
            DRAWER_TEAM_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.team, context.getString(R.string.team), context);
        } else if (settingsKey.equals("#timer#") && (ttCloudUser.isTimesheetSourceProject() || ttCloudUser.isTimesheetSourceAttendance())) {
            DRAWER_TIMER_POSITION = ++CURRENT_POSITION;
            TTLog.e(TAG, "FLOW_SIDE_M_S_ Project Timer available at position: " + DRAWER_TIMER_POSITION);
            result = createDrawerItem(R.drawable.ic_stopwatch_white, context.getString(R.string.timer), context);
        } else if (settingsKey.equals("#overview#")) {
            DRAWER_OVERVIEW_POSITION = ++CURRENT_POSITION;
            TTLog.e(TAG, "FLOW_SIDE_M_S_ Overview available at position: " + DRAWER_OVERVIEW_POSITION);
            result = createDrawerItem(R.drawable.ic_overview_white, context.getString(R.string.overview), context);
        } else if (settingsKey.equals("#leave#")) {
            DRAWER_LEAVE_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.leave_management, context.getString(R.string.leave_management), context);
        } else if (settingsKey.equals("#exp#")) {
            DRAWER_EXPENSES_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_expense_white, context.getString(R.string.expenses), context);
        } else if (settingsKey.equals("#projects#")) {
            DRAWER_PROJECTS_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_projects_white, context.getString(R.string.projects), context);
        } else if (settingsKey.equals("#clients#")) {
            DRAWER_CLIENTS_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_clients_white, context.getString(R.string.clients), context);
        } else if (settingsKey.equals("#hoursNvacation#")) {
            DRAWER_HOURS_AND_VACATION_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_timesheet_white, context.getString(R.string.hours_and_vacation), context);
        } else if (settingsKey.equals("#dutyroster#")) {
            DRAWER_DUTY_ROSTER_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_overview_white, context.getString(R.string.duty_roster), context);
        } else if (settingsKey.equals("#appointmentscheduling#")) {
            DRAWER_APPOINTMENT_SCHEDULING_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.ic_overview_white, context.getString(R.string.appointment_scheduling), context);
        } else if (settingsKey.equals("#workspaces#")) {
            DRAWER_WORKSPACES_POSITION = ++CURRENT_POSITION;
            result = createDrawerItem(R.drawable.location, context.getString(R.string.workspaces), context);
        }

        return result;
    }

    private static void addOnClickListenerToFooter(Activity activity, Drawer drawer) {
        // Opens the configured cloud server address in whatever app handles a view intent. Any
        // exception, such as no app able to handle the address, is shown as a toast instead of
        // crashing the screen.
        View navigationFooterView = drawer.getFooter();
        if (navigationFooterView != null) {
            navigationFooterView.setOnClickListener(v -> {
                AnimationUtil.startAnimation(v);
                try {
                    String cloudAddress = TTEUtil.getCloudServerAddress();
                    TTLog.d(TAG, "FLOW_WA_ : " + cloudAddress);
                    Intent webAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cloudAddress));
                    activity.startActivity(webAppIntent);
                } catch (Exception e) {
                    Toast.makeText(activity.getBaseContext(), R.string.invalid_server_address_configuration, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static void addOnClickListenerToHeader(Activity activity, Drawer drawer) {
        View navigationHeaderView = drawer.getHeader();
        if (navigationHeaderView != null) {
            // Looked up once when the listener is attached. This image spins while a sync started
            // from the header runs.
            ImageView refreshImageView = navigationHeaderView.findViewById(R.id.sync);
            navigationHeaderView.setOnClickListener(v -> {
                AnimatorSet animatorSet = AnimationUtil.startRotatingAnimation(refreshImageView);
                // Sync data
                TTSyncManager.getInstance().sync();

                // A new listener is registered on every tap, after the sync has been started.
                // Success stops the spin, and an error stops it and shows the message in a long
                // toast.
                TTCoreUtils.initSyncListener(activity, new TTSwipeRefreshListener() {
                    @Override
                    public void syncFinished() {
                        // The spin is stopped only when an animator object was returned when it
                        // started.
                        if (animatorSet != null) {
                            AnimationUtil.stopRotatingAnimation(animatorSet);
                        }
                    }

                    @Override
                    public void syncFinishedWithError(String errorMessage) {
                        if (animatorSet != null) {
                            AnimationUtil.stopRotatingAnimation(animatorSet);
                        }

                        Toast.makeText(activity.getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
                    }
                });
            });
        }
    }

    private static void updateHoursWorkedMoneyEarned(Activity activity, Drawer drawer) {
        View navigationHeaderView = drawer.getHeader();
        if (navigationHeaderView != null) {
            // The figures shown are for the week containing the device's current date.
            Date today = new Date();
            int weekNumber = TTEDateUtil.getWeekOfYear(today);

            TextView weekNumberTextView =
                    navigationHeaderView.findViewById(R.id.textViewWeekNumber);
            // Joins the localised week label and the week number with a single space.
            String weekString = String.format("%s %s", activity.getString(R.string.week), weekNumber);
            weekNumberTextView.setText(weekString);

            TextView hoursAndMoneyEarnedTextView =
                    navigationHeaderView.findViewById(R.id.textViewHoursEarning);
            // The week's own year and number come from TTEDateUtil. A null filter is passed as the
            // last argument.
            List entriesList = TTDAO.getInstance().getAllEntriesForWeekAndYear(TTEDateUtil.getWeekYear(today), weekNumber, null);
            // Total minutes of all the week's entries, the basis for both display formats below.
            int minutesWorkedInWeek = TTEUtil.berechneAnzahlMinutenFuerEintraege(entriesList);
            // With HOURS_MINUTES the minutes go to DateUtil's hour display. Any other format shows
            // decimal hours. For example, 450 minutes becomes 450 / 60.0 = 7.5, which is passed
            // with 2 as the digits argument and followed by "h".
            String hoursWorkedInWeek = HoursFormat.HOURS_MINUTES.equals(TTUserSettings.getInstance().getSettings().getHoursFormat()) ?
                    DateUtil.getTimeDisplayHours(minutesWorkedInWeek) :
                    NumberUtil.getStringFromNumber(new BigDecimal(minutesWorkedInWeek / 60.0d), 2) + "h";
            String moneyEarnedInWeekString = "";
            // Earnings are computed and shown only when the hour-rate setting is on. Otherwise the
            // string stays empty.
            if (TTUserSettings.getInstance().isShowHourRate()) {
                BigDecimal moneyEarnedInWeek = TTEUtil.calculateEarning(entriesList, null, false);
                moneyEarnedInWeekString = NumberUtil.getStringFromNumber(moneyEarnedInWeek, 2, true, TTUserSettings.getInstance().getCurrency());
            }

            // Two spaces separate hours from earnings. With no earnings, the text ends in those
            // spaces.
            String hoursAndMoneyEarnedString = String.format("%s  %s", hoursWorkedInWeek, moneyEarnedInWeekString);
            hoursAndMoneyEarnedTextView.setText(hoursAndMoneyEarnedString);
        }
    }

    /**
     * Linear search by exact label over the drawer's items. It returns the first PrimaryDrawerItem
     * whose name matches, or null for a null drawer or no match. Items from createDrawerItem
     * qualify because CustomDrawerItem extends PrimaryDrawerItem. The sign-out entry is not found
     * by its base label, since its name also holds the username.
     */
    private static PrimaryDrawerItem findDrawerItem(Drawer drawer, String drawerItemName) {
        if (drawer == null) return null;
        for (IDrawerItem item : drawer.getDrawerItems()) {
            if (item instanceof PrimaryDrawerItem && ((PrimaryDrawerItem) item).getName().getText().equals(drawerItemName))
                return (PrimaryDrawerItem) item;
        }

        return null;
    }

    /**
     * Every menu entry is built here, so all entries share the custom row layout and selection
     * colour. The label set here is also the key that the click listener and findDrawerItem match
     * on.
     */
    private static IDrawerItem createDrawerItem(int iconResourceId, String itemName, Context context) {
        return new CustomDrawerItem()
                .withIcon(iconResourceId)
                .withName(itemName)
                .withSelectedColor(ContextCompat.getColor(context, R.color.button_text_color_transparent));
    }

    /**
     * Update sidemenu icon for clock in-out
     */
    public static void updateClockInOutIcon(Activity activity, Drawer drawer) {
        // Only ever sets the clocked-in icon. With no stored record, or a record that is not
        // clocked in, the icon is left as it is.
        TTClockInOut clockInOut = TTDAO.getInstance().getLastKnownClockInOut();
        if (clockInOut != null && clockInOut.isClockedIn()) {
            updateClockInOutIcon(activity, drawer, true);
        }
    }

    /**
     * Update clock in-out on sidemenu
     */
    public static void updateClockInOutIcon(Activity activity, Drawer drawer, boolean clockedIn) {
        // Located by label, so when the clock entry is not in the menu it is not found and nothing
        // changes.
        PrimaryDrawerItem clockItem =
                findDrawerItem(drawer, activity.getString(R.string.clockInClockOut));
        if (clockItem != null) {
            PrimaryDrawerItem newClockItem =
                    clockItem.withIcon(clockedIn ? R.drawable.ic_time_green : R.drawable.ic_time_white);
            // The item's current position in the drawer is read, and the row at that position is
            // updated so the new icon is drawn.
            int index = drawer.getPosition(clockItem);
            TTLog.d(TAG, "updateClockInOutIcon: clockedIn: " + clockedIn + " " + newClockItem.getName() + " " + index);
            drawer.updateItemAtPosition(newClockItem, index);
        }
    }

    /**
     * Start new activity and finish previous
     * Without transition animation
     */
    public static void startActivity(Activity activity, Intent intent) {
        // setFlags replaces any flags already on the intent with only the no-animation flag, so
        // flags a caller set beforehand are dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        // The current activity is not finished here. A TTEAppCompatActivity is only marked to
        // finish, and other activity types stay open behind the new one.
        if (activity instanceof TTEAppCompatActivity) {
            // finish from main class
            ((TTEAppCompatActivity) activity).setShouldFinish(true);
        }
    }

    /**
     * Wipe settings
     * Clear entries locally
     * Go to login
     */
    public static void performSignOut(Activity activity) {
        // Write settings to null
        TTEUtil.writeSharedPreference("TTSyncUserAuthResponse", null);
        // The stored auth response, the user and the local entries are cleared before navigating,
        // so the screen started next finds no account data.
        TTUserSettings.getInstance().setUser(null);

        // Delete entries locally
        TTDAO.getInstance().deleteAll();

        // Launch next activity
        activity.finishAffinity();
        // The task's activities are closed first. The cloud screen is then launched through
        // startActivity, which also marks this activity to finish.
        startActivity(activity, new Intent(activity, CloudActivity.class));
    }

    // Header height from resources
    public static DimenHolder getDimenHolder(Activity activity) {
        // The dimension resource is read as a float, truncated to an int and wrapped with
        // DimenHolder.fromDp.
        return DimenHolder.fromDp((int) activity.getResources().getDimension(R.dimen.nav_header_height));
    }

    static AlertDialog openSignoutDialog(Activity activity) {
        // The sign-out click handler ignores the returned dialog. Only the button callback below
        // acts, and only when purpose is 1.
        return DialogUtil.openConfirmDialog(-1, activity, activity.getLayoutInflater(), R.string.sign_out,
                R.string.cloud_logout_warning,
                R.string.yes,
                R.string.no,
                R.drawable.sign_out,
                new DialogUtil.OnConfirmDialogClickListener() {
                    @Override
                    public void onDialogButtonClicked(int purpose) {
                        // 1 should mean positive
                        if (purpose == 1) {
                            callLogoutAPI(activity);
                        }
                    }
                });
    }

    /**
     * Logout command
     */
    static void callLogoutAPI(Activity activity) {
        // Asks the server to end the session. The local wipe follows on the error callback as well
        // as on a response, so the user is signed out locally even when the server call fails.
        TTCloudSimpleLogin ttCloudSimpleLogin = new TTCloudSimpleLogin(activity);
        ttCloudSimpleLogin.logout(new TTEVolleyResponseJsonObjectListener() {
            @Override
            public void onError(String message) {
                TTLog.i(TAG, "Error: " + message);
                // Do a local wipe
                performSignOut(activity);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // toString(4) pretty-prints the response with four-space indentation for the
                    // log.
                    TTLog.i(TAG, "RESPONSE Object: " + response.toString(4));
                    // Do a local wipe
                    performSignOut(activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Behaves like PrimaryDrawerItem but renders with the app's nav_item_main row layout. It is
     * static, so items can be created without a DrawerUtil instance.
     */
    static public class CustomDrawerItem extends PrimaryDrawerItem {
        @Override
        public int getLayoutRes() {
            return R.layout.nav_item_main;
        }
    }
}
