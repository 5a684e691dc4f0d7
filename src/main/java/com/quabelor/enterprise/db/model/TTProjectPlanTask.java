/*
 * Holds one planned task, identified by client, project and task name, with a planned budget, a
 * planned time, free-text fields, timestamps and cloud-sync state. TTProjectPlanTaskDS builds
 * instances from table rows through the full constructor and writes them back through the getters,
 * so the constructor's parameter order and the getters are its link to that code. For cloud sync,
 * prepareForCloudSync stamps a new record with an identifier and creation times and marks it
 * dirty. dictionaryForJSON builds a JSON object of the syncable values, and updateSyncTimestamp
 * records a completed sync by clearing the dirty state.
 */
package com.quabelor.enterprise.db.model;

import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TTProjectPlanTask implements TTEntityManagable, TTEntityCloudSyncable, Serializable {

    private final static String TAG = "TTProjectPlanTask";

    /**
     * Row id from the _id column; it stays 0 until set by the id constructor or setId, and it is
     * the key that update, delete and get in the data source match on.
     */
    private long id;

    private String clientName;
    private String projectName;
    private String taskName;

    /**
     * May be null here, in which case the data source stores 0.0; values read back pass through a
     * float, so they carry float precision.
     */
    private BigDecimal planedBudget;
    /**
     * Plain int with a column default of 0; this code fixes no unit for it.
     */
    private int planedTime;

    private String field1;
    private String field2;
    private String notes;

    /**
     * When any of these three is null, the data source stores the current time instead, because
     * their columns are declared not null.
     */
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Null or empty marks a record that prepareForCloudSync has not yet stamped; once set, it is
     * the key that getObjectWithUniqueIdentifier looks up.
     */
    private String uniqueIdentifier;

    /**
     * Null means the record has never been synced; the data source's new-object query selects
     * non-deleted rows where this is null.
     */
    private Date syncTimestamp;
    private boolean syncDirty;
    private boolean syncDeleted;
    /**
     * Cleared to an empty string by updateSyncTimestamp and included in the JSON; the data source
     * never writes it, so an insert gets the column default.
     */
    private String syncPropertyUpdatedAtDict;
    /**
     * Read back from the table but not written by the data source's createContentValues, so
     * neither insert nor update there stores it.
     */
    private String syncRemoteID;

    /**
     * Transient, so Java serialization drops it and a deserialized copy reads false; it is not a
     * table column either, so an instance loaded from the database also starts with false.
     */
    private transient boolean dirtyProhibit;

    public TTProjectPlanTask() {}

    /**
     * Used when loading a row. The Long id is unboxed after the delegation, so passing null throws
     * NullPointerException. The parameter order, with the timestamps before field1 and syncDeleted
     * before syncDirty, must match the call in cursorToProjectPlanTask.
     */
    public TTProjectPlanTask(Long id, String clientName, String projectName,
                             String taskName,
                             BigDecimal planedBudget,
                             int planedTime,
                             Date insertTimestamp,
                             Date createdAt,
                             Date updatedAt,
                             String field1,
                             String field2,
                             String notes,
                             String uniqueIdentifier,
                             Date syncTimestamp,
                             boolean syncDeleted,
                             boolean syncDirty,
                             String syncPropertyUpdatedAtDict,
                             String syncRemoteID) {

        this(clientName,
                projectName,
                taskName,
                planedBudget,
                planedTime,
                insertTimestamp,
                createdAt,
                updatedAt,
                field1,
                field2,
                notes,
                uniqueIdentifier,
                syncTimestamp,
                syncDeleted,
                syncDirty,
                syncPropertyUpdatedAtDict,
                syncRemoteID);
        this.id = id;
    }

    /**
     * Sets every persisted field except id, which stays 0 unless it is set later; dirtyProhibit is
     * left false.
     */
    public TTProjectPlanTask(String clientName, String projectName,
                             String taskName,
                             BigDecimal planedBudget,
                             int planedTime,
                             Date insertTimestamp,
                             Date createdAt,
                             Date updatedAt,
                             String field1,
                             String field2,
                             String notes,
                             String uniqueIdentifier,
                             Date syncTimestamp,
                             boolean syncDeleted,
                             boolean syncDirty,
                             String syncPropertyUpdatedAtDict,
                             String syncRemoteID)
    {

        this.clientName = clientName;
        this.projectName = projectName;

        this.taskName = taskName;
        this.planedBudget = planedBudget;
        this.planedTime = planedTime;

        this.field1 = field1;
        this.field2 = field2;
        this.notes = notes;

        this.insertTimestamp = insertTimestamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.uniqueIdentifier = uniqueIdentifier;

        this.syncTimestamp = syncTimestamp;
        this.syncDeleted = syncDeleted;
        this.syncDirty = syncDirty;
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
        this.syncRemoteID = syncRemoteID;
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

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Date getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(Date insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public Date getSyncTimestamp() {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Date syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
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

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public BigDecimal getPlanedBudget() {
        return planedBudget;
    }

    public void setPlanedBudget(BigDecimal planedBudget) {
        this.planedBudget = planedBudget;
    }

    public int getPlanedTime() {
        return planedTime;
    }

    public void setPlanedTime(int planedTime) {
        this.planedTime = planedTime;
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

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public boolean isDirtyProhibit() {
        return dirtyProhibit;
    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit) {
        this.dirtyProhibit = dirtyProhibit;
    }

    /**
     * Marks the record as in step with the cloud as of the given date: the per-property dictionary
     * is emptied, the dirty flag is cleared and dirtyProhibit is set. The data source's
     * updated-object query needs syncDirty=1, so once this state is stored, the row is no longer
     * picked up until it is marked dirty again.
     */
    @Override
    public void updateSyncTimestamp(Date date) {

        TTLog.i(TAG, "updateSyncTimestamp: " + date);

        this.syncTimestamp = date;
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
        this.dirtyProhibit = true;
    }

    /**
     * Log-friendly summary of the id, names, timestamps and sync flags. Budget, time, the
     * free-text fields, the property dictionary and the remote id are left out, and toString
     * returns the same text.
     */
    @Override
    public String shortDescription() {

        return "TTProjectPlanTask{" +
                "id=" + id +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", taskName='" + taskName + '\'' +
                ", insertTimestamp=" + insertTimestamp +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDirty=" + syncDirty +
                ", syncDeleted=" + syncDeleted +
                '}';
    }

    @Override
    public String toString() {
        return shortDescription();
    }

    /**
     * Holds the names, budget, time, free-text fields, uniqueIdentifier, syncDeleted and the
     * property dictionary. id, the three timestamps, syncTimestamp, syncDirty and syncRemoteID are
     * not included.
     */
    @Override
    public JSONObject dictionaryForJSON() {

        JSONObject projectPlanTaskJson = new JSONObject();

        try {

            projectPlanTaskJson.put("clientName", clientName);
            projectPlanTaskJson.put("projectName", projectName);

            projectPlanTaskJson.put("taskName", taskName);
            projectPlanTaskJson.put("planedBudget", planedBudget);
            projectPlanTaskJson.put("planedTime", planedTime);

            projectPlanTaskJson.put("field1", field1);
            projectPlanTaskJson.put("field2", field2);
            projectPlanTaskJson.put("notes", notes);
            projectPlanTaskJson.put("uniqueIdentifier", uniqueIdentifier);
            projectPlanTaskJson.put("syncDeleted", syncDeleted);
            projectPlanTaskJson.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);

        } catch (JSONException e) {
            // A JSONException is only printed, so the caller gets the object with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }

        return projectPlanTaskJson;
    }

    /**
     * The body runs only when uniqueIdentifier is null or empty, so calling this again on a
     * stamped record changes nothing.
     */
    @Override
    public void prepareForCloudSync() {

        if (TextUtils.isEmpty(uniqueIdentifier)) {

            // A random UUID gives the record an identity that does not depend on the local row id.
            uniqueIdentifier = UUID.randomUUID().toString();
            // A Date holds an instant without a zone, so the UTC DateTime yields the current time.
            // updatedAt gets a separate Date with the same milliseconds, so changing one object
            // does not change the other.
            createdAt = new DateTime(DateTimeZone.UTC).toDate();
            updatedAt = new Date(createdAt.getTime());
            // A null sync timestamp together with syncDirty true puts the record in the data
            // source's new-object query until updateSyncTimestamp fills the timestamp in.
            syncTimestamp = null;
            syncDirty = true;
        }
    }

}
