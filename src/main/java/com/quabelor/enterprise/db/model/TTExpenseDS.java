/*
 * Stores expense records in one SQLite table and converts between rows and TTExpense objects for
 * both local screens and cloud sync. open() must run before any other call, since it is the only
 * place the database handle is set. Every query projects allColumns and hands each row to
 * cursorToExpense, and every write builds its values with createContentValues. The sync methods
 * pick rows by three markers: a NULL syncTimestamp means never synced, syncDirty=1 means changed
 * locally, and syncDeleted=1 is a soft delete. delete() and deleteInconsistent() remove rows
 * outright.
 */
package com.quabelor.enterprise.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.TTSQLiteHelper;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

public class TTExpenseDS implements TTDatasourcable, TTCloudSyncable {

    public static final String TABLE_NAME = "TTEXPENSE";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "clientName";           //text
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_BILLABLE = "billable";
    public static final String COLUMN_PRICE = "price";                      //real
    public static final String COLUMN_QUANTITY = "quantity";                //real
    public static final String COLUMN_TAX = "tax";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_MONAT = "monat";
    public static final String COLUMN_JAHR = "jahr";
    public static final String COLUMN_ZEIT = "zeit";
    public static final String COLUMN_ZEITZONE = "zeitzone";
    public static final String COLUMN_PAY_TYPE = "payType";
    public static final String COLUMN_CURRENCY = "currency";
    public static final String COLUMN_PHOTO_PATH = "photoPath";
    public static final String COLUMN_DETAILS = "details";
    public static final String COLUMN_INVOICE_UNIQUE_IDENTIFIER = "invoiceUniqueIdentifier";
    public static final String COLUMN_TAGS = "tags";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";   //wann wird versucht dieses Objekt einzufügen
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DELETED= "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY= "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT= "syncPropertyUpdatedAtDict";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";


    /**
     * syncTimestamp and syncRemoteID are the only columns with neither NOT NULL nor a default, so
     * NULL there is a real state. cursorToExpense checks for that NULL in syncTimestamp. Rows
     * start as billable=1, and date, insertTimestamp, createdAt and updatedAt must always be
     * supplied by the writer.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME  + "("
            + COLUMN_ID  + " integer primary key autoincrement, "
            + COLUMN_CLIENT_NAME + " text not null,"
            + COLUMN_PROJECT_NAME + " text not null,"
            + COLUMN_NAME + " text default '',"                             //Titel
            + COLUMN_PRICE + " real not null default 0.0,"
            + COLUMN_QUANTITY + " real not null default 0.0,"
            + COLUMN_BILLABLE + " integer not null default 1,"
            + COLUMN_TAX + " text default '',"
            + COLUMN_CURRENCY + " text default '',"
            + COLUMN_PAY_TYPE + " text default '',"
            + COLUMN_DATE + " integer not null,"
            + COLUMN_JAHR + " integer default 0,"
            + COLUMN_MONAT + " integer default 0,"
            + COLUMN_TAG + " integer default 0,"
            + COLUMN_ZEIT + " text default '',"
            + COLUMN_ZEITZONE + " text default '',"
            + COLUMN_PHOTO_PATH + " text default '',"
            + COLUMN_DETAILS + " text default '',"
            + COLUMN_TAGS + " text default '',"
            + COLUMN_INVOICE_UNIQUE_IDENTIFIER + " text default '',"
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
     * database stays null until open() runs, so any query or write before open() throws a
     * NullPointerException.
     */
    private TTSQLiteHelper dbHelper;
    private SQLiteDatabase database;
    /**
     * The order here is the projection order of every query, and cursorToExpense finds columns by
     * their position in this array, so a query that projects anything else would read the wrong
     * columns.
     */
    private String[] allColumns = { COLUMN_ID, COLUMN_CLIENT_NAME, COLUMN_PROJECT_NAME, COLUMN_NAME, COLUMN_BILLABLE, COLUMN_PRICE,COLUMN_QUANTITY,COLUMN_TAX,COLUMN_DATE, COLUMN_TAG,    COLUMN_MONAT,COLUMN_JAHR,COLUMN_ZEIT,COLUMN_ZEITZONE,     COLUMN_PAY_TYPE,COLUMN_CURRENCY,COLUMN_PHOTO_PATH,COLUMN_DETAILS,COLUMN_INVOICE_UNIQUE_IDENTIFIER,COLUMN_TAGS, COLUMN_INSERT_TIMESTAMP,COLUMN_CREATED_AT,COLUMN_UPDATED_AT,COLUMN_UNIQUE_IDENTIFIER,COLUMN_SYNC_TIMESTAMP, COLUMN_SYNC_DELETED, COLUMN_SYNC_DIRTY, COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT, COLUMN_SYNC_REMOTE_ID };

