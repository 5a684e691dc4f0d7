/*
 * A read-only data holder for absence lists, handed to the shared selector and recycler code
 * through SelectableElement. The title and search text come from the nested absence type's name
 * and from the notes. The group is always SELECTABLE, both filter values are null, and setSelected
 * ignores its argument. No method of the class changes a field after deserialization.
 */
package com.quabelor.enterprise.cloud.model;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;

import java.util.Date;

/**
 * One absence (leave request) of a user as web/work_absences_custom/search gives it; the field
 * names are the JSON keys. Status 0 waits for approval, 1 is approved, 2 is rejected. Selection
 * is not stored, so isSelected always returns false.
 */
public class WorkAbsenceModel implements SelectableElement {

    int id;
    Date validDateFrom;
    Date validDateTo;
    int status;
    String notes;
    String tags;
    /**
     * Snake case to match the JSON key. It can be null, and getTitle covers that case.
     */
    AbsenceTypeModel work_absence_type;
    TTCloudUser user;

    public int getId() {
        return id;
    }

    public Date getValidDateFrom() {
        return validDateFrom;
    }

    public Date getValidDateTo() {
        return validDateTo;
    }

    public int getStatus() {
        return status;
    }

    public String getNotes() {
        return notes;
    }

    public String getTags() {
        return tags;
    }

    public AbsenceTypeModel getWork_absence_type() {
        return work_absence_type;
    }

    public TTCloudUser getUser() {
        return user;
    }

    @Override
    public String getSelectableId() {
        return id + "";
    }

    @Override
    public String getTitle() {
        // An absence without a type gets an empty title instead of a NullPointerException.
        return work_absence_type != null ? work_absence_type.getName() : "";
    }

    @Override
    public String getTitleLong() {
        return getTitle();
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
    public Object getObject() {
        return this;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public String getSearchableString(Context context) {
        // Null notes add nothing after the space: type "Vacation" with no notes gives "Vacation "
        // with a trailing space.
        return getTitle() + " " + (notes != null ? notes : "");
    }

    @Override
    public String toString() {
        return "WorkAbsenceModel{" +
                "id=" + id +
                ", validDateFrom=" + validDateFrom +
                ", validDateTo=" + validDateTo +
                ", status=" + status +
                ", notes='" + notes + '\'' +
                ", work_absence_type=" + work_absence_type +
                '}';
    }
}
