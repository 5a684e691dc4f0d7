/*
 * Holds a user assigned to shifts or named in swaps; the display name "first last" serves as both
 * titles and as getShiftUserModelDescription, and ShiftEventModel compares username to recognize
 * the signed-in user. Selection is ignored, and the numeric id is the selectable id.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class ShiftUserModel implements SelectableElement {
    int id;
    String email = "";
    /**
     * Defaults to empty rather than null, which lets ShiftEventModel call equals on it directly;
     * an empty username matches only a user whose username is also empty.
     */
    String username = "";
    String firstName = "";
    String lastName = "";

    public String getUsername() {
        return username;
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
     * Names are joined with one space, so a missing part leaves a leading or trailing space, as in
     * " Berg".
     */
    @Override
    public String getTitle() {
        return firstName +" " + lastName;
    }

    @Override
    public String getTitleLong() {
        return firstName +" " + lastName;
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
        return "ShiftUserModel{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                '}';
    }

    public String getShiftUserModelDescription(Context context) {
        return firstName +" " + lastName;
    }

    public int getId() {
        return id;
    }

}
