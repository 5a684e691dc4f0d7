/*
 * Stores notification records in one SQLite table and converts rows to and from TTNotification
 * objects. It also answers the queries a cloud sync layer uses to find rows that are new, changed
 * or deleted since a sync. A caller builds it with a Context and must call open before any query,
 * because every query uses the database field that open sets; close releases the connection
 * through the helper. Rows are read through cursorToTask and written through createContentValues.
 * Sync state is held in the syncTimestamp, syncDirty and syncDeleted columns, and a null
 * syncTimestamp marks a row that has never been synced.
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
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Implements both the generic datasource contract (create, get, update, delete) and the sync
 * queries, all against the single TTNOTIFICATION table.
 */
public class TTNotificationDS implements TTDatasourcable, TTCloudSyncable {

    private static final String TAG = "TTNotificationDS";

    // Database fields
    private SQLiteDatabase database;
    /**
     * Owns the connection: open takes the writable database from it and close goes through it, so
     * the database field is only usable between those two calls.
     */
    private TTSQLiteHelper dbHelper;
    public static final String TABLE_NAME = "TTNOTIFICATION";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NOTIFICATION_MESSAGE = "notificationMessage";
    public static final String COLUMN_NOTIFICATION_TYPE = "notificationType";
    public static final String COLUMN_NOTIFICATION_FIRED = "notificationFired";

    public static final String COLUMN_REFERENCE_IDENTIFIER = "referenceIdentifier";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_FIELD3 = "field3";
    public static final String COLUMN_FIELD4 = "field4";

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
     * The three time columns are declared not null, and createContentValues meets this by falling
     * back to the current time. syncTimestamp and syncRemoteID may be null, and the sync queries
     * rely on a null syncTimestamp. The column order here differs from allColumns, which is
     * harmless because every query names its columns.
     */
    public static final String SQL_CREATE_TABLE =
            "create table " + TABLE_NAME
                    + "("
                    + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_NOTIFICATION_MESSAGE + " text default '',"
                    + COLUMN_NOTIFICATION_TYPE + " text default '',"
                    + COLUMN_NOTIFICATION_FIRED + " int default 0,"
                    + COLUMN_REFERENCE_IDENTIFIER + " text default '',"
                    + COLUMN_FIELD1 + " text default '',"
                    + COLUMN_FIELD2 + " text default '',"
                    + COLUMN_FIELD3 + " text default '',"
                    + COLUMN_FIELD4 + " text default '',"
                    + COLUMN_INSERT_TIMESTAMP + " integer not null,"
                    + COLUMN_CREATED_AT + " integer not null,"
                    + COLUMN_UPDATED_AT + " integer not null," +
                    COLUMN_SYNC_TIMESTAMP + " integer,"
                    + COLUMN_SYNC_DELETED + " integer not null default 0,"
                    + COLUMN_SYNC_DIRTY + " integer not null default 0,"
                    + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default '',"
                    + COLUMN_UNIQUE_IDENTIFIER + " text default '',"
                    + COLUMN_SYNC_REMOTE_ID + " integer"
                    + ");";

    /**
     * Sets the column positions in every cursor this class opens, since each query passes this
     * array as its projection. cursorToTask finds a column's index by its position here, for
     * example COLUMN_ID at 0. A new column must therefore be added both to this array and to that
     * mapping.
     */
    private String[] allColumns = {COLUMN_ID, COLUMN_NOTIFICATION_MESSAGE, COLUMN_NOTIFICATION_TYPE, COLUMN_NOTIFICATION_FIRED, COLUMN_REFERENCE_IDENTIFIER,
            COLUMN_FIELD1, COLUMN_FIELD2,
            COLUMN_FIELD3, COLUMN_FIELD4, COLUMN_INSERT_TIMESTAMP, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_UNIQUE_IDENTIFIER, COLUMN_SYNC_TIMESTAMP, COLUMN_SYNC_DELETED, COLUMN_SYNC_DIRTY, COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT, COLUMN_SYNC_REMOTE_ID};

