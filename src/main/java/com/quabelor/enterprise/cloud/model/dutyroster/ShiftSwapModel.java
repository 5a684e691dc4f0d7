/*
 * Describes a request to swap a shift between two users, with its state, date, notes and the shift
 * involved. The state holds one of the six SHIFT_SWAP_STATUS_ constants, and ShiftAllocationModel
 * lists only swaps in the NEW state as pending. The id serves as the selectable id.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.Date;

public class ShiftSwapModel implements SelectableElement {
    /**
     * Status codes 0 through 5 are compared by plain int equality, so a state outside this range
     * matches none of them.
     */
    public static final int SHIFT_SWAP_STATUS_NEW = 0;
    public static final int SHIFT_SWAP_STATUS_ACCEPTED = 1;
    public static final int SHIFT_SWAP_STATUS_REJECTED = 2;
    public static final int SHIFT_SWAP_STATUS_REVERTED = 3;
    public static final int SHIFT_SWAP_STATUS_INACTIVE = 4;
    public static final int SHIFT_SWAP_STATUS_APPROVER_ACKNOWLEDGED = 5;


    int id;
    Date swap_date;
    int state; // one of the SHIFT_SWAP_STATUS_ values
    String notes= "";
    ShiftUserModel requestedBy;
    ShiftUserModel requestedFor;
    ShiftEventModel shift_event;

    public int getId() {
        return id;
    }

    public Date getSwap_date() {
        return swap_date;
    }

    public int getState() {
        return state;
    }

    public String getNotes() {
        return notes;
    }

    public ShiftUserModel getRequestedBy() {
        return requestedBy;
    }

    public ShiftUserModel getRequestedFor() {
        return requestedFor;
    }

    public ShiftEventModel getShift_event() {
        return shift_event;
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
     * Both titles repeat toString, so they include both users and the full shift event text.
     */
    @Override
    public String getTitle() {
        return toString();
    }

    @Override
    public String getTitleLong() {
        return toString();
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
        return "ShiftSwapModel{" +
                "id=" + id +
                ", swap_date=" + swap_date +
                ", state=" + state +
                ", notes='" + notes + '\'' +
                ", requestedBy=" + requestedBy +
                ", requestedFor=" + requestedFor +
                ", shift_event=" + shift_event +
                '}';
    }

    /**
     * Puts fixed English words around the two users' display names, for example "requested by Anna
     * Berg for Tom Lee"; requestedBy and requestedFor must both be set, since each is
     * dereferenced.
     */
    public String getShiftSwapDescription(Context context) {
        return "requested by " +  requestedBy.getShiftUserModelDescription(context) + " for " +   requestedFor.getShiftUserModelDescription(context);
    }

}
