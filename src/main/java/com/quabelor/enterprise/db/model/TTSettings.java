/*
 * Represents one stored setting as a pair of key and value strings. It also carries the data cloud
 * sync needs: insert, creation and update dates, a unique identifier, a sync timestamp, and
 * deleted and dirty flags. Constructors fill different subsets of these, from a bare key/value
 * that stamps every date with the current time up to a form that takes every sync field.
 * prepareForCloudSync gives an object that has no identifier yet one, and marks it dirty and never
 * synced. updateSyncTimestamp later records the server time and clears the dirty state. Equality
 * and hashing go by key alone, and dictionaryForJSON chooses which fields go into a sync payload.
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

/**
 * TTSettings
 */
public class TTSettings implements TTEntityCloudSyncable, Serializable
{
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 9067324742485367226L;

    private static final String TAG = "TTSettings";

    // content
    public static final String KEY_TEXT1 = "text1";
    /**
     * Each KEY_ string is stored as-is in the key column and used for lookups by key, so changing
     * one of these values leaves rows already saved under the old string unmatched.
     */
    public static final String KEY_TEXT2 = "text2";
    public static final String KEY_TEXT3 = "text3";
    public static final String KEY_TEXT4 = "text4";

    public static final String KEY_WORK_TYPE = "workType";

    public static final String KEY_WEEK_START_DAY = "weekStartDay";    
    
    public static final String KEY_CURRENCY = "currency";
    
    public static final String KEY_DATE_FORMAT = "dateFormat";    

    public static final String KEY_HOURS_FORMAT = "hoursFormat";
    
    public static final String KEY_DEFAULT_ACTIVITY = "defaultActivity";
    
    public static final String KEY_DEFAULT_PROJECT = "defaultProject";
    
    public static final String KEY_LANGUAGE = "language";    
    
    public static final String KEY_DEFAULT_PAUSE = "defaultPause";

    public static final String KEY_REPEATING_TASKS = "repeatingTasks";
    
    public static final String KEY_DEFAULT_START_TIME = "defaultStartTime";
    
    public static final String KEY_DEFAULT_END_TIME = "defaultEndTime";  
    
    public static final String KEY_PROJECT_HOUR_RATE = "projectHourRate";  
    
    public static final String KEY_NON_CALC_HOURS = "nonCalculableHours"; 
    
    public static final String KEY_COMP_HOURS = "compesatoryHours";
    
    public static final String KEY_CSV_SEPARATOR = "csvSeparator";    
    
    public static final String KEY_CSV_FROM_MAIL = "csvFromMail";    
    
    public static final String KEY_CSV_TO_MAIL = "csvToMail";   
    
    public static final String KEY_DEDUCT_EXPENSES = "deductExpenses";

    public static final String KEY_FTP_URL = "ftpUrl";
    
    public static final String KEY_FTP_USERNAME = "ftpUsername";

    public static final String KEY_FTP_PASSWORD = "ftpPassword";

    public static final String KEY_FTP_PATH = "ftpPath";

    public static final String KEY_DROPBOX_USERNAME = "dropboxUsername";
    
    public static final String KEY_DROPBOX_PASSWORD = "dropboxPassword";

    public static final String KEY_DROPBOX_PATH = "dropboxPath";
    
    public static final String KEY_PDF_HEADER_TEXT = "pdfHeaderText";
    
    public static final String KEY_PDF_FOOTER_TEXT = "pdfFooterText";
    
    public static final String KEY_EXPORT_FIELDS_ENTRIES = "exportFieldsEntries";
    
    public static final String KEY_EXPORT_FIELDS_EXPENSES = "exportFieldsExpenses";
    
    public static final String KEY_EXPORT_SORT_ORDER = "exportSortOrder";
    
    public static final String KEY_EXPORT_ENCODING = "exportEncoding";

    public static final String KEY_EXPORT_FILE_NAME = "exportFileName";

    public static final String KEY_PDF_PIE_CHART_EXPORT = "pdfPieChartExport";    
    
    public static final String KEY_PDF_HEADER_EXPORT = "pdfHeaderExport";

    public static final String KEY_PDF_LOGO_PATH = "pdfLogoPath";
    
    public static final String KEY_PDF_FOOTER_EXPORT = "pdfFooterExport";    
    
    public static final String KEY_SHOW_CLIENT_NAME = "showClientName";

    public static final String KEY_EXPENSES_USE_LAST_ENTRY = "expensesUseLastEntry";
    
    public static final String KEY_ON_TIMER_STOP_SAVE_AUTO = "onTimerStopSaveAutomatically";
    
    public static final String KEY_TIME_ROUND_TYPE = "timeRoundType";

    public static final String KEY_TIME_ROUND_MINUTES = "timeRoundMinutes";

    public static final String KEY_SHOW_HOUR_RATE = "showHourRate";    

