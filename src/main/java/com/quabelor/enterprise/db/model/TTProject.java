/*
 * TTProject holds one project's data: its name, client, rates, budget, overtime rules, GPS
 * position, tags and a JSON settings string, plus the bookkeeping used for cloud sync. The
 * constructors that take an id first call the id-less field constructor and then set the id and,
 * in the longest one, the sync fields; copy() goes through that longest one. For sync,
 * prepareForCloudSync gives a new project its identifier and timestamps and marks it dirty,
 * dictionaryForJSON builds the outgoing payload, and updateSyncTimestamp marks the object as in
 * sync again. Equality and hashing use only projectName and clientName.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.annotations.TTJsonColumn;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.utils.TTEUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TTProject implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    private static final String TAG = "TTProject";
    private static final long serialVersionUID = 1909982465309368418L;

    /**
     * Keys looked up inside the settings JSON string by isSettingNotesRequired and
     * isSettingTaskRequired.
     */
    public static final String SETTING_NOTES_REQUIRED = "timeEntryNotesRequired";
    public static final String SETTING_TASK_REQUIRED = "timeEntryTaskRequired";

    /**
     * Local row id; it stays 0 for objects built without an id until setId is called.
     */
    private long id;

    /**
     * Empty until prepareForCloudSync generates a random UUID; it is also sent in
     * dictionaryForJSON.
     */
    private String uniqueIdentifier;

    private String projectName;
    private String projectNumber;
    private String projectDescription;
    private String projectColor;
    private String clientName;
    /**
     * Zero after the no-arg constructor, but the field constructors may store null; getHourRate
     * turns null into zero.
     */
    private BigDecimal hourRate;
    /**
     * This is never null: the no-arg constructor sets true, and the other writers take a primitive
     * boolean. isProjectEnabled and dictionaryForJSON rely on this because they unbox it directly.
     */
    private Boolean projectEnabled;
    /**
     * These three may be null. Their getters write false back into a null field, and copy and
     * dictionaryForJSON read null as false through Boolean.TRUE.equals.
     */
    private Boolean userAssignEnabled;
    private Boolean projectTrackingEnabled;
    private Boolean useOnlyPlanedTasks;
    private Date updatedAt;
    private Date insertTimestamp;
    private Date createdAt;
    private Date syncTimestamp;
    private boolean syncDeleted;
    private boolean syncDirty;
    /**
     * Sent as-is in dictionaryForJSON; updateSyncTimestamp resets it to an empty string, not to
     * null.
     */
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    private BigDecimal budgetEstimated;
    private BigDecimal timeEstimated;
    private BigDecimal deductionPercent;
    private BigDecimal defaultBonus;
    private int defaultPaymentType;
    private BigDecimal gpsLatitude;
    private BigDecimal gpsLongitude;
    private int overtimeType;
    private BigDecimal overtimeRate1;
    private int overtimeRate1AfterMinutes;
    private BigDecimal overtimeRate2;
    private int overtimeRate2AfterMinutes;
    private String tags;

    /**
     * Holds JSON text that is parsed on each read by the isSetting... methods, not a parsed
     * object.
     */
    @TTJsonColumn("settings")
    private String settings;


    private String notes;
    private String defaultCalendar;
    /**
     * Transient, so Java serialization skips it; only updateSyncTimestamp and setDirtyProhibit
     * change it, and a copy starts with it false.
     */
    private transient boolean dirtyProhibit;

    /**
     * Every other field keeps its Java default: null, 0 or false.
     */
    public TTProject() {
        hourRate = new BigDecimal(0);
        projectEnabled = true;
    }


    /**
     * The arguments come client first and project second, the reverse of the long constructors,
     * where projectName comes before clientName.
     */
    public TTProject(String clientName, String projectName) {
        this();

        this.clientName = clientName;
        this.projectName = projectName;
    }

    /**
     * Sync fields keep their defaults here; only the id is added on top of the id-less
     * constructor.
     */
    public TTProject(long id, String projectName, String clientName, BigDecimal hourRate, String projectNumber, String projectDescription, String projectColor,
                     boolean projectEnabled, boolean userAssignEnabled, boolean projectTrackingEnabled, boolean useOnlyPlanedTasks,
                     BigDecimal budgetEstimated, BigDecimal timeEstimated, BigDecimal deductionPercent, BigDecimal defaultBonus, int defaultPaymentType,
                     BigDecimal gpsLatitude, BigDecimal gpsLongitude, int overtimeType, BigDecimal overtimeRate1, int overtimeRate1AfterMinutes, BigDecimal overtimeRate2, int overtimeRate2AfterMinutes,
                     String tags, String settings,
                     Date createdAt, Date updatedAt, Date insertTimestamp) {
        this(projectName, clientName, hourRate, projectNumber, projectDescription, projectColor, projectEnabled, userAssignEnabled, projectTrackingEnabled, useOnlyPlanedTasks,
                budgetEstimated, timeEstimated, deductionPercent, defaultBonus, defaultPaymentType, gpsLatitude, gpsLongitude, overtimeType,
                overtimeRate1, overtimeRate1AfterMinutes, overtimeRate2, overtimeRate2AfterMinutes, tags, settings, createdAt, updatedAt, insertTimestamp);
        this.id = id;
    }

    /**
     * The longest constructor, used by copy(); it sets everything except notes, defaultCalendar
     * and dirtyProhibit.
     */
    public TTProject(long id, String projectName, String clientName, BigDecimal hourRate, String projectNumber, String projectDescription, String projectColor,
                     boolean projectEnabled, boolean userAssignEnabled, boolean projectTrackingEnabled, boolean useOnlyPlanedTasks,
                     BigDecimal budgetEstimated, BigDecimal timeEstimated, BigDecimal deductionPercent, BigDecimal defaultBonus, int defaultPaymentType,
                     BigDecimal gpsLatitude, BigDecimal gpsLongitude, int overtimeType, BigDecimal overtimeRate1, int overtimeRate1AfterMinutes, BigDecimal overtimeRate2, int overtimeRate2AfterMinutes,
                     String tags, String settings,
                     Date createdAt, Date updatedAt, Date insertTimestamp,
                     String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty,
                     String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this(projectName, clientName, hourRate, projectNumber, projectDescription, projectColor, projectEnabled, userAssignEnabled, projectTrackingEnabled, useOnlyPlanedTasks,
                budgetEstimated, timeEstimated, deductionPercent, defaultBonus, defaultPaymentType, gpsLatitude, gpsLongitude, overtimeType,
                overtimeRate1, overtimeRate1AfterMinutes, overtimeRate2, overtimeRate2AfterMinutes, tags, settings, createdAt, updatedAt, insertTimestamp);
        this.id = id;
        this.uniqueIdentifier = uniqueIdentifier;
        this.syncTimestamp = syncTimestamp;
        this.syncDeleted = syncDeleted;
        this.syncDirty = syncDirty;
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
        this.syncRemoteID = syncRemoteID;
    }

    /**
     * Plain assignment with no defaults applied, so a null hourRate or null dates are stored as
     * given. The three optional Boolean fields come in as primitives, so they are non-null after
     * this constructor.
     */
    public TTProject(String projectName, String clientName, BigDecimal hourRate, String projectNumber, String projectDescription, String projectColor,
                     boolean projectEnabled, boolean userAssignEnabled, boolean projectTrackingEnabled, boolean useOnlyPlanedTasks,
                     BigDecimal budgetEstimated, BigDecimal timeEstimated, BigDecimal deductionPercent, BigDecimal defaultBonus, int defaultPaymentType,
                     BigDecimal gpsLatitude, BigDecimal gpsLongitude, int overtimeType, BigDecimal overtimeRate1, int overtimeRate1AfterMinutes, BigDecimal overtimeRate2, int overtimeRate2AfterMinutes,
                     String tags, String settings,
                     Date createdAt, Date updatedAt, Date insertTimestamp) {
        this.projectName = projectName;
        this.clientName = clientName;
        this.hourRate = hourRate;
        this.projectNumber = projectNumber;
        this.projectDescription = projectDescription;
        this.projectColor = projectColor;
        this.projectEnabled = projectEnabled;
        this.userAssignEnabled = userAssignEnabled;
        this.projectTrackingEnabled = projectTrackingEnabled;
        this.useOnlyPlanedTasks = useOnlyPlanedTasks;

        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.insertTimestamp = insertTimestamp;

        this.budgetEstimated = budgetEstimated;
        this.timeEstimated = timeEstimated;
        this.deductionPercent = deductionPercent;
        this.defaultBonus = defaultBonus;
        this.defaultPaymentType = defaultPaymentType;
        this.gpsLatitude = gpsLatitude;
        this.gpsLongitude = gpsLongitude;
        this.overtimeType = overtimeType;
        this.overtimeRate1 = overtimeRate1;
        this.overtimeRate1AfterMinutes = overtimeRate1AfterMinutes;
        this.overtimeRate2 = overtimeRate2;
        this.overtimeRate2AfterMinutes = overtimeRate2AfterMinutes;
        this.tags = tags;

        this.settings = settings;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public String getProjectDescription() {
        return projectDescription;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public String getProjectColor() {
        return projectColor;
    }

    public void setProjectColor(String projectColor) {
        this.projectColor = projectColor;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public BigDecimal getHourRate() {
        // The zero is stored in the field, so later direct reads such as toString see zero instead
        // of null.
        if (this.hourRate == null) this.hourRate = new BigDecimal(0);
        return hourRate;
    }

    public void setHourRate(BigDecimal hourRate) {
        this.hourRate = hourRate;
    }

    public boolean isProjectEnabled() {
        return projectEnabled;
    }

    public void setProjectEnabled(boolean projectEnabled) {
        this.projectEnabled = projectEnabled;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public boolean isSettingNotesRequired() {
        // The helper looks up the key in the settings string; anything that is not a Boolean,
        // including null, gives false.
        Object propertyObj = TTEUtil.getValueFromJsonStringForKey(this.settings, SETTING_NOTES_REQUIRED);
        if (propertyObj != null && propertyObj instanceof Boolean) return (boolean) propertyObj;

        return false;
    }

    public boolean isSettingTaskRequired() {
        Object propertyObj = TTEUtil.getValueFromJsonStringForKey(this.settings, SETTING_TASK_REQUIRED);
        if (propertyObj != null && propertyObj instanceof Boolean) return (boolean) propertyObj;

        return false;
    }

    /**
     * Returns a primitive and stores false into a null field, so calling it changes the object.
     */
    public boolean getUserAssignEnabled() {
        if (userAssignEnabled == null) userAssignEnabled = false;
        return userAssignEnabled;
    }

    public void setUserAssignEnabled(Boolean userAssignEnabled) {
        this.userAssignEnabled = userAssignEnabled;
    }

    public Boolean getProjectTrackingEnabled() {
        if (projectTrackingEnabled == null) projectTrackingEnabled = false;
        return projectTrackingEnabled;
    }

    public void setProjectTrackingEnabled(Boolean projectTrackingEnabled) {
        this.projectTrackingEnabled = projectTrackingEnabled;
    }

    public Boolean getUseOnlyPlanedTasks() {
        if (useOnlyPlanedTasks == null) useOnlyPlanedTasks = false;
        return useOnlyPlanedTasks;
    }

    public void setUseOnlyPlanedTasks(Boolean useOnlyPlanedTasks) {
        this.useOnlyPlanedTasks = useOnlyPlanedTasks;
    }

    public BigDecimal getBudgetEstimated() {
        return budgetEstimated;
    }

    public BigDecimal getTimeEstimated() {
        return timeEstimated;
    }

    public BigDecimal getDeductionPercent() {
        return deductionPercent;
    }

    public BigDecimal getDefaultBonus() {
        return defaultBonus;
    }

    public int getDefaultPaymentType() {
        return defaultPaymentType;
    }

    public BigDecimal getGpsLatitude() {
        return gpsLatitude;
    }

    public BigDecimal getGpsLongitude() {
        return gpsLongitude;
    }

    public int getOvertimeType() {
        return overtimeType;
    }

    public BigDecimal getOvertimeRate1() {
        return overtimeRate1;
    }

    public int getOvertimeRate1AfterMinutes() {
        return overtimeRate1AfterMinutes;
    }

    public BigDecimal getOvertimeRate2() {
        return overtimeRate2;
    }

    public int getOvertimeRate2AfterMinutes() {
        return overtimeRate2AfterMinutes;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getDefaultCalendar() {
        return defaultCalendar;
    }

    public void setDefaultCalendar(String defaultCalendar) {
        this.defaultCalendar = defaultCalendar;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Date getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(Date insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        // Logs every call, including when the value is null.
        TTLog.i(TAG, "setUpdatedAt: " + updatedAt);
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Date getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Date syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    @Override
    public void updateSyncTimestamp(Date syncTimestamp) {
        TTLog.i(TAG, "updateSyncTimestamp: " + syncTimestamp);
        this.syncTimestamp = syncTimestamp;

        // entity is now in sync: clear pending changes and block re-marking as dirty
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
        this.dirtyProhibit = true;
    }

    public boolean isSyncDeleted() {
        return syncDeleted;
    }

    @Override
    public void setSyncDeleted(boolean syncDeleted) {
        this.syncDeleted = syncDeleted;
    }

    @Override
    public boolean isSyncDirty() {
        return syncDirty;
    }

    @Override
    public void setSyncDirty(boolean syncDirty) {
        this.syncDirty = syncDirty;
    }

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit) {
        this.dirtyProhibit = dirtyProhibit;
    }

    @Override
    public boolean isDirtyProhibit() {
        return dirtyProhibit;
    }

    @Override
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public String getSyncPropertyUpdatedAtDict() {
        return syncPropertyUpdatedAtDict;
    }

    public void setSyncPropertyUpdatedAtDict(String syncPropertyUpdatedAtDict) {
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
    }

    public String getSyncRemoteID() {
        return syncRemoteID;
    }

    public void setSyncRemoteID(String syncRemoteID) {
        this.syncRemoteID = syncRemoteID;
    }

    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitle() {
        // The project name doubles as the title shown for selection.
        return projectName;
    }

    @Override
    public String getTitleLong() {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String getFilterValuePrevious() {
        // The client name is the filter value returned before the item; for example, lists can
        // sort or group projects by client.
        return clientName;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        // Java string concatenation writes a null field as the text "null". For example, project
        // "Alpha" with no client gives "Alpha null".
        return projectName + " " + clientName;
    }

    @Override
    public Object getObject() {
        return this;
    }

    /**
     * Builds a new object from the fields, so the BigDecimal and Date references are shared with
     * the original, not duplicated. notes and defaultCalendar are not passed, so the copy has them
     * null, and its dirtyProhibit starts false.
     */
    public TTProject copy() {
        // projectEnabled is passed unboxed because it is never null. The other three go through
        // Boolean.TRUE.equals so that a null becomes false rather than failing on unboxing.
        return new TTProject(this.id, this.projectName, this.clientName, this.hourRate, this.projectNumber, this.projectDescription, this.projectColor,
                this.projectEnabled, Boolean.TRUE.equals(this.userAssignEnabled), Boolean.TRUE.equals(this.projectTrackingEnabled), Boolean.TRUE.equals(this.useOnlyPlanedTasks),
                this.budgetEstimated, this.timeEstimated, this.deductionPercent, this.defaultBonus, this.defaultPaymentType, this.gpsLatitude, this.gpsLongitude, this.overtimeType,
                this.overtimeRate1, this.overtimeRate1AfterMinutes, this.overtimeRate2, this.overtimeRate2AfterMinutes,
                this.tags, this.settings,
                this.createdAt, this.updatedAt, this.insertTimestamp,
                this.uniqueIdentifier, this.syncTimestamp, this.syncDeleted, this.syncDirty, this.syncPropertyUpdatedAtDict, this.syncRemoteID);
    }


    @Override
    public String shortDescription() {
        // Adds the timestamps and sync flags to the name fields, so it gives more detail than
        // toString.
        return "TTClient{" +
                "id=" + id +
                ", projectName='" + projectName + '\'' +
                ", clientName=" + clientName +
                ", projectEnabled=" + projectEnabled +
                ", updatedAt=" + updatedAt +
                ", insertTimestamp=" + insertTimestamp +
                ", createdAt=" + createdAt +

                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        // Calls to getHourRate store zero in a null hourRate, so after one this prints 0 instead
        // of null.
        return "TTProject{" +
                "id=" + id +
                ", projectName='" + projectName + '\'' +
                ", clientName='" + clientName + '\'' +
                ", hourRate=" + hourRate +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // Identity is checked first. getClass() is used rather than instanceof, so a subclass
        // instance never equals a TTProject.
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        TTProject that = (TTProject) object;

        // Each side is null-safe. Two projects are equal when both names and both clients match or
        // are both null, whatever their ids or identifiers; for example, ids 3 and 7 with
        // "Alpha"/"Acme" compare equal.
        if (projectName != null ? !projectName.equals(that.projectName) : that.projectName != null)
            return false;
        return clientName != null ? clientName.equals(that.clientName) : that.clientName == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects hash alike; with both fields null
        // the result is 0.
        int result = projectName != null ? projectName.hashCode() : 0;
        result = 31 * result + (clientName != null ? clientName.hashCode() : 0);
        return result;
    }


    @Override
    public JSONObject dictionaryForJSON() {
        // Booleans go out as "1"/"0" strings, except syncDeleted, which goes out as a JSON
        // boolean. ints go out as numbers. Android's org.json removes a key when put is given a
        // null value, so null fields are left out of the object. The local id, timestamps and
        // dirty flag are not written.
        JSONObject dict = new JSONObject();

        try {
            dict.put("projectName", projectName);
            dict.put("clientName", clientName);
            dict.put("hourRate", hourRate);
            dict.put("projectNumber", projectNumber);
            dict.put("projectDescription", projectDescription);
            // Unboxed directly, which relies on projectEnabled never being null.
            dict.put("projectEnabled", projectEnabled ? "1" : "0");
            dict.put("userAssignEnabled", Boolean.TRUE.equals(userAssignEnabled) ? "1" : "0");
            dict.put("projectTrackingEnabled", Boolean.TRUE.equals(projectTrackingEnabled) ? "1" : "0");
            dict.put("useOnlyPlanedTasks", Boolean.TRUE.equals(useOnlyPlanedTasks) ? "1" : "0");
            dict.put("projectColor", projectColor);
            dict.put("budgetEstimated", budgetEstimated);
            dict.put("timeEstimated", timeEstimated);
            dict.put("deductionPercent", deductionPercent);
            dict.put("defaultBonus", defaultBonus);
            dict.put("defaultPaymentType", defaultPaymentType);
            dict.put("gpsLatitude", gpsLatitude);
            dict.put("gpsLongitude", gpsLongitude);
            dict.put("overtimeType", overtimeType);
            dict.put("overtimeRate1", overtimeRate1);
            dict.put("overtimeRate1AfterMinutes", overtimeRate1AfterMinutes);
            dict.put("overtimeRate2", overtimeRate2);
            dict.put("overtimeRate2AfterMinutes", overtimeRate2AfterMinutes);
            dict.put("tags", tags);
            dict.put("defaultCalendar", defaultCalendar);
            dict.put("notes", notes);

            dict.put("uniqueIdentifier", uniqueIdentifier);
            dict.put("syncDeleted", syncDeleted);
            dict.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);

        } catch (JSONException e) {
            // A failing put stops the remaining puts, but the partly filled object is still
            // returned.
            e.printStackTrace();
        }

        return dict;
    }

    public JSONObject dictionaryForChangedProperties() {
        return null;
    }

    @Override
    public void prepareForCloudSync() {
        // TextUtils.isEmpty treats both null and "" as empty. Once an identifier exists, later
        // calls do nothing, so the creation data is set only once.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            // The UTC zone does not change the instant; toDate gives the current moment in
            // milliseconds.
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A new Date with the same milliseconds, so createdAt and updatedAt start equal but do
            // not share one mutable object.
            this.updatedAt = new Date(this.createdAt.getTime());
            // A null sync timestamp together with syncDirty true marks the project as never
            // uploaded and waiting to be sent.
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
