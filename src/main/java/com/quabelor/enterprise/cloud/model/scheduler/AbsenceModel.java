/*
 * Holds one absence entry as plain fields and exposes it through read-only getters and the
 * SelectableElement contract, so it can be listed as a selectable row. Fields have no setters;
 * other code in this package can assign them directly, and otherwise they keep the defaults
 * declared below.
 */
package com.quabelor.enterprise.cloud.model.scheduler;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.Date;

public class AbsenceModel implements SelectableElement  {
    /**
     * -1 marks an entry whose id was never assigned; getSelectableId then yields "-1".
     */
    int id = -1;
    String name = "";
    /**
     * Both dates start as null, so callers of getStart_date and getEnd_date must handle an unset
     * range.
     */
    Date start_date = null;
    Date end_date = null;
    int duration = 0;
    int user_id = -1;
    String clientName = "";
    String projectName = "";
    String task = "";
    String address = "";
    String addressAddition = "";
    String tags = "";
    String notes = "";

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getStart_date() {
        return start_date;
    }

    public Date getEnd_date() {
        return end_date;
    }

    public int getDuration() {
        return duration;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getClientName() {
        return clientName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTask() {
        return task;
    }

    public String getAddress() {
        return address;
    }

    public String getAddressAddition() {
        return addressAddition;
    }

    public String getTags() {
        return tags;
    }

    public String getNotes() {
        return notes;
    }

    @Override
    public String getSelectableId() {
        // String concatenation turns the int id into its decimal text, e.g. id 42 becomes "42".
        return id + "";
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleLong() {
        return name;
    }

    @Override
    public boolean isSelected() {
        // Selection is not stored: setSelected below discards its argument, so this reports false
        // on every call.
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
