/*
 * Stores time entries in one SQLite table through Android's SQLiteDatabase API and turns each row
 * into a TTEntry and back again. A caller builds it with a Context, then calls open() before any
 * other method, because every query and write goes through the database field that open() sets;
 * close() comes last. Every write passes through createContentValues and every read through
 * cursorToEintrag. That reader finds column positions by looking names up in allColumns, so each
 * query selects allColumns in that order. The remaining methods filter rows by date columns,
 * project, client or search text, and the TTCloudSyncable methods pick rows for sync by the
 * syncTimestamp, syncDirty and syncDeleted columns.
 */
package com.quabelor.enterprise.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.TTSQLiteHelper;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.db.model.enums.ExportSortOrder;
import com.quabelor.enterprise.db.model.enums.OverviewDaysDirection;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TTDatasourcable is served by create, delete, update and get, which take a TTEntityManagable and
 * cast it to TTEntry, so passing any other type throws ClassCastException. TTCloudSyncable is
 * served by the getSync methods, getLastSyncTimestamp and getObjectWithUniqueIdentifier.
 */
public class TTEntryDS implements TTDatasourcable, TTCloudSyncable {

    private static final String TAG = "TTEntryDS";
    /**
     * Table name used by every query here and by SQL_CREATE_TABLE.
     */
    public static final String TABLE_NAME = "TTENTRY";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_TASK = "task";
    public static final String COLUMN_HOUR_RATE = "hourRate";
    public static final String COLUMN_BILLABLE = "billable";
    /**
     * Stored as 0 or 1. getEntriesForYearMonthDay and getEntriesForYearWeek leave out rows where
     * it equals 1.
     */
    public static final String COLUMN_PAUSCHAL = "pauschal";
    public static final String COLUMN_BONUS = "bonus";
    public static final String COLUMN_BONUS_NOTE = "bonusNote";
    public static final String COLUMN_ANZAHL_MIN = "anzahlMinuten";
    public static final String COLUMN_ANZAHL_OVERTIME1_MIN = "anzahlOvertime1Minuten";
    public static final String COLUMN_ANZAHL_OVERTIME2_MIN = "anzahlOvertime2Minuten";
    /**
     * Kept as text, with '00:00' as the default when an insert leaves it out.
     */
    public static final String COLUMN_PAUSE = "pause";
    /**
     * Holds epoch milliseconds. deleteInconsistent removes rows where this value is 0.
     */
    public static final String COLUMN_DATUM = "datum";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_VON = "von";
    public static final String COLUMN_BIS = "bis";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    /**
     * Holds a time zone ID string. createContentValues falls back to TimeZone.getDefault().getID()
     * when the entry has none.
     */
    public static final String COLUMN_TIME_ZONE = "zeitzone";
    /**
     * Together with stunde, tag, monat and jahr, this holds separate integer fields. The month and
     * day queries compare against these fields directly instead of against COLUMN_VON.
     */
    public static final String COLUMN_MINUTE = "minute";
    public static final String COLUMN_STUNDE = "stunde";
    public static final String COLUMN_TAG = "tag";
    public static final String COLUMN_MONAT = "monat";
    public static final String COLUMN_JAHR = "jahr";
    public static final String COLUMN_DETAILS = "details";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LATITUDE1 = "latitude1";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_LONGITUDE1 = "longitude1";
    public static final String COLUMN_INVOICE_UNIQUE_IDENTIFIER = "invoiceUniqueIdentifier";
    public static final String COLUMN_CALENDER_IDENTIFIER = "calenderIdentifier";
    public static final String COLUMN_TAGS = "tags";
    /**
     * Nullable epoch milliseconds. NULL marks a row that has never been synced, and
     * getSyncNewObjects selects exactly those rows.
     */
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    /**
     * Soft-delete flag. Most listing queries add syncDeleted=0, while getSyncDeletedObjects
     * selects the rows where it equals 1.
     */
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    /**
     * cursorToEintrag reads this column but createContentValues never writes it, so update leaves
     * the stored text unchanged.
     */
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";
    public static final String COLUMN_ENTRY_TYPE = "entryType";

    /**
     * DDL for the table. Columns left out of an insert take the defaults given here. The not null
     * columns without a default, such as datum, von, bis, zeitzone and the five integer date
     * fields, must come from createContentValues, or SQLite rejects the insert.
     */
    public static final String SQL_CREATE_TABLE = "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_CLIENT_NAME + " text not null,"
            + COLUMN_PROJECT_NAME + " text not null,"
            + COLUMN_TASK + " text default '',"
            + COLUMN_ENTRY_TYPE + " integer default " + EntryType.NORMAL.getValue() + " not null,"
            + COLUMN_HOUR_RATE + " real not null default 0.0,"
            + COLUMN_BILLABLE + " integer not null default 1,"
            + COLUMN_PAUSCHAL + " integer not null default 0,"
            + COLUMN_BONUS + " real not null default 0.0,"
            + COLUMN_BONUS_NOTE + " text default '',"
            + COLUMN_ANZAHL_MIN + " integer not null default 0,"
            + COLUMN_ANZAHL_OVERTIME1_MIN + " integer default 0,"
            + COLUMN_ANZAHL_OVERTIME2_MIN + " integer default 0,"
            + COLUMN_PAUSE + " text default '00:00',"
            + COLUMN_DATUM + " integer not null,"
            + COLUMN_CREATED_AT + " integer not null,"
            + COLUMN_UPDATED_AT + " integer not null,"
            + COLUMN_VON + " integer not null,"
            + COLUMN_BIS + " integer not null,"
            + COLUMN_INSERT_TIMESTAMP + " integer not null,"
            + COLUMN_TIME_ZONE + " text not null,"
            + COLUMN_MINUTE + " integer not null,"
            + COLUMN_STUNDE + " integer not null,"
            + COLUMN_TAG + " integer not null,"
            + COLUMN_MONAT + " integer not null,"
            + COLUMN_JAHR + " integer not null,"
            + COLUMN_DETAILS + " text default '',"
            + COLUMN_LATITUDE + " text default '',"
            + COLUMN_LATITUDE1 + " text default '',"
            + COLUMN_LONGITUDE + " text default '',"
            + COLUMN_LONGITUDE1 + " text default '',"
            + COLUMN_INVOICE_UNIQUE_IDENTIFIER + " text default '',"
            + COLUMN_CALENDER_IDENTIFIER + " text default '',"
            + COLUMN_TAGS + " text default '',"
            + COLUMN_SYNC_TIMESTAMP + " integer,"
            + COLUMN_SYNC_DELETED + " integer not null default 0,"
            + COLUMN_SYNC_DIRTY + " integer not null default 0,"
            + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default '',"
            + COLUMN_UNIQUE_IDENTIFIER + " text default '',"
            + COLUMN_SYNC_REMOTE_ID + " integer"
            + ");";

