/*
 * Decides, from a device location, which tracking workspace the user is in, and starts or stops
 * time tracking to match. checkWorkspaceGeofencesForNewLocation tests the location against each
 * enabled workspace's circle and compares the result with the workspace name kept in shared
 * preferences. It then calls performDidExitWorkspace for the old workspace and
 * performDidEnterWorkspace for the new one. Project workspaces drive the selected project timer
 * through TimerProcess and TTEUtil, while attendance workspaces drive the stored clock-in/out
 * record. The stored name is the only state carried between calls.
 */
package com.quabelor.enterprise.workspace;

import android.location.Location;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.utils.google.GeofenceUtil;

import java.util.Date;
import java.util.List;

public class GeofenceWorkspaceManager {

    /**
     * Lazily created single instance, guarded by the synchronized getInstance.
     */
    private static GeofenceWorkspaceManager instance;
    private static final String TAG = "GeofenceWorkspaceManager";
    /**
     * Preference key holding the name of the workspace the last check placed the user in; it is
     * set to null when the user is outside every workspace.
     */
    public static final String SHARED_TTE_WORKSPACE_CURRENT_GEOFENCE = "SHARED_TTE_WORKSPACE_CURRENT_GEOFENCE";
    public static final String SHARED_TTE_WORKSPACE_LAST_STARTED = "SHARED_TTE_WORKSPACE_LAST_STARTED";

    private GeofenceWorkspaceManager() {
    }

