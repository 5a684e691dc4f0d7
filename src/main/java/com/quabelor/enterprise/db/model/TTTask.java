/*
 * Holds one task row, with its client, project, hour rate and six free fields, and carries it
 * between the local table, the JSON sent to the cloud and selection lists. The sync fields follow
 * one cycle: prepareForCloudSync gives a new task an identifier and marks it dirty,
 * dictionaryForJSON builds the payload, and updateSyncTimestamp records a finished sync and sets
 * dirtyProhibit. The full constructor restores every column, including the sync state, so a task
 * read back keeps its identifier and flags. The hour rate is kept non-null where the code can do
 * so: both short constructors start it at zero, and getHourRate replaces a null with zero.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task (activity) entity, table TTTASK, cloud entity SLTask (one-way: tasks come from the server).
 * Field names are the column names and the JSON keys. Entries refer to a task by its name.
 */
public class TTTask implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    private static final String TAG = "TTTask";
    private static final long serialVersionUID = -6520861130517290377L;

    /**
     * Serves as the selection key. It is 0 for a task built with the short constructors until
     * setId runs.
     */
    private long id;

    private String clientName;
    private String projectName;
    private String name;
    /**
     * Can be null only after the full constructor or setHourRate has been given null; getHourRate
     * then substitutes zero.
     */
    private BigDecimal hourRate;
    private String field1;
    private String field2;
    private String field3;
    private String field4;
    private String field5;
    private String field6;
    private String type;
    private String notes;
    private String tags;
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;

    /**
     * A null or empty value means the task has not been prepared for sync; prepareForCloudSync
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
     * updateSyncTimestamp sets this so the just-synced task is not marked dirty again. Being
     * transient, Java serialization leaves it out, so a deserialized copy starts with false.
     */
    private transient boolean dirtyProhibit;

    /**
     * New tasks start with a zero hour rate.
     */
    public TTTask() {
        // new BigDecimal(0) is an exact zero with scale 0, so toString prints it as 0.
        hourRate = new BigDecimal(0);
    }

    public TTTask(String name) {
        // Runs the no-argument constructor first, so the zero hour rate is in place before the
        // name is set.
        this();
        this.name = name;
    }

    /**
     * Takes every column, including the sync state, so an instance read back keeps its identifier,
     * flags and pending changes. hourRate is stored as passed, even when it is null.
     */
    public TTTask(long id, String clientName, String projectName, String name, BigDecimal hourRate,
                  String field1, String field2, String field3, String field4, String field5, String field6,
                  String type, String notes, String tags, Date insertTimestamp, Date createdAt, Date updatedAt,
                  String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty,
                  String syncPropertyUpdatedAtDict, String syncRemoteID) {
        this.id = id;
        this.clientName = clientName;
        this.projectName = projectName;
        this.name = name;
        this.hourRate = hourRate;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
        this.field5 = field5;
        this.field6 = field6;
        this.type = type;
        this.notes = notes;
        this.tags = tags;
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

    public BigDecimal getHourRate() {
        // Replaces a null rate with zero and stores it, so this getter can change the object;
        // later reads of the field, including dictionaryForJSON, then see zero.
        if (this.hourRate == null) this.hourRate = new BigDecimal(0);
        return hourRate;
    }

    public void setHourRate(BigDecimal hourRate) {
        this.hourRate = hourRate;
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

    public String getField5() {
        return field5;
    }

    public void setField5(String field5) {
        this.field5 = field5;
    }

    public String getField6() {
        return field6;
    }

    public void setField6(String field6) {
        this.field6 = field6;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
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
        // The numeric id as text: for example, id 42 gives "42". Every task that has not yet been
        // given an id shares "0".
        return "" + id;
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
        // The project name is handed to the selector as the value before this item; it is null
        // when no project is set.
        return projectName;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        // Search matches on the name only: client, project, notes and tags are not searched, and
        // the context is not used.
        return name;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String shortDescription() {
        // Longer than toString, because it adds client, project and the sync state for log lines
        // about syncing.
        return "TTTask{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", clientName='" + clientName + '\'' +
                ", projectName='" + projectName + '\'' +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        // For example, a fresh task with id 3 named Design prints TTTask{id=3, name='Design',
        // hourRate=0}.
        return "TTTask{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", hourRate=" + hourRate +
                '}';
    }

    /**
     * Sends client, project, name, rate, the free fields, type, notes and tags, plus
     * uniqueIdentifier, syncDeleted and the pending-change record; id, the three dates, syncDirty
     * and syncRemoteID are not sent. A null field is left out entirely, because JSONObject.put
     * with a null value removes the key. hourRate is read from the field, not through getHourRate,
     * so a null rate is left out rather than sent as 0.
     */
    @Override
    public JSONObject dictionaryForJSON() {
        JSONObject dict = new JSONObject();

        try {
            dict.put("clientName", clientName);
            dict.put("projectName", projectName);
            dict.put("name", name);
            dict.put("hourRate", hourRate);
            dict.put("field1", field1);
            dict.put("field2", field2);
            dict.put("field3", field3);
            dict.put("field4", field4);
            dict.put("field5", field5);
            dict.put("field6", field6);
            dict.put("type", type);
            dict.put("notes", notes);
            dict.put("tags", tags);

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
     * The body runs only for a task without a uniqueIdentifier, so repeated calls keep the first
     * identifier and times. For example, new TTTask("Design") gets a UUID, createdAt and updatedAt
     * both equal to the current instant, no syncTimestamp and syncDirty true.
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
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