    private static final String TAG = "TTExpenseDS";

    /**
     * Only creates the helper. No database is opened until open() is called.
     */
    public TTExpenseDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the handle that open() returned, so open() must be called
     * again before further queries.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * The indexOf lookups give correct positions only because the cursor was built with allColumns
     * as its projection.
     */
    private TTExpense cursorToExpense(Cursor cursor) {
        List<String> cols = Arrays.asList(allColumns);
        // Price, quantity and tax are written as float and read back as double into BigDecimal, so
        // 19.99 returns as 19.9899997711181640625. Booleans are stored as 1 or 0. A NULL
        // syncTimestamp stays null (never synced).
        TTExpense expense = new TTExpense(
                cursor.getLong(cols.indexOf(COLUMN_ID)),
                cursor.getString(cols.indexOf(COLUMN_CLIENT_NAME)),
                cursor.getString(cols.indexOf(COLUMN_PROJECT_NAME)),
                cursor.getString(cols.indexOf(COLUMN_NAME)),
                cursor.getInt(cols.indexOf(COLUMN_BILLABLE)) == 1,
                new BigDecimal(cursor.getDouble(cols.indexOf(COLUMN_PRICE))),
                new BigDecimal(cursor.getDouble(cols.indexOf(COLUMN_QUANTITY))),
                new BigDecimal(cursor.getDouble(cols.indexOf(COLUMN_TAX))),
                new Date(cursor.getLong(cols.indexOf(COLUMN_DATE))),
                cursor.getInt(cols.indexOf(COLUMN_TAG)),
                cursor.getInt(cols.indexOf(COLUMN_MONAT)),
                cursor.getInt(cols.indexOf(COLUMN_JAHR)),
                cursor.getString(cols.indexOf(COLUMN_ZEIT)),
                cursor.getString(cols.indexOf(COLUMN_ZEITZONE)),
                cursor.getString(cols.indexOf(COLUMN_PAY_TYPE)),
                cursor.getString(cols.indexOf(COLUMN_CURRENCY)),
                cursor.getString(cols.indexOf(COLUMN_PHOTO_PATH)),
                cursor.getString(cols.indexOf(COLUMN_DETAILS)),
                cursor.getString(cols.indexOf(COLUMN_INVOICE_UNIQUE_IDENTIFIER)),
                cursor.getString(cols.indexOf(COLUMN_TAGS)),
                new Date(cursor.getLong(cols.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(cols.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(cols.indexOf(COLUMN_UPDATED_AT))),
                cursor.getString(cols.indexOf(COLUMN_UNIQUE_IDENTIFIER)),
                cursor.isNull(cols.indexOf(COLUMN_SYNC_TIMESTAMP)) ? null : new Date(cursor.getLong(cols.indexOf(COLUMN_SYNC_TIMESTAMP))),
                cursor.getInt(cols.indexOf(COLUMN_SYNC_DELETED)) == 1,
                cursor.getInt(cols.indexOf(COLUMN_SYNC_DIRTY)) == 1,
                cursor.getString(cols.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)),
                cursor.getString(cols.indexOf(COLUMN_SYNC_REMOTE_ID)));

        return expense;
    }

    /**
     * Inserts the row and then reads it back by the new id, so the result carries the generated
     * _id and the timestamps that createContentValues filled in. If the insert fails,
     * SQLiteDatabase.insert returns -1, the query finds nothing, and null is returned.
     */
    @Override
    public TTEntityManagable create(TTEntityManagable unsavedEntity) {

        TTExpense expense = (TTExpense) unsavedEntity;
        ContentValues values = createContentValues(expense);
        long expenseID = database.insert(TABLE_NAME, null, values);
        // The id is a long produced by insert, so concatenating it into the selection cannot
        // inject text.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = " + expenseID, null,  null, null, null);
        TTExpense newExpense = null;
        if (cursor.moveToFirst()) {
            newExpense = cursorToExpense(cursor);
        }
        cursor.close();
        TTLog.i(TAG, "ExpenseID: " + expenseID);
        return newExpense;
    }

    /**
     * Removes the row physically, unlike the syncDeleted flag that the sync queries read. The
     * argument is returned unchanged and is not re-read.
     */
    @Override
    public TTExpense delete(TTEntityManagable deleteableEntity) {

        TTExpense expense = (TTExpense) deleteableEntity;
        database.delete(TABLE_NAME, COLUMN_ID + " = " + expense.getId(), null);

        return expense;
    }

    /**
     * Clears rows that no valid expense can produce: an empty project name, or a date of 0 epoch
     * milliseconds. The two deletes are independent, so a row matching either one goes.
     */
    public void deleteInconsistent() {
        database.delete(TABLE_NAME, COLUMN_PROJECT_NAME + " = ''", null);
        database.delete(TABLE_NAME, COLUMN_DATE + " = 0", null);
    }

    /**
     * Overwrites every mapped column of the row with the entity's id. The passed object is
     * returned as it is, so a null date or timestamp that createContentValues replaced with now in
     * the table still reads as null on the returned object.
     */
    @Override
    public TTExpense update(TTEntityManagable updatedEntity) {

        TTExpense entity = (TTExpense) updatedEntity;

        ContentValues values = createContentValues(entity);
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + entity.getId(), null);
        return entity;
    }

