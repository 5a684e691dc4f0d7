/*
 * Holds one workspace record: its stored columns, its timer and GPS settings, and the state that
 * drives cloud sync. It also exposes itself to a selector list. A new instance gets its identity
 * in prepareForCloudSync, which sets uniqueIdentifier, the creation and update dates and the dirty
 * flag together. dictionaryForJSON turns the synced columns into the upload payload.
 * updateSyncTimestamp then marks the record clean and sets dirtyProhibit. syncDirty,
 * syncTimestamp, syncPropertyUpdatedAtDict and dirtyProhibit are the state these methods share,
 * and copy() duplicates the stored columns through the all-argument constructor.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.memory.MemoryKey;
import com.quabelor.enterprise.db.model.enums.TTWorkspaceType;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable is paired with a transient dirtyProhibit, so a deserialized instance always comes
 * back with dirtyProhibit false, whatever it was when written.
 */
public class TTWorkspace  implements TTEntityManagable, TTEntityCloudSyncable, Serializable, SelectableElement {

    //<editor-fold desc="Descriptions">
    public static final MemoryKey MEMORY_KEY_TT_WORSKPACES_ACTIVE_LIST = new MemoryKey( "TTWorkspace", TTWorkspace[].class );

    //</editor-fold>

    //<editor-fold desc="Ctors">
    public TTWorkspace() {
        // Only workspaceEnabled is given a non-default value. Every other field keeps Java's
        // defaults: 0 for numbers, false for flags and null for references, so uniqueIdentifier
        // stays null until prepareForCloudSync fills it.
        this.workspaceEnabled = true;
    }

    /**
     * The parameter order here must match the argument order in copy(), since several neighbours
     * share a type. Swapping timerEndOffsetMinutes and timerStartOffsetMinutes, for example, would
     * compile and silently exchange the values. Dates and BigDecimals are stored by reference, not
     * cloned, and dirtyProhibit is not a parameter, so it starts false.
     */
    public TTWorkspace(long id, String clientName, Date createdAt, String field1, String field2, String field3, String field4, String gpsAddress, BigDecimal gpsLatitude, BigDecimal gpsLongitude, int gpsRadius, String name, String notes, String projectName, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID, Date syncTimestamp, String task, int timerEndOffsetMinutes, int timerStartOffsetMinutes, boolean timerStartOnEnter, boolean timerStopOnExit, String uniqueIdentifier, Date updatedAt, boolean workspaceEnabled, int workspaceType, int timerEndCorrectionMinutes, int timerStartCorrectionMinutes) {
        this.id = id;
        this.clientName = clientName;
        this.createdAt = createdAt;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.gpsAddress = gpsAddress;
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.gpsRadius = gpsRadius;
        this.name = name;
        this.notes = notes;
        this.projectName = projectName;
        this.syncDeleted = syncDeleted;
        this.syncDirty = syncDirty;
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
        this.syncRemoteID = syncRemoteID;
        this.syncTimestamp = syncTimestamp;
        this.task = task;
        this.timerEndOffsetMinutes = timerEndOffsetMinutes;
        this.timerStartOffsetMinutes = timerStartOffsetMinutes;
        this.timerStartOnEnter = timerStartOnEnter;
        this.timerStopOnExit = timerStopOnExit;
        this.uniqueIdentifier = uniqueIdentifier;
        this.updatedAt = updatedAt;
        this.workspaceEnabled = workspaceEnabled;
        this.workspaceType = workspaceType;
        this.timerEndCorrectionMinutes = timerEndCorrectionMinutes;
        this.timerStartCorrectionMinutes = timerStartCorrectionMinutes;
    }
    //</editor-fold>