    /**
     * Null until open() runs. Every method except the constructor, open and close dereferences it.
     */
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;
    /**
     * Projection shared by every row query. cursorToEintrag maps names to positions with indexOf
     * on this array, so the order can change freely as long as every name stays present and each
     * query passes this same array.
     */
    private String[] allColumns = {COLUMN_ID,
            COLUMN_CLIENT_NAME, COLUMN_PROJECT_NAME, COLUMN_TASK, COLUMN_ENTRY_TYPE, COLUMN_HOUR_RATE, COLUMN_BILLABLE, COLUMN_PAUSCHAL, COLUMN_BONUS, COLUMN_BONUS_NOTE,
            COLUMN_ANZAHL_MIN, COLUMN_ANZAHL_OVERTIME1_MIN, COLUMN_ANZAHL_OVERTIME2_MIN, COLUMN_PAUSE, COLUMN_DATUM, COLUMN_CREATED_AT, COLUMN_UPDATED_AT,
            COLUMN_VON, COLUMN_BIS, COLUMN_INSERT_TIMESTAMP, COLUMN_TIME_ZONE, COLUMN_MINUTE, COLUMN_STUNDE,
            COLUMN_TAG, COLUMN_MONAT, COLUMN_JAHR, COLUMN_DETAILS,
            COLUMN_LATITUDE, COLUMN_LATITUDE1, COLUMN_LONGITUDE, COLUMN_LONGITUDE1, COLUMN_INVOICE_UNIQUE_IDENTIFIER, COLUMN_CALENDER_IDENTIFIER, COLUMN_TAGS,
            COLUMN_UNIQUE_IDENTIFIER, COLUMN_SYNC_TIMESTAMP, COLUMN_SYNC_DELETED, COLUMN_SYNC_DIRTY, COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT, COLUMN_SYNC_REMOTE_ID};