    /**
     * Only the id of the argument is used. The result is null when no row has that id.
     */
    @Override
    public TTEntityManagable get(TTEntityManagable unvollstaendigeEntity) {
        TTLog.i(TAG, "get: " + unvollstaendigeEntity);
        TTExpense entityToFind = null;
        long expenseID = ((TTExpense)unvollstaendigeEntity).getId();
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?", new String[] {expenseID +""}, null, null, null, "1");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            entityToFind = expense;
        }
        cursor.close();

        TTLog.i(TAG, "TTExpense get: " + entityToFind);
        return entityToFind;
    }

    /**
     * One "now" is shared, so date, createdAt, updatedAt and insertTimestamp that are all null get
     * the same millisecond. syncPropertyUpdatedAtDict and syncRemoteID are not put, so an insert
     * leaves their defaults and an update leaves them unchanged.
     */
    private ContentValues createContentValues(TTExpense expense) {

        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLIENT_NAME, expense.getClientName());
        values.put(COLUMN_PROJECT_NAME, expense.getProjectName());
        values.put(COLUMN_NAME, expense.getName());
        // floatValue is called on price, quantity and tax, so all three must be non-null.
        values.put(COLUMN_PRICE, expense.getPrice().floatValue());
        values.put(COLUMN_QUANTITY, expense.getQuantity().floatValue());
        // ContentValues stores a Boolean as 1 or 0, which cursorToExpense reads back with ==1.
        values.put(COLUMN_BILLABLE, expense.isBillable());
        values.put(COLUMN_CURRENCY, expense.getCurrency());
        values.put(COLUMN_DATE, expense.getDate() == null ? now.getTime() : expense.getDate().getTime());
        values.put(COLUMN_DETAILS, expense.getDetails());
        values.put(COLUMN_JAHR, expense.getJahr());
        values.put(COLUMN_MONAT, expense.getMonat());
        values.put(COLUMN_TAG, expense.getTag());
        values.put(COLUMN_PAY_TYPE, expense.getPayType());
        values.put(COLUMN_PHOTO_PATH, expense.getPhotoPath());
        values.put(COLUMN_TAX, expense.getTax().floatValue());
        values.put(COLUMN_TAGS, expense.getTags());
        values.put(COLUMN_INVOICE_UNIQUE_IDENTIFIER, expense.getInvoiceUniqueIdentifier());
        values.put(COLUMN_CREATED_AT, expense.getCreatedAt() == null ? now.getTime() : expense.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, expense.getUpdatedAt() == null ? now.getTime() : expense.getUpdatedAt().getTime());
        values.put(COLUMN_INSERT_TIMESTAMP, (expense.getInsertTimestamp() != null ? expense.getInsertTimestamp() : now).getTime());
        values.put(COLUMN_TAGS, expense.getTags());
        values.put(COLUMN_UNIQUE_IDENTIFIER, expense.getUniqueIdentifier());
        // An explicit null keeps the row in the never-synced state that getSyncNewObjects and
        // getExpenseWithServerNewObject select on.
        values.put(COLUMN_SYNC_TIMESTAMP, expense.getSyncTimestamp() == null ? null : expense.getSyncTimestamp().getTime());
        values.put(COLUMN_SYNC_DELETED, expense.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, expense.isSyncDirty());

        return values;
    }

    /**
     * groupByColumn is concatenated into the GROUP BY clause, so it must be a column name.
     * Grouping on it together with createdAt gives one row per distinct pair, newest createdAt
     * first, at most 15. There is no syncDeleted filter, so soft-deleted rows can appear.
     */
    public List<TTExpense> getLastExpenses(String groupByColumn) {
        List<TTExpense> expenses = new ArrayList<TTExpense>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, groupByColumn  + " , " + COLUMN_CREATED_AT, null, COLUMN_CREATED_AT + " DESC", "15");
        Log.d("TTExpenseDS","FLOW_LUN_ getLastEntries cursor: " +cursor);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            expenses.add(cursorToExpense(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return expenses;
    }

    /**
     * A null or empty name searches the whole table. Otherwise the name must match exactly. The
     * newest insertTimestamp wins, and the result is null when nothing matches.
     */
    public TTExpense getLastInsertedExpense(String expenseName) {
        Cursor cursor;
        if(!TextUtils.isEmpty(expenseName)) {
            cursor = database.query(TABLE_NAME, allColumns, COLUMN_NAME + " = ?", new String[] {expenseName}, null, null, COLUMN_INSERT_TIMESTAMP + " DESC");
        }
        else {
            cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, COLUMN_INSERT_TIMESTAMP + " DESC");
        }
        TTLog.i(TAG, "found: " + cursor.getCount());
        TTExpense expense = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            expense = cursorToExpense(cursor);
        }
        // Make sure to close the cursor
        cursor.close();

        return expense;
    }

    /**
     * Returns every row in storage order, including rows marked syncDeleted.
     */
    public List<TTExpense> getAllExpenses() {
        List<TTExpense> expenses = new ArrayList<TTExpense>();

        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            expenses.add(expense);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return expenses;
    }


    /**
     * year and month are ints and are inlined directly. searchQuery is bound verbatim into four
     * LIKE parameters, so the caller supplies any wildcards: "abc" matches only the whole value
     * "abc", while "%abc%" matches any value containing it.
     */
    public List<TTExpense> getAllExpensesForMonthAndYear(int year, int month, String searchQuery) {

        List<TTExpense> expenses = new ArrayList<TTExpense>();

        String where = COLUMN_JAHR + "=" + year + " AND " + COLUMN_MONAT + "=" + month;
        where = where + " AND " + COLUMN_SYNC_DELETED + "=0";
        // Year and month are already fixed by the filter, so in effect only the date direction,
        // taken from the user setting, decides the order.
        String orderBy = COLUMN_JAHR + " DESC," +COLUMN_MONAT +" ASC," +COLUMN_DATE;
        if(TTUserSettings.getInstance().isOverviewDaysDirectionWeeksASC()){
            orderBy = orderBy + " ASC";
        } else {
            orderBy = orderBy + " DESC";
        }

        if(searchQuery != null){
            where+=" AND ("+COLUMN_CLIENT_NAME + " LIKE ?" + " OR " + COLUMN_PROJECT_NAME + " LIKE ?" + " OR " + COLUMN_NAME + " LIKE ?" + " OR " + COLUMN_DETAILS + " LIKE ?)";
        }
        String[] searchQueries = null;
        if(searchQuery != null) {searchQueries = new String[] {searchQuery, searchQuery, searchQuery, searchQuery};}

        Cursor cursor = database.query(TABLE_NAME, allColumns, where, searchQueries, null, null, orderBy);
        TTLog.i(TAG, "where: " + where);
        TTLog.i(TAG, "orderBy: " + orderBy);
        TTLog.i(TAG, "found: " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            expenses.add(expense);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return expenses;
    }

    /**
     * Uses exact name match and skips soft-deleted rows. No ORDER BY is given, so when several
     * rows share the name, which one is returned is not fixed.
     */
    public TTExpense getExpense(String expenseName) {
        Cursor cursor;
        cursor = database.query(true, TABLE_NAME, allColumns, COLUMN_NAME + " = ? AND syncDeleted = 0", new String[] {expenseName}, null, null, null, "1");
        TTLog.i(TAG, "" + cursor.getCount());
        TTExpense expense = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            expense = cursorToExpense(cursor);
        }
        // Make sure to close the cursor
        cursor.close();

        return expense;
    }

    /**
     * Both names must match exactly. Soft-deleted rows are left out, and no order is imposed.
     */
    public List<TTExpense> getExpensesForProject(String clientName, String projectName) {

        List<TTExpense> entries = new ArrayList<>();
        String where = COLUMN_CLIENT_NAME + "= ? AND " + COLUMN_PROJECT_NAME + "= ? AND " + COLUMN_SYNC_DELETED + " = 0";
        Cursor cursor = database.query(TABLE_NAME, allColumns, where, new String[] {clientName, projectName}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            entries.add(expense);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        return entries;
    }

    /**
     * Same as getExpensesForProject, but filters only on the client name.
     */
    public List<TTExpense> getExpensesForClient(String clientName) {

        List<TTExpense> entries = new ArrayList<>();
        String where = COLUMN_CLIENT_NAME + "= ? AND " + COLUMN_SYNC_DELETED + " = 0";
        Cursor cursor = database.query(TABLE_NAME, allColumns, where, new String[] {clientName}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            entries.add(expense);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        return entries;
    }

    /**
     * Looks for the local, never-synced copy of an object the server reports as new, matching on
     * client, project, name and date. The date in the JSON must parse with the given DateFormat to
     * exactly the stored epoch milliseconds. A missing key throws JSONException, and an
     * unparseable date throws ParseException.
     */
    public TTExpense getExpenseWithServerNewObject(JSONObject serverObject, TTProject project, DateFormat dateFormat) throws JSONException, ParseException {

        Date date = dateFormat.parse(serverObject.getString("date"));
        String name = serverObject.getString("name");
        String where = COLUMN_CLIENT_NAME + "= ?"
                + " AND " +  COLUMN_PROJECT_NAME + "= ?"
                + " AND " +  COLUMN_DATE + " = ?"
                + " AND " +  COLUMN_NAME + " = ?"
                + " AND " +  COLUMN_SYNC_TIMESTAMP + " is null";

        // The date is bound as a decimal string of milliseconds. The integer affinity of the date
        // column makes SQLite compare it numerically. If there are duplicates, the most recently
        // inserted one is chosen.
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, where, new String[] {project.getClientName(), project.getProjectName(), date.getTime()+"", name}, null, null, COLUMN_INSERT_TIMESTAMP  + " DESC", "1");
        TTLog.i(TAG, "found: "  + cursor.getCount());
        cursor.moveToFirst();
        TTExpense expenseToFind = null;
        if (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            expenseToFind = expense;
        }
        // Make sure to close the cursor
        cursor.close();

        return expenseToFind;
    }

    @Override
    public Date getLastSyncTimestamp() {
        Date date = null;
        // DESC puts NULL sync timestamps last, so the newest synced row comes first. If no row was
        // ever synced, or the table is empty, the result is null.
        // Soft-deleted rows count too.
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP  + " DESC", "1");
        TTLog.i(TAG, "found: " + cursor.getCount());
        if (cursor.getCount() > 0){
            cursor.moveToFirst();
            TTExpense expense = cursorToExpense(cursor);
            date = expense.getSyncTimestamp();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + date);
        return date;
    }

    /**
     * lastSyncTimeStamp is not used. Any row without a sync timestamp that is not soft-deleted
     * counts as new, however old it is.
     */
    @Override
    public List<TTExpense> getSyncNewObjects(Date lastSyncTimeStamp) {
        List<TTExpense> expenses = new ArrayList<>();

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP +" is null", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense expense = cursorToExpense(cursor);
            expenses.add(expense);
            cursor.moveToNext();
        }

        cursor.close();
        TTLog.i(TAG, "getSyncNewObjects return " + expenses.size());
        return expenses;
    }

    /**
     * withZone only changes the display zone, so getMillis returns the same epoch milliseconds as
     * the passed Date. Joda treats a null instant as the current time.
     */
    @Override
    public List<TTExpense> getSyncUpdatedObjects(Date lastSyncTimeStamp) {
        List<TTExpense> expenses = new ArrayList<>();
        DateTime dt = new DateTime(lastSyncTimeStamp);
        dt = dt.withZone(DateTimeZone.UTC);
        String lastSyncs = dt.getMillis() + "";

        // The comparison is strict. With lastSync 1000, a row with updatedAt 1500 is returned and
        // one with updatedAt 1000 is not. Rows must also be dirty, not soft-deleted, and synced
        // before. Never-synced rows go through getSyncNewObjects instead.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED  + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null", new String[] {lastSyncs}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense updatedExpense = cursorToExpense(cursor);
            expenses.add(updatedExpense);
            cursor.moveToNext();
        }

        cursor.close();
        TTLog.i(TAG, "getSyncUpdatedObjects return " + expenses.size());
        return expenses;
    }

    /**
     * lastSyncTimeStamp is not used. Every soft-deleted row is returned, whether or not it was
     * ever synced.
     */
    @Override
    public List<TTExpense> getSyncDeletedObjects(Date lastSyncTimeStamp) {

        List<TTExpense> expenses = new ArrayList<>();

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "=1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTExpense deletedExpense = cursorToExpense(cursor);
            expenses.add(deletedExpense);
            cursor.moveToNext();
        }
        cursor.close();

        TTLog.i(TAG, "getSyncDeletedObjects return " + expenses.size());
        return expenses;
    }

    /**
     * The match is exact and includes soft-deleted rows. When no row matches, null is returned.
     */
    @Override
    public TTExpense getObjectWithUniqueIdentifier(String uniqueIdentifier){
        Cursor cursor;
        cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?", new String[] {uniqueIdentifier},null,null, null, "1");

        TTExpense expense = null;
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            expense = cursorToExpense(cursor);
        }
        // Make sure to close the cursor
        cursor.close();

        return expense;
    }

    public void createTestData() {
    }
}