    public TTNotificationDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns every row with no ordering clause. On an empty table, moveToFirst leaves the cursor
     * after the last row, so the loop is skipped and an empty list is returned.
     */
    public List<TTNotification> getAllEntries() {
        List<TTNotification> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTNotification task = cursorToTask(cursor);
            list.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Rebuilds the index list on each call and reads every field by position. Integer flags become
     * true only when they equal 1. A null syncTimestamp stays null, while the other dates are
     * built from stored milliseconds. The constructor arguments are not in allColumns order; for
     * example, the reference identifier comes before the fired flag.
     */
    private TTNotification cursorToTask(Cursor cursor) {
        List<String> list = Arrays.asList(allColumns);

        TTNotification notif = new TTNotification(
                cursor.getLong(list.indexOf(COLUMN_ID)),
                cursor.getString(list.indexOf(COLUMN_NOTIFICATION_MESSAGE)),
                cursor.getString(list.indexOf(COLUMN_NOTIFICATION_TYPE)),
                cursor.getString(list.indexOf(COLUMN_REFERENCE_IDENTIFIER)),
                cursor.getInt(list.indexOf(COLUMN_NOTIFICATION_FIRED)) == 1,
                cursor.getString(list.indexOf(COLUMN_FIELD1)),
                cursor.getString(list.indexOf(COLUMN_FIELD2)),
                cursor.getString(list.indexOf(COLUMN_FIELD3)),
                cursor.getString(list.indexOf(COLUMN_FIELD4)),
                new Date(cursor.getLong(list.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(list.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(list.indexOf(COLUMN_UPDATED_AT))),
                cursor.getString(list.indexOf(COLUMN_UNIQUE_IDENTIFIER)),
                cursor.isNull(list.indexOf(COLUMN_SYNC_TIMESTAMP)) ? null : new Date(cursor.getLong(list.indexOf(COLUMN_SYNC_TIMESTAMP))),
                cursor.getInt(list.indexOf(COLUMN_SYNC_DELETED)) == 1,
                cursor.getInt(list.indexOf(COLUMN_SYNC_DIRTY)) == 1,
                cursor.getString(list.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)),
                cursor.getString(list.indexOf(COLUMN_SYNC_REMOTE_ID))
        );
        return notif;
    }

    @Override
    public TTEntityManagable create(TTEntityManagable newOreo) {
        ContentValues values = createContentValues((TTNotification) newOreo);
        long insertId = database.insert(TABLE_NAME, null, values);
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        TTNotification newTicket = cursorToTask(cursor);
        cursor.close();
        TTLog.i(TAG, "TaskID: " + insertId);
        return newTicket;
    }

    @Override
    public TTNotification delete(TTEntityManagable ticket) {
        TTNotification deletedTicket = (TTNotification) ticket;
        database.delete(TABLE_NAME, COLUMN_ID
                + " = " + deletedTicket.getId(), null);
        return deletedTicket;
    }

    @Override
    public TTNotification update(TTEntityManagable ticket) {
        TTNotification updatedTicket = (TTNotification) ticket;
        ContentValues values = createContentValues(updatedTicket);
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + updatedTicket.getId(), null);
        return updatedTicket;
    }

    @Override
    public TTEntityManagable get(TTEntityManagable params) {
        TTLog.i(TAG, "get: " + params);

        TTNotification params1 = (TTNotification) params;
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = ?", new String[]{params1.getId() + ""}, null, null, null, "1");
        cursor.moveToFirst();
        TTNotification task = null;
        if (!cursor.isAfterLast()) {
            task = cursorToTask(cursor);
        }
        cursor.close();
        TTLog.i(TAG, "TTNotification get: " + task);
        return task;
    }

    /**
     * Timestamps missing on the object all take the same now value, so the defaulted createdAt,
     * updatedAt and insertTimestamp share one millisecond. syncPropertyUpdatedAtDict and
     * syncRemoteID are never written here: on insert they get their column defaults, and on update
     * they keep their stored values.
     */
    private ContentValues createContentValues(TTNotification notif) {
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NOTIFICATION_MESSAGE, notif.getNotificationMessage());
        values.put(COLUMN_NOTIFICATION_TYPE, notif.getNotificationType());
        // The fired flag is stored as "1" or "0". cursorToTask reads it back as true only for 1.
        values.put(COLUMN_NOTIFICATION_FIRED, notif.isNotificationFired() ? "1" : "0");
        values.put(COLUMN_REFERENCE_IDENTIFIER, notif.getReferenceIdentifier());
        values.put(COLUMN_FIELD1, notif.getField1());
        values.put(COLUMN_FIELD2, notif.getField2());
        values.put(COLUMN_FIELD3, notif.getField3());
        values.put(COLUMN_FIELD4, notif.getField4());
        values.put(COLUMN_CREATED_AT, notif.getCreatedAt() == null ? now.getTime() : notif.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, notif.getUpdatedAt() == null ? now.getTime() : notif.getUpdatedAt().getTime());
        values.put(COLUMN_INSERT_TIMESTAMP, (notif.getInsertTimestamp() != null ? notif.getInsertTimestamp() : now).getTime());
        values.put(COLUMN_UNIQUE_IDENTIFIER, notif.getUniqueIdentifier());
        // A null is stored explicitly, so updating an object that has no sync timestamp clears the
        // stored one. The row then counts as new to getSyncNewObjects again.
        values.put(COLUMN_SYNC_TIMESTAMP, (notif.getSyncTimestamp() != null) ? notif.getSyncTimestamp().getTime() : null);
        values.put(COLUMN_SYNC_DELETED, notif.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, notif.isSyncDirty());
        return values;
    }

    /**
     * Runs the same unfiltered query as getAllEntries and gives the same result.
     */
    public List<TTNotification> getAllTasks() {
        List<TTNotification> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, null, null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTNotification task = cursorToTask(cursor);
            list.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    @Override
    public Date getLastSyncTimestamp() {
        Date date = null;
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP + " DESC", "1");
        TTLog.i(TAG, "found: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TTNotification task = cursorToTask(cursor);
            date = task.getSyncTimestamp();
        }
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + date);
        return date;
    }

    @Override
    public List<TTNotification> getSyncNewObjects(Date lastSyncTimestamp) {
        List<TTNotification> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTNotification task = cursorToTask(cursor);
            list.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncNewObjects return " + list.size());
        return list;
    }

    @Override
    public List<TTNotification> getSyncUpdatedObjects(Date lastSyncTimestamp) {
        List<TTNotification> list = new ArrayList<>();

        DateTime d = new DateTime(lastSyncTimestamp).withZone(DateTimeZone.UTC);
        String s = d.getMillis() + "";
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1" + " AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null", new String[]{s}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTNotification task = cursorToTask(cursor);
            list.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncUpdatedObjects return " + list.size());
        return list;
    }

    @Override
    public List<TTNotification> getSyncDeletedObjects(Date lastSyncTimestamp) {
        List<TTNotification> list = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "=1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTNotification task = cursorToTask(cursor);
            list.add(task);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncDeletedObjects return " + list.size());
        return list;
    }

    @Override
    public TTNotification getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?", new String[]{uniqueIdentifier}, null, null, null, "1");
        TTNotification returnObj = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            returnObj = cursorToTask(cursor);
        }
        cursor.close();
        return returnObj;
    }

}
