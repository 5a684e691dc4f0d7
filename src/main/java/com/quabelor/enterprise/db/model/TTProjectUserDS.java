/*
 * Persists project-user entities in one SQLite table and answers the queries a cloud sync needs.
 * open must run first because it assigns the database handle that every query uses, and close
 * releases it through the helper. Rows become entities only through cursorToProjectUser, and
 * entities become rows only through createContentValues, so create, update and all lookups share
 * one column mapping. The sync methods split rows into new, changed and deleted sets using the
 * syncTimestamp, syncDirty and syncDeleted columns.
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

public class TTProjectUserDS implements TTDatasourcable, TTCloudSyncable {

    public static final String TABLE_NAME = "TTPROJECTUSER";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    /**
     * Dates are stored as epoch milliseconds in integer columns and booleans as 0 or 1.
     * createContentValues always supplies the three not-null time columns and substitutes the
     * current time for a null date, so inserts satisfy these constraints.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_CLIENT_NAME + " text,"
            + COLUMN_PROJECT_NAME + " text,"
            + COLUMN_INSERT_TIMESTAMP + " integer not null,"
            + COLUMN_CREATED_AT + " integer not null,"
            + COLUMN_UPDATED_AT + " integer not null,"
            + COLUMN_SYNC_TIMESTAMP + " integer,"
            + COLUMN_SYNC_DELETED + " integer not null default 0,"
            + COLUMN_SYNC_DIRTY   + " integer not null default 0,"
            + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default '',"
            + COLUMN_UNIQUE_IDENTIFIER + " text default '',"
            + COLUMN_SYNC_REMOTE_ID + " integer"
            + ");";

    private static final String TAG = "TTProjectUserDS";

    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;
    /**
     * Every query uses this projection, so the cursor returns columns in this order.
     * cursorToProjectUser finds each column by its position in this array, so any column it reads
     * must be listed here, or indexOf returns -1.
     */
    private String[] allColumns = {COLUMN_ID,
            COLUMN_CLIENT_NAME,
            COLUMN_PROJECT_NAME,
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

    public TTProjectUserDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Must come before any query; until it runs, database is null and every query method throws
     * NullPointerException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Reads every row, including rows flagged syncDeleted. Returns an empty list for an empty
     * table.
     */
    public List<TTProjectUser> getAllEntries() {
        List<TTProjectUser> projects = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectUser project = cursorToProjectUser(cursor);
            projects.add(project);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return projects;
    }

    /**
     * Matches both names exactly and returns the first row found, or null when none matches. The
     * distinct flag and the limit of one keep the result to at most one row.
     */
    public TTProjectUser getProjectUser(String clientName, String projectName ) {
        TTProjectUser result = null;
        Cursor cursor = database.query(true, TABLE_NAME, allColumns,
                COLUMN_CLIENT_NAME + " = ?"
                        + " AND " + COLUMN_PROJECT_NAME + " = ?",
                new String[] { clientName, projectName }, null, null, null, "1");
        TTLog.i(TAG, "" + cursor.getCount());
        cursor.moveToFirst();
        if( !cursor.isAfterLast() ) {
            result = cursorToProjectUser(cursor);
        }
        // Make sure to close the cursor
        cursor.close();
        return result;
    }

    /**
     * Reads the fields in the order of the TTProjectUser constructor, not the order of allColumns,
     * which is why each index is looked up by name. syncTimestamp is the only nullable date, and a
     * NULL stays null instead of being turned into a Date. A flag is true only when the stored
     * integer is exactly 1.
     */
    private TTProjectUser cursorToProjectUser(Cursor cursor) {
        TTProjectUser project;
        List<String> columns = Arrays.asList(allColumns);
        project = new TTProjectUser(
                cursor.getLong(columns.indexOf(COLUMN_ID)),
                cursor.getString(columns.indexOf(COLUMN_CLIENT_NAME)),
                cursor.getString(columns.indexOf(COLUMN_PROJECT_NAME)),
                new Date(cursor.getLong(columns.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(columns.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(columns.indexOf(COLUMN_UPDATED_AT))),
                cursor.getString(columns.indexOf(COLUMN_UNIQUE_IDENTIFIER)),
                cursor.isNull(columns.indexOf(COLUMN_SYNC_TIMESTAMP)) ? null : new Date(cursor.getLong(columns.indexOf(COLUMN_SYNC_TIMESTAMP))),
                (cursor.getInt(columns.indexOf(COLUMN_SYNC_DELETED))==1),
                (cursor.getInt(columns.indexOf(COLUMN_SYNC_DIRTY))==1),
                cursor.getString(columns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)),
                cursor.getString(columns.indexOf(COLUMN_SYNC_REMOTE_ID))
        );
        return project;
    }

    /**
     * Inserts the entity, then reads the new row back by the id SQLite assigned. The returned
     * object therefore carries that id and any current-time substitutions made by
     * createContentValues, while the passed-in entity is left unchanged.
     */
    @Override
    public TTEntityManagable create(TTEntityManagable entity) {
        TTProjectUser projectUser = (TTProjectUser) entity;

        ContentValues values = createContentValues(projectUser);

        long projectUserId = database.insert(TABLE_NAME, null,
                values);
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + projectUserId, null,
                null, null, null);
        cursor.moveToFirst();
        TTProjectUser newProjectUser = cursorToProjectUser(cursor);
        cursor.close();
        TTLog.i(TAG, "ProjectUserID: " + projectUserId);
        return newProjectUser;
    }

    /**
     * Removes the row outright by id, unlike the syncDeleted flag that getSyncDeletedObjects
     * reports; the given entity is returned unchanged.
     */
    @Override
    public TTProjectUser delete(TTEntityManagable entity) {
        TTProjectUser projectUser = (TTProjectUser) entity;

        database.delete(TABLE_NAME, COLUMN_ID + " = " + projectUser.getId(), null);
        return projectUser;
    }
    /**
     * Overwrites the mapped columns of the row with this id from the entity's current fields, and
     * a null date is again replaced by the current time. The entity is returned as passed, not
     * read back.
     */
    @Override
    public TTProjectUser update(TTEntityManagable entity) {
        TTProjectUser projectUser = (TTProjectUser) entity;

        ContentValues values = createContentValues(projectUser);

        database.update(TABLE_NAME, values, COLUMN_ID + " = " + projectUser.getId(), null);
        return projectUser;
    }

    /**
     * Only the entity's id is used for the lookup; returns null when no row has that id.
     */
    @Override
    public TTEntityManagable get(TTEntityManagable entity) {
        TTLog.i(TAG, "get: " + entity);
        TTProjectUser result = null;
        TTProjectUser lookFor = (TTProjectUser) entity;
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_ID+" = ?",
                new String[]{""+lookFor.getId()}, null, null, null, "1");
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            result = cursorToProjectUser(cursor);
        }
        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "TTProjectUser get: " + result);
        return result;
    }

    /**
     * Shared by create and update, and it never sets the id column, so insert receives an
     * autoincrement id and update leaves the id as it is. Example: an entity with null createdAt,
     * updatedAt and insertTimestamp gets all three set to the same now value in milliseconds.
     */
    private ContentValues createContentValues(TTProjectUser projectUser) {
        Date now = new Date();

        ContentValues values = new ContentValues();
        values.put(COLUMN_CLIENT_NAME, projectUser.getClientName());
        values.put(COLUMN_PROJECT_NAME, projectUser.getProjectName());
        values.put(COLUMN_CREATED_AT, projectUser.getCreatedAt()==null? now.getTime():projectUser.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, projectUser.getUpdatedAt()==null? now.getTime() : projectUser.getUpdatedAt().getTime());
        values.put(COLUMN_INSERT_TIMESTAMP, (projectUser.getInsertTimestamp()!=null? projectUser.getInsertTimestamp() : now).getTime());
        values.put(COLUMN_UNIQUE_IDENTIFIER, projectUser.getUniqueIdentifier());
        // Written as an explicit null so that getSyncNewObjects still finds the row as never
        // synced.
        values.put(COLUMN_SYNC_TIMESTAMP, projectUser.getSyncTimestamp()==null? null : projectUser.getSyncTimestamp().getTime());
        values.put(COLUMN_SYNC_DELETED, projectUser.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, projectUser.isSyncDirty());
        return values;
    }

    /**
     * Returns the largest stored syncTimestamp. SQLite sorts NULL below every value, so in
     * descending order a never-synced row comes first only when no row has a timestamp, and the
     * result is then null. An empty table also yields null.
     */
    @Override
    public Date getLastSyncTimestamp() {
        Date result= null;
        Cursor cursor = database.query(true, TABLE_NAME,
                allColumns,null, null, null, null, COLUMN_SYNC_TIMESTAMP+" DESC","1");
        TTLog.i(TAG, "found: " + cursor.getCount());
        if(cursor.getCount()>0) {
            cursor.moveToFirst();
            result = cursorToProjectUser(cursor).getSyncTimestamp();
        }

        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + result);
        return result;
    }

    /**
     * Selects rows that have never received a sync timestamp and are not flagged deleted, which is
     * the state prepareForCloudSync leaves a new entity in.
     */
    @Override
    public List<TTProjectUser> getSyncNewObjects(Date lastSyncTimestamp) {
        List<TTProjectUser> result = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED+"!= 1 AND "+COLUMN_SYNC_TIMESTAMP+" is null",
                null, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            TTProjectUser tmp = cursorToProjectUser(cursor);
            result.add(tmp);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncNewObjects return " + result.size());
        return result;
    }

    /**
     * Selects rows that were synced at least once, are dirty, are not deleted and were edited
     * after lastSyncTimestamp. Example: with lastSyncTimestamp at 1000 ms, a dirty row with
     * updatedAt 1500 and a non-null syncTimestamp is returned. A row with updatedAt 1000 is not
     * returned, because the comparison is strict.
     */
    @Override
    public List<TTProjectUser> getSyncUpdatedObjects(Date lastSyncTimestamp) {
        List<TTProjectUser> result = new ArrayList<>();
        // Epoch milliseconds are the same in every zone, so this is the instant's plain epoch
        // value. It is bound as a string, and the integer affinity of updatedAt makes SQLite
        // compare it as a number.
        String lastSyncTimestampUTC = ""+new DateTime(lastSyncTimestamp).withZone(DateTimeZone.UTC).getMillis();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED+"!=1" +
                        " AND "+COLUMN_SYNC_DIRTY+"=1" +
                        " AND "+COLUMN_UPDATED_AT+">?" +
                        " AND "+COLUMN_SYNC_TIMESTAMP+" is not null",
                new String[]{lastSyncTimestampUTC}, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            TTProjectUser tmp = cursorToProjectUser(cursor);
            result.add(tmp);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncUpdatedObjects return " + result.size());
        return result;
    }

    /**
     * Returns every row flagged syncDeleted regardless of time, so such rows come back on each
     * call for as long as the flag stays set.
     */
    @Override
    public List<TTProjectUser> getSyncDeletedObjects(Date lastSyncTimestamp) {
        List<TTProjectUser> result = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED+"=1",
                null, null, null, null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            TTProjectUser tmp = cursorToProjectUser(cursor);
            result.add(tmp);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncDeletedObjects return " + result.size());
        return result;
    }

    /**
     * Returns the first row whose identifier equals the argument, or null when none does.
     */
    @Override
    public TTProjectUser getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        TTProjectUser result=null;
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_UNIQUE_IDENTIFIER+"=?",
                new String[]{uniqueIdentifier}, null, null, null, "1");
        cursor.moveToFirst();
        if(!cursor.isAfterLast()) {
            result = cursorToProjectUser(cursor);
        }
        // Make sure to close the cursor
        cursor.close();
        return result;
    }


    public void createTestData() {

    }

}
