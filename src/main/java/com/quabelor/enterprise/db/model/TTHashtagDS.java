/*
 * Stores hashtag rows in a SQLite table and serves them both to app code and to cloud sync. After
 * the constructor, open() must run before any query, because every method uses the database handle
 * it sets. Each read queries with the allColumns projection, walks the cursor and turns each row
 * into a TTHashtag through cursorToHashtag, while inserts and updates take their values from
 * createContentValues. Sync marks rows as deleted with the syncDeleted flag, which most reads
 * filter out, whereas delete() removes the row outright.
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

public class TTHashtagDS implements TTDatasourcable, TTCloudSyncable {
    private static final String TAG = "TTHashtagDS";

    // Database table
    public static final String TABLE_NAME = "TTHASHTAG";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SETTINGS = "settings";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";

    //order by
    private static final String ORDER_BY_NAME = COLUMN_NAME + " ASC";

    /**
     * createContentValues never writes syncPropertyUpdatedAtDict or syncRemoteID, so a new row
     * gets an empty string and NULL for them here, while the flags and uniqueIdentifier are always
     * written explicitly.
     */
    public static final String SQL_CREATE_TABLE = "" +
            "create table "
            + TABLE_NAME + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_NAME + " text not null,"
            + COLUMN_NOTES + " text,"
            + COLUMN_FIELD1 + " text,"
            + COLUMN_FIELD2 + " text,"
            + COLUMN_TYPE + " text,"
            + COLUMN_SETTINGS + " text,"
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

    // Database fields
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;
    /**
     * Projection passed by every query in this class; its order, not the order in
     * SQL_CREATE_TABLE, fixes each column's cursor index, which cursorToHashtag finds by position
     * in this array.
     */
    private String[] allColumns = {
            COLUMN_ID,
            COLUMN_NAME,
            COLUMN_NOTES,
            COLUMN_FIELD1,
            COLUMN_FIELD2,
            COLUMN_TYPE,
            COLUMN_SETTINGS,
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

    public TTHashtagDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Until this runs, database is null and any query throws a NullPointerException.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper, which owns the handle obtained in open().
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Returns every row not flagged syncDeleted, sorted by name ascending; an empty table gives an
     * empty list.
     */
    public List<TTHashtag> getAllHashtags() {
        //  get all columns
        List<TTHashtag> hashtags = new ArrayList<TTHashtag>();

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + " = 0", null,
                null, null, ORDER_BY_NAME);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTHashtag hashtag = cursorToHashtag(cursor);
            hashtags.add(hashtag);
            cursor.moveToNext();
        }

        cursor.close();

        return hashtags;
    }

    /**
     * Matches type exactly and sorts by name; unlike getAllHashtags this query has no syncDeleted
     * condition, so flagged rows are included.
     */
    public List<TTHashtag> getHashtagsForType(String type) {
        //  get all columns
        List<TTHashtag> hashtags = new ArrayList<TTHashtag>();

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_TYPE + "= ?", new String[]{type},
                null, null, ORDER_BY_NAME);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTHashtag hashtag = cursorToHashtag(cursor);
            hashtags.add(hashtag);
            cursor.moveToNext();
        }

        cursor.close();

        return hashtags;
    }

    /**
     * Exact name match among rows not flagged deleted; returns the first row found, or null when
     * none match, and logs the row count.
     */
    public TTHashtag getHashtag(String name) {
        //  get all columns
        TTHashtag hashtag = null;

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_NAME + " = ? AND " + COLUMN_SYNC_DELETED + " = 0", new String[]{name},
                null, null, null, null);

        //row count
        TTLog.i(TAG, "" + cursor.getCount());

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            hashtag = cursorToHashtag(cursor);
        }

        cursor.close();

        return hashtag;
    }

    /**
     * Reads the current row using indexes taken from allColumns, which line up with the cursor
     * only because every caller queries with that same projection. The constructor takes field1
     * and field2 before notes, unlike the projection order.
     */
    private TTHashtag cursorToHashtag(Cursor cursor) {
        List allColumns = Arrays.asList(this.allColumns);
        TTHashtag hashtag = new TTHashtag(cursor.getLong(allColumns.indexOf(COLUMN_ID)),
                cursor.getString(allColumns.indexOf(COLUMN_NAME)),
                cursor.getString(allColumns.indexOf(COLUMN_FIELD1)),
                cursor.getString(allColumns.indexOf(COLUMN_FIELD2)),
                cursor.getString(allColumns.indexOf(COLUMN_NOTES)),
                cursor.getString(allColumns.indexOf(COLUMN_TYPE)),
                cursor.getString(allColumns.indexOf(COLUMN_SETTINGS)),
                new Date(cursor.getLong(allColumns.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(allColumns.indexOf(COLUMN_CREATED_AT))),
                new Date(cursor.getLong(allColumns.indexOf(COLUMN_UPDATED_AT)))
        );

        hashtag.setUniqueIdentifier(cursor.getString(allColumns.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
        // getLong returns 0 for a NULL column, so 0 is mapped back to null and a never-synced row
        // yields a null sync time rather than the epoch.
        hashtag.setSyncTimestamp((cursor.getLong(allColumns.indexOf(COLUMN_SYNC_TIMESTAMP)) == 0) ? null : new Date(cursor.getLong(allColumns.indexOf(COLUMN_SYNC_TIMESTAMP))));
        // Booleans written through ContentValues are stored as 1 or 0, so any other value reads as
        // false.
        hashtag.setSyncDeleted(cursor.getInt(allColumns.indexOf(COLUMN_SYNC_DELETED)) == 1);
        hashtag.setSyncDirty(cursor.getInt(allColumns.indexOf(COLUMN_SYNC_DIRTY)) == 1);
        hashtag.setSyncPropertyUpdatedAtDict(cursor.getString(allColumns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
        hashtag.setSyncRemoteID(cursor.getString(allColumns.indexOf(COLUMN_SYNC_REMOTE_ID)));

        return hashtag;
    }

    /**
     * Reads the new row back by its generated id, so the returned object carries that id and the
     * column defaults rather than being the argument instance.
     */
    @Override
    public TTEntityManagable create(TTEntityManagable arg) {
        ContentValues values = createContentValues((TTHashtag) arg);

        long insertId = database.insert(TABLE_NAME, null, values);

        TTLog.i(TAG, "TTHashtag inserted with id: " + insertId);

        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();

        TTHashtag hashtag = cursorToHashtag(cursor);

        cursor.close();

        TTLog.i(TAG, "HashtagID: " + insertId);

        return hashtag;
    }

    /**
     * Removes the row by id outright instead of setting syncDeleted, so a row deleted here never
     * appears in getSyncDeletedObjects. Returns the argument unchanged.
     */
    @Override
    public TTEntityManagable delete(TTEntityManagable arg) {
        TTHashtag hashtag = (TTHashtag) arg;
        final long id = hashtag.getId();
        TTLog.i(TAG, "TTHashtag deleted with id: " + id);
        database.delete(TABLE_NAME, COLUMN_ID
                + " = " + id, null);

        return hashtag;
    }


    /**
     * Overwrites the columns createContentValues fills for the row with this id;
     * syncPropertyUpdatedAtDict and syncRemoteID keep their stored values. Returns the argument,
     * not a re-read row.
     */
    @Override
    public TTEntityManagable update(TTEntityManagable arg) {
        TTLog.i(TAG, "update: " + arg);
        TTHashtag hashtag = (TTHashtag) arg;
        ContentValues values = createContentValues(hashtag);
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + hashtag.getId(), null);
        TTLog.i(TAG, "TTHashtag updated with id: " + hashtag.getId());
        return hashtag;
    }

    /**
     * Looks up by the argument's id with a limit of one, flagged or not; null when no row has that
     * id.
     */
    @Override
    public TTEntityManagable get(TTEntityManagable arg) {
        TTLog.i(TAG, "get: " + arg);
        TTHashtag hashtag = null;

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?", new String[]{"" + ((TTHashtag) arg).getId()}, null, null, null, "1");

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            hashtag = cursorToHashtag(cursor);
        }

        cursor.close();
        TTLog.i(TAG, "TTHashtag get: " + hashtag);
        return hashtag;
    }

    /**
     * Null insert, created and updated dates become the current time, so updating an entity whose
     * updatedAt is null stamps it with now. A null syncTimestamp stays NULL. The id is omitted so
     * the database assigns it on insert.
     */
    private ContentValues createContentValues(TTHashtag hashtag) {
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, hashtag.getName());
        values.put(COLUMN_FIELD1, hashtag.getField1());
        values.put(COLUMN_FIELD2, hashtag.getField2());
        values.put(COLUMN_NOTES, hashtag.getNotes());
        values.put(COLUMN_TYPE, hashtag.getType());
        values.put(COLUMN_SETTINGS, hashtag.getSettings());
        values.put(COLUMN_INSERT_TIMESTAMP, hashtag.getInsertTimestamp() == null ? now.getTime() : hashtag.getInsertTimestamp().getTime());
        values.put(COLUMN_CREATED_AT, hashtag.getCreatedAt() == null ? now.getTime() : hashtag.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, (hashtag.getUpdatedAt() == null ? now : hashtag.getUpdatedAt()).getTime());
        values.put(COLUMN_UNIQUE_IDENTIFIER, hashtag.getUniqueIdentifier());
        values.put(COLUMN_SYNC_TIMESTAMP, hashtag.getSyncTimestamp() == null ? null : hashtag.getSyncTimestamp().getTime());
        values.put(COLUMN_SYNC_DELETED, hashtag.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, hashtag.isSyncDirty());
        return values;
    }

    /**
     * Takes one row ordered by syncTimestamp descending; SQLite sorts NULLs last in descending
     * order, so the row fetched has the highest sync time across all rows, flagged ones included.
     * If no row has a sync time, or the table is empty, the result is null.
     */
    @Override
    public Date getLastSyncTimestamp() {
        Date timestamp = null;
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP + " DESC", "1");

        TTLog.i(TAG, "found: " + cursor.getCount());

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            timestamp = cursorToHashtag(cursor).getSyncTimestamp();
        }

        cursor.close();

        TTLog.i(TAG, "getLastSyncTimestamp: " + timestamp);

        return timestamp;
    }

    @Override
    public List<TTHashtag> getSyncNewObjects(Date timestamp) {
        List<TTHashtag> objects = new ArrayList<TTHashtag>();

        // Rows with no sync time that are not flagged deleted.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTHashtag hashtag = cursorToHashtag(cursor);

            objects.add(hashtag);
            cursor.moveToNext();
        }

        cursor.close();

        TTLog.i(TAG, "getSyncNewObjects return " + objects.size());

        return objects;
    }

    /**
     * Rows synced at least once, not flagged deleted, marked dirty and updated strictly after the
     * given time, which must not be null. For a timestamp of 1000 ms, updatedAt 1001 is returned
     * and 1000 is not.
     */
    @Override
    public List<TTHashtag> getSyncUpdatedObjects(Date timestamp) {
        List<TTHashtag> objects = new ArrayList<TTHashtag>();
        TTLog.i(TAG, "getSyncUpdatedObjects(" + timestamp + ")");
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null", new String[]{timestamp.getTime() + ""}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTHashtag hashtag = cursorToHashtag(cursor);

            objects.add(hashtag);
            cursor.moveToNext();
        }

        cursor.close();

        TTLog.i(TAG, "getSyncUpdatedObjects return " + objects.size());
        return objects;
    }

    @Override
    public List<TTHashtag> getSyncDeletedObjects(Date timestamp) {
        List<TTHashtag> objects = new ArrayList<TTHashtag>();

        // Every flagged row, whether or not it was ever synced.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "=1", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTHashtag hashtag = cursorToHashtag(cursor);

            objects.add(hashtag);
            cursor.moveToNext();
        }

        cursor.close();

        TTLog.i(TAG, "getSyncDeletedObjects return " + objects.size());

        return objects;
    }

    /**
     * First row with this unique identifier, flagged or not, or null when none match.
     */
    @Override
    public TTHashtag getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        //  get all columns
        TTHashtag object = null;

        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?", new String[]{uniqueIdentifier}, null, null, null, "1");

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            object = cursorToHashtag(cursor);
        }

        cursor.close();

        return object;
    }
}
