/*
 * Holds one time-tracking timer record: client, project and task names, counters of worked and
 * paused seconds, a start date, a TimerState, two coordinate pairs, a photo path, note, tags, and
 * the metadata used for cloud sync. start, pause, stop and reset change the state and adjust the
 * dates. The caller ticks the counters through incSecondsWorked and incSecondsPaused.
 * prepareForCloudSync assigns an identifier and marks the record dirty once, and
 * updateSyncTimestamp clears that dirtiness after a sync. dictionaryForJSON turns the record into
 * a JSON object, and equality and hashing rest on the id alone.
 */
package com.quabelor.enterprise.db.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.enums.TimerState;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TTTimer implements TTEntityManagable, Serializable {

	private static final String TAG = "TTTimer";
	/**
	 * Sole key for equals and hashCode; it stays 0 until a constructor or setId assigns it, so all
	 * timers not yet given an id compare equal.
	 */
	private long id;
	private String clientName;
	private String projectName;
	private String taskName;
	/**
	 * Each incSecondsWorked or incSecondsPaused call raises these by exactly one, and only reset
	 * sets them back to 0; as int they hold up to 2147483647 seconds, about 68 years.
	 */
	private int secondsWorked;
	private int secondsPaused;
	private Date startDate;
	/**
	 * Gson reads and writes this field under the key "state".
	 */
	@SerializedName("state")
	private TimerState state;
	private String longitude;
	private String latitude;
	/**
	 * Second latitude/longitude pair, kept as strings like the first; reset sets all four to ""
	 * rather than null.
	 */
	private String longitude1;
	private String latitude1;
	private String photoPath;
	/**
	 * dictionaryForJSON exports this as "1" or "0" under the key "gpsTurnedOn".
	 */
	private boolean gpsTunedOn;
	private String note;
	/**
	 * Semicolon-separated list; getTagsDisplay strips the QRCode entry for display, while
	 * dictionaryForJSON sends the raw string.
	 */
	private String tags;
	private Date insertTimestamp;
	private Date createdAt;
	private Date updatedAt;
	private String uniqueIdentifier;
	private Date syncTimestamp;
	private boolean syncDeleted;
	private boolean syncDirty;
	private String user;
	/**
	 * updateSyncTimestamp empties this once a sync completes.
	 */
	private String syncPropertyUpdatedAtDict;
	private String syncRemoteID;

	/**
	 * Being transient, this is skipped by Java serialization and by Gson's defaults;
	 * updateSyncTimestamp sets it true, and only setDirtyProhibit clears it.
	 */
	private transient boolean dirtyProhibit;

	/**
	 * Starts STOPPED with both dates at construction time and an empty note and tags; startDate
	 * stays null until start runs.
	 */
	public TTTimer() {
		state = TimerState.STOPPED;
		createdAt = new Date();
		updatedAt = new Date();
		note = "";
		tags = "";
	}

	/**
	 * Delegates all data fields to the 18-argument constructor, then sets the id; user and the
	 * sync fields keep their defaults.
	 */
	public TTTimer(long id,
				   String clientName,
				   String projectName,
				   String taskName,
				   String note,
				   int secondsWorked,
				   int secondsPaused,
				   Date startDate,
				   TimerState state,
				   String latitude,
				   String longitude,
				   String latitude1,
				   String longitude1,
				   String photoPath,
				   boolean gpsTunedOn,
				   String tags,
				   Date insertTimestamp,
				   Date createdAt,
				   Date updatedAt) {
		this(clientName, projectName, taskName, note, secondsWorked, secondsPaused, startDate, state, latitude, longitude, latitude1, longitude1, photoPath, gpsTunedOn, tags, insertTimestamp, createdAt, updatedAt);
		this.id = id;
	}

	/**
	 * Copies the arguments as given, without null checks; id stays 0 and uniqueIdentifier stays
	 * null, so a later prepareForCloudSync will assign one, and syncDirty is false.
	 */
	public TTTimer(String clientName,
				   String projectName,
				   String taskName,
				   String note,
				   int secondsWorked,
				   int secondsPaused,
				   Date startDate,
				   TimerState state,
				   String latitude,
				   String longitude,
				   String latitude1,
				   String longitude1,
				   String photoPath,
				   boolean gpsTunedOn,
				   String tags,
				   Date insertTimestamp,
				   Date createdAt,
				   Date updatedAt) {
		this.clientName = clientName;
		this.projectName = projectName;
		this.taskName = taskName;
		this.note = note;
		this.secondsWorked = secondsWorked;
		this.secondsPaused = secondsPaused;
		this.startDate = startDate;
		this.state = state;
		this.latitude = latitude;
		this.longitude = longitude;
		this.latitude1 = latitude1;
		this.longitude1 = longitude1;
		this.photoPath = photoPath;
		this.gpsTunedOn = gpsTunedOn;
		this.insertTimestamp = insertTimestamp;
		this.createdAt = createdAt;
		this.updatedAt = updatedAt;
		this.tags = tags;
	}

	/**
	 * Sets every field except user and dirtyProhibit, reusing the 18-argument constructor for the
	 * data fields before adding id and the sync metadata.
	 */
	public TTTimer(long id, String clientName,
				   String projectName,
				   String taskName,
				   String note,
				   int secondsWorked,
				   int secondsPaused,
				   Date startDate,
				   TimerState state,
				   String latitude,
				   String longitude,
				   String latitude1,
				   String longitude1,
				   String photoPath,
				   boolean gpsTunedOn,
				   String tags,
				   Date insertTimestamp,
				   Date createdAt,
				   Date updatedAt,
				   String uniqueIdentifier,
				   Date syncTimestamp,
				   boolean syncDeleted,
				   boolean syncDirty,
				   String syncPropertyUpdatedAtDict,
				   String syncRemoteID) {
		this(clientName, projectName, taskName, note, secondsWorked, secondsPaused, startDate, state, latitude, longitude, latitude1, longitude1, photoPath, gpsTunedOn, tags, insertTimestamp, createdAt, updatedAt);
		this.id = id;
		this.uniqueIdentifier = uniqueIdentifier;
		this.syncTimestamp = syncTimestamp;
		this.syncDeleted = syncDeleted;
		this.syncDirty = syncDirty;
		this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
		this.syncRemoteID = syncRemoteID;
	}

	/**
	 * Leaves all dates, coordinates, tags and sync fields null or false; the note is stored as
	 * passed, so unlike through setNote it may be null here.
	 */
	public TTTimer(long id, String clientName, String projectName, String taskName, TimerState state, int secondsWorked, int secondsPaused, String note) {
		this.id = id;
		this.clientName = clientName;
		this.projectName = projectName;
		this.taskName = taskName;
		this.secondsWorked = secondsWorked;
		this.secondsPaused = secondsPaused;
		this.state = state;
		this.note = note;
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

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		// Null becomes "", so after this setter getNote returns "" rather than null.
		this.note = note == null ? "" : note;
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

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public TimerState getState() {
		return state;
	}

	public void setState(TimerState state) {
		this.state = state;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

    public String getLatitude1() {
        return latitude1;
    }

    public void setLatitude1(String latitude1) {
        this.latitude1 = latitude1;
    }

    public String getLongitude1() {
        return longitude1;
    }

    public void setLongitude1(String longitude1) {
        this.longitude1 = longitude1;
    }

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

    public boolean isGpsTunedOn() {
        return gpsTunedOn;
    }

    public void setGpsTunedOn(boolean gpsTunedOn) {
        this.gpsTunedOn = gpsTunedOn;
    }

    public String getTags() {
        return tags;
    }

    /**
     * Removes every QRCode entry together with its separator, trying ";QRCode" first: "a;QRCode;b"
     * gives "a;b", "QRCode;b" gives "b", and "QRCode" alone gives "". Null or empty tags give "".
     */
    public String getTagsDisplay() {
        if (tags != null && tags.length() > 0) {
            return tags.replace(";QRCode", "").replace("QRCode;", "").replace("QRCode", "");
        } else {
            return "";
        }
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

	public Date getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(Date updatedAt) {
		// Logs every assignment with the TIMER_SYNC marker that start, pause and
		// prepareForCloudSync also use.
		TTLog.i(TAG, "TIMER_SYNC updatedAt set to: " + updatedAt);
		this.updatedAt = updatedAt;
	}

	public String getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	public void setUniqueIdentifier(String uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	public Date getSyncTimestamp() {
		return syncTimestamp;
	}

	public void setSyncTimestamp(Date syncTimestamp) {
		this.syncTimestamp = syncTimestamp;
	}

	public boolean isSyncDeleted() {
		return syncDeleted;
	}

	public void setSyncDeleted(boolean syncDeleted) {
		this.syncDeleted = syncDeleted;
	}

	public boolean isSyncDirty() {
		return syncDirty;
	}

	public void setSyncDirty(boolean syncDirty) {
		this.syncDirty = syncDirty;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getSyncPropertyUpdatedAtDict() {
		return this.syncPropertyUpdatedAtDict;
	}

	public void setSyncPropertyUpdatedAtDict(String syncPropertyUpdatedAtDict) {
		this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
	}

	public String getSyncRemoteID() {
		return this.syncRemoteID;
	}

	public void setSyncRemoteID(String syncRemoteID) {
		this.syncRemoteID = syncRemoteID;
	}

	public boolean isDirtyProhibit() {
		return dirtyProhibit;
	}

	public void setDirtyProhibit(boolean dirtyProhibit) {
		this.dirtyProhibit = dirtyProhibit;
	}

	/**
	 * Marks the record as matching the server at _date: it empties the per-property dictionary,
	 * clears syncDirty, and sets dirtyProhibit, which is transient and so is not kept when the
	 * object is serialized.
	 */
	public void updateSyncTimestamp(Date _date) {
		TTLog.i(TAG, "updateSyncTimestamp: " + _date);
		TTLog.i(TAG, "updateSyncTimestamp - setSyncTimestamp: " + _date);
		this.syncTimestamp = _date;
		this.syncPropertyUpdatedAtDict = "";
		this.syncDirty = false;
		dirtyProhibit = true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR-ing its two halves: id 5 gives 31 + 5 = 36, and
		// id 4294967296 gives (int)(4294967296 ^ 1) = 1, so 31 + 1 = 32.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TTTimer other = (TTTimer) obj;
		// Only the ids are compared, matching hashCode; names, counters and state play no part.
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * work seconds +1
	 */
	public void incSecondsWorked() {
		secondsWorked++;
	}

	/**
	 * paused seconds +1
	 */
	public void incSecondsPaused() {
		secondsPaused++;
	}

	public boolean isStopped() {
		return TimerState.STOPPED.equals(state);
	}

	public boolean isWorking() {
		return TimerState.WORKING.equals(state);
	}

	public boolean isPausing() {
		return TimerState.PAUSING.equals(state);
	}

	public boolean isRunning() {
		return TimerState.PAUSING.equals(state) || TimerState.WORKING.equals(state);
	}

	/**
	 * start timer
	 * 	- set state to WORKING
	 * 	- set startDate
	 */
	public void start() {
		state = TimerState.WORKING;
		// Only the first start after construction or reset records startDate and createdAt, so
		// resuming from PAUSING keeps the original start; updatedAt is refreshed on every call.
		if (startDate == null) {
			startDate = new Date();
			createdAt = new Date();
		}
		updatedAt = new Date();
		TTLog.i(TAG, "TIMER_SYNC START updatedAt set to: " + updatedAt);
	}

	/**
	 * stop timer
	 * 	- set state to STOPPED
	 */
	public void stop() {
		// Changes only the state; counters, startDate and updatedAt stay as they were, and reset
		// is what clears them.
		state = TimerState.STOPPED;
	}

	public void pause() {
		state = TimerState.PAUSING;
		updatedAt = new Date();
		TTLog.i(TAG, "TIMER_SYNC PAUSE updatedAt set to: " + updatedAt);
	}

	public void reset() {
		state = TimerState.STOPPED;
		updatedAt = new Date();
		// Clearing startDate lets the next start record a fresh start and createdAt; photoPath,
		// gpsTunedOn, id and all sync fields are left untouched.
		startDate = null;
		secondsWorked = 0;
		secondsPaused = 0;
		longitude = "";
		latitude = "";
		longitude1 = "";
		latitude1 = "";
        note = "";
		tags = "";
	}

	/**
	 * check if start date of timer is in future
	 */
	public boolean isStartDateInFuture() {
		// A null startDate yields false; each call compares against the current clock.
		return startDate != null && startDate.after(new Date());
	}

	public String shortDescription() {
		return "TTTimer{" +
				"id=" + id +
				", clientName='" + clientName + '\'' +
				", projectName='" + projectName + '\'' +
				", taskName='" + taskName + '\'' +
				", secondsWorked=" + secondsWorked +
				", secondsPaused=" + secondsPaused +
				", startDate=" + startDate +
				", state=" + state +
				", syncDeleted=" + syncDeleted +
				", syncDirty=" + syncDirty +
				", syncTimestamp=" + syncTimestamp +
				", createdAt =" + createdAt +
				", updatedAt =" + updatedAt +
				", uniqueIdentifier='" + uniqueIdentifier + '\'' +
				'}';
	}

	@Override
	public String toString() {
		return shortDescription();
	}

	/**
	 * Builds three "label : value" lines in task, project, client order, taking the labels from
	 * the given Context's string resources; a null name is appended as the text "null".
	 */
	public String getTimerDetails(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.activity)).append(" : ").append(taskName).append("\n");
		sb.append(context.getString(R.string.project)).append(" : ").append(projectName).append("\n");
		sb.append(context.getString(R.string.client)).append(" : ").append(clientName).append("\n");
		return sb.toString();
	}

	/**
	 * builds a JSON representation of this timer
	 */
	public JSONObject dictionaryForJSON() {

		// Both formatters use one pattern with millisecond precision and no zone marker; the first
		// uses the device's default zone and the second UTC. They are created per call because
		// SimpleDateFormat instances must not be shared across threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		SimpleDateFormat dateFormatTimezone = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		dateFormatTimezone.setTimeZone(TimeZone.getTimeZone("UTC"));

		JSONObject json = new JSONObject();
		try {
			json.put("clientName", clientName);
			json.put("projectName", projectName);
			json.put("taskName", taskName);
			json.put("secondsWorked", secondsWorked);
			json.put("secondsPaused", secondsPaused);
			// Android's JSONObject.put drops the key when the value is null, so a timer that was
			// never started sends no startDate; the same holds for the other null string fields.
			json.put("startDate", startDate != null ? dateFormat.format(startDate) : null);
			json.put("gpsTurnedOn", gpsTunedOn ? "1" : "0");
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("latitude1", latitude1);
			json.put("longitude1", longitude1);
			json.put("note", note);
			json.put("tags", tags != null ? tags : "");
			json.put("photoPath", photoPath);
			json.put("state", state.getValue());
			json.put("uniqueIdentifier", uniqueIdentifier);
			// createdAt is written in local time and omitted when null, while updated_at is always
			// present in UTC, falling back to the current time.
			if (createdAt != null) {
				json.put("created_at", dateFormat.format(createdAt));
			}
			if (updatedAt != null) {
				json.put("updated_at", dateFormatTimezone.format(updatedAt));
			} else {
				json.put("updated_at", dateFormatTimezone.format(new Date()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	public void prepareForCloudSync() {
		// Runs only for a record without an identifier, so repeated calls leave an already
		// prepared timer unchanged.
		if (TextUtils.isEmpty(this.uniqueIdentifier)) {
			this.uniqueIdentifier = UUID.randomUUID().toString();
			// createdAt and updatedAt get the same instant, replacing the createdAt set by start.
			// A Date holds no zone, so the UTC DateTime only supplies the current moment; the null
			// syncTimestamp and true syncDirty then mark the record as never synced and dirty.
			this.createdAt = new DateTime(DateTimeZone.UTC).toDate();
			this.updatedAt = new Date(createdAt.getTime());
			TTLog.i(TAG, "TIMER_SYNC PREPARE updatedAt set to: " + updatedAt);
			this.syncTimestamp = null;
			this.syncDirty = true;
		}
	}

}
