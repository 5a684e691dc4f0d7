/*
 * Holds one attendance row, derives the clocked-in state from its dates and serialises the row for
 * upload. isClockedIn is recomputed from dateStart and dateEnd on every call. state is set by the
 * constructors and setState and is never recalculated when the dates change. The sync members
 * follow the same cycle as in TTClient: prepareForCloudSync once, dictionaryForJSON for upload,
 * and updateSyncTimestamp afterwards. Equality is by local id, so records that were never stored
 * never match each other.
 */
package com.quabelor.enterprise.db.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance record (clock in / clock out), table TTCLOCKINOUT, cloud entity SLClockInOut. Field
 * names are the column names and the JSON keys (pause_updated included). A record with a start and
 * no end is the running one: the user is clocked in. pause is in minutes; secondsWorked,
 * secondsPaused and state are not stored, they serve the screens and the team view.
 */
public class TTClockInOut implements SelectableElement, TTEntityCloudSyncable, Cloneable {
    private static final String TAG = "TTClockInOut";
    private static final long serialVersionUID = -4183260952713528839L;

    private long id;

    /**
     * A start with no end means clocked in; when both are null, isClockedOut is true.
     */
    private Date dateStart;
    private Date dateEnd;
    private int pause;
    /**
     * Stored and uploaded next to pause; no method of this class changes it on its own.
     */
    private boolean pause_updated;
    /**
     * Kept as strings. The location constructor builds them by concatenating doubles, so 48.1374
     * becomes "48.1374" and 0.0001 becomes "1.0E-4".
     */
    private String latitudeStart;
    private String longitudeStart;
    private String latitudeEnd;
    private String longitudeEnd;
    private String field1;
    private String field2;
    private String notes;
    private String tags;
    /**
     * An Integer, so a record without a work type has no workTypeId key in the upload.
     */
    private Integer workTypeId;
    private String workTypeName;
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
     * Changed only through their setters; they are not uploaded.
     */
    private int secondsWorked;
    private int secondsPaused;
    /**
     * Set by every constructor except the no-arg one, which leaves it null.
     */
    private TimerState state;

    /**
     * Transient, so Java serialization skips it; it is set by updateSyncTimestamp and
     * setDirtyProhibit only.
     */
    private transient boolean dirtyProhibit;

    public TTClockInOut() {
        // Empty tags keep the tags part of getSearchableString from being the text "null".
        tags = "";
    }

    /**
     * A record clocked in at dateStart, at the given position when one is known.
     */
    public TTClockInOut(Date dateStart, Location location) {
        // Chains for the empty tags; dateEnd stays null, so the new record is clocked in, which
        // matches WORKING.
        this();
        this.dateStart = dateStart;
        this.state = TimerState.WORKING;
        // Without a location both start coordinates stay null and are therefore missing from the
        // upload.
        if (location != null) {
            this.latitudeStart = "" + location.getLatitude();
            this.longitudeStart = "" + location.getLongitude();
        }
    }

    public TTClockInOut(long id, Date dateStart, Date dateEnd, String latitudeStart, String longitudeStart,
                        String latitudeEnd, String longitudeEnd, String field1, String field2, String notes,
                        Date insertTimestamp, Date createdAt, Date updatedAt, int pause, boolean pauseUpdated,
                        String tags) {
        // Delegates, then sets id. Neither long constructor takes workTypeId, workTypeName or any
        // sync field.
        this(dateStart, dateEnd, latitudeStart, longitudeStart, latitudeEnd, longitudeEnd, field1, field2, notes,
                insertTimestamp, createdAt, updatedAt, pause, pauseUpdated, tags);
        this.id = id;
    }