    public static synchronized GeofenceWorkspaceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceWorkspaceManager();
        }

        return instance;
    }

    /**
     * Synchronized on the single instance so that two location checks cannot interleave their
     * reads and writes of the stored workspace name.
     */
    public synchronized void checkWorkspaceGeofencesForNewLocation(Location location) {
        TTLog.i(TAG, "FLOW_G checkIfEnteredGeofenceRegion Location: " + location);

        //see whether location is in geofence
        List<TTWorkspace> allWorkspaces = TTDAO.getInstance().getAllWorkspaces();
        TTLog.i(TAG, "FLOW_G allWorkspaces: " + allWorkspaces);

        TTWorkspace foundWorkspace = null;
        boolean found = false;
        // Workspaces are tried in the order the DAO returns them, and the first enabled one that
        // contains the location wins, so with overlapping circles only that one is entered.
        for (TTWorkspace workspace : allWorkspaces) {
            //only for enabled workspaces
            if (workspace.isWorkspaceEnabled() && isLocationInsideGeofence(location.getLatitude(), location.getLongitude(), workspace)) {
                found = true;
                foundWorkspace = workspace;
                break;
            }
        }

        if (!found) {
            TTLog.i(TAG, "FLOW_G checkIfEnteredGeofenceRegion: nothing found, will EXIT region");

            // Leaving every workspace exits the one whose name was stored, if it still exists in
            // the database; a missing name or a deleted workspace only produces a log line and a
            // debug notification.
            String previousGeofenceName = TTEUtil.readSharedPreference(SHARED_TTE_WORKSPACE_CURRENT_GEOFENCE);
            TTEUtil.readSharedPreference(SHARED_TTE_WORKSPACE_LAST_STARTED);

            if (previousGeofenceName == null)  {
                GeofenceUtil.sendDebugNotification("do nothing because last warkspace is not available","INFO TTE GWM", 10,0, QuabeLor.getAppContext());
                log("FLOW_G DO NOTHING because last warkspace is not available");
            } else {
                // first check current saved TTWorkspace
                TTWorkspace lastWorkspace = TTDAO.getInstance().getWorkspaceByName(previousGeofenceName);
                if (lastWorkspace != null) {
                    performDidExitWorkspace(lastWorkspace);
                } else {
                    log("FLOW_G DO NOTHING because last warkspace doesn't exist");
                    GeofenceUtil.sendDebugNotification("found NULL workspace for " + previousGeofenceName + " do nothing","INFO TTE GWM", 10,0, QuabeLor.getAppContext());
                }
            }

            // Cleared in every outside case, so the next location inside any workspace is treated
            // as a fresh entry.
            TTEUtil.writeSharedPreference(SHARED_TTE_WORKSPACE_CURRENT_GEOFENCE, null);

        } else {
            String previousGeofenceName = TTEUtil.readSharedPreference(SHARED_TTE_WORKSPACE_CURRENT_GEOFENCE);
            // A location inside the same workspace as last time does nothing, so repeated events
            // while inside do not restart tracking.
            if (previousGeofenceName != null && previousGeofenceName.equals(foundWorkspace.getName())) {
                TTLog.i(TAG, "FLOW_G checkIfEnteredGeofenceRegion: FOUND, but already in Geofence for workspace: " + foundWorkspace);
                GeofenceUtil.sendDebugNotification("found workspace " + foundWorkspace.getName() + ", but already in Geofence: " + foundWorkspace.getName(), "INFO TTE GWM", 10,0, QuabeLor.getAppContext());
            } else {
                TTLog.i(TAG, "FLOW_G checkIfEnteredGeofenceRegion: FOUND, will ENTER: " + foundWorkspace);
                // Moving straight from one workspace to another exits the old one first, then
                // stores the new name before entering, so the stored name already points to the
                // new workspace when its tracking starts.
                if (previousGeofenceName != null) {
                    TTWorkspace lastWorkspace = TTDAO.getInstance().getWorkspaceByName(previousGeofenceName);
                    if (lastWorkspace != null) {
                        performDidExitWorkspace(lastWorkspace);
                    }
                }
                TTEUtil.writeSharedPreference(SHARED_TTE_WORKSPACE_CURRENT_GEOFENCE, foundWorkspace.getName());
                performDidEnterWorkspace(foundWorkspace);
            }
        }
    }

    /**
     * Project workspaces stop the matching project timer and attendance workspaces stop the last
     * known clock-in/out; both then post an exit notification that uses the workspace id narrowed
     * to int. A workspace of any other type gets no action.
     */
    public void performDidExitWorkspace(TTWorkspace workspace) {

        log("performDidExitWorkspace: " + workspace);
        if (workspace.isWorkspaceTypeProject()) {
            stopProjectTimer(workspace);
            log("setting LAST_WORKSPACE TO NULL ");
            GeofenceUtil.sendNotification(
                    QuabeLor.getAppContext().getString(R.string.workspace_transition_exited) + ": " + workspace.getName(),
                    workspace.getName(),(int)workspace.getId(),
                    workspace.getWorkspaceType(), QuabeLor.getAppContext());

        } else if (workspace.isWorkspaceTypeAttendance()) {
            stopAttendanceTimer(TTDAO.getInstance().getLastKnownClockInOut());
            log("setting LAST_WORKSPACE TO NULL ");
            GeofenceUtil.sendNotification(
                    QuabeLor.getAppContext().getString(R.string.workspace_transition_exited) + ": " + workspace.getName(),
                    workspace.getName(),(int)workspace.getId(),
                    workspace.getWorkspaceType(), QuabeLor.getAppContext());

        }
    }

    /**
     * Attendance workspaces act only when there is no clock-in/out or the last one is clocked out;
     * otherwise only a debug notification is posted. Every non-attendance workspace is treated as
     * a project workspace and starts its project timer.
     */
    public void performDidEnterWorkspace(TTWorkspace workspace) {
        log("FLOW_G performDidEnterWorkspace: " + workspace);
        if (workspace.isWorkspaceTypeAttendance()) {
            // If last clockInOut does not exist, or is already stopped (clockedOut) - we'll start attendance tracker
            if (TTEUtil.isLastKnowClockInOutNotExistingOrClockedOut()) {
                TTEUtil.updateClockInOutWithLatestCachedLocation();
                log("FLOW_G checkIfEnteredGeofenceRegion: attendance timer STARTED");
                log("FLOW_G saving LAST_WORKSPACE: " + workspace.getName());
                GeofenceUtil.sendNotification(
                        QuabeLor.getAppContext().getString(R.string.workspace_transition_entered) + ": " + workspace.getName(),
                        workspace.getName(),(int)workspace.getId(),
                        workspace.getWorkspaceType(), QuabeLor.getAppContext());
            } else {
                log("FLOW_G checkIfEnteredGeofenceRegion: attendance timer is already running");
                log("FLOW_G saving LAST_WORKSPACE: " + workspace.getName());
                GeofenceUtil.sendDebugNotification("attendance timer is already running: " + workspace.getName(),"INFO TTE GWM", 10,0, QuabeLor.getAppContext());
            }

        } else {
            log("FLOW_G checkIfEnteredGeofenceRegion: about to START PROJECT TRACKER: " + workspace.getClientName() + " " + workspace.getProjectName());
            startProjectTimer(workspace);
            log("FLOW_G saving LAST_WORKSPACE: " + workspace.getName());
            GeofenceUtil.sendNotification(
                    QuabeLor.getAppContext().getString(R.string.workspace_transition_entered) + ": " + workspace.getName(),
                    workspace.getName(),(int)workspace.getId(),
                    workspace.getWorkspaceType(), QuabeLor.getAppContext());

        }
    }

    /**
     * If the selected timer already tracks this workspace's client, project and task, it is kept
     * as is; any other selected timer is stopped before the workspace's timer is started.
     */
    private void startProjectTimer(TTWorkspace workspace) {
        // keep the current timer if it is the same one, otherwise stop it first

        TTTimer timer = TimerProcess.getInstance().getSelectedTimer();
        if (timer != null) {
            if (isSameTimerRunning(workspace, timer)) {
                GeofenceUtil.sendDebugNotification("current timer is the same as the one that should be started: " + workspace.getName(),"INFO TTE GWM", 10,0, QuabeLor.getAppContext());
                return;
            } else {
                // stop timer and continue
                GeofenceUtil.sendDebugNotification("stop current timer: " + timer.getClientName() + " " + timer.getProjectName() + " " + timer.getTaskName(),"TTE GWM", 10,0, QuabeLor.getAppContext());
                TTEUtil.stopActiveTimer();
            }
        }

        // start timer in any other case
        String taskName = (workspace.getTask() == null ? "" : workspace.getTask());
        TTEUtil.startTimer(taskName, workspace.getProjectName(), workspace.getClientName());

    }

    /**
     * Compares client, project and task with equals called on the workspace's values, so the
     * workspace's client and project names must be non-null. A null workspace task counts as
     * empty, so a null task matches a timer whose task is "".
     */
    private Boolean isSameTimerRunning(TTWorkspace workspace, TTTimer runningTimer) {
        String taskName = (workspace.getTask() == null ? "" : workspace.getTask());
        if (workspace.getClientName().equals(runningTimer.getClientName())
                && workspace.getProjectName().equals(runningTimer.getProjectName())
                && taskName.equals(runningTimer.getTaskName())) {

            log("FLOW_G startProjectTimer -> current timer is the same as the one that should be started - WON'T DO ANYTHING");
            return true;
        }
        return false;
    }

    private boolean isLocationInsideGeofence(double locationLatitude, double locationLongitude, TTWorkspace workspace) {
        log("FLOW_G isLocationInsideGeofence: workspace: " + workspace);
        // The boxed coordinates are unboxed here, so a workspace with no stored latitude or
        // longitude cannot be tested.
        return isLocationInsideGeofence(locationLatitude, locationLongitude, workspace.getGpsLatitude().doubleValue(), workspace.getGpsLongitude().doubleValue(), workspace.getGpsRadius());
    }

    /**
     * Location.distanceBetween writes the distance in meters into distance[0], so the radius must
     * be in meters. The boundary is inclusive: with radius 100, a distance of exactly 100.0 counts
     * as inside and 100.1 as outside.
     */
    public boolean isLocationInsideGeofence(double locationLatitude, double locationLongitude, double latitude, double longitude, double radius) {

        float[] distance = new float[1];
        Location.distanceBetween(locationLatitude, locationLongitude, latitude, longitude, distance);

        if (distance[0] <= radius) {
            return true;
        }

        return false;
    }

    /**
     * Acts only on a record that exists and is clocked in. It stamps the end time as now, marks
     * the record stopped, adds the last cached coordinates as strings when a cached location
     * exists, and saves it. It returns the saved record, or null when nothing was stopped.
     */
    private TTClockInOut stopAttendanceTimer(TTClockInOut clockInOut) {
        if (clockInOut != null && clockInOut.isClockedIn()) {
            clockInOut.setDateEnd(new Date());
            clockInOut.setState(TimerState.STOPPED);
            Location lastKnownLocation = TTLocationManager.getInstance().getLastCachedLocation();
            if (lastKnownLocation != null) {
                clockInOut.setLatitudeEnd("" + lastKnownLocation.getLatitude());
                clockInOut.setLongitudeEnd("" + lastKnownLocation.getLongitude());
            }
            clockInOut = (TTClockInOut)TTDAO.getInstance().saveOrUpdate(clockInOut);
            return clockInOut;
        }
        return null;
    }

    private static void stopProjectTimer(TTWorkspace workspace) {
        log("IN stopProjectTimer");

        // With no working timer in the database there is nothing to stop, so the timer process is
        // not touched.
        if (workspace == null || (TTDAO.getInstance().getAllWorkingTimers().size() <= 0)) {
            log("stopProjectTimer -> workspace null or no running timer found: " + workspace);
            return;
        }

        // The timer process is reinitialised before its selected timer is read, so the comparison
        // below uses the state it has after reinitialisation.
        TimerProcess.getInstance().reinitTimer(true);
        TTTimer timer = TimerProcess.getInstance().getSelectedTimer();
        String taskName = (workspace.getTask() == null ? "" : workspace.getTask());

        // Only a timer for this exact client, project and task is stopped, and the stop is
        // followed by a timer sync; a timer for any other work keeps running.
        if (timer != null && workspace.getClientName().equals(timer.getClientName())
                && workspace.getProjectName().equals(timer.getProjectName())
                && taskName.equals(timer.getTaskName())) {
            log("stopProjectTimer will STOP CURRENT TIMER");
            TimerProcess.getInstance().stopTimer();
            TTSyncManager.getInstance().syncTimer();
        } else {
            log("stopProjectTimer -> didn't find Timer for workspace: " + workspace);
        }
    }

    private static void log(String log) {
        TTLog.d(TAG, log);
    }

}
