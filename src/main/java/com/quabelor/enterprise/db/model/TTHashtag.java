/*
 * Holds one hashtag row and carries it between the local table, the JSON sent to the cloud and
 * selection lists. Its sync fields follow one cycle: prepareForCloudSync gives a new hashtag an
 * identifier and marks it dirty, dictionaryForJSON builds the payload, and updateSyncTimestamp
 * records a finished sync, clears the pending changes and sets dirtyProhibit. Lists and search
 * show and match a hashtag by its name alone, and the name is also its selection key. None of the
 * constructors set the sync fields, which arrive only through their setters.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hashtag entity, table TTHASHTAG, cloud entity SLHashtag (one-way: hashtags come from the
 * server). Field names are the column names and the JSON keys.
 */
public class TTHashtag implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    private static final String TAG = "TTHashtag";
    private static final long serialVersionUID = 5519740652108531862L;

    /**
     * Stays 0 unless it is set through the long constructor or setId.
     */
    private long id;

    private String name;
    private String field1;
    private String field2;
    private String notes;
    private String type;
    private String settings;
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;

    /**
     * A null or empty value means the hashtag has not been prepared for sync; prepareForCloudSync
     * checks exactly that and then fills it with a random UUID string.
     */
    private String uniqueIdentifier;
    private Date syncTimestamp;
    private boolean syncDeleted;
    private boolean syncDirty;
    /**
     * updateSyncTimestamp empties this once a sync completes, and dictionaryForJSON sends it
     * unchanged.
     */
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    /**
     * updateSyncTimestamp sets this so the just-synced entity is not marked dirty again. Being
     * transient, Java serialization leaves it out, so a deserialized copy starts with false.
     */
    private transient boolean dirtyProhibit;

    public TTHashtag() {
    }

    public TTHashtag(String name) {
        this.name = name;
    }

    /**
     * Fills the stored columns only. uniqueIdentifier and the other sync fields stay null or
     * false, so an instance built this way still counts as unprepared for prepareForCloudSync.
     */
    public TTHashtag(long id, String name, String field1, String field2, String notes, String type, String settings,
                     Date insertTimestamp, Date createdAt, Date updatedAt) {
        this.id = id;
        this.name = name;
        this.field1 = field1;
        this.field2 = field2;
        this.notes = notes;
        this.type = type;
        this.settings = settings;
        this.insertTimestamp = insertTimestamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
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
    public Date getSyncTimestamp() {
        return syncTimestamp;
    }

    /**
     * Unlike updateSyncTimestamp, this replaces only the timestamp and leaves the dirty flags and
     * the pending-change record alone.
     */
    public void setSyncTimestamp(Date syncTimestamp) {
        this.syncTimestamp = syncTimestamp;
    }

    /**
     * Keeps the passed Date object itself, not a copy.
     */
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
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public boolean isDirtyProhibit() {
        return dirtyProhibit;
    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit) {
        this.dirtyProhibit = dirtyProhibit;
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

    // SelectableElement

    @Override
    public String getSelectableId() {
        // The name doubles as the selection key, so two hashtags with the same name give the same
        // key, and a null name gives a null key.
        return name;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleLong() {
        return name;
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
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    /**
     * Search matches on the name only: notes, type and the extra fields are not searched, and the
     * context is not used.
     */
    @Override
    public String getSearchableString(Context context) {
        return name;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String shortDescription() {
        // Longer than toString, because it adds the type and the sync state for log lines about
        // syncing.
        return "TTHashtag{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        return "TTHashtag{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Sends the editable columns plus uniqueIdentifier, syncDeleted and the pending-change record;
     * id, the three dates, syncDirty and syncRemoteID are not sent. A null field is left out
     * entirely, because JSONObject.put with a null value removes the key.
     */
    @Override
    public JSONObject dictionaryForJSON() {
        JSONObject dict = new JSONObject();

        try {
            dict.put("name", name);
            dict.put("field1", field1);
            dict.put("field2", field2);
            dict.put("notes", notes);
            dict.put("type", type);
            dict.put("settings", settings);

            dict.put("uniqueIdentifier", uniqueIdentifier);
            dict.put("syncDeleted", syncDeleted);
            dict.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            // On a JSONException the keys already put are kept, and that partial dict is still
            // returned.
            e.printStackTrace();
        }

        return dict;
    }

    /**
     * The body runs only for an entity without a uniqueIdentifier, so repeated calls keep the
     * first identifier and times. For example, new TTHashtag("x") gets a UUID, createdAt and
     * updatedAt both equal to the current instant, no syncTimestamp and syncDirty true.
     */
    @Override
    public void prepareForCloudSync() {
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            // The UTC zone does not change the instant; toDate yields the current moment as a
            // plain Date.
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date with the same milliseconds, so mutating one of the two later does
            // not change the other.
            this.updatedAt = new Date(this.createdAt.getTime());
            // Clears any sync time, so the entity carries none from before it had an identifier.
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
