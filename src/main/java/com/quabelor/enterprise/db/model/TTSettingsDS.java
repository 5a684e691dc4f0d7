/*
 * Stores settings in one SQLite table and converts rows to TTSettings objects and back. open must
 * run before any query, because every method uses the database field that open assigns. Reads
 * project allColumns and map rows through cursorToSettings, which finds each value by its position
 * in that array; writes build their values in createContentValues. createOrUpdate keeps one row
 * per key by looking the key up first, because the schema has no unique constraint on it. The sync
 * methods select rows by the syncTimestamp, syncDirty, syncDeleted and uniqueIdentifier columns
 * that TTSettings sets up.
 */
package com.quabelor.enterprise.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.TTSQLiteHelper;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * TTSettingsDS
 */
public class TTSettingsDS implements TTDatasourcable, TTCloudSyncable
{
    private static final String TAG = "TTSettingsDS";

    // Database fields
    private SQLiteDatabase database;
    /**
     * Opens the database in open and closes it in close.
     */
    private TTSQLiteHelper dbHelper;
    public static final String TABLE_NAME = "TTSETTINGS";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    /**
     * Sync flags are integer columns with default 0 and are written and read as 0/1. syncTimestamp
     * may be NULL, and value, the dict and the identifier default to ''.
     */
    public static final String SQL_CREATE_TABLE =
            "create table " + TABLE_NAME + "(" +
                COLUMN_ID + " integer primary key autoincrement, " +
                COLUMN_KEY + " text not null," +
                COLUMN_VALUE + " text not null default '',"+
                COLUMN_INSERT_TIMESTAMP + " integer not null," +
                COLUMN_CREATED_AT + " integer not null," +
                COLUMN_UPDATED_AT + " integer not null," +
                COLUMN_SYNC_TIMESTAMP + " integer," +
                COLUMN_SYNC_DELETED + " integer not null default 0," +
                COLUMN_SYNC_DIRTY + " integer not null default 0," +
                COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default ''," +
                COLUMN_UNIQUE_IDENTIFIER + " text default ''," +
                COLUMN_SYNC_REMOTE_ID + " integer" +
                ");";

    /**
     * Order matters: cursorToSettings uses each name's index here as the cursor column index,
     * which holds because every query projects this array. cursorToSettingsWrapper also reads key
     * and value at indexes 1 and 2, so reordering breaks both.
     */
    private String[] allColumns = {
            COLUMN_ID,
            COLUMN_KEY,
            COLUMN_VALUE,
            COLUMN_INSERT_TIMESTAMP,
            COLUMN_CREATED_AT,
            COLUMN_UPDATED_AT,
            COLUMN_UNIQUE_IDENTIFIER,
            COLUMN_SYNC_TIMESTAMP,
            COLUMN_SYNC_DELETED,
            COLUMN_SYNC_DIRTY,
            COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT,
            COLUMN_SYNC_REMOTE_ID
    };

    public TTSettingsDS(Context context)
    {
        dbHelper = new TTSQLiteHelper(context);
    }

    public void open() throws SQLException
    {
        // Throws SQLException if the database cannot be opened for writing.
        this.database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
        // Closes the helper's database; the database field still holds the old reference, so open
        // must run again before further queries.
        dbHelper.close();
    }

    public TTSettingsWrapper getUserSettings()
    {
        // Reads every row of the table, with no filter on the sync flags; the wrapper turns them
        // into a key-to-value map.
        Cursor cursor = this.database.query(TABLE_NAME,
                allColumns, null, null, null, null, null);

        return this.cursorToSettingsWrapper(cursor);
    }

