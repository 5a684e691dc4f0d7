/*
 * Holds one notification record, its message, type, reference identifier, fired state and four
 * free text fields, together with the timestamps and flags that cloud sync reads and writes.
 * prepareForCloudSync gives a record that has no identifier a fresh UUID and creation time and
 * marks it dirty. dictionaryForJSON builds the JSON form of the synced properties, and
 * updateSyncTimestamp records a completed sync and clears the dirty state. The class is
 * Serializable, but dirtyProhibit is transient and is not carried across serialization.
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

public class TTNotification implements TTEntityManagable, TTEntityCloudSyncable, Serializable {
    private static final String TAG = "TTNotification";
    /**
     * Fixed so serialized instances stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 3366193860124615201L;

    private long id;
    private String notificationMessage;
    private String notificationType;
    private String referenceIdentifier;
    private boolean notificationFired;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;
    private String uniqueIdentifier;
    private Date syncTimestamp;
    private boolean syncDeleted;
    private boolean syncDirty;
    /**
     * Transient, so a deserialized instance always has it false; this class only stores it and
     * sets it in updateSyncTimestamp.
     */
    private transient boolean dirtyProhibit;
    /**
     * Reset to an empty string by updateSyncTimestamp and included in dictionaryForJSON.
     */
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    public TTNotification() {
    }

    /**
     * Delegates every other field to the id-less constructor, then sets id; the boxed id is
     * unboxed, so passing null throws a NullPointerException.
     */
    public TTNotification(Long id, String notificationMessage, String notificationType, String referenceIdentifier, boolean notificationFired, String field1, String field2, String field3, String field4, Date insertTimestamp, Date createdAt, Date updatedAt, String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this(notificationMessage, notificationType, referenceIdentifier, notificationFired, field1, field2, field3, field4, insertTimestamp, createdAt, updatedAt, uniqueIdentifier, syncTimestamp, syncDeleted, syncDirty, syncPropertyUpdatedAtDict, syncRemoteID);
        this.id = id;
    }

    /**
     * Copies each argument as given with no defaults; dirtyProhibit stays false.
     */
    public TTNotification(String notificationMessage, String notificationType, String referenceIdentifier, boolean notificationFired, String field1, String field2, String field3, String field4, Date insertTimestamp, Date createdAt, Date updatedAt, String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this.notificationMessage = notificationMessage;
        this.notificationType = notificationType;
        this.referenceIdentifier = referenceIdentifier;
        this.notificationFired = notificationFired;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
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

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getReferenceIdentifier() {
        return referenceIdentifier;
    }

    public void setReferenceIdentifier(String referenceIdentifier) {
        this.referenceIdentifier = referenceIdentifier;
    }

    public boolean isNotificationFired() {
        return notificationFired;
    }

    public void setNotificationFired(boolean notificationFired) {
        this.notificationFired = notificationFired;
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
    public void setUniqueIdentifier(String identifier) {
        this.uniqueIdentifier = identifier;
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
     * Stores the given time as the sync time, empties the property dictionary, clears syncDirty
     * and sets dirtyProhibit, all in one step.
     */
    @Override
    public void updateSyncTimestamp(Date timestamp) {
        TTLog.i(TAG, "updateSyncTimestamp: " + timestamp);
        syncTimestamp = timestamp;
        syncPropertyUpdatedAtDict = "";
        syncDirty = false;
        dirtyProhibit = true;
    }

    /**
     * Used by toString; field1 to field4, the property dictionary and syncRemoteID are left out.
     */
    @Override
    public String shortDescription() {
        return "TTNotification{" +
                "id=" + id +
                ", notificationMessage='" + notificationMessage + '\'' +
                ", notificationType=" + notificationType +
                ", notificationFired=" + notificationFired +
                ", referenceIdentifier=" + referenceIdentifier +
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
     * Covers the content fields, uniqueIdentifier, syncDeleted and the property dictionary; id,
     * the dates, syncDirty and syncRemoteID are not included. notificationFired is written as the
     * string "1" or "0", while syncDeleted stays a JSON boolean. A null field leaves its key out,
     * since JSONObject.put removes a mapping whose value is null. On a JSONException the trace is
     * printed and the object built so far is returned.
     */
    @Override
    public JSONObject dictionaryForJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("notificationMessage", notificationMessage);
            json.put("notificationType", notificationType);
            json.put("notificationFired", notificationFired==true?"1":"0");
            json.put("referenceIdentifier", referenceIdentifier);
            json.put("field1", field1);
            json.put("field2", field2);
            json.put("field3", field3);
            json.put("field4", field4);
            json.put("uniqueIdentifier", uniqueIdentifier);
            json.put("syncDeleted", syncDeleted);
            json.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Acts only when uniqueIdentifier is null or empty, so a second call changes nothing. It
     * assigns a random UUID, sets createdAt to now and updatedAt to the same instant, clears
     * syncTimestamp so the record has no sync time, and marks it dirty; id and content fields are
     * untouched.
     */
    @Override
    public void prepareForCloudSync() {
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            uniqueIdentifier = UUID.randomUUID().toString();
            // A Date holds an instant with no zone, so taking it from a UTC DateTime yields the
            // same milliseconds as the current time.
            createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date, so mutating one of the two timestamps later does not change the
            // other; both start with equal milliseconds.
            updatedAt = new Date(createdAt.getTime());
            syncTimestamp = null;
            syncDirty = true;
        }
    }
}