    //<editor-fold desc="Getters and Setters">
    public static MemoryKey getMemoryKeyTtWorskpacesActiveList() {
        return MEMORY_KEY_TT_WORSKPACES_ACTIVE_LIST;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getField1() {
        return field1;
    }

    public void setField1(String field1) {
        this.field1 = field1;
    }

    public String getField2() {
        return field2;
    }

    public void setField2(String field2) {
        this.field2 = field2;
    }

    public String getField3() {
        return field3;
    }

    public void setField3(String field3) {
        this.field3 = field3;
    }

    public String getField4() {
        return field4;
    }

    public void setField4(String field4) {
        this.field4 = field4;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    public BigDecimal getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(BigDecimal gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public BigDecimal getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(BigDecimal gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public int getGpsRadius() {
        return gpsRadius;
    }

    public void setGpsRadius(int gpsRadius) {
        this.gpsRadius = gpsRadius;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public boolean isSyncDeleted() {
        return syncDeleted;
    }

    public void setSyncPropertyUpdatedAtDict( String syncPropertyUpdatedAtDict ) {
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
    }

    public String getSyncRemoteID() {
        return syncRemoteID;
    }

    public void setSyncRemoteID( String syncRemoteID ) {
        this.syncRemoteID = syncRemoteID;
    }

    public void setSyncTimestamp( Date syncTimestamp ) {
        this.syncTimestamp = syncTimestamp;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getTimerEndOffsetMinutes() {
        return timerEndOffsetMinutes;
    }

    public void setTimerEndOffsetMinutes(int timerEndOffsetMinutes) {
        this.timerEndOffsetMinutes = timerEndOffsetMinutes;
    }

    public int getTimerStartOffsetMinutes() {
        return timerStartOffsetMinutes;
    }

    public void setTimerStartOffsetMinutes(int timerStartOffsetMinutes) {
        this.timerStartOffsetMinutes = timerStartOffsetMinutes;
    }

    public boolean isTimerStartOnEnter() {
        return timerStartOnEnter;
    }

    public void setTimerStartOnEnter(boolean timerStartOnEnter) {
        this.timerStartOnEnter = timerStartOnEnter;
    }

    public boolean isTimerStopOnExit() {
        return timerStopOnExit;
    }

    public void setTimerStopOnExit(boolean timerStopOnExit) {
        this.timerStopOnExit = timerStopOnExit;
    }

    public boolean isWorkspaceEnabled() {
        return workspaceEnabled;
    }

    public void setWorkspaceEnabled(boolean workspaceEnabled) {
        this.workspaceEnabled = workspaceEnabled;
    }

    public int getWorkspaceType() {
        return workspaceType;
    }

    public void setWorkspaceType(int workspaceType) {
        this.workspaceType = workspaceType;
    }

    public boolean isWorkspaceTypeProject(){
        // Compares the stored int with the enum's value. A workspaceType that matches neither
        // PROJECT_TIMER nor TIME_ATTENDANCE makes both this and isWorkspaceTypeAttendance return
        // false.
        return TTWorkspaceType.PROJECT_TIMER.getValue() == this.workspaceType;
    }

    public boolean isWorkspaceTypeAttendance(){
        return TTWorkspaceType.TIME_ATTENDANCE.getValue() == this.workspaceType;
    }

    public int getTimerEndCorrectionMinutes() {
        return timerEndCorrectionMinutes;
    }

    public void setTimerEndCorrectionMinutes(int timerEndCorrectionMinutes) {
        this.timerEndCorrectionMinutes = timerEndCorrectionMinutes;
    }

    public int getTimerStartCorrectionMinutes() {
        return timerStartCorrectionMinutes;
    }

    public void setTimerStartCorrectionMinutes(int timerStartCorrectionMinutes) {
        this.timerStartCorrectionMinutes = timerStartCorrectionMinutes;
    }

    @Override
    public String getTitle() {
        // The selector shows the workspace name, the same value that shortDescription returns, so
        // a null name gives a null title.
        return this.name;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        // Every workspace reports the SELECTABLE view type, so all of them land in one group in a
        // recycler list.
        return    BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public void setSelected( boolean isSelected ) {

    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit) {
        // dirtyProhibit is not a stored column. It is set true by updateSyncTimestamp and can be
        // cleared here, and because the field is transient it is lost on serialization.
        this.dirtyProhibit = dirtyProhibit;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitleLong() {
        return null;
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
        // Returns the workspace itself, so a selector caller can cast the selected element back to
        // TTWorkspace.
        return this;
    }

    @Override
    public String getSearchableString( Context context ) {
        return null;
    }

    //</editor-fold>

    //<editor-fold desc="Sync state">
    @Override
    public boolean isDirtyProhibit() {
        return this.dirtyProhibit;
    }

    @Override
    public boolean isSyncDirty() {
        return this.syncDirty;
    }

    @Override
    public void setSyncDirty(boolean syncDirty) {
        this.syncDirty = syncDirty;
    }

    @Override
    public Date getUpdatedAt() {
        return this.updatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String getUniqueIdentifier() {
        return this.uniqueIdentifier;
    }

    @Override
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public void updateSyncTimestamp( Date updatedAt ) {
        // The date passed in becomes syncTimestamp; the updatedAt field is not touched, despite
        // the parameter's name.
        this.syncTimestamp = updatedAt;
        // Resetting to an empty string rather than null means the next dictionaryForJSON still
        // sends the syncPropertyUpdatedAtDict key, with an empty value.
        this.syncPropertyUpdatedAtDict = "";
        // After this call the record counts as clean until something sets syncDirty again, and
        // dirtyProhibit is raised together with it.
        this.syncDirty = false;
        this.dirtyProhibit = true;
    }

    @Override
    public Date getSyncTimestamp() {
        return this.syncTimestamp;
    }

    @Override
    public void setSyncDeleted( boolean syncDeleted ) {
        this.syncDeleted = syncDeleted;
    }

    @Override
    public String getSyncPropertyUpdatedAtDict() {
        return this.syncPropertyUpdatedAtDict;
    }
    //</editor-fold>

    //<editor-fold desc="Cloud sync">
    @Override
    public void prepareForCloudSync() {

        // TextUtils.isEmpty is true for both null and "", so a workspace from the no-argument
        // constructor always passes this guard. Once an identifier exists, later calls change
        // nothing, including syncDirty and the dates, which keeps repeated calls harmless.
        if( TextUtils.isEmpty(this.uniqueIdentifier))
        {
            // Generate the unique ID
            this.uniqueIdentifier  = UUID.randomUUID().toString();
            // A Date holds only an instant in milliseconds; building it from a UTC DateTime gives
            // the current instant, and the zone does not change the stored value.
            this.createdAt         = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date object with the same milliseconds lets updatedAt change later
            // without also changing createdAt, because Date is mutable.
            this.updatedAt         = new Date( this.createdAt.getTime()); // reset updatedAt
            // A null syncTimestamp marks the record as never synced. Only updateSyncTimestamp or
            // setSyncTimestamp set it again.
            this.syncTimestamp     = null;
            this.syncDirty         = true;
        }
    }

    @Override
    public JSONObject dictionaryForJSON() {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        // The payload leaves out id, createdAt, updatedAt, syncDirty, syncRemoteID and
        // syncTimestamp; every other stored column is sent under its field name.
        JSONObject usJson = new JSONObject();
        try {
            // In Android's org.json, put with a null value removes the key instead of writing JSON
            // null. A workspace with no clientName, notes or other null String therefore simply
            // lacks those keys.
            usJson.put( "clientName",                this.clientName);
            usJson.put( "field1",                    this.field1);
            usJson.put( "field2",                    this.field2);
            usJson.put( "field3",                    this.field3);
            usJson.put( "field4",                    this.field4);
            usJson.put( "gpsAddress",                this.gpsAddress);
            // The coordinates go in as BigDecimal Number objects, not doubles, so no conversion to
            // double happens at this step.
            usJson.put( "gpsLatitude",               this.gpsLatitude);
            usJson.put( "gpsLongitude",              this.gpsLongitude);
            // Ints and booleans are always written, so gpsRadius, the timer offsets and the flags
            // appear even when they are 0 or false.
            usJson.put( "gpsRadius",                 this.gpsRadius);
            usJson.put( "name",                      this.name);
            usJson.put( "notes",                     this.notes);
            usJson.put( "projectName",               this.projectName);
            usJson.put( "syncDeleted",               this.syncDeleted);
            usJson.put( "syncPropertyUpdatedAtDict", this.syncPropertyUpdatedAtDict);
            usJson.put( "task",                      this.task);
            usJson.put( "timerEndOffsetMinutes",     this.timerEndOffsetMinutes);
            usJson.put( "timerStartOffsetMinutes",   this.timerStartOffsetMinutes);
            usJson.put( "timerStartOnEnter",         this.timerStartOnEnter);
            usJson.put( "timerStopOnExit",           this.timerStopOnExit);
            usJson.put( "uniqueIdentifier",          this.uniqueIdentifier);
            usJson.put( "workspaceEnabled",          this.workspaceEnabled);
            usJson.put( "workspaceType",             this.workspaceType);
            usJson.put( "timerEndCorrectionMinutes", this.timerEndCorrectionMinutes);
            usJson.put( "timerStartCorrectionMinutes", this.timerStartCorrectionMinutes);
        } catch (JSONException e) {
            // If a put throws, the object built up to that point is still returned, missing every
            // key after the failing one.
            e.printStackTrace();
        }

        return usJson;
    }

    //</editor-fold>

    //<editor-fold desc="General Methods">
    public TTWorkspace copy(){
        // A shallow copy: Date and BigDecimal fields are shared with the original, so mutating a
        // Date on one changes it on both. dirtyProhibit is not passed, so the copy starts false.
        return new TTWorkspace( id,  clientName,  createdAt,  field1,
                                     field2,  field3,  field4,  gpsAddress,  gpsLatitude,
                                     gpsLongitude,  gpsRadius,  name,  notes,  projectName,
                                     syncDeleted,  syncDirty,  syncPropertyUpdatedAtDict,  syncRemoteID,
                                     syncTimestamp,  task,  timerEndOffsetMinutes,  timerStartOffsetMinutes,
                                     timerStartOnEnter,  timerStopOnExit,  uniqueIdentifier,  updatedAt,
                                     workspaceEnabled,  workspaceType, timerEndCorrectionMinutes, timerStartCorrectionMinutes);
    }

    @Override
    public String shortDescription(){
        // Returns the same value as getTitle, so a renamed workspace shows the new name in both
        // places.
        return this.name;
    }

    @Override
    public String toString() {
        // Only id and five descriptive fields are printed; workspaceEnabled appears under the
        // label isEnabled and is quoted like the strings.
        return "TTWorkspace{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", task='" + task + '\'' +
                ", isEnabled='" + workspaceEnabled + '\'' +
                '}';
    }

    //</editor-fold>

    //<editor-fold desc="Properties">
    // Database Columns
    private long       id;                         // Local id; not included in the sync JSON.
    private String     clientName;
    private Date       createdAt;
    private String     field1;
    private String     field2;
    private String     field3;
    private String     field4;
    private String     gpsAddress;
    private BigDecimal gpsLatitude;
    private BigDecimal gpsLongitude;
    /**
     * A whole number, serialized as is; no unit is applied anywhere in this class.
     */
    private int        gpsRadius;
    private String     name;
    private String     notes;
    private String     projectName;
    private boolean    syncDeleted;
    /**
     * Set true by prepareForCloudSync for a newly identified workspace and false by
     * updateSyncTimestamp; otherwise it changes only through the constructor or setSyncDirty.
     */
    private boolean    syncDirty;
    /**
     * Sent in the payload as is. updateSyncTimestamp resets it to "", so after a sync it holds an
     * empty string rather than null.
     */
    private String     syncPropertyUpdatedAtDict;
    private String     syncRemoteID;
    /**
     * Null until a sync has been recorded; prepareForCloudSync nulls it when it assigns a new
     * identifier.
     */
    private Date       syncTimestamp;
    private String     task;
    private int        timerEndOffsetMinutes;
    private int        timerStartOffsetMinutes;
    private boolean    timerStartOnEnter;
    private boolean    timerStopOnExit;
    /**
     * A null or empty value is what makes prepareForCloudSync generate a random UUID string here.
     */
    private String     uniqueIdentifier;
    private Date       updatedAt;
    /**
     * Defaults to true only through the no-argument constructor. The all-argument constructor and
     * copy take it as given.
     */
    private boolean    workspaceEnabled;
    private int        workspaceType;
    private int        timerEndCorrectionMinutes;
    private int        timerStartCorrectionMinutes;

    // Additional Android properties
    private   transient boolean  dirtyProhibit; // Transient; set once a sync timestamp has been applied.

    //</editor-fold>

}
