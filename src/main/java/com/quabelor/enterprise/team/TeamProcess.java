/*
 * Keeps the client, project and task names picked on team screens in one lazily created shared
 * instance and builds selection lists from the DAO. The project list is narrowed by the stored
 * client name, and the task list may be extended or replaced by a project's plan tasks. The
 * seconds helpers take the wall-clock time since a timer or attendance record started and subtract
 * the other counter, so each counter is derived from the elapsed time and its counterpart.
 */
package com.quabelor.enterprise.team;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeamProcess {

    private static final String TAG = "TeamProcess";

    //=== singleton pattern ===
    private static TeamProcess instance;

    /**
     * Start as empty strings rather than null, so getSelectableProjectsList always passes a
     * non-null client name to the DAO until a setter stores null.
     */
    private String selectedClientName = "";
    private String selectedProjectName = "";
    private String selectedTaskName = "";

    public static synchronized TeamProcess getInstance() {
        if (instance == null) {
            instance = new TeamProcess();
        }
        return instance;
    }

    public void setSelectedTask(String task) {
        selectedTaskName = task;
    }

    public void setSelectedProjectName(String project) {
        selectedProjectName = project;
    }

    public void setSelectedProjectAndClientName(String project, String client) {
        selectedProjectName = project;
        selectedClientName = client;
    }

    public void setSelectedClientName(String client) {
        selectedClientName = client;
    }

    public List<SelectableElement> getSelectableClientsList() {
        return TTDAO.getInstance().getSelectableClientsList();
    }

    public List<SelectableElement> getSelectableProjectsList() {
        // Depends on setSelectedClientName or setSelectedProjectAndClientName having been called
        // first; otherwise the empty default client name is passed.
        return TTDAO.getInstance().getSelectableProjectsList(selectedClientName);
    }

    /**
     * Starts from the general task list. For a project with tracking enabled, the project's plan
     * tasks are added to it, or replace it when the project uses only planned tasks. Example:
     * general tasks A and B with plan tasks B and C give A, B, C without only-planned, and B, C
     * with it. Repeated names collapse only if the element type's equality treats them as equal.
     * The list order follows the HashSet, not the DAO order.
     */
    public List<SelectableElement> getSelectableTasksList(TTProject project) {
        Set<SelectableElement> returnSet = new HashSet<>(TTDAO.getInstance().getSelectableTasksList());

        if (project!= null && project.getProjectTrackingEnabled()) {
            if (project.getUseOnlyPlanedTasks()) {
                // Only the set is replaced here, so the plan tasks added below become the whole
                // result.
                returnSet = new HashSet<>();
            }

            List<TTProjectPlanTask> planTasks = TTDAO.getInstance().getProjectPlanTasks(project.getClientName(), project.getProjectName());

            for (TTProjectPlanTask task : planTasks) {
                StringSelectableElement element = new StringSelectableElement(task.getTaskName());

                returnSet.add(element);
            }
        }
        List<SelectableElement> returnList = new ArrayList<>(returnSet);
        return returnList;
    }

    public List<SelectableElement> getSelectableAllProjectsList() {
        return TTDAO.getInstance().getSelectableProjectsList("");
    }

    public String getSelectedClientName() {
        return selectedClientName;
    }

    public String getSelectedProjectName() {
        return selectedProjectName;
    }

    public String getSelectedTaskName() {
        return selectedTaskName;
    }

    /**
     * Worked seconds are the elapsed seconds since the start date minus the stored paused seconds.
     * Example: started 600 s ago with 120 s paused gives 480. A null start date throws.
     */
    public int getTimerSecondsWorked(TTTimer selectedTimer) {
        Date currentDate = new Date();
        Long a = (currentDate.getTime() - selectedTimer.getStartDate().getTime()) / 1000 - selectedTimer.getSecondsPaused();
        return (int) a.longValue();
    }

    /**
     * The mirror of getTimerSecondsWorked: elapsed seconds minus stored worked seconds. Example:
     * 600 s elapsed with 480 s worked gives 120 paused.
     */
    public int getTimerSecondsPaused(TTTimer selectedTimer) {
        Date currentDate = new Date();
        Long a = ((currentDate.getTime() - selectedTimer.getStartDate().getTime()) / 1000 - selectedTimer.getSecondsWorked());
        return (int) a.longValue();
    }

    /**
     * Same formula as the timer version but for an attendance record, also logging the raw
     * millisecond difference and the paused seconds used.
     */
    public int getAttendanceTrackerSecondsWorked(TTClockInOut selectedAttendanceTracker) {
        Date currentDate = new Date();
        Long a = (currentDate.getTime() - selectedAttendanceTracker.getDateStart().getTime()) / 1000 - selectedAttendanceTracker.getSecondsPaused();

        TTLog.d(TAG, "FLOW_TEAM_TIMER_A_ currentDate getTime -> " + (currentDate.getTime() - selectedAttendanceTracker.getDateStart().getTime()));
        TTLog.d(TAG, "FLOW_TEAM_TIMER_A_ currentDate secondsPaused: -> " + selectedAttendanceTracker.getSecondsPaused());

        // intValue narrows the long to an int, and the division above has already dropped any
        // fraction of a second.
        return a.intValue();
    }

    public int getAttendanceTrackerSecondsPaused(TTClockInOut selectedAttendanceTracker) {
        Date currentDate = new Date();
        Long a = (currentDate.getTime() - selectedAttendanceTracker.getDateStart().getTime()) / 1000 - selectedAttendanceTracker.getSecondsWorked();
        return a.intValue();
    }
}
