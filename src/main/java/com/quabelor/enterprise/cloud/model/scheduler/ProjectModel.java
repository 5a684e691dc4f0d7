/*
 * Holds one project's identity, names, billing and estimate settings, and presents it as a
 * selectable list row titled by the project name. The owning client is kept only as its name
 * string, not as a ClientModel link. Fields have no setters; they keep the defaults below unless
 * code in this package assigns them.
 */
package com.quabelor.enterprise.cloud.model.scheduler;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class ProjectModel implements SelectableElement{

    /**
     * -1 marks an unassigned id; getSelectableId then yields "-1".
     */
    int id = -1;
    String uniqueIdentifier = "";
    String projectName = "";
    String clientName = "";
    /**
     * Flags and numbers without initializers default to false and 0, so an unfilled project reads
     * as disabled with no rate, time or budget.
     */
    boolean projectEnabled;
    double hourRate;
    boolean projectTrackingEnabled;
    boolean useOnlyPlanedTasks;
    int timeEstimated;
    double budgetEstimated;

    public int getId() {
        return id;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getClientName() {
        return clientName;
    }

    public boolean isProjectEnabled() {
        return projectEnabled;
    }

    public double getHourRate() {
        return hourRate;
    }

    public boolean isProjectTrackingEnabled() {
        return projectTrackingEnabled;
    }

    public boolean isUseOnlyPlanedTasks() {
        return useOnlyPlanedTasks;
    }

    public int getTimeEstimated() {
        return timeEstimated;
    }

    public double getBudgetEstimated() {
        return budgetEstimated;
    }

    @Override
    public String getSelectableId() {
        return id+"";
    }

    @Override
    public String getTitle() {
        // Title and long title are both the bare project name; the client name is not added.
        return projectName;
    }

    @Override
    public String getTitleLong() {
        return projectName;
    }

    @Override
    public boolean isSelected() {
        // Selection is not stored: setSelected ignores its argument, so this is false on every
        // call.
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String toString() {
        // Includes all ten fields, unlike the title methods, which show only projectName.
        return "ProjectModel{" +
                "id=" + id +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", projectName='" + projectName + '\'' +
                ", clientName='" + clientName + '\'' +
                ", projectEnabled=" + projectEnabled +
                ", hourRate=" + hourRate +
                ", projectTrackingEnabled=" + projectTrackingEnabled +
                ", useOnlyPlanedTasks=" + useOnlyPlanedTasks +
                ", timeEstimated=" + timeEstimated +
                ", budgetEstimated=" + budgetEstimated +
                '}';
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context c) {
        return "";
    }

}