    public static final String KEY_OVERTIME_TYPE = "overtimeType";
    
    public static final String KEY_OVERTIME_RATE1 = "overtimeRate1";
    
    public static final String KEY_OVERTIME_RATE2 = "overtimeRate2";
    
    public static final String KEY_OVERTIME_RATE1_AFTER_MINUTES = "overtimeRate1AfterMinutes";    
    
    public static final String KEY_OVERTIME_RATE2_AFTER_MINUTES = "overtimeRate2AfterMinutes";

    public static final String KEY_OVERVIEW_DAYS_DIRECTION = "overviewDaysDirection";
    
    public static final String KEY_OVERVIEW_HIDE_PAID = "overviewHidePaid";       

    public static final String KEY_ON_START_JUMP_TO = "onStartJumpTo";    
    
    public static final String KEY_DEFAULT_OVERVIEW = "defaultOverview";    
    
    public static final String KEY_CUSTOMER_LEFT_REVIEW = "customerLeftReview";

    public static final String KEY_LAST_ASK_FOR_REVIEW = "lastAskForReview";    
    
    public static final String KEY_DATABASE_VERSION = "databaseVersion";   
    
    public static final String KEY_DATE_PICKER_MINUTES = "datePickerMinutes"; 
    
    public static final String KEY_SHOW_ALL_TASKS = "showAllTasks";

    /**
     * Row id from the table; it stays 0 until it is set from a stored row, and update and delete
     * select by it.
     */
    private long id;
    private String key;
    private String value;
    private Date insertTimestamp;
    private Date createdAt;
    private Date updatedAt;
    /**
     * Empty or null until prepareForCloudSync assigns a random UUID; lookups by unique identifier
     * match on it.
     */
    private String uniqueIdentifier;
    /**
     * Null means the object has never been synced; the data source treats null-timestamp,
     * non-deleted rows as new objects to upload.
     */
    private Date syncTimestamp;
    /**
     * Tombstone flag: rows with it set are reported as deleted objects and are left out of the new
     * and updated sync queries.
     */
    private boolean syncDeleted;
    /**
     * Set by prepareForCloudSync and cleared by updateSyncTimestamp; only rows with this set are
     * picked up as updated since the last sync.
     */
    private boolean syncDirty;
    /**
     * Reset to an empty string whenever a server timestamp is recorded.
     */
    private String syncPropertyUpdatedAtDict;
    private String syncRemoteID;

    @SuppressWarnings("TransientFieldNotInitialized")
    private transient boolean dirtyProhibit;

    /**
     * Leaves every field at its default (null dates and identifiers, id 0, flags false);
     * createContentValues later fills null dates with the current time.
     */
    public TTSettings()
    {

    }

    public TTSettings(String key, String value)
    {
        // A single Date instance is shared by all three date fields, so they start with equal
        // values.
        Date now = new Date();

        this.key = key;
        this.value = value;
        this.insertTimestamp = now;
        this.createdAt = now;
        this.updatedAt = now;
    }

    public TTSettings(long id, String key, String value, Date insertTimestamp, Date createdAt, Date updatedAt)
    {
        // Delegates to the five-argument form, then adds the id; that constructor does not touch
        // id, so it keeps the value given here.
        this(key, value, insertTimestamp, createdAt, updatedAt);

        this.id = id;
    }

