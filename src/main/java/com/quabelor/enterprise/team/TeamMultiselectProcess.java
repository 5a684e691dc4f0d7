/*
 * Holds the client, project and task chosen for a team timer in one lazily created singleton, so
 * the choice outlives the screen that made it. TeamMultiselectActivity writes it from selector
 * results, reads it for labels and the start request, and clears it after a successful start.
 * Project and task lists are fetched through TTDAO and TeamProcess.
 */
package com.quabelor.enterprise.team;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;

import java.util.List;

public class TeamMultiselectProcess {

    /**
     * Fields start as empty strings but are cleared to null; canTimerBeStarted treats both as
     * unset.
     */
    private String selectedClientName = "";
    private String selectedProjectName = "";
    private String selectedTaskName = "";


    private static TeamMultiselectProcess instance;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized TeamMultiselectProcess getInstance() {
        if (instance == null) {
            instance = new TeamMultiselectProcess();
        }
        return instance;
    }


    public void setSelectedTask(String selectedTaskName) {
        this.selectedTaskName = selectedTaskName;
    }

    public void setSelectedProjectName(String selectedProjectName) {
        this.selectedProjectName = selectedProjectName;
    }

    public void setSelectedProjectAndClientName(String selectedProjectName, String selectedClientName) {
        this.selectedProjectName = selectedProjectName;
        this.selectedClientName = selectedClientName;
    }

    public void setSelectedClientName(String selectedClientName) {
        this.selectedClientName = selectedClientName;
    }

    public void clearSelection() {
        setSelectedClientName(null);
        setSelectedProjectName(null);
        setSelectedTask(null);
    }


    /**
     * Projects of the chosen client (all projects while none is chosen, as in TeamProcess).
     */
    public List<SelectableElement> getSelectableProjectsList() {
        return TTDAO.getInstance().getSelectableProjectsList(selectedClientName);
    }

    public List<SelectableElement> getSelectableAllProjectsList() {
        return TeamProcess.getInstance().getSelectableAllProjectsList();
    }

    public List<SelectableElement> getSelectableTasksList(TTProject project) {
        return TeamProcess.getInstance().getSelectableTasksList(project);
    }

    public String getSelectedTeamTimerClientName() {
        return this.selectedClientName;
    }

    public String getSelectedTeamTimerProjectName() {
        return this.selectedProjectName;
    }


    public String getSelectedTeamTimerTaskName() {
        return this.selectedTaskName;
    }

    /**
     * Client and project must both be non-null and non-empty, while the task may be missing; for
     * example, client "North" with project "" gives false.
     */
    public boolean canTimerBeStarted() {
        return getSelectedTeamTimerClientName() != null && !getSelectedTeamTimerClientName().isEmpty()
                && getSelectedTeamTimerProjectName() != null && !getSelectedTeamTimerProjectName().isEmpty();
    }

}
