/*
 * Holds one team member's profile, clock-in state, timer and clock-in/out data, and adapts them to
 * the SelectableElement interface so a selector list can show, search and select the member. The
 * fields are read through getters, and the selection flag is the only state changed through a
 * setter, by the selector via setSelected.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class TTTeamUser implements SelectableElement {

    private int id;
    private String email;
    private String username;
    private String firstName;
    private String lastName;
    private String personalNumber;
    private int timesheetSource;
    private boolean clockedIn;

    /**
     * Selection state for the selector; starts unselected and is the only field with a setter.
     */
    private boolean isSelecteed = false;

    private TTTimer timer;
    private TTClockInOut clockInOut;

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPersonalNumber() {
        return personalNumber;
    }

    public int getTimesheetSource() {
        return timesheetSource;
    }

    public boolean isClockedIn() {
        return clockedIn;
    }

    public TTTimer getTimer() {
        return timer;
    }

    public TTClockInOut getClockInOut() {
        return clockInOut;
    }

    @Override
    public String getSelectableId() {
        // The numeric id is turned into its decimal string, for example 42 becomes "42".
        return id+"";
    }

    @Override
    public String getTitle() {
        // String concatenation turns a missing name part into the text "null", for example "Ann
        // null".
        return firstName + " " + lastName;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String getTitleLong() {
        return getTitle();
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public boolean isSelected() {
        return isSelecteed;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelecteed = selected;
    }

    @Override
    public String getFilterValuePrevious() {
        // Returns null, so the member carries no filter value before it.
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        // Adds the personal number to the displayed name so a search can match it.
        return firstName + " " + lastName + " " + personalNumber;
    }

    @Override
    public String toString() {
        return "TTTeamUser{" +
                "id=" + id +
                ", email='" + email + '\'' +
                ", username='" + username + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", personalNumber='" + personalNumber + '\'' +
                ", timesheetSource=" + timesheetSource +
                ", clockedIn=" + clockedIn +
                ", timer=" + timer +
                ", clockInOut=" + clockInOut +
                '}';
    }
}
