/*
 * Holds one client/project pairing as an entity that is stored in the local SQLite table handled
 * by TTProjectUserDS and exchanged through cloud sync. The fields mirror that table's columns.
 * prepareForCloudSync gives a new entity a UUID and UTC timestamps and marks it dirty.
 * dictionaryForJSON builds the outgoing payload, and updateSyncTimestamp records a finished sync
 * by clearing the dirty state. dirtyProhibit is transient and is not written by
 * createContentValues, so it is neither serialized nor stored in the table.
 */
package com.quabelor.enterprise.db.model;

import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TTProjectUser implements TTEntityManagable, TTEntityCloudSyncable, Serializable {

    private static final String TAG = "TTProjectUser";

    private long id;
    private String clientName;
    private String projectName;
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;
    private String uniqueIdentifier;
    private Date syncTimestamp;
    private boolean syncDeleted;
    private boolean syncDirty;
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;
    /**
     * Lives only on this in-memory instance; updateSyncTimestamp is the one method here that sets
     * it to true.
     */
    private transient boolean dirtyProhibit;

    public TTProjectUser() {

    }

    /**
     * Leaves id at 0; rows read back from the table use the overload below, which also takes the
     * row id.
     */
    public TTProjectUser(String clientName, String projectName, Date insertTimestamp, Date createdAt, Date updatedAt, String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this.clientName = clientName;
        this.projectName = projectName;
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

    /**
     * The Long id is unboxed into the primitive field, so a null id throws NullPointerException
     * after the other fields have already been assigned.
     */
    public TTProjectUser(Long id, String clientName, String projectName, Date insertTimestamp, Date createdAt, Date updatedAt, String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this(clientName, projectName, insertTimestamp, createdAt, updatedAt, uniqueIdentifier, syncTimestamp, syncDeleted, syncDirty, syncPropertyUpdatedAtDict, syncRemoteID);
        this.id = id;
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

    @Override
    public boolean isDirtyProhibit() {
        return dirtyProhibit;
    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit) {
        this.dirtyProhibit = dirtyProhibit;
    }

    /**
     * Marks a finished sync: stores the given time, empties the per-property dict, clears
     * syncDirty so that getSyncUpdatedObjects no longer selects the row once it is saved, and
     * raises dirtyProhibit.
     */
    @Override
    public void updateSyncTimestamp(Date syncTimestamp) {
        TTLog.i(TAG, "updateSyncTimestamp: " + syncTimestamp);
        this.syncTimestamp = syncTimestamp;
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
        this.dirtyProhibit = true;

    }

    /**
     * Lists the id, the names, the timestamps and the two sync flags, and leaves out
     * syncPropertyUpdatedAtDict and syncRemoteID; toString delegates here, so logging an entity
     * prints this text.
     */
    @Override
    public String shortDescription() {
        return "TTTask{" +
                "id=" + id +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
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
     * Builds the sync payload from the names, the unique identifier, the deletion flag and the
     * property dict only; the local id, the dates and syncRemoteID are not included. A null field
     * leaves its key out, because JSONObject.put with a null value removes the key. A
     * JSONException is caught and printed, and any keys added before it are still returned.
     */
    @Override
    public JSONObject dictionaryForJSON() {
        JSONObject result = new JSONObject();
        try {
            result.put("clientName", this.clientName);
            result.put("projectName", this.projectName);
            result.put("uniqueIdentifier", this.uniqueIdentifier);
            result.put("syncDeleted", this.syncDeleted);
            result.put("syncPropertyUpdatedAtDict", this.syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Acts only when the identifier is null or empty, so a second call does nothing once one is
     * set. Example: a fresh entity gets a random UUID, createdAt and updatedAt set to the same
     * instant, a null syncTimestamp and syncDirty true, which is the state getSyncNewObjects
     * selects.
     */
    @Override
    public void prepareForCloudSync() {
        if( TextUtils.isEmpty(uniqueIdentifier) ) {
            uniqueIdentifier = UUID.randomUUID().toString();
            createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // Copies into a separate Date because Date is mutable, so later changes to updatedAt
            // leave createdAt alone.
            updatedAt = new Date(createdAt.getTime());
            syncTimestamp = null;
            syncDirty = true;
        }
    }
}