    /**
     * Upserts by key: an existing row with this key is updated, otherwise a row is inserted. The
     * provided object takes the stored row's id before the update. The insert path always returns
     * null.
     */
    public TTSettings createOrUpdate(TTEntityManagable settings)
    {
        TTSettings existingSettings = null;
        TTSettings providedSettings = (TTSettings) settings;

        // The key is passed as a bound argument, and the limit of 1 means that if duplicate rows
        // ever exist, only the first one returned is considered.
        Cursor cursor = this.database.query(
                true,
                TABLE_NAME,
                allColumns,
                COLUMN_KEY + " = ?",
                new String[] {providedSettings.getKey()},
                null,
                null,
                null,
                "1");

        // On an empty cursor moveToFirst does nothing and isAfterLast is true, so no existing row
        // is found.
        cursor.moveToFirst();
        if (!cursor.isAfterLast())
            existingSettings = this.cursorToSettings(cursor);

        cursor.close();

        if (existingSettings!=null) {
            // Copying the stored id makes update's WHERE on _id hit that row; with the default id
            // 0 no row would match.
            providedSettings.setId(existingSettings.getId());
            return this.update(settings);
        }
        else
            return this.create(settings);
    }

    /**
     * create / insert
     */
    @Override
    public TTSettings create(TTEntityManagable settings)
    {
        ContentValues values = createContentValues((TTSettings)settings);
        // insert returns -1 on failure; the id is only logged and is not written back to the
        // entity.
        long insertID = this.database.insert(TABLE_NAME, null, values);
        TTLog.i(TAG, "EntryID: "+insertID);

        return null;
    }

    /**
     * delete
     */
    @Override
    public TTSettings delete(TTEntityManagable settings)
    {
        TTSettings settingsToDelete = (TTSettings) settings;

        // Removes the row physically by id instead of setting syncDeleted, so the deleted-objects
        // sync query never sees it. Ids start at 1, so an id of 0 deletes nothing.
        this.database.delete(TABLE_NAME, COLUMN_ID + " = " + settingsToDelete.getId(), null);

        return settingsToDelete;
    }