    public TTSettings(String key, String value, Date insertTimestamp, Date createdAt, Date updatedAt)
    {
        this.key = key;
        this.value = value;
        this.insertTimestamp = insertTimestamp;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    // sync
    public TTSettings(long id, String key, String value, Date insertTimestamp, Date createdAt, Date updatedAt,
                      String uniqueIdentifier, Date syncTimestamp, boolean syncDeleted, boolean syncDirty, String syncPropertyUpdatedAtDict, String syncRemoteID)
    {
        // Chains through the id constructor, so the key, value and dates are set before the sync
        // fields.
        this(id, key, value, insertTimestamp, createdAt, updatedAt);

        this.uniqueIdentifier = uniqueIdentifier;
        this.syncTimestamp = syncTimestamp;
        this.syncDeleted = syncDeleted;
        this.syncDirty = syncDirty;
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
        this.syncRemoteID = syncRemoteID;
    }

    // getter and setter
    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public Date getInsertTimestamp()
    {
        return insertTimestamp;
    }

    public void setInsertTimestamp(Date insertTimestamp)
    {
        this.insertTimestamp = insertTimestamp;
    }

    public Date getCreatedAt()
    {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt)
    {
        this.createdAt = createdAt;
    }

    @Override
    public Date getUpdatedAt()
    {
        return updatedAt;
    }

    @Override
    public void setUpdatedAt(Date updatedAt)
    {
        this.updatedAt = updatedAt;
    }    

    // getter and setter sync
    @Override
    public String getUniqueIdentifier()
    {
        return uniqueIdentifier;
    }

    @Override
    public void setUniqueIdentifier(String uniqueIdentifier)
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public Date getSyncTimestamp()
    {
        return syncTimestamp;
    }

    public void setSyncTimestamp(Date syncTimestamp)
    {
        this.syncTimestamp = syncTimestamp;
    }

    public boolean isSyncDeleted()
    {
        return syncDeleted;
    }

    @Override
    public void setSyncDeleted(boolean syncDeleted)
    {
        this.syncDeleted = syncDeleted;
    }

    @Override
    public boolean isSyncDirty()
    {
        return syncDirty;
    }

    @Override
    public void setSyncDirty(boolean syncDirty)
    {
        this.syncDirty = syncDirty;
    }

    @Override
    public String getSyncPropertyUpdatedAtDict()
    {
        return syncPropertyUpdatedAtDict;
    }

    public void setSyncPropertyUpdatedAtDict(String syncPropertyUpdatedAtDict)
    {
        this.syncPropertyUpdatedAtDict = syncPropertyUpdatedAtDict;
    }

    public String getSyncRemoteID()
    {
        return syncRemoteID;
    }

    public void setSyncRemoteID(String syncRemoteID)
    {
        this.syncRemoteID = syncRemoteID;
    }

    @Override
    public boolean isDirtyProhibit()
    {
        return dirtyProhibit;
    }

    @Override
    public void setDirtyProhibit(boolean dirtyProhibit)
    {
        this.dirtyProhibit = dirtyProhibit;
    }

    @Override
    public void updateSyncTimestamp(Date serverTimestamp)
    {
        // Both log lines print the same server timestamp.
        TTLog.i(TAG, "updateSyncTimestamp: "+serverTimestamp);
        TTLog.i(TAG, "updateSyncTimestamp - setSyncTimestamp: "+serverTimestamp);
        this.syncTimestamp = serverTimestamp;
        // Recording a server timestamp resets sync state: the per-property dict is emptied, the
        // dirty flag cleared and dirtyProhibit raised.
        this.syncPropertyUpdatedAtDict = "";
        this.syncDirty = false;
        this.dirtyProhibit = true;
    }

    @Override
    public String shortDescription()
    {
        // Omits syncPropertyUpdatedAtDict and syncRemoteID; toString returns this same text.
        return "TTSettings{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", value='" + value + '\'' +
                ", insertTimestamp=" + insertTimestamp +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", syncTimestamp=" + syncTimestamp +
                ", syncDeleted=" + syncDeleted +
                ", syncDirty=" + syncDirty +
                '}';
    }

    @Override
    public String toString()
    {
        return shortDescription();
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a TTSettings.
        if (o == null || getClass() != o.getClass()) return false;

        TTSettings that = (TTSettings) o;

        // Compares keys only: two settings with the same key but different values or ids are equal
        // and hash alike, so a set or map keeps one per key. A null key throws
        // NullPointerException here and in hashCode.
        return key.equals(that.key);

    }

    @Override
    public int hashCode()
    {
        return key.hashCode();
    }

    @Override
    public JSONObject dictionaryForJSON()
    {
        JSONObject jsonObject = new JSONObject();

        try 
        {
            // Only key, value, uniqueIdentifier, syncDeleted and syncPropertyUpdatedAtDict go into
            // the payload; the id and the dates are not included.
            jsonObject.put("key", this.key);
            jsonObject.put("value", this.value);
            jsonObject.put("uniqueIdentifier", this.uniqueIdentifier);
            jsonObject.put("syncDeleted", this.syncDeleted);
            jsonObject.put("syncPropertyUpdatedAtDict", this.syncPropertyUpdatedAtDict);
        } 
        catch (JSONException e)
        {
            // A JSONException is printed and swallowed, so the caller gets whatever fields were
            // put before the failure.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public void prepareForCloudSync()
    {
        // TextUtils.isEmpty covers both null and "", so a second call after an identifier exists
        // does nothing.
        if (TextUtils.isEmpty(this.uniqueIdentifier))
        {
            this.uniqueIdentifier = UUID.randomUUID().toString();

            // DateTime in UTC is converted to a Date, which holds an absolute instant; the zone
            // does not change the stored milliseconds.
            DateTime dateTime = new DateTime(DateTimeZone.UTC);
            this.createdAt = dateTime.toDate();
            // A separate Date with the same milliseconds, so updatedAt starts equal to createdAt
            // without sharing the mutable object.
            this.updatedAt = new Date(this.createdAt.getTime());
            // A null sync timestamp together with the dirty flag places the object in the data
            // source's new-objects query on the next sync.
            this.syncTimestamp = null;
            this.syncDirty = true;
        }
    }
}
