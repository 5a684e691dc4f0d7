/*
 * Holds one scheduled appointment for a list and also serves as the day header row between
 * appointments of different days. A header is made by the constructor, which puts the formatted
 * date into task and switches the row group to HEADER; getTitle and getGroup then present it as
 * such. getAppointmentDetails builds a readable multi-line summary from the string fields.
 * isMyTimer and isCurrentClockInOut match timers and clock-in records against this appointment by
 * its start day and its names.
 */
package com.quabelor.enterprise.cloud.model.scheduler;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.Date;

public class AppointmentModel implements SelectableElement{
    int id=-1;
    String name="";
    Date start_date=null;
    Date end_date=null;
    int duration = 0;
    int user_id = -1;
    String clientName = "";
    String projectName = "";
    String task="";
    String address="";
    String addressAddition="";
    String tags="";
    String notes="";

    /**
     * Rows default to selectable entries; only the constructor switches this to HEADER, and
     * getGroup returns it unchanged.
     */
    BaseRecyclerItemViewType recyclerGroup = BaseRecyclerItemViewType.SELECTABLE;

    /**
     * Optional linked objects set through the setters; the methods below read the clientName and
     * projectName strings, not these.
     */
    ClientModel clientModel=null;
    ProjectModel projectModel=null;

    /**
     * The only declared constructor builds a day header: end_date stays null, which is what
     * isItDayHeaderRow tests.
     */
    public AppointmentModel(Date startDate, Context context){
        this.task= DateUtil.getDateWithWeekday(startDate, context);
        this.start_date = startDate;
        this.recyclerGroup = BaseRecyclerItemViewType.HEADER;
    }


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

    public ClientModel getClientModel() {
        return clientModel;
    }

    public void setClientModel(ClientModel clientModel) {
        this.clientModel = clientModel;
    }

    public ProjectModel getProjectModel() {
        return projectModel;
    }

    public void setProjectModel(ProjectModel projectModel) {
        this.projectModel = projectModel;
    }

    @Override
    public String getSelectableId() {
        // With the default id of -1 this yields "-1".
        return id+"";
    }

    @Override
    public String getTitle() {
        // Returns task rather than name, so a header row shows its date text and an appointment
        // shows its activity.
        return task;
    }

    @Override
    public String getTitleLong() {
        return task;
    }

    @Override
    public boolean isSelected() {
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
        return recyclerGroup;
    }


    public String getAppointmentDetails(Context context){
        // Each line ends in a newline; the first five lines always appear, while the address,
        // address addition and notes lines are added only when non-null and non-empty.
        String result = context.getString(R.string.activity)+" : "+task+"\n";
        result+=context.getString(R.string.project)+" : "+projectName+"\n";
        result+=context.getString(R.string.client) + " : "+clientName +"\n";
        // Duration is computed by TTEUtil from this appointment rather than read from the duration
        // field.
        result+=context.getString(R.string.duration)+" : "+ TTEUtil.formatTime(TTEUtil.berechneAnzahlMinutenFuerAppointment(this))+"\n";
        result+=context.getString(R.string.from)+" "+DateUtil.getTime(getStart_date(),context)+" "+
                        context.getString(R.string.to) + " "+  DateUtil.getTime(getEnd_date(),context)+"\n";
        if(address!=null && !address.isEmpty())
            result+=context.getString(R.string.address1)+" : "+ address+"\n";
        if(addressAddition!=null && !addressAddition.isEmpty())
            result+=context.getString(R.string.address2)+" : "+ addressAddition+"\n";
        if(notes!=null && !notes.isEmpty())
            result+=context.getString(R.string.notes)+" : "+ notes+"\n";
        return result;
    }

    public boolean isMyTimer(TTTimer timer){
        // A timer can only match when DateUtil.compareDateWithoutTime reports the same day for
        // both start dates.
        if(DateUtil.compareDateWithoutTime(timer.getStartDate(), getStart_date())) {
            // Task names are compared only when both sides have one; e.g. an appointment with an
            // empty task matches any timer on that day with equal project and client names.
            if(getTask()!=null && !getTask().isEmpty() && timer.getTaskName()!=null && !timer.getTaskName().isEmpty()){
                return timer.getTaskName().equals(getTask()) &&
                        timer.getProjectName().equals(getProjectName()) &&
                        timer.getClientName().equals(getClientName());
            }else {
                return timer.getProjectName().equals(getProjectName()) &&
                        timer.getClientName().equals(getClientName());
            }
        }else{
            return false;
        }
    }

    public boolean isCurrentClockInOut(TTClockInOut clockInOut){
        // The null check comes first, so a null record returns false without calling its methods.
        return clockInOut!=null && clockInOut.isClockedIn() && DateUtil.compareDateWithoutTime(clockInOut.getDateStart(), getStart_date());
    }


    /**
     * Day header rows use the date as task title and have no end date.
     * @return true if this row is a day header
     */
    public boolean isItDayHeaderRow(){
      // Tests end_date rather than recyclerGroup, so any row whose end_date is null is treated as
      // a header.
      return  end_date == null;
    }

    @Override
    public String toString() {
        return "AppointmentModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", start_date=" + start_date +
                ", end_date=" + end_date +
                ", duration=" + duration +
                ", user_id=" + user_id +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", task='" + task + '\'' +
                ", address='" + address + '\'' +
                ", addressAddition='" + addressAddition + '\'' +
                ", tags='" + tags + '\'' +
                ", notes='" + notes + '\'' +
                ", recyclerGroup=" + recyclerGroup +
                '}';
    }

    @Override
    public String getSearchableString(Context c) {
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
}
