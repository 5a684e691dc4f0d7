/*
 * Stores planned expenses in one SQLite table. It defines the schema and column names and maps
 * rows to TTProjectPlanExpense objects through cursorToProjectPlanExpense. On top of that it
 * offers create, read, update and delete, plus the queries a sync process needs: new, updated and
 * deleted rows, lookup by identifier, and the latest sync time. open() must run before any query
 * because the database field is only assigned there. Every read uses allColumns as its projection,
 * and the mapper derives column indices from that array's order, so the two must stay in step.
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

public class TTProjectPlanExpenseDS implements TTDatasourcable, TTCloudSyncable {

    private static final String TAG = "TTProjectPlanExpenseDS";

    // Database fields
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;
    /**
     * Projection for every query. cursorToProjectPlanExpense takes each column's index from its
     * position here (COLUMN_ID is 0, COLUMN_SYNC_REMOTE_ID is 16), so reordering this array or
     * querying with a different projection would shift every read.
     */
    private String[] allColumns = {COLUMN_ID,
            COLUMN_CLIENT_NAME,
            COLUMN_PROJECT_NAME,
            COLUMN_EXPENSE_NAME,
            COLUMN_PLANED_BUDGET,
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
            COLUMN_SYNC_REMOTE_ID};


    public static final String TABLE_NAME = "TTPROJECTPLANEXPENSE";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_EXPENSE_NAME = "expenseName";
    public static final String COLUMN_PLANED_BUDGET = "planedBudget";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_NOTES = "notes";

    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    // Database creation sql statement
    public static final String SQL_CREATE_TABLE = "create table "
        + TABLE_NAME + "("
        + COLUMN_ID + " integer primary key autoincrement, "
        + COLUMN_CLIENT_NAME + " text,"
        + COLUMN_PROJECT_NAME + " text,"
        + COLUMN_EXPENSE_NAME + " text,"
        + COLUMN_PLANED_BUDGET + " real default 0.0,"
        + COLUMN_FIELD1 + " text default '',"
        + COLUMN_FIELD2 + " text default '',"
        + COLUMN_NOTES + " text default '',"

        + COLUMN_INSERT_TIMESTAMP + " integer not null,"
        + COLUMN_CREATED_AT + " integer not null,"
        + COLUMN_UPDATED_AT + " integer not null,"
        + COLUMN_SYNC_TIMESTAMP + " integer,"
        + COLUMN_SYNC_DELETED + " integer not null default 0,"
        + COLUMN_SYNC_DIRTY + " integer not null default 0,"
        + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default '',"
        + COLUMN_UNIQUE_IDENTIFIER + " text default '',"
        + COLUMN_SYNC_REMOTE_ID+ " integer);";

    /**
     * Only creates the helper; no database connection exists until open() is called.
     */
    public TTProjectPlanExpenseDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Assigns the field that every query method uses; calling any of them before this dereferences
     * a null database.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper; the database field keeps its old reference, so open() must be
     * called again before further queries.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * get all entries
     * @return
     */
    public List<TTProjectPlanExpense> getAllEntries() {
        // No selection, so rows flagged syncDeleted are included. On an empty table moveToFirst
        // fails, isAfterLast is already true, and an empty list is returned.
        List<TTProjectPlanExpense> expenseList = new ArrayList<>();

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanExpense projectpartnersExpense = cursorToProjectPlanExpense(cursor);
            expenseList.add(projectpartnersExpense);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();
        return expenseList;
    }

    /**
     * get plan expense by client, project and expense name
     * @param clientName
     * @param projectName
     * @param expenseName
     * @return
     */
    public TTProjectPlanExpense getProjectPlanExpense(String clientName, String projectName, String expenseName) {
        TTProjectPlanExpense expense = null;

        String query = COLUMN_CLIENT_NAME
                + " = ? AND " + COLUMN_PROJECT_NAME
                + " = ? AND " + COLUMN_EXPENSE_NAME
                + " = ?";

        // Matches all three names exactly and returns at most one row (limit "1"). If several rows
        // match, which one comes back is not determined by any ordering. Soft-deleted rows are not
        // filtered out, and the method returns null when nothing matches.
        Cursor cursor = database.query(true, TABLE_NAME,
                allColumns, query, new String[]{clientName, projectName, expenseName}, null, null, null, "1");

        TTLog.i(TAG, "" + cursor.getCount());

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            expense = cursorToProjectPlanExpense(cursor);
        }

        // Make sure to close the cursor
        cursor.close();
        return expense;

    }

    /**
     * Indices come from positions in allColumns rather than cursor.getColumnIndex, which is valid
     * only because every caller queries with allColumns as the projection.
     */
    private TTProjectPlanExpense cursorToProjectPlanExpense(Cursor cursor) {
        List<String> columns = Arrays.asList(allColumns);

        int idxColId = columns.indexOf(COLUMN_ID);
        int idxColClientName = columns.indexOf(COLUMN_CLIENT_NAME);
        int idxColProjectName = columns.indexOf(COLUMN_PROJECT_NAME);
        int idxColExpenseName = columns.indexOf(COLUMN_EXPENSE_NAME);
        int idxColPlanedBudget = columns.indexOf(COLUMN_PLANED_BUDGET);
        int idxColField1 = columns.indexOf(COLUMN_FIELD1);
        int idxColField2 = columns.indexOf(COLUMN_FIELD2);
        int idxColNotes = columns.indexOf(COLUMN_NOTES);
        int idxColInsertTimestamp = columns.indexOf(COLUMN_INSERT_TIMESTAMP);
        int idxColCreatedAt = columns.indexOf(COLUMN_CREATED_AT);
        int idxColUpdatedAt = columns.indexOf(COLUMN_UPDATED_AT);
        int idxColUniqueIdentifier = columns.indexOf(COLUMN_UNIQUE_IDENTIFIER);
        int idxColSyncTimestamp = columns.indexOf(COLUMN_SYNC_TIMESTAMP);
        int idxColSyncDeleted = columns.indexOf(COLUMN_SYNC_DELETED);
        int idxColSyncDirty = columns.indexOf(COLUMN_SYNC_DIRTY);
        int idxColSyncPropertyUpdatedAtDict = columns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT);
        int idxColRemoteID = columns.indexOf(COLUMN_SYNC_REMOTE_ID);

        TTProjectPlanExpense expense = new TTProjectPlanExpense(cursor.getLong(idxColId),
                cursor.getString(idxColClientName),
                cursor.getString(idxColProjectName),
                cursor.getString(idxColExpenseName),
                BigDecimal.valueOf(cursor.getDouble(idxColPlanedBudget)),
                new Date(cursor.getLong(idxColInsertTimestamp)),
                new Date(cursor.getLong(idxColCreatedAt)),
                new Date(cursor.getLong(idxColUpdatedAt)),
                cursor.getString(idxColField1),
                cursor.getString(idxColField2),
                cursor.getString(idxColNotes),
                cursor.getString(idxColUniqueIdentifier),
                cursor.isNull(idxColSyncTimestamp) ? null : new Date(cursor.getLong(idxColSyncTimestamp)),
                cursor.getInt(idxColSyncDeleted) == 1,
                cursor.getInt(idxColSyncDirty) == 1,
                cursor.getString(idxColSyncPropertyUpdatedAtDict),
                cursor.getString(idxColRemoteID));

        return expense;
    }

    @Override
    public TTEntityManagable create(TTEntityManagable entity) {
        // The values carry no _id, so the autoincrement key assigns it, and columns left out of
        // the values take their schema defaults.
        ContentValues values = createContentValues((TTProjectPlanExpense)entity);

        long insertId = database.insert(TABLE_NAME, null,
                values);
        // Reads the new row back by the returned id, so the result carries the database id and any
        // defaulted columns. The passed entity itself is not updated.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + insertId, null,
                null, null, null);

        cursor.moveToFirst();
        TTProjectPlanExpense newProjectPlanExpense = cursorToProjectPlanExpense(cursor);
        cursor.close();

        TTLog.i(TAG, "ProjectPlanExpenseID: " + insertId);

        return newProjectPlanExpense;
    }

    @Override
    public TTProjectPlanExpense delete(TTEntityManagable entity) {
        TTProjectPlanExpense expense = (TTProjectPlanExpense) entity;
        long id = expense.getId();
        database.delete(TABLE_NAME, COLUMN_ID
                + " = " + id, null);

        return expense;

    }

    @Override
    public TTProjectPlanExpense update(TTEntityManagable entity) {
        TTProjectPlanExpense expense = (TTProjectPlanExpense) entity;
        long id = expense.getId();

        ContentValues values = createContentValues(expense);
        database.update(TABLE_NAME, values, COLUMN_ID
                + " = " + id, null);

        return expense;
    }

    @Override
    public TTEntityManagable get(TTEntityManagable entity) {
        TTProjectPlanExpense expense = null;

        TTLog.i(TAG, "get: " + entity);

        String query = COLUMN_ID
                + " = ?";

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query, new String[]{""+((TTProjectPlanExpense)entity).getId()}, null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            expense = cursorToProjectPlanExpense(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "TTProjectPlanExpense get: " + expense);

        return expense;
    }

    /**
     * create content values for a plan expense entry
     * @param expense
     * @return
     */
    private ContentValues createContentValues(TTProjectPlanExpense expense) {
        // One shared fallback instant, so any null createdAt, updatedAt and insertTimestamp are
        // all written with identical milliseconds, which keeps the not-null columns satisfied.
        Date defaultDate = new Date();
        ContentValues values = new ContentValues();

        values.put(COLUMN_CLIENT_NAME, expense.getClientName());
        values.put(COLUMN_PROJECT_NAME, expense.getProjectName());
        values.put(COLUMN_EXPENSE_NAME, expense.getExpenseName());
        // Stored as a double in a real column; a null budget is written as 0.0.
        values.put(COLUMN_PLANED_BUDGET, expense.getPlanedBudget() != null ? expense.getPlanedBudget().doubleValue() : 0.0 );
        values.put(COLUMN_FIELD1, expense.getField1());
        values.put(COLUMN_FIELD2, expense.getField2());
        values.put(COLUMN_NOTES, expense.getNotes());

        values.put(COLUMN_CREATED_AT, (expense.getCreatedAt() == null ? defaultDate : expense.getCreatedAt()).getTime());
        values.put(COLUMN_UPDATED_AT, (expense.getUpdatedAt() == null ? defaultDate : expense.getUpdatedAt()).getTime());
        values.put(COLUMN_INSERT_TIMESTAMP, (expense.getInsertTimestamp() == null ? defaultDate : expense.getInsertTimestamp()).getTime());
        // The id, property string and remote id are never written here: on insert they take the
        // key or the schema defaults, and on update those columns keep their stored values.
        values.put(COLUMN_UNIQUE_IDENTIFIER, expense.getUniqueIdentifier());
        // A null sync time is stored as SQL NULL, which keeps the row selectable by
        // getSyncNewObjects and keeps the explicit null check in the mapper meaningful.
        values.put(COLUMN_SYNC_TIMESTAMP, expense.getSyncTimestamp() == null ? null : expense.getSyncTimestamp().getTime());
        // Boolean values are bound as 1 or 0, matching the "== 1" test in
        // cursorToProjectPlanExpense and the "=1" and "!=1" filters in the sync queries.
        values.put(COLUMN_SYNC_DELETED, expense.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, expense.isSyncDirty());

        return values;
    }

    @Override
    public Date getLastSyncTimestamp() {
        Date result = null;

        // SQLite sorts NULLs last in descending order, so the single row returned carries the
        // newest non-null sync time if any row has one. If every row is NULL or the table is
        // empty, the method returns null. Soft-deleted rows take part too.
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP + " DESC", "1");

        TTLog.i(TAG, "found: " + cursor.getCount());

        if(cursor.getCount() > 0) {
            cursor.moveToFirst ();
            TTProjectPlanExpense expense = cursorToProjectPlanExpense(cursor);
            result = expense.getSyncTimestamp();
        }

        cursor.close();

        TTLog.i(TAG, "getLastSyncTimestamp: " + result);

        return result;
    }

    /**
     * not deleted objects without syncTimestamp (never synced)
     * @param lastSync
     * @return
     */
    @Override
    public List<TTProjectPlanExpense> getSyncNewObjects(Date lastSync) {
        List<TTProjectPlanExpense> expenseList = new ArrayList<>();

        // Selection depends only on the deleted flag and a null sync time; rows that are dirty but
        // already synced fall to getSyncUpdatedObjects instead.
        String query = COLUMN_SYNC_DELETED
                + "!= 1 AND "
                + COLUMN_SYNC_TIMESTAMP
                + " is null";

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanExpense projectpartnersExpense = cursorToProjectPlanExpense(cursor);
            expenseList.add(projectpartnersExpense);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncNewObjects return " + expenseList.size() );

        return expenseList;
    }

    /**
     * all local updated objects syncTimestamp != null and syncDirty, updated after lastSync
     * @param lastSync
     * @return
     */
    @Override
    public List<TTProjectPlanExpense> getSyncUpdatedObjects(Date lastSync) {
        List<TTProjectPlanExpense> expenseList = new ArrayList<>();

        // Converts lastSync to epoch milliseconds. withZone changes only the display zone, so the
        // value equals lastSync.getTime(); for example, a lastSync of 1000 ms past the epoch gives
        // "1000". Joda treats a null argument as the current time.
        String timeStampString = ""+new DateTime(lastSync).withZone( DateTimeZone.UTC ).getMillis();

        // updatedAt has integer affinity, so SQLite converts the text argument to a number and the
        // ">" comparison is numeric, not textual. Only rows edited strictly after lastSync, still
        // dirty, not deleted and synced at least once qualify.
        String query = COLUMN_SYNC_DELETED
                + "!=1 AND "
                + COLUMN_SYNC_DIRTY
                + "=1 AND "
                + COLUMN_UPDATED_AT
                + ">? AND "
                + COLUMN_SYNC_TIMESTAMP
                + " is not null";

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query, new String[]{timeStampString}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanExpense projectpartnersExpense = cursorToProjectPlanExpense(cursor);
            expenseList.add(projectpartnersExpense);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncUpdatedObjects return " + expenseList.size() );

        return expenseList;
    }

    /**
     * objects with syncDeleted==1
     * @param lastSync
     * @return
     */
    @Override
    public List<TTProjectPlanExpense> getSyncDeletedObjects(Date lastSync) {
        List<TTProjectPlanExpense> expenseList = new ArrayList<>();

        // Returns every soft-deleted row regardless of lastSync, including rows that were never
        // synced.
        String query = COLUMN_SYNC_DELETED
                + "=1";

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTProjectPlanExpense projectpartnersExpense = cursorToProjectPlanExpense(cursor);
            expenseList.add(projectpartnersExpense);
            cursor.moveToNext();
        }

        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncDeletedObjects return " + expenseList.size() );

        return expenseList;
    }

    /**
     * find object for unique identifier
     * @param uniqueIdentifier
     * @return
     */
    @Override
    public TTProjectPlanExpense getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        TTProjectPlanExpense expense = null;

        // Exact match on the identifier with a limit of one row; soft-deleted rows can be
        // returned, and the method returns null when nothing matches.
        String query = COLUMN_UNIQUE_IDENTIFIER
                + "=?";

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query, new String[]{uniqueIdentifier}, null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            expense = cursorToProjectPlanExpense(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        return expense;
    }

    public void createTestData() {
    }

}
