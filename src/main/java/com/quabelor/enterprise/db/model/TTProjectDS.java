/*
 * Stores projects in a local SQLite table and converts rows to TTProject objects and back. It
 * serves list and name lookups, entity create/read/update/delete, and the queries a cloud sync
 * pass uses to find new, changed and soft-deleted rows. open must run before any other database
 * call, since every query goes through the database field it sets. Every read passes allColumns as
 * the projection and builds objects in cursorToProject, and every write builds its values in
 * createContentValues. The list and name lookups skip rows whose syncDeleted flag is 1, while
 * delete removes the row itself.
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

public class TTProjectDS implements TTDatasourcable, TTCloudSyncable
{
    /**
     * Log tag passed to every TTLog call in this class.
     */
    private final static String TAG = "TTProjectDS";

    public static final String TABLE_NAME = "TTPROJECT";

    /**
     * Android's list adapters expect a column literally named "_id", and this one is also the
     * autoincrement key that create, delete, update and get match on.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_HOUR_RATE = "hourRate";
    public static final String COLUMN_PROJECT_NUMBER = "projectNumber";
    public static final String COLUMN_PROJECT_DESCRIPTION = "projectDescription";
    public static final String COLUMN_PROJECT_COLOR = "projectColor";
    public static final String COLUMN_PROJECT_ENABLED = "projectEnabled";
    public static final String COLUMN_USER_ASSIGN_ENABLED = "userAssignEnabled";
    public static final String COLUMN_PROJECT_TRACKING_ENABLED = "projectTrackingEnabled";
    public static final String COLUMN_USE_ONLY_PLANED_TASKS = "useOnlyPlanedTasks";
    public static final String COLUMN_BUDGET_ESTIMATED = "budgetEstimated";
    public static final String COLUMN_TIME_ESTIMATED = "timeEstimated";
    public static final String COLUMN_DEDUCTION_PERCENT = "deductionPercent";
    public static final String COLUMN_DEFAULT_BONUS = "defaultBonus";
    public static final String COLUMN_DEFAULT_PAYMENT_TYPE = "defaultPaymentType";
    public static final String COLUMN_GPS_LATITUDE = "gpsLatitude";
    public static final String COLUMN_GPS_LONGITUDE = "gpsLongitude";
    public static final String COLUMN_OVERTIME_TYPE = "overtimeType";
    public static final String COLUMN_OVERTIME_RATE1 = "overtimeRate1";
    public static final String COLUMN_OVERTIME_RATE1_AFTER_MIN = "overtimeRate1AfterMinutes";
    public static final String COLUMN_OVERTIME_RATE2 = "overtimeRate2";
    public static final String COLUMN_OVERTIME_RATE2_AFTER_MIN = "overtimeRate2AfterMinutes";
    public static final String COLUMN_TAGS = "tags";
    public static final String COLUMN_SETTINGS = "settings";
    public static final String COLUMN_DEFAULT_CALENDAR = "defaultCalendar";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";

    /**
     * Soft-delete marker, 0 or 1: rows with 1 stay in the table for the sync pass and are hidden
     * from the list and name lookups.
     */
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    /**
     * Set to 1 for rows changed since their last sync; getSyncUpdatedObjects only returns rows
     * with 1 here.
     */
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";

    /**
     * Declared integer in the table, but cursorToProject reads it with getString, and
     * createContentValues never writes it.
     */
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    // Database creation SQL statement
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_PROJECT_NAME + " text not null,"
            + COLUMN_CLIENT_NAME + " text not null,"
            + COLUMN_HOUR_RATE + " real not null default 0.0,"
            + COLUMN_PROJECT_NUMBER + " text,"
            + COLUMN_PROJECT_DESCRIPTION + " text,"
            + COLUMN_PROJECT_COLOR + " text,"
            + COLUMN_PROJECT_ENABLED + " int not null default 1,"
            + COLUMN_USER_ASSIGN_ENABLED + " int not null default 0,"
            + COLUMN_PROJECT_TRACKING_ENABLED + " int not null default 0,"
            + COLUMN_USE_ONLY_PLANED_TASKS + " int not null default 0,"
            + COLUMN_BUDGET_ESTIMATED + " real default 0.0,"
            + COLUMN_TIME_ESTIMATED + " integer default 0,"
            + COLUMN_DEDUCTION_PERCENT + " real default 0.0,"
            + COLUMN_DEFAULT_BONUS + " real default 0.0,"
            + COLUMN_DEFAULT_PAYMENT_TYPE + " integer default 0,"
            + COLUMN_GPS_LATITUDE + " real default 0.0,"
            + COLUMN_GPS_LONGITUDE + " real default 0.0,"
            + COLUMN_OVERTIME_TYPE + " integer default 0,"
            + COLUMN_OVERTIME_RATE1 + " real default 0.0,"
            + COLUMN_OVERTIME_RATE1_AFTER_MIN + " integer default 0,"
            + COLUMN_OVERTIME_RATE2 + " real default 0.0,"
            + COLUMN_OVERTIME_RATE2_AFTER_MIN + " integer default 0,"
            + COLUMN_TAGS + " text default '',"
            + COLUMN_SETTINGS + " text default '',"
            + COLUMN_DEFAULT_CALENDAR + " text default '',"
            + COLUMN_NOTES + " text default '',"
            + COLUMN_INSERT_TIMESTAMP + " integer not null,"
            + COLUMN_CREATED_AT + " integer not null,"
            + COLUMN_UPDATED_AT + " integer not null,"
            + COLUMN_SYNC_TIMESTAMP + " integer,"
            + COLUMN_SYNC_DELETED + " integer not null default 0,"
            + COLUMN_SYNC_DIRTY + " integer not null default 0,"
            + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default '',"
            + COLUMN_UNIQUE_IDENTIFIER + " text default '',"
            + COLUMN_SYNC_REMOTE_ID + " integer"

            + ");";

    /**
     * Null until open runs, so any query made before open fails with a NullPointerException.
     */
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;
    /**
     * Projection for every query in this class; cursorToProject maps each name to its position in
     * this array, so the order here, not the table's column order, sets the cursor indexes. For
     * example, uniqueIdentifier is index 30 here but comes after syncTimestamp in the create
     * statement.
     */
    private String[] allColumns = { COLUMN_ID,
            COLUMN_PROJECT_NAME,
            COLUMN_CLIENT_NAME,
            COLUMN_HOUR_RATE,
            COLUMN_PROJECT_NUMBER,
            COLUMN_PROJECT_DESCRIPTION,
            COLUMN_PROJECT_COLOR,
            COLUMN_PROJECT_ENABLED,
            COLUMN_USER_ASSIGN_ENABLED,
            COLUMN_PROJECT_TRACKING_ENABLED,
            COLUMN_USE_ONLY_PLANED_TASKS,
            COLUMN_BUDGET_ESTIMATED,
            COLUMN_TIME_ESTIMATED,
            COLUMN_DEDUCTION_PERCENT,
            COLUMN_DEFAULT_BONUS,
            COLUMN_DEFAULT_PAYMENT_TYPE,
            COLUMN_GPS_LATITUDE,
            COLUMN_GPS_LONGITUDE,
            COLUMN_OVERTIME_TYPE,
            COLUMN_OVERTIME_RATE1,
            COLUMN_OVERTIME_RATE1_AFTER_MIN,
            COLUMN_OVERTIME_RATE2,
            COLUMN_OVERTIME_RATE2_AFTER_MIN,
            COLUMN_TAGS,
            COLUMN_SETTINGS,
            COLUMN_DEFAULT_CALENDAR,
            COLUMN_NOTES,
            COLUMN_INSERT_TIMESTAMP,
            COLUMN_CREATED_AT,
            COLUMN_UPDATED_AT,
            COLUMN_UNIQUE_IDENTIFIER,
            COLUMN_SYNC_TIMESTAMP,
            COLUMN_SYNC_DELETED,
            COLUMN_SYNC_DIRTY,
            COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT,
            COLUMN_SYNC_REMOTE_ID};

    /**
     * Groups projects by client and sorts by project name within each client, for example ("Acme",
     * "Beta") before ("Acme", "Zeta") before ("Bolt", "Alpha").
     */
    private static final String ORDER_BY_DEFAULT = COLUMN_CLIENT_NAME + " ASC, " + COLUMN_PROJECT_NAME + " ASC";
    private static final String ORDER_BY_CLIENT_NAME = COLUMN_CLIENT_NAME + " ASC";
    private static final String ORDER_BY_PROJECT_NAME = COLUMN_PROJECT_NAME + " ASC";

    public TTProjectDS( Context context )
    {
        dbHelper = new TTSQLiteHelper( context );
    }

    public void open() throws SQLException
    {
        // Opens or creates the database through the helper; the helper may run SQL_CREATE_TABLE on
        // first use, and this can throw SQLException.
        database = dbHelper.getWritableDatabase();
    }

    public void close()
    {
        // Closes the helper's database; the database field keeps its reference, so open must run
        // again before further queries.
        dbHelper.close();
    }

    public void createTestData()
    {
    }

    public List<TTProject> getAllProjects()
    {
        List<TTProject> ttProjectList = new ArrayList<>();

        // Returns every project not marked syncDeleted, enabled or not, ordered by client and then
        // project name.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + " = 0",
                null, null, null, ORDER_BY_DEFAULT);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProjectList;
    }

    public List<TTProject> getAllEnabledProjects()
    {
        List<TTProject> ttProjectList = new ArrayList<>();

        // Same as getAllProjects, but also requires projectEnabled = 1, which createContentValues
        // stores from isProjectEnabled.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + " = 0 AND " + COLUMN_PROJECT_ENABLED + " = 1",
                null, null, null, ORDER_BY_DEFAULT);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProjectList;
    }


    public List<TTProject> getEnabledProjects(String clientName )
    {
        List<TTProject> ttProjectList = new ArrayList<>();

        // The client name is bound as a "?" argument rather than concatenated, so quotes in the
        // name cannot break the SQL.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + " = 0 AND " + COLUMN_PROJECT_ENABLED + " = 1 AND " + COLUMN_CLIENT_NAME + " = ?",
                new String[]{clientName}, null, null, ORDER_BY_DEFAULT);

        cursor.moveToFirst();
        while( !cursor.isAfterLast() )
        {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProjectList;
    }

    public List<TTProject> getProjects(String clientName)
    {
        List<TTProject> ttProjectList = new ArrayList<>();

        // Unlike getEnabledProjects, this returns disabled projects too; only the client match and
        // the soft-delete filter apply.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns,
                COLUMN_CLIENT_NAME + " = ? AND " + COLUMN_SYNC_DELETED + " = 0", new String[]{clientName},
                null,
                null,
                ORDER_BY_DEFAULT,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProjectList;
    }

    public TTProject getProject(String clientName, String projectName)
    {
        // No limit or order is given, so if several rows share this client and project name, the
        // one returned is whichever SQLite yields first.
        Cursor cursor = database.query( TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + " = 0 AND " + COLUMN_CLIENT_NAME + " = ? AND " + COLUMN_PROJECT_NAME + " = ?",
                new String[]{clientName, projectName}, null, null, null, null);

        cursor.moveToFirst();

        TTLog.d(TAG, "FLOW_TTProjectDS -> getProject _ cursor: count: " + cursor.getCount());

        TTProject ttProject = null;
        // The cursor is after the last row only when nothing matched, in which case the method
        // returns null.
        if (!cursor.isAfterLast()) {
            ttProject = cursorToProject(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProject;
    }

    public TTProject getProject( String projectName )
    {
        // Matches the project name across all clients with limit "1" and no order, so when two
        // clients share a project name, which one comes back is not fixed.
        Cursor cursor = database.query( TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + " = 0 AND " + COLUMN_PROJECT_NAME + " = ?",
                new String[]{projectName}, null, null, null, "1");

        cursor.moveToFirst();

        TTLog.d(TAG, "FLOW_TTProjectDS -> getProject _ cursor: count: " + cursor.getCount());

        TTProject ttProject = null;
        if (!cursor.isAfterLast()) {
            ttProject = cursorToProject(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProject;
    }

    /**
     * Hard-deletes rows whose project or client name is the empty string, in two separate
     * statements; rows removed here never get the syncDeleted flag, so no sync query sees them
     * afterwards.
     */
    public void deleteInconsistent()
    {
        database.delete(TABLE_NAME, COLUMN_PROJECT_NAME + " = ''", null);
        database.delete(TABLE_NAME, COLUMN_CLIENT_NAME + " = ''", null);
    }

    /**
     * Reads the current row of a cursor made with allColumns into a TTProject; the cursor must
     * already be on a row.
     */
    private TTProject cursorToProject(Cursor cursor) {

        // indexOf on this list gives the position of each column within allColumns, which matches
        // the cursor's column index only because every query passes allColumns as its projection.
        List<String> stringAllColumns = Arrays.asList(allColumns);

        // new BigDecimal(double) keeps the exact binary value of the stored real, so 12.5 stays
        // 12.5 but 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625.
        // timeEstimated is an integer column but is read with getDouble as well.
        TTProject project = new TTProject(
                cursor.getLong(stringAllColumns.indexOf(COLUMN_ID)),
                cursor.getString(stringAllColumns.indexOf(COLUMN_PROJECT_NAME)),
                cursor.getString(stringAllColumns.indexOf(COLUMN_CLIENT_NAME)),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_HOUR_RATE))),
                cursor.getString(stringAllColumns.indexOf(COLUMN_PROJECT_NUMBER)),
                cursor.getString(stringAllColumns.indexOf(COLUMN_PROJECT_DESCRIPTION)),
                cursor.getString(stringAllColumns.indexOf(COLUMN_PROJECT_COLOR)),
                cursor.getInt(stringAllColumns.indexOf(COLUMN_PROJECT_ENABLED)) == 1,
                cursor.getInt(stringAllColumns.indexOf(COLUMN_USER_ASSIGN_ENABLED)) == 1,
                cursor.getInt(stringAllColumns.indexOf(COLUMN_PROJECT_TRACKING_ENABLED)) == 1,
                cursor.getInt(stringAllColumns.indexOf(COLUMN_USE_ONLY_PLANED_TASKS)) == 1,
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_BUDGET_ESTIMATED))),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_TIME_ESTIMATED))),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_DEDUCTION_PERCENT))),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_DEFAULT_BONUS))),
                cursor.getInt(stringAllColumns.indexOf(COLUMN_DEFAULT_PAYMENT_TYPE)),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_GPS_LATITUDE))),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_GPS_LONGITUDE))),
                cursor.getInt(stringAllColumns.indexOf(COLUMN_OVERTIME_TYPE)),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_OVERTIME_RATE1))),
                cursor.getInt(stringAllColumns.indexOf(COLUMN_OVERTIME_RATE1_AFTER_MIN)),
                new BigDecimal(cursor.getDouble(stringAllColumns.indexOf(COLUMN_OVERTIME_RATE2))),
                cursor.getInt(stringAllColumns.indexOf(COLUMN_OVERTIME_RATE2_AFTER_MIN)),
                cursor.getString(stringAllColumns.indexOf(COLUMN_TAGS)),
                cursor.getString(stringAllColumns.indexOf(COLUMN_SETTINGS)),
                new Date(cursor.getLong(stringAllColumns.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(stringAllColumns.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(stringAllColumns.indexOf(COLUMN_UPDATED_AT))));

        // These fields are not constructor arguments, so they are set afterwards through setters.
        project.setDefaultCalendar(cursor.getString(stringAllColumns.indexOf(COLUMN_DEFAULT_CALENDAR)));
        project.setNotes(cursor.getString(stringAllColumns.indexOf(COLUMN_NOTES)));
        project.setUniqueIdentifier(cursor.getString(stringAllColumns.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
        // A syncTimestamp of 0 is treated as "never synced" and becomes null, the same state that
        // getSyncNewObjects finds through "is null".
        project.setSyncTimestamp(cursor.getLong(stringAllColumns.indexOf(COLUMN_SYNC_TIMESTAMP)) == 0 ? null : new Date(cursor.getLong(stringAllColumns.indexOf(COLUMN_SYNC_TIMESTAMP))));
        // The sync flags are written as Booleans in createContentValues, so a true flag is stored
        // as 1, which the == 1 test reads back as true.
        project.setSyncDeleted(cursor.getInt(stringAllColumns.indexOf(COLUMN_SYNC_DELETED)) == 1);
        project.setSyncDirty(cursor.getInt(stringAllColumns.indexOf(COLUMN_SYNC_DIRTY)) == 1);
        project.setSyncPropertyUpdatedAtDict(cursor.getString(stringAllColumns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
        project.setSyncRemoteID(cursor.getString(stringAllColumns.indexOf(COLUMN_SYNC_REMOTE_ID)));

        return project;
    }

    @Override
    public TTEntityManagable create(TTEntityManagable entity)
    {
        // The cast means the entity passed in must be a TTProject, or a ClassCastException is
        // thrown.
        ContentValues values = createContentValues((TTProject) entity);

        long insertId = database.insert(TABLE_NAME, null, values);

        TTLog.i(TAG, "TTProject inserted with id: " + insertId);

        // Reads the new row back by its generated id, so the returned object carries that id and
        // any column defaults, such as an empty syncPropertyUpdatedAtDict, rather than the
        // caller's copy.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        TTProject newTTProject = cursorToProject(cursor);
        cursor.close();
        return newTTProject;
    }

    @Override
    public TTEntityManagable delete(TTEntityManagable entity) {
        TTProject ttProject = (TTProject)entity;
        long id = ttProject.getId();
        TTLog.i(TAG, "TTProject deleted with id: " + id);
        database.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);
        return ttProject;
    }

    @Override
    public TTEntityManagable update(TTEntityManagable entity)
    {
        TTLog.i(TAG, "update: " + entity);
        TTProject ttProject = (TTProject) entity;
        ContentValues values = createContentValues(ttProject);
        // Rewrites every column that createContentValues sets for the row with this id.
        // syncPropertyUpdatedAtDict and syncRemoteID are not in those values, so their stored
        // values stay as they are.
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + ttProject.getId(), null);

        TTLog.i(TAG, "TTProject updated with id: " + ttProject.getId());
        return ttProject;
    }

    @Override
    public TTEntityManagable get(TTEntityManagable entity)
    {
        TTProject ttProject = null;

        TTLog.i(TAG, "get: " + entity);
        // Looks up by id only, with no syncDeleted filter, so soft-deleted projects are still
        // found; returns null when no row has that id.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?", new String[]{((TTProject)entity).getId() + ""}, null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            ttProject = cursorToProject(cursor);
        }
        cursor.close();

        TTLog.i(TAG, "TTProject get: " + ttProject);
        return ttProject;
    }

    /**
     * Builds the column values shared by create and update; the id column is left out so inserts
     * get an autoincrement id and updates keep theirs.
     */
    private ContentValues createContentValues(TTProject ttProject)
    {
        // One timestamp taken before any put, so any of insertTimestamp, createdAt and updatedAt
        // that are null get the same millisecond value.
        Date nowDate = new Date();

        ContentValues values = new ContentValues();

        values.put(COLUMN_PROJECT_NAME, ttProject.getProjectName());
        values.put(COLUMN_CLIENT_NAME, ttProject.getClientName());
        values.put(COLUMN_HOUR_RATE, ttProject.getHourRate().doubleValue());
        // Project number and description are stored as "" rather than null when missing; color,
        // calendar, notes, tags and settings are passed through unchanged.
        values.put(COLUMN_PROJECT_NUMBER, ttProject.getProjectNumber() == null ? "" : ttProject.getProjectNumber());
        values.put(COLUMN_PROJECT_DESCRIPTION, ttProject.getProjectDescription() == null ? "" : ttProject.getProjectDescription());
        values.put(COLUMN_PROJECT_COLOR, ttProject.getProjectColor());
        // Booleans go in as the strings "1" and "0"; these columns are declared int, so SQLite
        // converts them to integers, which the "= 1" filters and cursorToProject's == 1 tests rely
        // on.
        values.put(COLUMN_PROJECT_ENABLED, ttProject.isProjectEnabled() ? "1" : "0");
        values.put(COLUMN_USER_ASSIGN_ENABLED, ttProject.getUserAssignEnabled() ? "1" : "0");
        values.put(COLUMN_PROJECT_TRACKING_ENABLED, ttProject.getProjectTrackingEnabled() ? "1" : "0");
        values.put(COLUMN_USE_ONLY_PLANED_TASKS, ttProject.getUseOnlyPlanedTasks() ? "1" : "0");
        // Each null BigDecimal is written as 0.0, matching the column defaults, so cursorToProject
        // reads it back as BigDecimal 0 rather than null.
        values.put(COLUMN_BUDGET_ESTIMATED, ttProject.getBudgetEstimated() != null ? ttProject.getBudgetEstimated().doubleValue() : 0.0);
        values.put(COLUMN_TIME_ESTIMATED, ttProject.getTimeEstimated() != null ? ttProject.getTimeEstimated().doubleValue() : 0.0);
        values.put(COLUMN_DEDUCTION_PERCENT, ttProject.getDeductionPercent() != null ? ttProject.getDeductionPercent().doubleValue() : 0.0);
        values.put(COLUMN_DEFAULT_BONUS, ttProject.getDefaultBonus() != null ? ttProject.getDefaultBonus().doubleValue() : 0.0);
        values.put(COLUMN_DEFAULT_PAYMENT_TYPE, ttProject.getDefaultPaymentType());
        values.put(COLUMN_GPS_LATITUDE, ttProject.getGpsLatitude() != null ? ttProject.getGpsLatitude().doubleValue() : 0.0);
        values.put(COLUMN_GPS_LONGITUDE, ttProject.getGpsLongitude() != null ? ttProject.getGpsLongitude().doubleValue() : 0.0);
        values.put(COLUMN_OVERTIME_TYPE, ttProject.getOvertimeType());
        values.put(COLUMN_OVERTIME_RATE1, ttProject.getOvertimeRate1() != null ? ttProject.getOvertimeRate1().doubleValue() : 0.0);
        values.put(COLUMN_OVERTIME_RATE1_AFTER_MIN, ttProject.getOvertimeRate1AfterMinutes());
        values.put(COLUMN_OVERTIME_RATE2, ttProject.getOvertimeRate2() != null ? ttProject.getOvertimeRate2().doubleValue() : 0.0);
        values.put(COLUMN_OVERTIME_RATE2_AFTER_MIN, ttProject.getOvertimeRate2AfterMinutes());
        values.put(COLUMN_DEFAULT_CALENDAR, ttProject.getDefaultCalendar());
        values.put(COLUMN_NOTES, ttProject.getNotes());
        values.put(COLUMN_TAGS, ttProject.getTags());
        values.put(COLUMN_SETTINGS, ttProject.getSettings());
        values.put(COLUMN_INSERT_TIMESTAMP, ttProject.getInsertTimestamp() == null ? nowDate.getTime() : ttProject.getInsertTimestamp().getTime());
        values.put(COLUMN_CREATED_AT, ttProject.getCreatedAt() == null ? nowDate.getTime() : ttProject.getCreatedAt().getTime());
        // updatedAt is set to now only when it is null; an entity that already has a value keeps
        // it, so the caller must move it forward for getSyncUpdatedObjects to pick up the change.
        values.put(COLUMN_UPDATED_AT, (ttProject.getUpdatedAt() == null ? nowDate : ttProject.getUpdatedAt()).getTime());
        values.put(COLUMN_UNIQUE_IDENTIFIER, ttProject.getUniqueIdentifier());

        // A null syncTimestamp is written as SQL NULL, which is how getSyncNewObjects recognises
        // rows never synced.
        values.put(COLUMN_SYNC_TIMESTAMP, ttProject.getSyncTimestamp() == null ? null : ttProject.getSyncTimestamp().getTime());
        values.put(COLUMN_SYNC_DELETED, ttProject.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, ttProject.isSyncDirty());

        return values;
    }

    @Override
    public Date getLastSyncTimestamp()
    {
        Date syncTime = null;

        // Sorts by syncTimestamp descending with limit "1"; SQLite puts NULLs last in descending
        // order, so the row with the largest timestamp comes first. Soft-deleted rows are
        // included. For example, stored timestamps of NULL, 2000 and 5000 give 5000.
        Cursor cursor = database.query(true,
                TABLE_NAME,
                allColumns,
                null,
                null,
                null,
                null,
                COLUMN_SYNC_TIMESTAMP + " DESC",
                "1");

        TTLog.i(TAG, "found: " + cursor.getCount());

        // An empty table leaves syncTime null; if every row's syncTimestamp is NULL,
        // cursorToProject also turns the first row's value into null.
        if(cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            TTProject ttProject = cursorToProject(cursor);
            syncTime = ttProject.getSyncTimestamp();
        }

        cursor.close();

        TTLog.i(TAG, "getLastSyncTimestamp: " + syncTime);
        return syncTime;
    }

    @Override
    public List<TTProject> getSyncNewObjects(Date date)
    {
        List<TTProject> ttProjectList = new ArrayList<>();

        // The date argument is not used: every row that is not soft-deleted and has never been
        // synced counts as new.
        Cursor cursor = database.query(
                TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + "!= 1 AND " +
                        COLUMN_SYNC_TIMESTAMP + " is null", // <--- for new
                null,
                null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncNewObjects return " + ttProjectList.size());

        return ttProjectList;
    }

    @Override
    public List<TTProject> getSyncUpdatedObjects(Date date)
    {
        List<TTProject> ttProjectList = new ArrayList<>();
        // Selects rows that have synced before, were marked dirty, are not soft-deleted and were
        // updated after the given date. The date is bound as a millisecond string, which SQLite
        // converts to a number because updatedAt is an integer column. For example, a date of 1000
        // includes a row with updatedAt 1500 but not one with 1000.
        Cursor cursor = database.query(
                TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + "!=1 AND "
                        + COLUMN_SYNC_DIRTY + "=1 AND "
                        + COLUMN_UPDATED_AT + ">? AND "
                        + COLUMN_SYNC_TIMESTAMP + " is not null",
                new String[]{date.getTime() + "" },
                null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncUpdatedObjects return " + ttProjectList.size());

        return ttProjectList;
    }

    @Override
    public List<TTProject> getSyncDeletedObjects(Date date)
    {
        List<TTProject> ttProjectList = new ArrayList<>();
        // The date argument is not used: every soft-deleted row is returned, whatever its sync
        // state.
        Cursor cursor = database.query(
                TABLE_NAME,
                allColumns,
                COLUMN_SYNC_DELETED + "=1",
                null,
                null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProject ttProject = cursorToProject(cursor);
            ttProjectList.add(ttProject);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncDeletedObjects return " + ttProjectList.size());

        return ttProjectList;
    }

    @Override
    public TTProject getObjectWithUniqueIdentifier(String uniqueIdentifier)
    {
        // Matches the sync identifier with no syncDeleted filter, so soft-deleted projects are
        // found too; returns null when nothing matches.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?", new String[]{uniqueIdentifier}, null, null, null, "1");

        cursor.moveToFirst();

        TTProject ttProject = null;
        if (!cursor.isAfterLast()) {
            ttProject = cursorToProject(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        return ttProject;
    }
}
