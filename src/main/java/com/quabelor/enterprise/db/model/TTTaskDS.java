/*
 * Stores task rows in the TTTASK SQLite table and reads them back as TTTask objects, serving both
 * plain CRUD and cloud sync queries. Callers construct the class, call open() to get a writable
 * database, run queries, then close(). Every read that builds a TTTask projects allColumns and
 * goes through cursorToTask, which finds each value by its position in that array, while every
 * write builds its values with createContentValues. The sync methods select rows by the
 * syncDeleted, syncDirty, syncTimestamp and updatedAt columns to split them into new, updated and
 * deleted sets.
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TTTaskDS implements TTDatasourcable, TTCloudSyncable {

    public static final String TABLE_NAME = "TTTASK";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_HOUR_RATE = "hourRate";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_FIELD3 = "field3";
    public static final String COLUMN_FIELD4 = "field4";
    public static final String COLUMN_FIELD5 = "field5";
    public static final String COLUMN_FIELD6 = "field6";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp"; // custom Date when was added to db
    // tags array
    public static final String COLUMN_TAGS = "tags";
    // Cloud Sync properties
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    // Database creation sql statement
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_CLIENT_NAME + " text"
            + "," + COLUMN_PROJECT_NAME + " text"
            + "," + COLUMN_NAME + " text not null"
            + "," + COLUMN_HOUR_RATE + " real not null default 0.0"
            + "," + COLUMN_FIELD1 + " text default ''"
            + "," + COLUMN_FIELD2 + " text default ''"
            + "," + COLUMN_FIELD3 + " text default ''"
            + "," + COLUMN_FIELD4 + " text default ''"
            + "," + COLUMN_FIELD5 + " text default ''"
            + "," + COLUMN_FIELD6 + " text default ''"
            + "," + COLUMN_TYPE + " text default ''"
            + "," + COLUMN_NOTES + " text default ''"
            + "," + COLUMN_TAGS + " text default ''"
            + "," + COLUMN_INSERT_TIMESTAMP + " integer not null"
            + "," + COLUMN_CREATED_AT + " integer not null"
            + "," + COLUMN_UPDATED_AT + " integer not null"
            + "," + COLUMN_SYNC_TIMESTAMP + " integer"
            + "," + COLUMN_SYNC_DELETED + " integer not null default 0"
            + "," + COLUMN_SYNC_DIRTY + " integer not null default 0"
            + "," + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default ''"
            + "," + COLUMN_UNIQUE_IDENTIFIER + " text default ''" // empty
            + "," + COLUMN_SYNC_REMOTE_ID + " integer"
            + ");";

    /**
     * Null until open() runs, so any query before open() fails.
     */
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;
    /**
     * The order of this array is the cursor column order that cursorToTask relies on; reordering,
     * adding or removing an entry changes every index it reads, so any query fed to cursorToTask
     * must project exactly this array.
     */
    private String[] allColumns = {
            COLUMN_ID,
            COLUMN_CLIENT_NAME,
            COLUMN_PROJECT_NAME,
            COLUMN_NAME,
            COLUMN_HOUR_RATE,
            COLUMN_FIELD1,
            COLUMN_FIELD2,
            COLUMN_FIELD3,
            COLUMN_FIELD4,
            COLUMN_FIELD5,
            COLUMN_FIELD6,
            COLUMN_TYPE,
            COLUMN_NOTES,
            COLUMN_TAGS,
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

    private static final String TAG = "TTTaskDS";

    public TTTaskDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Must be called before any other data method, since they all use the database field it sets.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper, which closes the database it handed out; open() has to run again
     * before further queries.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Reads every row with no filter or ordering, including rows flagged syncDeleted.
     */
    public List<TTTask> getAllEntries() {
        List<TTTask> entries = new ArrayList<TTTask>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTTask task = cursorToTask(cursor);
            entries.add(task);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return entries;
    }

    /**
     * Maps the current cursor row to a TTTask by looking up each column's index in allColumns, so
     * it is only valid for cursors built with that projection and already positioned on a row.
     */
    private TTTask cursorToTask(Cursor cursor) {
        List<String> mAllColumns = Arrays.asList(this.allColumns);

        // The hour rate goes through BigDecimal.valueOf, which uses the double's decimal string,
        // so a stored 12.5 comes back as 12.5 rather than a long binary expansion. Only
        // syncTimestamp is null-checked; the other three dates are declared not null in the
        // schema, and a stored 0 would become the epoch date. The flags become true only for the
        // value 1.
        TTTask task = new TTTask(cursor.getLong(mAllColumns.indexOf(COLUMN_ID)),
                cursor.getString(mAllColumns.indexOf(COLUMN_CLIENT_NAME)),
                cursor.getString(mAllColumns.indexOf(COLUMN_PROJECT_NAME)),
                cursor.getString(mAllColumns.indexOf(COLUMN_NAME)),
                BigDecimal.valueOf(cursor.getDouble(mAllColumns.indexOf(COLUMN_HOUR_RATE))),
                cursor.getString(mAllColumns.indexOf(COLUMN_FIELD1)),
                cursor.getString(mAllColumns.indexOf(COLUMN_FIELD2)),
                cursor.getString(mAllColumns.indexOf(COLUMN_FIELD3)),
                cursor.getString(mAllColumns.indexOf(COLUMN_FIELD4)),
                cursor.getString(mAllColumns.indexOf(COLUMN_FIELD5)),
                cursor.getString(mAllColumns.indexOf(COLUMN_FIELD6)),
                cursor.getString(mAllColumns.indexOf(COLUMN_TYPE)),
                cursor.getString(mAllColumns.indexOf(COLUMN_NOTES)),
                cursor.getString(mAllColumns.indexOf(COLUMN_TAGS)),
                new Date(cursor.getLong(mAllColumns.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(mAllColumns.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(mAllColumns.indexOf(COLUMN_UPDATED_AT))),
                cursor.getString(mAllColumns.indexOf(COLUMN_UNIQUE_IDENTIFIER)),
                cursor.isNull(mAllColumns.indexOf(COLUMN_SYNC_TIMESTAMP)) ? null : new Date(cursor.getLong(mAllColumns.indexOf(COLUMN_SYNC_TIMESTAMP))),
                cursor.getInt(mAllColumns.indexOf(COLUMN_SYNC_DELETED))== 1 ? true : false,
                cursor.getInt(mAllColumns.indexOf(COLUMN_SYNC_DIRTY)) == 1 ? true : false,
                cursor.getString(mAllColumns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)),
                cursor.getString(mAllColumns.indexOf(COLUMN_SYNC_REMOTE_ID))
        );

        return task;
    }

    @Override
    public TTEntityManagable create(TTEntityManagable entry) {
        // No id is put into the values, so SQLite assigns the autoincrement key.
        ContentValues values = createContentValues((TTTask) entry);

        long insertId = database.insert(TABLE_NAME, null, values);
        // Re-reads the inserted row by its new id so the returned task carries the assigned id and
        // any column defaults, rather than returning the object passed in.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        TTTask createdTask = cursorToTask(cursor);
        cursor.close();
        TTLog.i("TTTaskDS", "TaskID: " + insertId);
        return createdTask;
    }

    @Override
    public TTTask delete(TTEntityManagable entry) {
        TTTask task = (TTTask) entry;
        // Removes the row matching the task's id and hands back the same object unchanged.
        database.delete(TABLE_NAME, COLUMN_ID + " = " + task.getId(), null);
        return task;
    }

    @Override
    public TTTask update(TTEntityManagable entry) {
        TTTask task = (TTTask) entry;
        // Rewrites every column createContentValues fills for the row with this id; a task whose
        // updatedAt is null is saved with the current time.
        ContentValues values = createContentValues(task);
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + task.getId(), null);
        return task;
    }

    @Override
    public TTEntityManagable get(TTEntityManagable entry) {
        TTLog.i(TAG, "get: " + entry);
        // The id is bound as a parameter and the limit of 1 keeps at most one row; when nothing
        // matches the method returns null.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?", new String[]{""+((TTTask)entry).getId()}, null, null, null, "1");
        cursor.moveToFirst();
        TTTask createdTask = null;
        if (!cursor.isAfterLast()) {
            createdTask = cursorToTask(cursor);
        }
        cursor.close();
        TTLog.i(TAG, "TTTask get: " + createdTask);
        return createdTask;
    }

    /**
     * Builds the column values for both insert and update; the id is never included.
     */
    private ContentValues createContentValues(TTTask task) {
        // auxiliary property
        Date now = new Date();

        ContentValues values = new ContentValues();

        values.put(COLUMN_CLIENT_NAME, task.getClientName());
        values.put(COLUMN_PROJECT_NAME, task.getProjectName());
        values.put(COLUMN_NAME, task.getName());
        // Stored through doubleValue(), so the rate keeps the double precision of the real column.
        values.put(COLUMN_HOUR_RATE, task.getHourRate().doubleValue());
        values.put(COLUMN_FIELD1, task.getField1());
        values.put(COLUMN_FIELD2, task.getField2());
        values.put(COLUMN_FIELD3, task.getField3());
        values.put(COLUMN_FIELD4, task.getField4());
        values.put(COLUMN_FIELD5, task.getField5());
        values.put(COLUMN_FIELD6, task.getField6());
        values.put(COLUMN_TYPE, task.getType());
        values.put(COLUMN_NOTES, task.getNotes());

        values.put(COLUMN_CREATED_AT, task.getCreatedAt() == null ? now.getTime() : task.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, task.getUpdatedAt() == null ? now.getTime() : task.getUpdatedAt().getTime());
        Date insertTimestamp = task.getInsertTimestamp() != null ? task.getInsertTimestamp() : now;
        values.put(COLUMN_INSERT_TIMESTAMP, insertTimestamp.getTime());
        values.put(COLUMN_TAGS, task.getTags());

        values.put(COLUMN_UNIQUE_IDENTIFIER, task.getUniqueIdentifier());
        // custom properties
        values.put(COLUMN_SYNC_TIMESTAMP, task.getSyncTimestamp() == null ? null : task.getSyncTimestamp().getTime());
        // The booleans are stored as integers, which cursorToTask reads back as true only when the
        // value is 1.
        values.put(COLUMN_SYNC_DELETED, task.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, task.isSyncDirty());

        return values;
    }

    /**
     * A distinct query on the name column alone, so each name appears once and is read from cursor
     * column 0.
     */
    public List<String> getAllTaskNames() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = database.query(true, TABLE_NAME, new String[]{COLUMN_NAME},null, null, null, null, null, null);
        cursor.moveToFirst();
        TTLog.d(TAG, "DT_ getSingleTask: cursor: " + cursor);
        if (cursor != null) {
            TTLog.d(TAG, "DT_ getSingleTask.. cursor size: " + cursor.getCount());
        }
        while (!cursor.isAfterLast()) {
            TTLog.d(TAG, "DT_ getSingleTask..");
            names.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return names;
    }

    public List<String> getAllTaskNamesFromEntries() {
        List<String> names = new ArrayList<String>();
        // Reads the task column of the TTENTRY table instead of this one, returning each non-null
        // task name once.
        Cursor cursor = database.query(true, "TTENTRY", new String[]{"task"}, "task is not null", null, null, null, null, null);
        cursor.moveToFirst();
        TTLog.d(TAG, "DT_ getSingleTask: cursor: " + cursor);
        if (cursor != null) {
            TTLog.d(TAG, "DT_ getSingleTask.. cursor size: " + cursor.getCount());
        }
        while (!cursor.isAfterLast()) {
            TTLog.d(TAG, "DT_ getSingleTask..");
            names.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();
        return names;
    }


    public void createTestData() {
    }

    public List<TTTask> getAllTasks() {
        List<TTTask> tasks = new ArrayList<TTTask>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTTask task = cursorToTask(cursor);
            tasks.add(task);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return tasks;
    }

    /**
     * Matches the name exactly and keeps at most one row; when several tasks share a name the
     * query sets no order, so which one comes back is not fixed, and null is returned when none
     * match.
     */
    public TTTask getTask(String taskName) {
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, COLUMN_NAME + " = ?", new String[]{taskName}, null, null, null, "1");
        TTLog.i(TAG, "" + cursor.getCount());
        cursor.moveToFirst();
        TTTask foundTask = null;
        if (!cursor.isAfterLast()) {
            foundTask = cursorToTask(cursor);
        }
        cursor.close();
        return foundTask;
    }

    @Override
    public Date getLastSyncTimestamp() {
        // Sorting descending in SQLite puts NULL last, so the first row holds the largest sync
        // timestamp; the result is null when the table is empty or no row has been synced.
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP + " DESC", "1");
        Date lastSync = null;
        TTLog.i(TAG, "found: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastSync = cursorToTask(cursor).getSyncTimestamp();
        }
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + lastSync);
        return lastSync;
    }

    @Override
    public List<TTTask> getSyncNewObjects(Date lastSyncTimestamp) {
        List<TTTask> newObjects = new ArrayList<>();
        // Selects rows not flagged deleted whose sync timestamp is still NULL, meaning rows that
        // have never been synced.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTTask task = cursorToTask(cursor);
            newObjects.add(task);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncNewObjects return " + newObjects.size());
        return newObjects;
    }

    @Override
    public List<TTTask> getSyncUpdatedObjects(Date lastSyncTimestamp) {
        List<TTTask> updatedObjects = new ArrayList<>();
        // The DateTime is built from the date's epoch milliseconds and withZone keeps that
        // instant, so the bound value is the same millisecond count that createContentValues
        // stores in updatedAt.
        String last = "" + new DateTime(lastSyncTimestamp).withZone(DateTimeZone.UTC).getMillis();
        // A row qualifies only if it is not deleted, is dirty, was updated strictly after the
        // given instant and has been synced before; with lastSync at 1000 ms, a dirty synced row
        // with updatedAt 1000 is excluded and one with 1001 is included.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null", new String[]{last}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTTask task = cursorToTask(cursor);
            updatedObjects.add(task);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncUpdatedObjects return " + updatedObjects.size());
        return updatedObjects;
    }

    @Override
    public List<TTTask> getSyncDeletedObjects(Date lastSyncTimestamp) {
        List<TTTask> deletedObjects = new ArrayList<>();
        // Returns every row flagged deleted regardless of its timestamps.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "=1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTTask task = cursorToTask(cursor);
            deletedObjects.add(task);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncDeletedObjects return " + deletedObjects.size());
        return deletedObjects;
    }

    @Override
    public TTTask getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        // Looks up one row by uniqueIdentifier, returning null when none matches.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?", new String[]{uniqueIdentifier}, null, null, null, "1");
        cursor.moveToFirst();
        TTTask task = null;
        if (!cursor.isAfterLast()) {
            task = cursorToTask(cursor);
        }
        cursor.close();
        return task;
    }
}
