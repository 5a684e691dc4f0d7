/*
 * Holds a user's application for a shift on a given date, with notes and two free text fields, and
 * presents it to selectors through SelectableElement. Selection is not kept; the id serves as
 * selectable id, and both titles are the application date turned into text, so a missing date
 * shows as "null". ShiftEventModel.isApplicationOnSameDate reads application_date directly to
 * match an application to a shift day.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.Date;

public class ShiftApplicationModel implements SelectableElement{
    int id;
    /**
     * String fields start empty and ids at -1 when nothing else sets them, so toString prints
     * those defaults instead of null for the strings.
     */
    Date application_date = null;
    int shift_event_id = -1;
    int user_id = -1;
    String notes = "";
    String field1 = "";
    String field2 = "";
    Date created_at = null;
    Date updated_at = null;

    public int getId() {
        return id;
    }

    public Date getApplication_date() {
        return application_date;
    }

    public int getShift_event_id() {
        return shift_event_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNotes() {
        return notes;
    }

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    @Override
    public String getSelectableId() {
        return ""+id;
    }

    @Override
    public void setSelected(boolean selected) {

    }
    public boolean isSelected() {
        return false;
    }

    /**
     * Concatenation uses Date.toString, which gives its fixed English pattern in the default time
     * zone rather than a localized date.
     */
    @Override
    public String getTitle() {
        return ""+application_date;
    }

    @Override
    public String getTitleLong() {
        return ""+application_date;
    }

    @Override
    public String getSearchableString(Context context) {
        return "";
    }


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
    public Object getObject() {
        return this;
    }

    @Override
    public String toString() {
        return "ShiftApplicationModel{" +
                "id=" + id +
                ", application_date=" + application_date +
                ", shift_event_id=" + shift_event_id +
                ", user_id=" + user_id +
                ", notes='" + notes + '\'' +
                ", field1='" + field1 + '\'' +
                ", field2='" + field2 + '\'' +
                ", created_at=" + created_at +
                ", updated_at=" + updated_at +
                '}';
    }


}
