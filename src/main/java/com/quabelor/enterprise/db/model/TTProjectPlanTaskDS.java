/*
 * Stores TTProjectPlanTask records in one SQLite table and supplies subsets of them to cloud sync.
 * Callers construct it with a Context, call open before any query and close when done. Every read
 * passes the allColumns projection and converts rows through cursorToProjectPlanTask, and both
 * writes build their values in createContentValues. Sync selection rests on three columns: a null
 * syncTimestamp marks new rows, syncDirty=1 with updatedAt after the last sync marks changed rows,
 * and syncDeleted=1 marks deleted rows. getLastSyncTimestamp supplies the latest stored sync time.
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

public class TTProjectPlanTaskDS implements TTDatasourcable, TTCloudSyncable {

    private final static String TAG = "TTProjectPlanTaskDS";

    /**
     * Projection used by every query here. cursorToProjectPlanTask finds each column's position by
     * looking its name up in this array, so the order of entries does not affect the conversion as
     * long as every query keeps passing allColumns.
     */
    private String[] allColumns = {
            COLUMN_ID,
            COLUMN_CLIENT_NAME,
            COLUMN_PROJECT_NAME,

            COLUMN_TASK_NAME,
            COLUMN_PLANED_BUDGET,
            COLUMN_PLANED_TIME,

            COLUMN_FIELD1,
            COLUMN_FIELD2,
            COLUMN_NOTES,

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

    /**
     * Null until open() runs, and every data method uses it directly, so calling any of them first
     * throws NullPointerException.
     */
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;

    public TTProjectPlanTaskDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Must come before every other data call; a failure surfaces as the declared SQLException.
     */
    public void open() throws SQLException {
        this.database = dbHelper.getWritableDatabase();
    }

    /**
     * The database field keeps its old reference after this, so open() is needed again before
     * further use.
     */
    public void close() {
        dbHelper.close();
    }

    public List<TTProjectPlanTask> getAllEntries() {

        List<TTProjectPlanTask> projectPlanTasks = new ArrayList<>();

        // There is no selection or order clause, so rows come back in whatever order SQLite
        // returns them.
        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null);

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanTask projectPlanTask = this.cursorToProjectPlanTask(cursor);
            projectPlanTasks.add(projectPlanTask);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return projectPlanTasks;
    }


    /**
     * Matches all three names exactly and returns the first match or null. Because of LIMIT 1, a
     * second row with the same names is not returned.
     */
    public TTProjectPlanTask getProjectPlanTask(String clientName, String projectName, String taskName) {

        TTProjectPlanTask projectPlanTask = null;

        Cursor cursor = database.query(true, TABLE_NAME, allColumns,
                COLUMN_CLIENT_NAME + " = ? AND " + COLUMN_PROJECT_NAME + " = ? AND " + COLUMN_TASK_NAME + " = ?",
                new String[]{clientName, projectName, taskName}, null, null, null, "1");

        TTLog.i(TAG, "" + cursor.getCount());

        // The loop body ends in break, so it acts as an if and converts at most one row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            projectPlanTask = this.cursorToProjectPlanTask(cursor);
            break;
        }

        // Make sure to close the cursor
        cursor.close();

        return projectPlanTask;
    }

    /**
     * Returns every task of one client and project; the list is empty when none match.
     */
    public List<TTProjectPlanTask> getProjectPlanTasks(String clientName, String projectName) {

        List<TTProjectPlanTask> projectPlanTasks = new ArrayList<>();

        Cursor cursor = database.query(true, TABLE_NAME, allColumns,
                COLUMN_CLIENT_NAME + " = ?" + " AND " + COLUMN_PROJECT_NAME + " = ?",
                new String[]{clientName, projectName}, null, null, null, null);

        TTLog.i(TAG, "" + cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanTask projectPlanTask = this.cursorToProjectPlanTask(cursor);
            projectPlanTasks.add(projectPlanTask);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return projectPlanTasks;
    }

    /**
     * Converts the cursor's current row, so the caller must have positioned the cursor on a row.
     * Dates are rebuilt from stored milliseconds, and each sync flag counts as true only when the
     * stored integer is 1.
     */
    private TTProjectPlanTask cursorToProjectPlanTask(Cursor cursor) {

        // A raw List over the projection, used only for indexOf. For example, COLUMN_PLANED_BUDGET
        // is at position 4, which is also its cursor column index because the queries request the
        // columns in this order.
        List list = Arrays.asList(allColumns);

        // Arguments follow the entity constructor's order, not the allColumns order. The budget is
        // read as a float and widened to double before becoming a BigDecimal, so it carries float
        // precision. A null syncTimestamp stays null instead of being read as a number.
        return new TTProjectPlanTask(
                cursor.getLong(list.indexOf(COLUMN_ID)),
                cursor.getString(list.indexOf(COLUMN_CLIENT_NAME)),
                cursor.getString(list.indexOf(COLUMN_PROJECT_NAME)),

                cursor.getString(list.indexOf(COLUMN_TASK_NAME)),
                new BigDecimal(cursor.getFloat(list.indexOf(COLUMN_PLANED_BUDGET))),
                cursor.getInt(list.indexOf(COLUMN_PLANED_TIME)),

                new Date(cursor.getLong(list.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(list.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(list.indexOf(COLUMN_UPDATED_AT))),

                cursor.getString(list.indexOf(COLUMN_FIELD1)),
                cursor.getString(list.indexOf(COLUMN_FIELD2)),
                cursor.getString(list.indexOf(COLUMN_NOTES)),

                cursor.getString(list.indexOf(COLUMN_UNIQUE_IDENTIFIER)),

                cursor.isNull(list.indexOf(COLUMN_SYNC_TIMESTAMP)) ? null : new Date(cursor.getLong(list.indexOf(COLUMN_SYNC_TIMESTAMP))),
                cursor.getInt(list.indexOf(COLUMN_SYNC_DELETED))==1,
                cursor.getInt(list.indexOf(COLUMN_SYNC_DIRTY))==1,
                cursor.getString(list.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)),
                cursor.getString(list.indexOf(COLUMN_SYNC_REMOTE_ID))
        );
    }

    /**
     * Inserts without an id so that autoincrement assigns one. It then reads the new row back by
     * that id, so the returned entity has the generated id and the values as stored, including
     * column defaults and timestamps filled in by createContentValues.
     */
    @Override
    public TTEntityManagable create(TTEntityManagable entity) {

        TTProjectPlanTask projectPlanTask = (TTProjectPlanTask) entity;

        ContentValues values = this.createContentValues(projectPlanTask);

        long insertId = database.insert(TABLE_NAME, null, values);

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + insertId, null,
                null, null, null);

        cursor.moveToFirst();
        projectPlanTask = this.cursorToProjectPlanTask(cursor);
        cursor.close();

        TTLog.i(TAG, "ProjectPlanTaskID: " + insertId);

        return projectPlanTask;
    }

    /**
     * Removes the row by id, which differs from the syncDeleted flag that getSyncDeletedObjects
     * reads. The passed entity is returned unchanged, with its id still set.
     */
    @Override
    public TTProjectPlanTask delete(TTEntityManagable entity) {

        TTProjectPlanTask projectPlanTask = (TTProjectPlanTask) entity;

        database.delete(TABLE_NAME, COLUMN_ID + " = " + projectPlanTask.getId(), null);
        return projectPlanTask;
    }

    /**
     * Overwrites the row that has the entity's id with the values from createContentValues. The
     * passed object is returned without being re-read, so timestamps that were null on it stay
     * null even though the row now holds the current time.
     */
    @Override
    public TTProjectPlanTask update(TTEntityManagable entity) {

        TTProjectPlanTask projectPlanTask = (TTProjectPlanTask) entity;

        ContentValues values = this.createContentValues(projectPlanTask);

        database.update(TABLE_NAME, values, COLUMN_ID + " = " + projectPlanTask.getId(), null);
        return projectPlanTask;
    }

    /**
     * Looks up by the entity's id only and returns a fresh instance built from the table, or null
     * when no row has that id.
     */
    @Override
    public TTEntityManagable get(TTEntityManagable entity) {

        TTLog.i(TAG, "get: " + entity);
        long projectPlanTaskId = ((TTProjectPlanTask) entity).getId();
        TTProjectPlanTask newProjectPlanTask = null;
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?",
                new String[] { "" + projectPlanTaskId}, null, null, null, "1");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            newProjectPlanTask = this.cursorToProjectPlanTask(cursor);
            break;
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "TTProjectPlanTask get: " + newProjectPlanTask);
        return newProjectPlanTask;
    }

    /**
     * Maps the entity to columns for both insert and update. id, syncPropertyUpdatedAtDict and
     * syncRemoteID are not included, so an insert gets their defaults and an update keeps their
     * stored values.
     */
    private ContentValues createContentValues(TTProjectPlanTask projectPlanTask) {

        // A single now value, so any null timestamps filled in during the same call get identical
        // milliseconds.
        Date now = new Date();

        ContentValues values = new ContentValues();

        values.put(COLUMN_CLIENT_NAME, projectPlanTask.getClientName());
        values.put(COLUMN_PROJECT_NAME, projectPlanTask.getProjectName());

        values.put(COLUMN_TASK_NAME, projectPlanTask.getTaskName());
        // A null budget is stored as 0.0, the same as the column default.
        values.put(COLUMN_PLANED_BUDGET, projectPlanTask.getPlanedBudget() != null ? projectPlanTask.getPlanedBudget().floatValue() : 0.0);
        values.put(COLUMN_PLANED_TIME, projectPlanTask.getPlanedTime());

        values.put(COLUMN_FIELD1, projectPlanTask.getField1());
        values.put(COLUMN_FIELD2, projectPlanTask.getField2());
        values.put(COLUMN_NOTES, projectPlanTask.getNotes());

        // The three timestamp columns are declared not null in SQL_CREATE_TABLE, so each null
        // timestamp is replaced by now instead of failing the insert.
        values.put(COLUMN_CREATED_AT, projectPlanTask.getCreatedAt() == null ? now.getTime() : projectPlanTask.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, projectPlanTask.getUpdatedAt() == null ? now.getTime() : projectPlanTask.getUpdatedAt().getTime());

        values.put(COLUMN_INSERT_TIMESTAMP, projectPlanTask.getInsertTimestamp() != null ? projectPlanTask.getInsertTimestamp().getTime() : now.getTime());

        values.put(COLUMN_UNIQUE_IDENTIFIER, projectPlanTask.getUniqueIdentifier());

        // The ternary keeps a missing sync timestamp as SQL NULL, which the new-object query tests
        // for.
        values.put(COLUMN_SYNC_TIMESTAMP, projectPlanTask.getSyncTimestamp() == null ? null : projectPlanTask.getSyncTimestamp().getTime());

        // The booleans are stored as 1 or 0, the values that the sync queries and
        // cursorToProjectPlanTask compare against.
        values.put(COLUMN_SYNC_DELETED, projectPlanTask.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, projectPlanTask.isSyncDirty());

        return values;
    }

    /**
     * Takes the row with the largest syncTimestamp. SQLite sorts NULLs last in descending order,
     * so an unsynced row comes first only when no row has a timestamp, and the result is then
     * null. For example, rows with sync times 100, 250 and NULL give 250, and an empty table gives
     * null.
     */
    @Override
    public Date getLastSyncTimestamp() {

        Date lastSyncTimeStamp = null;

        Cursor cursor = database.query(true, TABLE_NAME, allColumns,
                null, null, null, null,
                COLUMN_SYNC_TIMESTAMP + " DESC", "1");

        TTLog.i(TAG, "found: " + cursor.getCount());

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            lastSyncTimeStamp = this.cursorToProjectPlanTask(cursor).getSyncTimestamp();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getLastSyncTimestamp: " + lastSyncTimeStamp);
        return lastSyncTimeStamp;


    }

    /**
     * The date argument is not used: a row counts as new when it is not flagged deleted and has
     * never received a sync timestamp.
     */
    @Override
    public List<TTProjectPlanTask> getSyncNewObjects(Date lastSyncTimeStamp) {

        List<TTProjectPlanTask> projectPlanTasks = new ArrayList<>();

        Cursor cursor = database.query(TABLE_NAME, allColumns,
                COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null",
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanTask projectPlanTask = this.cursorToProjectPlanTask(cursor);
            projectPlanTasks.add(projectPlanTask);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncNewObjects return " + projectPlanTasks.size());

        return projectPlanTasks;
    }

    /**
     * Selects rows that have been synced at least once and are dirty, not deleted and changed
     * strictly after the given time. For example, with a last sync at 1000 ms, a dirty row with
     * updatedAt 1500 is returned and one with updatedAt 1000 is not.
     */
    @Override
    public List<TTProjectPlanTask> getSyncUpdatedObjects(Date lastSyncTimeStamp) {

        List<TTProjectPlanTask> projectPlanTasks = new ArrayList<>();

        // withZone changes only the zone, not the instant, so this is the date's epoch
        // milliseconds as text, bound to the updatedAt comparison.
        String lastSyncUTCZoniedTimestamp = "" + new DateTime(lastSyncTimeStamp).withZone(DateTimeZone.UTC).getMillis();

        Cursor cursor = database.query(TABLE_NAME, allColumns,
                COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null",
                new String[] { lastSyncUTCZoniedTimestamp },
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanTask projectPlanTask = this.cursorToProjectPlanTask(cursor);
            projectPlanTasks.add(projectPlanTask);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncUpdatedObjects return " + projectPlanTasks.size());

        return projectPlanTasks;
    }

    /**
     * The date argument is not used; every row flagged syncDeleted is returned, no matter when it
     * was flagged.
     */
    @Override
    public List<TTProjectPlanTask> getSyncDeletedObjects(Date date) {

        List<TTProjectPlanTask> projectPlanTasks = new ArrayList<>();

        Cursor cursor = database.query(TABLE_NAME, allColumns,
                COLUMN_SYNC_DELETED + "=1",
                null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanTask projectPlanTask = this.cursorToProjectPlanTask(cursor);
            projectPlanTasks.add(projectPlanTask);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncDeletedObjects return " + projectPlanTasks.size());

        return projectPlanTasks;
    }

    /**
     * Returns the first row whose uniqueIdentifier equals the argument, or null when there is
     * none.
     */
    @Override
    public TTProjectPlanTask getObjectWithUniqueIdentifier(String uniqueIdentifier) {

        TTProjectPlanTask projectPlanTask = null;

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?",
                new String[] { uniqueIdentifier }, null, null, null, "1");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            projectPlanTask = this.cursorToProjectPlanTask(cursor);
            break;
        }

        // Make sure to close the cursor
        cursor.close();

        return projectPlanTask;
    }

    /**
     * These names are used by allColumns, the queries and SQL_CREATE_TABLE alike, so renaming one
     * changes the table schema as well.
     */
    public static final String TABLE_NAME = "TTPROJECTPLANTASK";
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_TASK_NAME = "taskName";

    public static final String COLUMN_PLANED_BUDGET = "planedBudget";
    public static final String COLUMN_PLANED_TIME = "planedTime";

    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_NOTES = "notes";

    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";

    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";

    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    /**
     * Table definition. The not-null timestamp columns depend on createContentValues always
     * supplying a value, and both sync flags default to 0.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" +
            COLUMN_ID + " integer primary key autoincrement, " +

            COLUMN_CLIENT_NAME + " text," +
            COLUMN_PROJECT_NAME + " text," +

            COLUMN_TASK_NAME + " text," +
            COLUMN_PLANED_BUDGET + " real default 0.0," +
            COLUMN_PLANED_TIME + " integer default 0," +

            COLUMN_FIELD1 + " text default ''," +
            COLUMN_FIELD2 + " text default ''," +
            COLUMN_NOTES + " text default ''," +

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


    public void createTestData() {
    }
}
