/*
 * Holds one planned expense (client, project and expense name, budget, two free-text fields,
 * notes) together with the bookkeeping that cloud sync relies on: timestamps, a unique identifier,
 * deleted and dirty flags, a per-property updated-at string and a remote id. The datasource builds
 * instances through the full constructor when it reads rows, and it reads them back through the
 * getters when it writes. Before the first upload, prepareForCloudSync gives the entry an
 * identifier and fresh timestamps. After a sync, updateSyncTimestamp records the sync time and
 * clears the dirty state. dictionaryForJSON produces the subset of fields sent to the cloud.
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

public class TTProjectPlanExpense implements TTEntityManagable, TTEntityCloudSyncable, Serializable {

    private static final String TAG = "TTProjectPlanExpense";

    // default attributes
    private long id;
    private String clientName;
    private String projectName;
    private String expenseName;
    /**
     * Kept as BigDecimal in memory, but the datasource stores it as a double in a real column, so
     * precision beyond a double is lost on a round trip.
     */
    private BigDecimal planedBudget;
    private String field1;
    private String field2;
    private String notes;

    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;
    /**
     * A null or empty value is what prepareForCloudSync treats as "not yet prepared", so assigning
     * any value here stops that method from stamping the entry.
     */
    private String uniqueIdentifier;
    /**
     * Null means never synced; getSyncNewObjects selects rows by exactly this null.
     */
    private Date syncTimestamp;
    /**
     * Marks the entry as deleted without removing the row: such rows are the ones
     * getSyncDeletedObjects returns, and they are excluded from the new and updated queries.
     */
    private boolean syncDeleted;
    /**
     * Only rows with this set to true (stored as 1) and a non-null syncTimestamp count as locally
     * updated in getSyncUpdatedObjects.
     */
    private boolean syncDirty;
    /**
     * Emptied by updateSyncTimestamp and sent as-is in dictionaryForJSON.
     */
    private String syncPropertyUpdatedAtDict;
    /**
     * Not included in shortDescription or dictionaryForJSON.
     */
    private String syncRemoteID;

    // transient attributes
    /**
     * report if data change should update syncDirty
     */
    private transient boolean dirtyProhibit;

    public TTProjectPlanExpense() {
    }

    /**
     * Used when mapping a database row. It delegates everything else to the other constructor and
     * then sets the id; a null id throws NullPointerException when it is unboxed into the long
     * field.
     */
    public TTProjectPlanExpense(Long id, String clientName, String projectName, String expenseName, BigDecimal planedBudget, Date insertTimestamp, Date createdAt, Date updatedAt, String field1, String field2, String notes, String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this (clientName, projectName, expenseName, planedBudget, insertTimestamp, createdAt, updatedAt, field1, field2, notes, uniqueIdentifier, syncTimestamp, syncDeleted, syncDirty, syncPropertyUpdatedAtDict, syncRemoteID);
        this.id = id;
    }

    /**
     * Leaves id at 0. The parameter order differs from the field order: the three dates come
     * before field1, field2 and notes, so positional calls must follow this signature.
     */
    public TTProjectPlanExpense(String clientName, String projectName, String expenseName, BigDecimal planedBudget, Date insertTimestamp, Date createdAt, Date updatedAt, String field1, String field2, String notes, String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this.clientName = clientName;
        this.projectName = projectName;
        this.expenseName = expenseName;
        this.planedBudget = planedBudget;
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

    public String getExpenseName() {
        return expenseName;
    }

    public void setExpenseName(String expenseName) {
        this.expenseName = expenseName;
    }

    public BigDecimal getPlanedBudget() {
        return planedBudget;
    }

    public void setPlanedBudget(BigDecimal planedBudget) {
        this.planedBudget = planedBudget;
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
     * Called once a sync has succeeded. It records the sync time, empties the per-property string
     * and clears syncDirty, so the entry no longer qualifies for getSyncUpdatedObjects. It also
     * sets the transient dirtyProhibit flag.
     */
    @Override
    public void updateSyncTimestamp(Date syncTimestamp) {
        TTLog.i(TAG, "updateSyncTimestamp: " + syncTimestamp);
        this.syncTimestamp = syncTimestamp;
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
        this.dirtyProhibit = true;
    }

    @Override
    public String shortDescription() {
        return "TTProjectPlanExpense{" +
                "id=" + id +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", expenseName='" + expenseName + '\'' +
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

    @Override
    public JSONObject dictionaryForJSON() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("clientName", this.clientName);
            jsonObject.put("projectName", this.projectName);
            jsonObject.put("expenseName", this.expenseName);
            jsonObject.put("planedBudget", this.planedBudget);
            jsonObject.put("field1", this.field1);
            jsonObject.put("field2", this.field2);
            jsonObject.put("notes", this.notes);
            jsonObject.put("uniqueIdentifier", this.uniqueIdentifier);
            jsonObject.put("syncDeleted", this.syncDeleted);
            jsonObject.put("syncPropertyUpdatedAtDict", this.syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void prepareForCloudSync() {
        if (TextUtils.isEmpty(this.uniqueIdentifier) ) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            // The zone only affects Joda's field view; toDate yields the current instant as epoch
            // milliseconds.
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // Uses a separate Date with the same milliseconds, so createdAt and updatedAt start
            // out equal and mutating one does not change the other.
            this.updatedAt = new Date(this.createdAt.getTime());
            // Clearing this puts the entry into the never-synced set that getSyncNewObjects
            // selects with "is null".
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }

}