    /**
     * Only creates the helper here. No connection exists until open() is called.
     */
    public TTEntryDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Gets a writable handle from the helper. Any query method called before this throws
     * NullPointerException on the null database field.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes the helper and the database it opened. The database field still points at the closed
     * handle, so call open() again before any further use.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Reads every row with no filter and no order, including rows with syncDeleted=1. When the
     * cursor is empty, isAfterLast is already true after moveToFirst, so an empty list comes back.
     */
    public List<TTEntry> getAllEntries() {
        List<TTEntry> eintraege = new ArrayList<TTEntry>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();
        }
        cursor.close();
        return eintraege;
    }

    /**
     * The argument goes into the groupBy slot, not the WHERE clause, with createdAt appended. For
     * example, "projectName" yields GROUP BY projectName , createdAt. The grouped rows are ordered
     * by createdAt DESC and capped at 15.
     */
    public List<TTEntry> getLastEntries(String where) {

        List<TTEntry> entries = new ArrayList<>();

        Cursor c = database.query(TABLE_NAME, allColumns, null, null, where + " , " + COLUMN_CREATED_AT,
                null, COLUMN_CREATED_AT + " DESC", "15");

        // Logs the cursor object itself, not its rows.
        Log.d(TAG, "FLOW_LUN_ getLastEntries cursor: " + c);

        c.moveToFirst();

        while (!c.isAfterLast()) {

            entries.add(cursorToEintrag(c));
            c.moveToNext();

        }
        c.close();

        return entries;

    }

    /**
     * Unlike the one-argument variant, this one uses where as a real WHERE clause and passes limit
     * as text, for example "10". Rows are ordered newest createdAt first.
     */
    @Deprecated
    public List<TTEntry> getLastEntries(String limit, String where) {

        List<TTEntry> entries = new ArrayList<>();

        Cursor c = database.query(TABLE_NAME, allColumns, null, null, where,
                null, COLUMN_CREATED_AT + " DESC", limit);

        c.moveToFirst();
        while (!c.isAfterLast()) {

            entries.add(cursorToEintrag(c));
            c.moveToNext();

        }
        c.close();

        return entries;

    }

    /**
     * Builds a TTEntry from the cursor's current row. The caller must have positioned the cursor
     * on a row, and every column index comes from allColumns, so the cursor must come from a query
     * that used that projection. Rates and bonus are read as float and widened into BigDecimal. A
     * stored 0.1, for example, comes back as 0.100000001490116119384765625, not as 0.1.
     */
    private TTEntry cursorToEintrag(Cursor cursor) {
        TTEntry entry = null;

        List<String> columns = Arrays.asList(allColumns);
        // Billable and pauschal map to true only when the stored integer is exactly 1. Each
        // millisecond column becomes a new Date.
        entry = new TTEntry(cursor.getLong(columns.indexOf(COLUMN_ID)),
                cursor.getString(columns.indexOf(COLUMN_CLIENT_NAME)), cursor.getString(columns.indexOf(COLUMN_PROJECT_NAME)), cursor.getString(columns.indexOf(COLUMN_TASK)),
                EntryType.getForValue(cursor.getInt(columns.indexOf(COLUMN_ENTRY_TYPE))), new BigDecimal(cursor.getFloat(columns.indexOf(COLUMN_HOUR_RATE))),
                cursor.getInt(columns.indexOf(COLUMN_BILLABLE)) == 1 ? true : false, cursor.getInt(columns.indexOf(COLUMN_PAUSCHAL)) == 1 ? true : false, new BigDecimal(cursor.getFloat(columns.indexOf(COLUMN_BONUS))),
                cursor.getString(columns.indexOf(COLUMN_BONUS_NOTE)),
                cursor.getInt(columns.indexOf(COLUMN_ANZAHL_MIN)), cursor.getInt(columns.indexOf(COLUMN_ANZAHL_OVERTIME1_MIN)), cursor.getInt(columns.indexOf(COLUMN_ANZAHL_OVERTIME2_MIN)),
                cursor.getString(columns.indexOf(COLUMN_PAUSE)), new Date(cursor.getLong(columns.indexOf(COLUMN_DATUM))),
                new Date(cursor.getLong(columns.indexOf(COLUMN_CREATED_AT))), new Date(cursor.getLong(columns.indexOf(COLUMN_UPDATED_AT))),
                new Date(cursor.getLong(columns.indexOf(COLUMN_VON))), new Date(cursor.getLong(columns.indexOf(COLUMN_BIS))),
                new Date(cursor.getLong(columns.indexOf(COLUMN_INSERT_TIMESTAMP))), cursor.getString(columns.indexOf(COLUMN_TIME_ZONE)), cursor.getInt(columns.indexOf(COLUMN_MINUTE)), cursor.getInt(columns.indexOf(COLUMN_STUNDE)),
                cursor.getInt(columns.indexOf(COLUMN_TAG)), cursor.getInt(columns.indexOf(COLUMN_MONAT)), cursor.getInt(columns.indexOf(COLUMN_JAHR)), cursor.getString(columns.indexOf(COLUMN_DETAILS)),
                cursor.getString(columns.indexOf(COLUMN_LATITUDE)), cursor.getString(columns.indexOf(COLUMN_LONGITUDE)), cursor.getString(columns.indexOf(COLUMN_LATITUDE1)), cursor.getString(columns.indexOf(COLUMN_LONGITUDE1)),
                cursor.getString(columns.indexOf(COLUMN_INVOICE_UNIQUE_IDENTIFIER)), cursor.getString(columns.indexOf(COLUMN_CALENDER_IDENTIFIER)), cursor.getString(columns.indexOf(COLUMN_TAGS)));
        entry.setUniqueIdentifier(cursor.getString(columns.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
        // A stored sync timestamp of 0 maps to null instead of to the epoch Date.
        entry.setSyncTimestamp(cursor.getLong(columns.indexOf(COLUMN_SYNC_TIMESTAMP)) == 0 ? null : new Date(cursor.getLong(columns.indexOf(COLUMN_SYNC_TIMESTAMP))));
        entry.setSyncDeleted(cursor.getInt(columns.indexOf(COLUMN_SYNC_DELETED)) == 1);
        entry.setSyncDirty(cursor.getInt(columns.indexOf(COLUMN_SYNC_DIRTY)) == 1);
        entry.setSyncPropertyUpdatedAtDict(cursor.getString(columns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
        entry.setSyncRemoteID(cursor.getString(columns.indexOf(COLUMN_SYNC_REMOTE_ID)));

        return entry;
    }

    /**
     * Inserts the entry, then reads the row back by the id that insert returned. The result is a
     * new TTEntry that carries the generated id and any column defaults. The TTEntry passed in is
     * not modified.
     */
    @Override
    public TTEntityManagable create(TTEntityManagable entityManagable) {
        TTEntry entry = (TTEntry) entityManagable;
        ContentValues values = createContentValues(entry);

        long insertId = database.insert(TABLE_NAME, null,
                values);
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        TTEntry newEntry = cursorToEintrag(cursor);

        cursor.close();

        TTLog.i(TAG, "EntryID: " + insertId);

        return newEntry;

    }

    /**
     * hard delete
     */
    @Override
    public TTEntry delete(TTEntityManagable entityManagable) {
        TTEntry entry = (TTEntry) entityManagable;
        // Removes the row physically by id without setting syncDeleted. As a result, the row never
        // appears in getSyncDeletedObjects.
        database.delete(TABLE_NAME, COLUMN_ID + " = " + entry.getId(), null);
        return entry;
    }

    /**
     * Overwrites every column that createContentValues writes, matching on id. The same object
     * comes back without being re-read, so fallback values such as a now timestamp for a null
     * updatedAt appear only in the table.
     */
    @Override
    public TTEntry update(TTEntityManagable entityManagable) {
        TTEntry entry = (TTEntry) entityManagable;
        ContentValues values = createContentValues(entry);
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + entry.getId(), null);
        return entry;
    }

    /**
     * Binds the id as a string parameter with limit 1. Returns null when no row has that id.
     */
    @Override
    public TTEntityManagable get(TTEntityManagable entityManagable) {
        TTLog.i(TAG, "get: " + entityManagable);
        TTEntry entry = null;

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?",
                new String[]{((TTEntry) entityManagable).getId() + ""}, null, null, null, "1");

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            entry = cursorToEintrag(cursor);

        }
        cursor.close();
        TTLog.i(TAG, "TTEntry get: " + entry);
        return entry;
    }

    /**
     * One shared now value fills createdAt, updatedAt and insertTimestamp whenever they are null,
     * so a new entry gets three equal stamps. Bonus falls back to 0 and the time zone to the
     * default ID. The entry type, hour rate, datum, von and bis are dereferenced directly, so each
     * must be non-null or a NullPointerException is thrown.
     */
    private ContentValues createContentValues(TTEntry entry) {
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLIENT_NAME, entry.getClientName());
        values.put(COLUMN_PROJECT_NAME, entry.getProjectName());
        values.put(COLUMN_TASK, entry.getTask());
        values.put(COLUMN_ENTRY_TYPE, entry.getEntryType().getValue());
        values.put(COLUMN_HOUR_RATE, entry.getHourRate().floatValue());
        // Booleans are stored by SQLite as 1 or 0, which matches the == 1 checks in
        // cursorToEintrag.
        values.put(COLUMN_BILLABLE, entry.isBillable());
        values.put(COLUMN_PAUSCHAL, entry.isPauschal());
        values.put(COLUMN_BONUS, entry.getBonus() == null ? 0F : entry.getBonus().floatValue());
        values.put(COLUMN_BONUS_NOTE, entry.getBonusNote());
        values.put(TTEntryDS.COLUMN_ANZAHL_MIN, entry.getAnzahlMinuten());
        values.put(TTEntryDS.COLUMN_ANZAHL_OVERTIME1_MIN, entry.getAnzahlOvertime1Minuten());
        values.put(TTEntryDS.COLUMN_ANZAHL_OVERTIME2_MIN, entry.getAnzahlOvertime2Minuten());
        values.put(COLUMN_PAUSE, entry.getPause());
        values.put(COLUMN_DATUM, entry.getDatum().getTime());
        values.put(COLUMN_CREATED_AT, entry.getCreatedAt() == null ? now.getTime() : entry.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, entry.getUpdatedAt() == null ? now.getTime() : entry.getUpdatedAt().getTime());
        values.put(COLUMN_VON, entry.getVon().getTime());
        values.put(COLUMN_BIS, entry.getBis().getTime());
        values.put(COLUMN_INSERT_TIMESTAMP, (entry.getInsertTimestamp() != null ? entry.getInsertTimestamp() : now).getTime());
        values.put(COLUMN_TIME_ZONE, entry.getTimeZone() == null ? TimeZone.getDefault().getID() : entry.getTimeZone());
        values.put(COLUMN_MINUTE, entry.getMinute());
        values.put(COLUMN_STUNDE, entry.getStunde());
        values.put(COLUMN_TAG, entry.getTag());
        values.put(COLUMN_MONAT, entry.getMonat());
        values.put(COLUMN_JAHR, entry.getJahr());
        values.put(COLUMN_DETAILS, entry.getDetails());
        values.put(COLUMN_LATITUDE, entry.getLatitude());
        values.put(COLUMN_LATITUDE1, entry.getLatitude1());
        values.put(COLUMN_LONGITUDE, entry.getLongitude());
        values.put(COLUMN_LONGITUDE1, entry.getLongitude1());
        values.put(COLUMN_INVOICE_UNIQUE_IDENTIFIER, entry.getInvoiceUniqueIdentifier());
        values.put(COLUMN_CALENDER_IDENTIFIER, entry.getCalenderIdentifier());
        values.put(COLUMN_TAGS, entry.getTags());
        values.put(COLUMN_UNIQUE_IDENTIFIER, entry.getUniqueIdentifier());
        // A null sync timestamp stays NULL in the row, which keeps the row selected by
        // getSyncNewObjects.
        values.put(COLUMN_SYNC_TIMESTAMP, entry.getSyncTimestamp() == null ? null : entry.getSyncTimestamp().getTime());
        values.put(COLUMN_SYNC_DELETED, entry.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, entry.isSyncDirty());
        return values;
    }

    /**
     * Creates four back-to-back two-hour entries starting at the current time: now to +2h, +2h to
     * +4h, +4h to +6h and +6h to +8h. The first three use rate 10 and the fourth uses rate 20.
     * Each is inserted through create.
     */
    public void createTestData() {
        Calendar now = Calendar.getInstance();
        Date from = now.getTime();
        now.add(Calendar.HOUR, 2);
        Date to = now.getTime();

        TTEntry eintrag1 = new TTEntry("Client 1", "Project 1", "Testing", EntryType.NORMAL, new BigDecimal(10), new Date(), from, to, TimeZone.getDefault().toString(), "some notes for time entry");
        // Shifts the window so the next entry starts where the previous one ended.
        now.add(Calendar.HOUR, 2);
        from = to;
        to = now.getTime();

        TTEntry entry1 = new TTEntry("Client 1", "Project 1", "Implementation", EntryType.NORMAL, new BigDecimal(10), new Date(), from, to, TimeZone.getDefault().toString(), "some notes for time entry");
        now.add(Calendar.HOUR, 2);
        from = to;
        to = now.getTime();

        TTEntry entry2 = new TTEntry("Client 1", "Project 2", "Implementation", EntryType.NORMAL, new BigDecimal(10), new Date(), from, to, TimeZone.getDefault().toString(), "some notes for time entry");
        now.add(Calendar.HOUR, 2);
        from = to;
        to = now.getTime();

        TTEntry entry3 = new TTEntry("Client 2", "Project 1", "Implementation", EntryType.NORMAL, new BigDecimal(20), new Date(), from, to, TimeZone.getDefault().toString(), "some notes for time entry");

        create(eintrag1);
        create(entry1);
        create(entry2);
        create(entry3);

    }

    /**
     * Reads only the task column, sorted by task, and filters by project only when projectName is
     * non-null. Duplicates and null tasks are dropped in Java, so the result lists each distinct
     * task once in sorted order.
     */
    public List<String> getAllTasks(String projectName) {
        List<String> eintraege = new ArrayList<String>();
        Cursor cursor = database.query(TABLE_NAME,
                new String[]{COLUMN_TASK}, projectName == null ? null : COLUMN_PROJECT_NAME + "= ?", projectName == null ? null : new String[]{projectName}, null,
                null, COLUMN_TASK);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String eintrag = cursor.getString(0);
            if (eintrag != null && !eintraege.contains(eintrag)) {
                eintraege.add(eintrag);
            }
            cursor.moveToNext();
        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Year and month are inserted into the SQL as integer literals, for example jahr=Y AND monat=3
     * AND syncDeleted=0. Rows are ordered by jahr DESC, then monat ASC, then COLUMN_VON in the
     * direction the weeks setting selects.
     */
    public List<TTEntry> getEntriesForYearAndMonth(int year, int month, String searchQuery) {
        List<TTEntry> eintraege = new ArrayList<TTEntry>();

        StringBuilder where = new StringBuilder();
        where.append(COLUMN_JAHR).append("=").append(year);
        where.append(" AND ");
        where.append(COLUMN_MONAT).append("=").append(month);
        where.append(" AND syncDeleted=0");
        StringBuilder orderBy = new StringBuilder();
        orderBy.append(COLUMN_JAHR).append(" DESC");
        orderBy.append(",");
        orderBy.append(COLUMN_MONAT).append(" ASC");
        orderBy.append(",");
        orderBy.append(COLUMN_VON);
        orderBy.append(TTUserSettings
                .getInstance()
                .isOverviewDaysDirectionWeeksASC() ? " ASC" : " DESC");

        // The search text is bound unchanged to all three LIKE placeholders. The caller must add %
        // wildcards to match part of a value; "abc" alone matches only a whole value equal to abc,
        // ignoring ASCII case.
        if (searchQuery != null) {
            where.append(" AND (");
            where.append(COLUMN_PROJECT_NAME).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_TASK).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_DETAILS).append(" LIKE ?");
            where.append(")");
        }

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, where.toString(), searchQuery == null ? null : new String[]{searchQuery, searchQuery, searchQuery},
                null, null, orderBy.toString());

        TTLog.i(TAG, "where: " + where);
        TTLog.i(TAG, "orderBy: " + orderBy);
        TTLog.i(TAG, "found: " + cursor.getCount());

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();

        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Selects rows whose COLUMN_VON falls inside the week, with both ends included. The end bound
     * is the end of the last day of the week, as DateUtil.getEndOfDay computes it.
     */
    public List<TTEntry> getEntriesForYearAndWeek(int year, int week, String searchQuery) {
        List<TTEntry> eintraege = new ArrayList<>();

        StringBuilder where = new StringBuilder();
        Date start = TTEDateUtil.getWeekStartDate(year, week);
        Date end = DateUtil.getEndOfDay(TTEDateUtil.getWeekEndDate(year, week)).getTime();

        where.append(COLUMN_VON);
        where.append(">=").append(start.getTime());
        where.append(" AND ").append(COLUMN_VON);
        where.append("<=").append(end.getTime());
        where.append(" AND syncDeleted=0");
        StringBuilder orderBy = new StringBuilder();
        orderBy.append(COLUMN_VON);
        orderBy.append(TTUserSettings
                .getInstance()
                .isOverviewDaysDirectionDaysASC() ? " ASC" : " DESC");

        // Unlike the month query, the search here also checks the client name, so four copies of
        // searchQuery are bound.
        if (searchQuery != null) {
            where.append(" AND (");
            where.append(COLUMN_CLIENT_NAME).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_PROJECT_NAME).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_TASK).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_DETAILS).append(" LIKE ?");
            where.append(")");
        }

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, where.toString(), searchQuery == null ? null : new String[]{searchQuery, searchQuery, searchQuery, searchQuery},
                null, null, orderBy.toString());

        TTLog.i(TAG, "FLOW_SQL_ where: " + where);
        TTLog.i(TAG, "FLOW_SQL_ orderBy: " + orderBy);
        TTLog.i(TAG, "FLOW_SQL_ found: " + cursor.getCount());

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();

        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Both bounds are inserted as millisecond literals. For a window of 10:00 to 12:00, an entry
     * from 11:30 to 13:00 matches, and an entry starting exactly at 12:00 does not, because the
     * COLUMN_VON test is strict.
     */
    public List<TTEntry> getEntriesOverlapping(Date from, Date until) {
        List<TTEntry> eintraege = new ArrayList<TTEntry>();
        long start = from.getTime();
        long end = until.getTime();

        // An entry matches when it starts before until and ends after from, so one lying around
        // [from, until] counts, and one ending exactly at from does not.
        StringBuilder where = new StringBuilder();
        where.append("((").append(COLUMN_VON);
        where.append(" < ").append(end);
        where.append(") AND (").append(COLUMN_BIS);
        where.append(" > ").append(start);
        where.append("))");
        where.append(" AND syncDeleted=0");
        StringBuilder orderBy = new StringBuilder();
        orderBy.append(COLUMN_VON);
        orderBy.append(TTUserSettings
                .getInstance()
                .isOverviewDaysDirectionDaysASC() ? " ASC" : " DESC");

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, where.toString(), null,
                null, null, orderBy.toString());

        TTLog.i(TAG, "where: " + where);
        TTLog.i(TAG, "orderBy: " + orderBy);
        TTLog.i(TAG, "found: " + cursor.getCount());

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();

        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Parses von and bis from the JSON with the given format. Parsing errors surface as
     * ParseException, a missing key as JSONException, and a non-integer anzahlMinuten as
     * NumberFormatException.
     */
    public TTEntry getEntryWithServerNewObject(JSONObject jsonObject, TTProject project,
                                               DateFormat dateFormat) throws JSONException, ParseException {
        TTEntry entry = null;
        Date from = dateFormat.parse(jsonObject.getString("von"));

        Date to = dateFormat.parse(jsonObject.getString("bis"));

        int anzahlMinuten = Integer.parseInt(jsonObject.getString("anzahlMinuten"));

        // Looks for a local row that has never been synced and has the same client, project,
        // start, end and minute count. The row with the newest insertTimestamp wins. Returns null
        // when no such row exists.
        Cursor cursor = database.query(true, TTEntryDS.TABLE_NAME,
                this.allColumns, TTEntryDS.COLUMN_CLIENT_NAME + "= ? AND " + TTEntryDS.COLUMN_PROJECT_NAME + "= ? AND " + TTEntryDS.COLUMN_VON + " = ? AND " + TTEntryDS.COLUMN_BIS + " = ? AND " + TTEntryDS.COLUMN_ANZAHL_MIN + " = ? AND " + TTEntryDS.COLUMN_SYNC_TIMESTAMP + " is null",
                new String[]{project.getClientName(), project.getProjectName(), from.getTime() + "", to.getTime() + "", anzahlMinuten + ""}, null, null, TTEntryDS.COLUMN_INSERT_TIMESTAMP + " DESC", "1");

        TTLog.i(TAG, "found: " + cursor.getCount());
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            entry = cursorToEintrag(cursor);
        }
        cursor.close();
        return entry;
    }

    /**
     * Sorts every row, including soft-deleted ones, by insertTimestamp descending and takes the
     * first. With no limit the cursor holds the whole table, and an empty table returns null.
     */
    public TTEntry getLastInsertedEntry() {
        TTEntry entry = null;
        Cursor cursor = database.query(TTEntryDS.TABLE_NAME,
                this.allColumns, null, null,
                null, null, TTEntryDS.COLUMN_INSERT_TIMESTAMP + " DESC");

        TTLog.i(TAG, "found: " + cursor.getCount());
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            entry = cursorToEintrag(cursor);
        }
        cursor.close();
        return entry;
    }


    /**
     * Takes the row with the highest syncTimestamp. SQLite sorts NULL below every value, so rows
     * that were never synced come last under DESC. Returns null when the table is empty.
     */
    @Override
    public Date getLastSyncTimestamp() {
        Date date = null;
        Cursor cursor = database.query(true, TTEntryDS.TABLE_NAME,
                this.allColumns, null,
                null, null, null, TTEntryDS.COLUMN_SYNC_TIMESTAMP + " DESC", "1");

        TTLog.i(TAG, "found: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TTEntry entry = cursorToEintrag(cursor);
            date = entry.getSyncTimestamp();
        }
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + date);
        return date;
    }

    /**
     * Matches both client and project name with bound parameters. There is no order and no
     * syncDeleted filter, so soft-deleted rows are included.
     */
    public List<TTEntry> getEntriesForProject(String client, String project) {
        List<TTEntry> eintraege = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_CLIENT_NAME + "= ? AND " + COLUMN_PROJECT_NAME + "= ?", new String[]{client, project},
                null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();
        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Same as getEntriesForProject but filters by client name only.
     */
    public List<TTEntry> getEntriesForClient(String client) {
        List<TTEntry> eintraege = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_CLIENT_NAME + "= ?", new String[]{client},
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();
        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Runs four separate deletes that physically remove rows with an empty project name or a zero
     * datum, von or bis value. No syncDeleted flag is set for these rows.
     */
    public void deleteInconsistent() {
        database.delete(TABLE_NAME, "projectName = ''", null);
        database.delete(TABLE_NAME, "datum = 0", null);
        database.delete(TABLE_NAME, "von = 0", null);
        database.delete(TABLE_NAME, "bis = 0", null);
    }

    /**
     * @param projects required projects list
     * @param from     filter from
     * @param to       filter to
     * @return entries of the given projects starting between from and to
     */
    public List<TTEntry> getEntriesForProjectsBetweenDates(List<TTProject> projects, Date from, Date to) {
        TTUserSettings.getInstance().getSettings().getOverviewDaysDirection();

        // Builds one placeholder per project. For three projects the loop produces "(?,?,?," and
        // the replace turns the last comma into ")". The list must not be empty: with no comma,
        // lastIndexOf returns -1 and replace throws StringIndexOutOfBoundsException.
        StringBuffer projectsNameList = new StringBuffer("(");

        List<TTEntry> eintraege = new ArrayList<TTEntry>();
        List<String> pList = new ArrayList<>();
        for (TTProject p : projects) {
            projectsNameList.append("?").append(",");
            // Only project names are bound, so entries from different clients that share a project
            // name all match.
            pList.add(p.getProjectName());
        }
        // replace last ',' with a ')' to get valid string
        projectsNameList.replace(projectsNameList.lastIndexOf(","), projectsNameList.length(), ")");
        StringBuilder where = new StringBuilder();
        where.append(COLUMN_VON);
        where.append(">=").append(from.getTime());
        where.append(" AND ").append(COLUMN_VON);
        where.append("<=").append(to.getTime());
        where.append(" AND ").append(COLUMN_PROJECT_NAME);
        where.append(" IN ").append(projectsNameList);
        where.append(" AND syncDeleted=0");
        String orderBy = null;

        // The export sort setting chooses between sorting by project first or by COLUMN_VON first.
        // Either way, the other column breaks ties in ascending order.
        if (ExportSortOrder.PROJECT.equals(TTUserSettings.getInstance().getSettings().getExportSortOrder())) {
            orderBy = COLUMN_PROJECT_NAME + " ASC, " + COLUMN_VON + " ASC";
        } else {
            orderBy = COLUMN_VON + " ASC, " + COLUMN_PROJECT_NAME + " ASC";
        }

        Cursor cursor = database.query(TABLE_NAME, allColumns, where.toString(), pList.toArray(new String[pList.size()]), null, null, orderBy);

        TTLog.i(TAG, "projectsNameList: " + projectsNameList);
        TTLog.i(TAG, "where: " + where);
        TTLog.i(TAG, "orderBy: " + orderBy);
        TTLog.i(TAG, "found: " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();
        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;
    }

    /**
     * Renames the project on every row that has the old name, whichever client owns it. updatedAt
     * and syncDirty are left untouched.
     */
    public void updateEntriesProjectName(String old, String neu) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PROJECT_NAME, neu);
        database.update(TABLE_NAME, values, COLUMN_PROJECT_NAME + " = ?", new String[]{old});
    }

    /**
     * clientName plays no part in the SQL. Only projectName, when it is non-null, narrows the
     * rows. With a null projectName the clause is jahr=Y AND monat=M AND tag=D AND pauschal!=1 AND
     * syncDeleted=0, sorted by COLUMN_VON.
     */
    public List<TTEntry> getEntriesForYearMonthDay(String clientName, String projectName, int year, int month, int day) {
        List<TTEntry> list = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        where.append(projectName != null ? COLUMN_PROJECT_NAME + " = ?" : "");
        if (projectName != null) {
            where.append(" AND ");
        }
        where.append(COLUMN_JAHR).append("=").append(year);
        where.append(" AND ");
        where.append(COLUMN_MONAT).append("=").append(month);
        where.append(" AND ");
        where.append(COLUMN_TAG).append("=").append(day);
        where.append(" AND ").append(COLUMN_PAUSCHAL).append("!=1");
        where.append(" AND syncDeleted=0");

        Cursor cursor = database.query(TABLE_NAME, allColumns, where.toString(), projectName != null ? new String[]{
                projectName} : null, null, null, COLUMN_VON);

        TTLog.i(TAG, "getEntriesForYearMonthDay found: " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            list.add(eintrag);
            cursor.moveToNext();
        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();

        // result ends up holding the same entries, in the same order, as list.
        List<TTEntry> result = new ArrayList<>();
        TTProject project = TTDAO
                .getInstance()
                .getProject(clientName, projectName);
        for (TTEntry e : list) {
            TTProject matchingProject = project != null
                    && e.getProjectName().equals(projectName)
                    ? project
                    : TTDAO.getInstance()
                    .getProject(e.getClientName(), e.getProjectName());

            result.add(e);
        }
        TTLog.i(TAG, "getEntriesForYearMonthDay returns: " + result.size());
        return result;
    }

    /**
     * The project filter applies only when TTDAO finds a project for clientName and projectName.
     * If the lookup returns null, entries of every project in the week are returned.
     */
    public List<TTEntry> getEntriesForYearWeek(String clientName, String projectName, int year, int week) {
        List<TTEntry> list = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        // project could be null if it is a client only overview view
        TTProject project = projectName == null ? null : TTDAO.getInstance().getProject(clientName, projectName);
        Date weekStartDate = TTEDateUtil.getWeekStartDate(year, week);
        Date weekEndDate = TTEDateUtil.getWeekEndDate(year, week);
        TTLog.i(TAG, "" + weekStartDate + " - " + weekEndDate);
        where.append(project != null ? COLUMN_PROJECT_NAME + "= ? AND " : "");
        where.append(COLUMN_VON).append(">=").append(weekStartDate.getTime());
        where.append(" AND ");
        where.append(COLUMN_VON).append("<=").append(weekEndDate.getTime());
        where.append(" AND ").append(COLUMN_PAUSCHAL).append("!=1");
        where.append(" AND syncDeleted=0");

        Cursor cursor = database.query(TABLE_NAME, allColumns, where.toString(), project != null ? new String[]{
                project.getProjectName()} : null, null, null, COLUMN_VON);

        TTLog.i(TAG, "getEntriesForYearWeek found: " + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            list.add(eintrag);
            cursor.moveToNext();
        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        List<TTEntry> result = new ArrayList<>();
        for (TTEntry e : list) {
            TTProject p = project == null || !e.getProjectName().equals(projectName) ? TTDAO
                    .getInstance()
                    .getProject(e.getClientName(), e.getProjectName()) : project;
            result.add(e);
        }
        TTLog.i(TAG, "getEntriesForYearWeek returns: " + result.size());
        return result;
    }

    /**
     * Selects rows whose COLUMN_VON lies between from and to, both ends included, leaving out
     * soft-deleted rows. The days direction setting must be non-null, because switching on a null
     * enum throws NullPointerException.
     */
    public List<TTEntry> getEntriesBetweenDates(Date from, Date to, String searchQuery) {
        List<TTEntry> eintraege = new ArrayList<TTEntry>();

        OverviewDaysDirection daysDirection = TTUserSettings.getInstance().getSettings().getOverviewDaysDirection();

        StringBuilder where = new StringBuilder();
        where.append(COLUMN_VON);
        where.append(">=").append(from.getTime());
        where.append(" AND ").append(COLUMN_VON);
        where.append("<=").append(to.getTime());
        where.append(" AND syncDeleted=0");

        String orderBy = COLUMN_JAHR + " DESC, " + COLUMN_VON + " ASC";

        // Both days-ascending settings produce the same ascending order, and both days-descending
        // settings produce the same descending order. The weeks half of the setting plays no part
        // here.
        switch (daysDirection) {
            //days asc & desc
            case WEEKS_ASC_DAYS_ASC:
            case WEEKS_DESC_DAYS_ASC:
                orderBy = COLUMN_JAHR + " DESC, " + COLUMN_VON + " ASC" + "," + COLUMN_MONAT + " ASC" + "," + COLUMN_TAG + " ASC";
                break;
            case WEEKS_ASC_DAYS_DESC:
            case WEEKS_DESC_DAYS_DESC:
                orderBy = COLUMN_JAHR + " DESC, " + COLUMN_VON + " DESC" + "," + COLUMN_MONAT + " DESC" + "," + COLUMN_TAG + " DESC";
                break;
            default:
                orderBy = COLUMN_JAHR + " DESC, ";
                break;
        }

        // As in the month query, three LIKE placeholders receive the search text unchanged, so the
        // caller supplies any % wildcards.
        if (searchQuery != null) {
            where.append(" AND (");
            where.append(COLUMN_PROJECT_NAME).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_TASK).append(" LIKE ?");
            where.append(" OR ").append(COLUMN_DETAILS).append(" LIKE ?");
            where.append(")");
        }
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, where.toString(), searchQuery == null ? null : new String[]{searchQuery, searchQuery, searchQuery},
                null, null, orderBy);

        TTLog.i(TAG, "where: " + where);
        TTLog.i(TAG, "orderBy: " + orderBy);
        TTLog.i(TAG, "found: " + cursor.getCount());


        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            TTEntry eintrag = cursorToEintrag(cursor);
            eintraege.add(eintrag);
            cursor.moveToNext();

        }
        // stelle sicher, dass der Cursor geschlossen wird
        cursor.close();
        return eintraege;

    }

    /**
     * When first is true, returns the project's earliest entry by COLUMN_VON; otherwise the
     * latest. Soft-deleted rows count too. Returns null when the project has no entries.
     */
    public TTEntry getProjectBeginOrEndEntry(String project, boolean first) {
        TTEntry entry = null;
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_PROJECT_NAME + "= ?", new String[]{project},
                null, null, COLUMN_VON + (first ? " ASC" : " DESC"));

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            entry = cursorToEintrag(cursor);
        }
        cursor.close();
        return entry;
    }

    /**
     * Copies the project's hour rate onto every row with that project name, using 0.0 when the
     * rate is null. The change is not marked for sync.
     */
    public void updateEntriesHourRate(TTProject project) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_HOUR_RATE, (project.getHourRate() != null ? project.getHourRate().doubleValue() : 0.0));
        database.update(TABLE_NAME, values, COLUMN_PROJECT_NAME + " = ?", new String[]{project.getProjectName()});
    }

    /**
     * Selects rows that are not soft-deleted and have never received a sync timestamp, meaning
     * rows created locally since the last sync.
     */
    @Override
    public List<TTEntry> getSyncNewObjects(Date syncFromLocalTimestamp) {
        List<TTEntry> listTTObjectives = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append(COLUMN_SYNC_DELETED).append("!= ").append("1");
        query.append(" AND ");
        query.append(COLUMN_SYNC_TIMESTAMP).append(" is null");
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query.toString(), null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            listTTObjectives.add(eintrag);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncNewObjects return " + listTTObjectives.size());
        return listTTObjectives;
    }

    /**
     * Selects rows that have been synced before, are marked dirty, are not soft-deleted, and were
     * updated after the given time.
     */
    @Override
    public List<TTEntry> getSyncUpdatedObjects(Date syncFromLocalTimestamp) {
        List<TTEntry> listTTObjectives = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append(COLUMN_SYNC_DELETED).append("!=").append("1");
        query.append(" AND ");
        query.append(COLUMN_SYNC_DIRTY).append("=").append("1");
        query.append(" AND ");
        query.append(COLUMN_UPDATED_AT).append(">?");
        query.append(" AND ");
        query.append(COLUMN_SYNC_TIMESTAMP).append(" is not null");
        // Changing the zone to UTC does not change the instant, so this string is simply the
        // timestamp's epoch milliseconds. SQLite compares it numerically because updatedAt has
        // integer affinity.
        String updatedAfter = "" + new DateTime(syncFromLocalTimestamp).withZone(DateTimeZone.UTC).getMillis();
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query.toString(), new String[]{
                        updatedAfter},
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            listTTObjectives.add(eintrag);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncUpdatedObjects return " + listTTObjectives.size());
        return listTTObjectives;
    }

    /**
     * Returns every soft-deleted row, whatever its timestamps. Rows removed by delete are
     * physically gone and never appear here.
     */
    @Override
    public List<TTEntry> getSyncDeletedObjects(Date lastSyncTimestamp) {
        List<TTEntry> listTTObjectives = new ArrayList<>();
        StringBuilder query = new StringBuilder();
        query.append(COLUMN_SYNC_DELETED).append("=").append("1");
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, query.toString(), null,
                null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTEntry eintrag = cursorToEintrag(cursor);
            listTTObjectives.add(eintrag);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncDeletedObjects return " + listTTObjectives.size());
        return listTTObjectives;
    }

    /**
     * Binds the identifier as a parameter and returns the first match. Returns null when no row
     * carries that identifier.
     */
    @Override
    public TTEntry getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        TTEntry entry = null;
        StringBuilder where = new StringBuilder();
        where.append(COLUMN_UNIQUE_IDENTIFIER).append("=?");
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, where.toString(), new String[]{
                        uniqueIdentifier},
                null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            entry = cursorToEintrag(cursor);
        }
        cursor.close();
        return entry;
    }
}
