/*
 * Wraps a TTProject as a SelectableElement, copying its id, project name and client name once at
 * construction. Unlike the client wrapper, the client name is used as the preceding filter value,
 * and the long title joins the two names.
 */
package com.quabelor.enterprise.utils.selectornew;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.TTProject;

public class SelectableProject implements SelectableElement {

    String id;
    String projectName;
    String clientName;

    public SelectableProject(TTProject project) {
        // The id is stored as text, e.g. 7 becomes "7", so getSelectableId can return it as a
        // String.
        this.id = "" + project.getId();
        this.projectName = project.getProjectName();
        this.clientName = project.getClientName();
    }

    @Override
    public String getSelectableId() {
        return id;
    }

    @Override
    public String getTitle() {
        return projectName;
    }

    @Override
    public String getTitleLong() {
        // Joined with a comma and space, e.g. project "Site A" of client "North" gives "Site A,
        // North"; a null client name appears as "null".
        return projectName + ", " + clientName;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String getFilterValuePrevious() {
        return clientName;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

}