    /**
     * get
     * should get only one entry
     */
    @Override
    public TTEntityManagable get(TTEntityManagable settings)
    {
        TTLog.i(TAG, "get: "+settings);

        TTEntityManagable ttEntityManagable = null;

        TTSettings providedSettings = (TTSettings) settings;

        // Concatenating "" with the key means a null key is sent as the text "null" rather than as
        // null.
        Cursor cursor = this.database.query(TABLE_NAME,
                this.allColumns,
                COLUMN_KEY + " = ?",
                new String[] {""+providedSettings.getKey()},
                null,
                null,
                null,
                "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast())
            ttEntityManagable = this.cursorToSettings(cursor);

        // close the cursor
        cursor.close();

        TTLog.i(TAG, "TTSettings get with key: " + providedSettings.getKey() + " found " + ttEntityManagable);

        return ttEntityManagable;
    }

    /**
     * update
     */
    @Override
    public TTSettings update(TTEntityManagable settings)
    {
        TTSettings settingsToUpdate = (TTSettings) settings;
        ContentValues values = createContentValues(settingsToUpdate);

        // Overwrites the row matching the entity's id with every column that createContentValues
        // builds; an id with no row changes nothing.
        this.database.update(TABLE_NAME, values, COLUMN_ID + " = " + settingsToUpdate.getId(), null);

        return settingsToUpdate;
    }

    /**
     * create values
     */
    private ContentValues createContentValues(TTSettings settings)
    {
        // One timestamp is used for every null date, so an entity built with the no-argument
        // constructor gets equal creation, update and insert times.
        Date now = new Date();

        ContentValues values = new ContentValues();

        values.put(COLUMN_KEY, settings.getKey());
        values.put(COLUMN_VALUE, settings.getValue());
        values.put(COLUMN_CREATED_AT, (settings.getCreatedAt()==null ? now.getTime() : settings.getCreatedAt().getTime()));
        values.put(COLUMN_UPDATED_AT, (settings.getUpdatedAt()==null ? now.getTime() : settings.getUpdatedAt().getTime()));
        values.put(COLUMN_INSERT_TIMESTAMP, (settings.getInsertTimestamp()==null ? now.getTime() : settings.getInsertTimestamp().getTime()));

        values.put(COLUMN_UNIQUE_IDENTIFIER, settings.getUniqueIdentifier());
        // A null sync timestamp is written as SQL NULL, which keeps the row in the new-objects
        // query. syncPropertyUpdatedAtDict and syncRemoteID are not written, so an insert gets the
        // column defaults and an update leaves the stored values as they are.
        values.put(COLUMN_SYNC_TIMESTAMP, (settings.getSyncTimestamp()==null ? null : settings.getSyncTimestamp().getTime()));
        values.put(COLUMN_SYNC_DELETED, settings.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, settings.isSyncDirty());

        return values;
    }

    /**
     * cursor to settings
     */
    private TTSettings cursorToSettings(Cursor cursor)
    {
        // Column positions come from allColumns, which matches the cursor layout because every
        // query projects that array.
        List<String> availableColumns = Arrays.asList(this.allColumns);

        TTSettings settings = new TTSettings(cursor.getLong(availableColumns.indexOf(COLUMN_ID)),
                cursor.getString(availableColumns.indexOf(COLUMN_KEY)),
                cursor.getString(availableColumns.indexOf(COLUMN_VALUE)),
                new Date(cursor.getLong(availableColumns.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(availableColumns.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(availableColumns.indexOf(COLUMN_UPDATED_AT))));

        // sync fields
        settings.setUniqueIdentifier(cursor.getString(availableColumns.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
        // A stored 0 is turned into null, giving the same "never synced" state as a missing
        // timestamp.
        settings.setSyncTimestamp((cursor.getLong(availableColumns.indexOf(COLUMN_SYNC_TIMESTAMP)) == 0 ? null : new Date(cursor.getLong(availableColumns.indexOf(COLUMN_SYNC_TIMESTAMP)))));
        // Flags are stored as integers; only exactly 1 reads back as true.
        settings.setSyncDeleted(cursor.getInt(availableColumns.indexOf(COLUMN_SYNC_DELETED)) == 1);
        settings.setSyncDirty(cursor.getInt(availableColumns.indexOf(COLUMN_SYNC_DIRTY))==1);
        settings.setSyncPropertyUpdatedAtDict(cursor.getString(availableColumns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
        // Read as a string although the column is declared integer.
        settings.setSyncRemoteID(cursor.getString(availableColumns.indexOf(COLUMN_SYNC_REMOTE_ID)));

        return settings;
    }

    /**
     * cursor to settings wrapper
     */
    private TTSettingsWrapper cursorToSettingsWrapper(Cursor cursor)
    {
        // Hashtable throws on null keys or values, which the not-null key and value columns rule
        // out. If a key appears twice, the later row's value wins.
        Dictionary<String, String> dictionary = new Hashtable<String, String>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            // Indexes 1 and 2 are key and value, following the order of allColumns used by
            // getUserSettings.
            dictionary.put(cursor.getString(1), cursor.getString(2));
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTSettingsWrapper ttSettingsWrapper = new TTSettingsWrapper();

        // An empty table leaves the wrapper built with the no-argument constructor.
        if (dictionary.size()>0)
        {
            ttSettingsWrapper = new TTSettingsWrapper(dictionary);
        }

        return ttSettingsWrapper;
    }

    public List<TTSettings> getAllSettings() 
    {
        List<TTSettings> settings = new ArrayList<TTSettings>();

        Cursor cursor = this.database.query(TABLE_NAME,
            allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
          TTSettings setting = this.cursorToSettings(cursor);
          settings.add(setting);
          cursor.moveToNext();
        }

        // make sure to close the cursor
        cursor.close();
        return settings;
    }

    /**
     * Returns null when no row has this key; with duplicates, the first row returned wins.
     */
    public TTSettings getSettingForKey(String key)
    {
        TTSettings settings = null;

        Cursor cursor = this.database.query(
                true,
                TABLE_NAME,
                allColumns,
                COLUMN_KEY + " = ?",
                new String[]{ key },
                null,
                null,
                null,
                "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast())
            settings = this.cursorToSettings(cursor);

        cursor.close();

        return settings;
    }

    // cloud sync
    @Override
    public Date getLastSyncTimestamp()
    {
        Date lastSyncTimestamp = null;

        // Ordered descending with a limit of 1. SQLite sorts NULL below every value, so rows with
        // a timestamp come first. The result is null when the table is empty or no row has a
        // timestamp.
        Cursor cursor = this.database.query(true, TABLE_NAME, allColumns,
                null, null,
                null, null, COLUMN_SYNC_TIMESTAMP + " DESC", "1");
        TTLog.i(TAG, "found: " + cursor.getCount());
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            lastSyncTimestamp = this.cursorToSettings(cursor).getSyncTimestamp();
        }
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + lastSyncTimestamp);

        return lastSyncTimestamp;
    }

    @Override
    public List<TTSettings> getSyncNewObjects(Date lastSyncTimestamp)
    {
        List<TTSettings> ttSettingsList = new ArrayList<TTSettings>();

        // New means never synced and not tombstoned; the filter uses only syncTimestamp and
        // syncDeleted.
        Cursor cursor = this.database.query(TABLE_NAME, allColumns,
                COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null",
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            TTSettings settings = this.cursorToSettings(cursor);
            ttSettingsList.add(settings);
            cursor.moveToNext();
        }
        cursor.close();

        TTLog.i(TAG, "getSyncNewObjects return " + ttSettingsList.size());

        return ttSettingsList;
    }

    @Override
    public List<TTSettings> getSyncUpdatedObjects(Date lastSyncTimestamp)
    {
        List<TTSettings> ttSettingsList = new ArrayList<TTSettings>();

        TTLog.i(TAG, "getSyncUpdatedObjects(" + lastSyncTimestamp + ")");

        // updatedAt is compared as epoch milliseconds, and lastSyncTimestamp must be non-null.
        // Example: with a last sync at 1000, a dirty, synced, non-deleted row with updatedAt 1500
        // is returned, while one with updatedAt 900 is skipped.
        Cursor cursor = this.database.query(TABLE_NAME, allColumns,
                COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null",
                new String[]{lastSyncTimestamp.getTime() + ""}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            TTSettings settings = this.cursorToSettings(cursor);
            ttSettingsList.add(settings);
            cursor.moveToNext();
        }
        cursor.close();

        TTLog.i(TAG, "getSyncUpdatedObjects return " + ttSettingsList.size());

        return ttSettingsList;
    }

    @Override
    public List<TTSettings> getSyncDeletedObjects(Date lastSyncTimestamp)
    {
        List<TTSettings> ttSettingsList = new ArrayList<TTSettings>();

        // Returns every tombstoned row, whether or not it has ever been synced.
        Cursor cursor = this.database.query(TABLE_NAME, allColumns,
                COLUMN_SYNC_DELETED + "=1",
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            TTSettings settings = this.cursorToSettings(cursor);
            ttSettingsList.add(settings);
            cursor.moveToNext();
        }
        cursor.close();

        TTLog.i(TAG, "getSyncDeletedObjects return " + ttSettingsList.size());

        return ttSettingsList;
    }

    @Override
    public TTSettings getObjectWithUniqueIdentifier(String uniqueIdentifier)
    {
        TTSettings settings = null;

        // Matches the identifier exactly and returns the first such row, or null when none exists.
        Cursor cursor = this.database.query(TABLE_NAME,
                this.allColumns,
                COLUMN_UNIQUE_IDENTIFIER + "=?",
                new String[] {uniqueIdentifier},
                null,
                null,
                null,
                "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast())
        {
            settings = this.cursorToSettings(cursor);
        }

        // close the cursor
        cursor.close();

        return settings;
    }
}
