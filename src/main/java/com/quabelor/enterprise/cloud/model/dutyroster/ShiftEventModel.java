/*
 * Models either a shift or a day header row in a roster list; the date constructor makes a header
 * whose title is the formatted date and whose from_time stays null, while the no-argument
 * constructor makes a selectable shift. The list reads getGroup to tell the two apart, and
 * isItDayHeaderRow gives the same answer from from_time. Display helpers format the shift,
 * resolving the signed-in user through TTUserSettings so that user appears as the "you" string
 * instead of by name.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShiftEventModel implements SelectableElement {

    String title = "";
    String location_name = "";
    int resources_needed = -1;
    Date start_date = null;
    Date from_time = null;
    Date to_time = null;

    int shift_work_area_id = -1;
    int shift_event_id = -1;
    boolean is_recurring;
    String tags = "";
    int skill_id = -1;
    String notes = "";
    /**
     * Starts null; isContainingUser, getUserNamesAndSurnames and getShiftDetails iterate it
     * without a null check, so it must be set before any of them runs.
     */
    List<ShiftUserModel> users = null;
    ArrayList<ShiftAllocationModel> allocations;
    ShiftApplicationModel shiftApplicationModel;

    /**
     * Field initializers run before constructor bodies, so this assignment keeps regular shifts in
     * the SELECTABLE group.
     */
    public ShiftEventModel() {
        title = "";
        recyclerGroup = BaseRecyclerItemViewType.SELECTABLE;
    }
    /**
     * Header constructor: from_time is left null, which makes isItDayHeaderRow true, while
     * start_date keeps the date for date comparisons.
     */
    public ShiftEventModel(Date date,Context ctx) {
        title = DateUtil.getDateWithWeekday(date,ctx);
        start_date  = date;
        recyclerGroup = BaseRecyclerItemViewType.HEADER;
    }


    public ShiftApplicationModel getShiftApplicationModel() {
        return shiftApplicationModel;
    }

    public void setShiftApplicationModel(ShiftApplicationModel shiftApplicationModel) {
        this.shiftApplicationModel = shiftApplicationModel;
    }

    public int getResources_needed() {
        return resources_needed;
    }

    public Date getStart_date() {
        return start_date;
    }

    public Date getFrom_time() {
        return from_time;
    }

    public Date getTo_time() {
        return to_time;
    }

    public int getShift_work_area_id() {
        return shift_work_area_id;
    }

    public int getShift_event_id() {
        return shift_event_id;
    }

    public boolean isIs_recurring() {
        return is_recurring;
    }

    public String getTags() {
        return tags;
    }

    public String getNotes() {
        return notes;
    }

    public int getSkill_id() {
        return skill_id;
    }

    public List<ShiftUserModel> getUsers() {
        return users;
    }

    public ArrayList<ShiftAllocationModel> getAllocations() {
        return allocations;
    }

    /**
     * Uses the title as the id, so two shifts with the same title, or two headers for the same
     * day, report the same selectable id.
     */
    @Override
    public String getSelectableId() {
        return ""+title;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    public boolean isSelected() {
        return false;
    }

    @Override
    public String getSearchableString(Context context) {
        return "";
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    /**
     * getGroup returns this value, which lets one list hold both header rows and shift rows.
     */
    BaseRecyclerItemViewType recyclerGroup = BaseRecyclerItemViewType.SELECTABLE;
    @Override
    public BaseRecyclerItemViewType getGroup() {
        return recyclerGroup;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitleLong() {
        return title;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String toString() {
        return "ShiftEventModel{" +
                "title='" + title + '\'' +
                ", resources_needed=" + resources_needed +
                ", start_date=" + start_date +
                ", from_time=" + from_time +
                ", to_time=" + to_time +
                ", shift_work_area_id=" + shift_work_area_id +
                ", shift_event_id=" + shift_event_id +
                ", is_recurring=" + is_recurring +
                ", tags='" + tags + '\'' +
                ", skill_id=" + skill_id +
                ", users=" + users +
                ", allocations=" + allocations +
                ", shiftApplicationModel=" + shiftApplicationModel +
                '}';
    }

    public String getShiftEventDescription(Context context) {
        return DateUtil.getDateWithWeekday(getStart_date(),context) +  ", " + DateUtil.getTime(getFrom_time(),context) + " - " + DateUtil.getTime(getTo_time(),context);
    }

    /**
     * Matches by exact, case-sensitive username and stops at the first match; an empty list gives
     * false.
     */
    public boolean isContainingUser(TTCloudUser ttCloudUser){
        for(ShiftUserModel tempUser: users){
            if(tempUser.username.equals(ttCloudUser.getUsername())){
                return true;
            }
        }
        return false;
    }

    /**
     * Joins each assigned user's first and last name with ", " in list order, putting the
     * localized R.string.you text in place of the entry whose username equals the given user's.
     * For users [current user, Anna Berg] this gives the you text followed by ", Anna Berg"; the
     * index check keeps a separator off the last entry, and an empty list yields "".
     */
    public String getUserNamesAndSurnames(TTCloudUser ttCloudUser, Context context) {
        String userNamesAndSurnames  = "";
        for (int i = 0; i < users.size(); i++) {
            ShiftUserModel tempUser = users.get(i);
            if( tempUser.username.equals(ttCloudUser.getUsername())){
                userNamesAndSurnames += context.getString(R.string.you);
            }else{
                userNamesAndSurnames +=  tempUser.firstName + " " + tempUser.lastName;
            }
            if (i != users.size()-1) {
                userNamesAndSurnames += ", ";
            }
        }
        return  userNamesAndSurnames ;
    }

    /**
     * Compares start_date with the application's date while ignoring time of day through DateUtil,
     * reading application_date directly within the package.
     */
    public boolean isApplicationOnSameDate(ShiftApplicationModel shiftApplicationModel) {
        return DateUtil.compareDateWithoutTime(getStart_date(),shiftApplicationModel.application_date);
    }

    public String getLocation_name() {
        return location_name;
    }

    public boolean isItDayHeaderRow() {
        return from_time == null ? true : false;
    }


    /**
     * Builds one labelled line each for times, location with title, and assigned users, then adds
     * notes and tags lines only when they are non-empty; tags stored as "a;b" show as "a, b".
     * Times here use the current time zone, unlike getShiftEventDescription, which calls
     * DateUtil.getTime. The user line needs TTUserSettings to hold a user, because
     * getUserNamesAndSurnames reads its username.
     */
    public String getShiftDetails(Context context){
        String shiftDetails = "";
        shiftDetails += context.getString(R.string.start_end)+ " : " + DateUtil.getTimeWithCurrentTimeZone(from_time,context) +  " - " + DateUtil.getTimeWithCurrentTimeZone(to_time,context)+ "\n";
        shiftDetails += context.getString(R.string.location)+ " : " + location_name + ", " + title    +  "\n";
        shiftDetails += context.getString(R.string.assigned_users)+ " : " +   getUserNamesAndSurnames(TTUserSettings.getInstance().getUser(),context)+  "\n";
        if(notes!= null && notes.length() > 0) shiftDetails += context.getString(R.string.notes)+ " : " +   notes+  "\n";
        if(tags!= null && tags.length() > 0) shiftDetails += tags.replace(";",", ")+  "\n";
        return shiftDetails;
    }


}
