/*
 * Represents one user's allocation to a shift, with its times, duration, swap requests and the
 * shift it belongs to, and exposes it to list selectors through SelectableElement. Selection is
 * not tracked: setSelected ignores its argument and isSelected returns false, while the id serves
 * as selectable id and as both titles. getPendingAllocationDescription builds the multi-line text
 * that shows a shift followed by its still-open swap requests.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.ArrayList;
import java.util.Date;

public class ShiftAllocationModel implements SelectableElement {
    /**
     * These stay -1 when nothing sets them, so the selectable id and titles then read "-1".
     */
    int id = -1;
    int user_id = -1;
    Date allocation_date;
    String allocation_group_id;
    Date fromTime;
    Date toTime;
    int duration;
    ArrayList<ShiftSwapModel> shift_swaps;
    ShiftEventModel shift_event;

    public int getId() {
        return id;
    }


    public ShiftEventModel getShift_event() {
        return shift_event;
    }

    public int getUser_id() {
        return user_id;
    }


    public Date getAllocation_date() {
        return allocation_date;
    }


    public String getAllocation_group_id() {
        return allocation_group_id;
    }

    public Date getFromTime() {
        return fromTime;
    }

    public Date getToTime() {
        return toTime;
    }


    public int getDuration() {
        return duration;
    }

    public ArrayList<ShiftSwapModel> getShift_swaps() {
        return shift_swaps;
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

    @Override
    public String getTitle() {
        return ""+id;
    }

    @Override
    public String getTitleLong() {
        return ""+id;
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
        return "ShiftAllocationModel{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", allocation_date=" + allocation_date +
                ", allocation_group_id='" + allocation_group_id + '\'' +
                ", fromTime=" + fromTime +
                ", toTime=" + toTime +
                ", duration=" + duration +
                ", shift_swaps=" + shift_swaps +
                ", shift_event=" + shift_event +
                '}';
    }

    /**
     * Starts from the given event's description, not from the shift_event field, then appends each
     * swap whose state is SHIFT_SWAP_STATUS_NEW. Every block ends with a newline, a line holding
     * one space and another newline, which shows as a blank line between entries; one open swap
     * gives "event\n \nrequested by A B for C D\n \n". A null or empty swap list returns only the
     * event block.
     */
    public String getPendingAllocationDescription(Context context, ShiftEventModel shiftEventModel) {
        String activeAllocation =  shiftEventModel.getShiftEventDescription(context) + "\n" + " " + "\n";

        if(shift_swaps!= null && shift_swaps.size() > 0){

            for(ShiftSwapModel tempSwap:shift_swaps ){
                if(tempSwap.getState() == ShiftSwapModel.SHIFT_SWAP_STATUS_NEW){
                    activeAllocation += tempSwap.getShiftSwapDescription(context) +"\n" + " " + "\n";

                }
            }
        }
        return activeAllocation;
    }
}