    public TTClockInOut(Date dateStart, Date dateEnd, String latitudeStart, String longitudeStart,
                        String latitudeEnd, String longitudeEnd, String field1, String field2, String notes,
                        Date insertTimestamp, Date createdAt, Date updatedAt, int pause, boolean pauseUpdated,
                        String tags) {
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.latitudeStart = latitudeStart;
        this.longitudeStart = longitudeStart;
        this.latitudeEnd = latitudeEnd;
        this.longitudeEnd = longitudeEnd;
        this.field1 = field1;
        this.field2 = field2;
        this.notes = notes;
        this.insertTimestamp = insertTimestamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.pause = pause;
        this.pause_updated = pauseUpdated;
        // Taken as given, null included, since this constructor does not chain to the no-arg one.
        this.tags = tags;
        // Runs after the dates are assigned, so a loaded row with a start and no end begins as
        // WORKING and any other row as STOPPED.
        this.state = isClockedIn() ? TimerState.WORKING : TimerState.STOPPED;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isPauseUpdated() {
        return pause_updated;
    }

    public void setPauseUpdated(boolean pauseUpdated) {
        this.pause_updated = pauseUpdated;
    }

    /**
     * Clocked in: started and not ended yet.
     */
    public boolean isClockedIn() {
        return dateStart != null && dateEnd == null;
    }

    public boolean isClockedOut() {
        // True for any record not clocked in, including one with no start at all.
        return !isClockedIn();
    }

    public TimerState getState() {
        return state;
    }

    /**
     * Independent of the dates: callers that change dateEnd must set the matching state
     * themselves.
     */
    public void setState(TimerState state) {
        this.state = state;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    /**
     * Setting an end on a running record makes isClockedIn false at once, while state keeps its
     * old value.
     */
    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getLatitudeStart() {
        return latitudeStart;
    }

    public void setLatitudeStart(String latitudeStart) {
        this.latitudeStart = latitudeStart;
    }

    public String getLongitudeStart() {
        return longitudeStart;
    }

    public void setLongitudeStart(String longitudeStart) {
        this.longitudeStart = longitudeStart;
    }

    public String getLatitudeEnd() {
        return latitudeEnd;
    }

    public void setLatitudeEnd(String latitudeEnd) {
        this.latitudeEnd = latitudeEnd;
    }

    public String getLongitudeEnd() {
        return longitudeEnd;
    }

    public void setLongitudeEnd(String longitudeEnd) {
        this.longitudeEnd = longitudeEnd;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public Integer getWorkTypeId() {
        return workTypeId;
    }

    public void setWorkTypeId(Integer workTypeId) {
        this.workTypeId = workTypeId;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    public int getPause() {
        return pause;
    }

    public void setPause(int pause) {
        this.pause = pause;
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

    public int getSecondsWorked() {
        return secondsWorked;
    }

    public void setSecondsWorked(int secondsWorked) {
        this.secondsWorked = secondsWorked;
    }

    public int getSecondsPaused() {
        return secondsPaused;
    }

    public void setSecondsPaused(int secondsPaused) {
        this.secondsPaused = secondsPaused;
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

    public void setSyncTimestamp(Date syncTimestamp) {
        // Sets only the timestamp, unlike updateSyncTimestamp, which also clears the dirty state.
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
        // Records whose id was never set all give "0".
        return "" + id;
    }

    @Override
    public String getTitle() {
        // The notes serve as title and may be null.
        return notes;
    }

    @Override
    public String getTitleLong() {
        return notes;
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

    @Override
    public String getSearchableString(Context context) {
        // Nulls are concatenated as text: null notes with tags "a" give "null a".
        return notes + " " + tags;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public String shortDescription() {
        return "TTClockInOut{" +
                "id=" + id +
                ", dateStart=" + dateStart +
                ", dateEnd=" + dateEnd +
                ", pause=" + pause +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString() {
        return "TTClockInOut{" +
                "id=" + id +
                ", dateStart=" + dateStart +
                ", dateEnd=" + dateEnd +
                ", pause=" + pause +
                '}';
    }

    /**
     * A stored record is the same record as another copy with its id; records not stored yet
     * (id 0) are equal only to themselves.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        TTClockInOut that = (TTClockInOut) object;
        // Because id 0 returns false here, two unsaved records differ even with identical fields.
        // hashCode gives both of them 0, which the equals contract allows.
        return id != 0 && id == that.id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits as Long.hashCode does: id 5 gives 5 and an unsaved
        // record gives 0.
        return (int) (id ^ (id >>> 32));
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public JSONObject dictionaryForJSON() {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. It uses the
        // device's default time zone and the pattern writes no zone, so a start at 14:05 local
        // time ends in "14:05:00.000" whatever the UTC offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        JSONObject dict = new JSONObject();

        try {
            // A null date is put as null, which removes the key, so an open record's upload has no
            // dateEnd key.
            dict.put("dateStart", dateStart != null ? sdf.format(dateStart) : null);
            dict.put("dateEnd", dateEnd != null ? sdf.format(dateEnd) : null);
            dict.put("pause", pause);
            dict.put("pause_updated", pause_updated);
            dict.put("latitudeStart", latitudeStart);
            dict.put("longitudeStart", longitudeStart);
            dict.put("latitudeEnd", latitudeEnd);
            dict.put("longitudeEnd", longitudeEnd);
            dict.put("field1", field1);
            dict.put("field2", field2);
            dict.put("notes", notes);
            dict.put("tags", tags);
            dict.put("workTypeId", workTypeId);
            dict.put("workTypeName", workTypeName);

            dict.put("uniqueIdentifier", uniqueIdentifier);
            dict.put("syncDeleted", syncDeleted);
            dict.put("syncPropertyUpdatedAtDict", syncPropertyUpdatedAtDict);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither occurs here; the
            // object built so far is returned.
            e.printStackTrace();
        }

        return dict;
    }

    @Override
    public void prepareForCloudSync() {
        // Runs only while uniqueIdentifier is empty, so repeated calls leave a prepared record
        // unchanged.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            this.uniqueIdentifier = UUID.randomUUID().toString();
            this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
            // A separate Date with the same milliseconds, so mutating one of the two objects
            // leaves the other intact.
            this.updatedAt = new Date(this.createdAt.getTime());
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
