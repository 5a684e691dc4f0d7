/*
 * Stores TTPhoto records in a SQLite table and serves them to the app and to cloud sync. A caller
 * builds the data source, calls open() to get a writable database, runs its queries, then calls
 * close(). Every query method uses the database field that open() sets. Writes go through
 * createContentValues, which fills in missing timestamps. Reads come back through cursorToPhoto,
 * which maps each row by the allColumns order. Sync queries pick rows by the syncDeleted,
 * syncDirty and syncTimestamp columns, and the link-update methods move photos from a reference
 * identifier onto a time entry identifier.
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

/**
 * create, delete, update and get cast their TTEntityManagable argument to TTPhoto, so passing
 * another entity type throws ClassCastException.
 */
public class TTPhotoDS implements TTDatasourcable, TTCloudSyncable {

    // Database fields
    private SQLiteDatabase database;
    private TTSQLiteHelper dbHelper;

    private static final String TAG = "TTPhotoDS";

    public static final String TABLE_NAME = "TTPHOTO";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PHOTO_NAME = "photoName";
    public static final String COLUMN_PHOTO_PATH = "photoPath";
    public static final String COLUMN_PHOTO_NOTE = "photoNote";
    public static final String COLUMN_PHOTO_FIELD1 = "photoField1";
    public static final String COLUMN_PHOTO_FIELD2 = "photoField2";
    public static final String COLUMN_EXPENSE_UID = "expenseUniqueIdentifier";
    public static final String COLUMN_TIME_ENTRY_UID = "timeEntryUniqueIdentifier";
    public static final String COLUMN_REFERENCE_UID = "referenceUniqueIdentifier";
    public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_UPDATED_AT = "updatedAt";

    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";

    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";

    /**
     * Name, path and the three timestamp columns are not null, so every insert must supply them;
     * createContentValues always fills the timestamps. The sync flags default to 0, and the
     * property dict and unique identifier default to an empty string. The column order here need
     * not match allColumns, because reads depend only on the query projection.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_PHOTO_NAME + " text not null,"
            + COLUMN_PHOTO_PATH + " text not null,"
            + COLUMN_PHOTO_NOTE + " text,"
            + COLUMN_PHOTO_FIELD1 + " text,"
            + COLUMN_PHOTO_FIELD2 + " text,"
            + COLUMN_EXPENSE_UID + " text,"
            + COLUMN_TIME_ENTRY_UID + " text,"
            + COLUMN_REFERENCE_UID + " text,"
            + COLUMN_INSERT_TIMESTAMP + " integer not null,"
            + COLUMN_CREATED_AT + " integer not null,"
            + COLUMN_UPDATED_AT + " integer not null,"
            + COLUMN_SYNC_TIMESTAMP + " integer,"
            + COLUMN_SYNC_DELETED + " integer not null default 0,"
            + COLUMN_SYNC_DIRTY + " integer not null default 0,"
            + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT +
            " text default '',"
            + COLUMN_UNIQUE_IDENTIFIER + " text default '',"
            + COLUMN_SYNC_REMOTE_ID + " integer"
            + ");";


    /**
     * Projection passed by every query in this class. cursorToPhoto finds each column by its
     * position in this array, so adding or reordering entries changes which index each value is
     * read from.
     */
    private String[] allColumns = {COLUMN_ID, COLUMN_PHOTO_NAME, COLUMN_PHOTO_PATH, COLUMN_PHOTO_NOTE, COLUMN_PHOTO_FIELD1, COLUMN_PHOTO_FIELD2, COLUMN_EXPENSE_UID, COLUMN_TIME_ENTRY_UID, COLUMN_REFERENCE_UID, COLUMN_INSERT_TIMESTAMP, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_UNIQUE_IDENTIFIER, COLUMN_SYNC_TIMESTAMP, COLUMN_SYNC_DELETED, COLUMN_SYNC_DIRTY, COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT, COLUMN_SYNC_REMOTE_ID};

    public TTPhotoDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Must run before any other database method, since they all use the database field set here.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {

        dbHelper.close();
    }

    /**
     * Reads the row the cursor currently points at. Each column index comes from the column's
     * position in allColumns rather than from the cursor, which holds only because every query
     * passes allColumns as its projection. Example: COLUMN_SYNC_DIRTY is at index 15, so
     * getInt(15) supplies the dirty flag.
     */
    private TTPhoto cursorToPhoto(Cursor cursor)  {

        List<String> columns = Arrays.asList(allColumns);

        TTPhoto photo = new TTPhoto(cursor.getLong(columns.indexOf(COLUMN_ID)),
                cursor.getString(columns.indexOf(COLUMN_PHOTO_NAME)),
                cursor.getString(columns.indexOf(COLUMN_PHOTO_PATH)),
                cursor.getString(columns.indexOf(COLUMN_PHOTO_NOTE)),
                cursor.getString(columns.indexOf(COLUMN_PHOTO_FIELD1)),
                cursor.getString(columns.indexOf(COLUMN_PHOTO_FIELD2)),
                cursor.getString(columns.indexOf(COLUMN_EXPENSE_UID)),
                cursor.getString(columns.indexOf(COLUMN_TIME_ENTRY_UID)),
                cursor.getString(columns.indexOf(COLUMN_REFERENCE_UID)),
                new Date(cursor.getLong(columns.indexOf(COLUMN_INSERT_TIMESTAMP))),
                new Date(cursor.getLong(columns.indexOf((COLUMN_CREATED_AT)))),
                new Date(cursor.getLong(columns.indexOf(COLUMN_UPDATED_AT))));

        photo.setUniqueIdentifier(cursor.getString(columns.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
        // A sync timestamp that reads as 0 becomes null rather than a 1970 date.
        photo.setSyncTimestamp(cursor.getLong(columns.indexOf(COLUMN_SYNC_TIMESTAMP)) == 0 ? null : new Date(cursor.getLong(columns.indexOf(COLUMN_SYNC_TIMESTAMP))));
        // The flags are stored as integers, and only exactly 1 counts as true.
        photo.setSyncDeleted(cursor.getInt(columns.indexOf(COLUMN_SYNC_DELETED)) == 1);
        photo.setSyncDirty(cursor.getInt(columns.indexOf(COLUMN_SYNC_DIRTY)) == 1);
        photo.setSyncPropertyUpdatedAtDict(cursor.getString(columns.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
        // The remote ID column is declared integer but read back as a string. createContentValues
        // never writes this column or the property dict, so create and update leave them at their
        // table defaults or existing values.
        photo.setSyncRemoteID(cursor.getString(columns.indexOf(COLUMN_SYNC_REMOTE_ID)));

        return photo;

    }

    @Override
    public TTEntityManagable create(TTEntityManagable data) {

        ContentValues values = createContentValues((TTPhoto) data);

        // insert returns the row id generated by the autoincrement key.
        long photoID = database.insert(TABLE_NAME, null,
                values);

        TTLog.i(TAG, "TTPhoto inserted with id: " + photoID);

        // Reads the row back so the returned photo carries the generated id and the timestamps
        // createContentValues filled in, rather than returning the caller's object.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = " + photoID, null,
                null, null, null);
        cursor.moveToFirst();
        TTPhoto insertedPhoto = cursorToPhoto(cursor);
        cursor.close();
        TTLog.i(TAG, "PhotoID: " + photoID);
        return insertedPhoto;
    }

    @Override
    public TTEntityManagable delete(TTEntityManagable data) {
        TTPhoto photo = (TTPhoto) data;
        long id = photo.getId();

        TTLog.i(TAG, "TTPhoto deleted with id: " + id);
        // Removes the row outright instead of setting syncDeleted, so a photo deleted here never
        // appears in getSyncDeletedObjects.
        database.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);

        return photo;
    }

    @Override
    public TTEntityManagable update(TTEntityManagable data) {
        TTLog.i(TAG, "update: " + data);
        TTPhoto photo = (TTPhoto) data;
        ContentValues values = createContentValues(photo);

        // Rewrites every column that createContentValues sets, so a photo whose updatedAt is null
        // gets the current time. The returned object is the argument itself, not a re-read row, so
        // it does not show the filled-in values.
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + photo.getId(), null);

        TTLog.i(TAG, "TTPhoto updated with id: " + photo.getId());
        return photo;
    }

    @Override
    public TTEntityManagable get(TTEntityManagable data) {
        TTPhoto managable = null;

        TTLog.i(TAG, "get: " + data);

        // Binds the id as a string parameter and limits the result to one row; returns null when
        // no row has that id.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_ID + " = ?", new String[] { "" + ((TTPhoto) data).getId()}, null, null, null, "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            managable = cursorToPhoto(cursor);
        }

        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "TTPhoto get: " + managable);
        return managable;
    }

    /**
     * now is taken once, so every timestamp defaulted in one call shares the same millisecond
     * value. For example, a new photo with null insertTimestamp, createdAt and updatedAt gets the
     * same value in all three.
     */
    private ContentValues createContentValues(TTPhoto photo) {

        Date now = new Date();

        ContentValues values = new ContentValues();

        values.put(COLUMN_PHOTO_NAME, photo.getPhotoName());
        values.put(COLUMN_PHOTO_PATH, photo.getPhotoPath());
        values.put(COLUMN_PHOTO_NOTE, photo.getPhotoNote());
        values.put(COLUMN_PHOTO_FIELD1, photo.getPhotoField1());
        values.put(COLUMN_PHOTO_FIELD2, photo.getPhotoField2());
        values.put(COLUMN_EXPENSE_UID, photo.getExpenseUniqueIdentifier());
        values.put(COLUMN_TIME_ENTRY_UID, photo.getTimeEntryUniqueIdentifier());
        values.put(COLUMN_REFERENCE_UID, photo.getReferenceUniqueIdentifier());
        values.put(COLUMN_INSERT_TIMESTAMP, photo.getInsertTimestamp() == null ? now.getTime() : photo.getInsertTimestamp().getTime());
        values.put(COLUMN_CREATED_AT, photo.getCreatedAt() == null ? now.getTime() : photo.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, photo.getUpdatedAt() != null ? photo.getUpdatedAt().getTime() : now.getTime());
        values.put(COLUMN_UNIQUE_IDENTIFIER, photo.getUniqueIdentifier());
        // A null sync timestamp is stored as SQL NULL, which getSyncNewObjects uses to find rows
        // that were never synced.
        values.put(COLUMN_SYNC_TIMESTAMP, photo.getSyncTimestamp() == null ? null : photo.getSyncTimestamp().getTime());
        // Booleans are stored as 1 or 0, matching the == 1 checks in cursorToPhoto.
        values.put(COLUMN_SYNC_DELETED, photo.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, photo.isSyncDirty());

        return values;
    }

    public void createTestData() {

    }

    @Override
    public Date getLastSyncTimestamp() {
        Date date = null;

        // Sorts by sync timestamp descending and takes one row. SQLite places NULLs last in
        // descending order, so the newest non-null timestamp wins. If no row has a timestamp, the
        // value reads as 0 and comes back null.
        Cursor cursor = database.query(true,
                TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP + " DESC", "1");

        TTLog.i(TAG, "found: " + cursor.getCount());
        // An empty table yields null.
        if (cursor.getCount() > 0) {

            cursor.moveToFirst();
            date = cursorToPhoto(cursor).getSyncTimestamp();
        }
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + date);
        return date;
    }

    @Override
    public List<TTPhoto> getSyncNewObjects(Date serverTime) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();

        // New objects are rows not marked deleted that have never received a sync timestamp.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photos.add(cursorToPhoto(cursor));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncNewObjects return " + photos.size());
        return photos;
    }

    @Override
    public List<TTPhoto> getSyncUpdatedObjects(Date serverTime) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();

        TTLog.i(TAG, "getSyncUpdatedObjects(" + serverTime + ")");

        // serverTime must be non-null. Selects rows that were synced before, are dirty, are not
        // deleted, and changed strictly after serverTime. For example, with serverTime at 1000 ms,
        // a dirty row with updatedAt 1500 is returned and one with updatedAt 1000 is not.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null", new String[] { "" + serverTime.getTime()}, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photos.add(cursorToPhoto(cursor));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        TTLog.i(TAG, "getSyncUpdatedObjects return " + photos.size());
        return photos;
    }

    @Override
    public List<TTPhoto> getSyncDeletedObjects(Date timestamp) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();

        // Returns all rows whose syncDeleted flag is 1.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_SYNC_DELETED + "=1", null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            photos.add(cursorToPhoto(cursor));
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        TTLog.i(TAG, "getSyncDeletedObjects return " + photos.size());
        return photos;
    }

    @Override
    public TTPhoto getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        TTPhoto object = null;

        // Returns the first row with this unique identifier, or null if none matches.
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?", new String[] { uniqueIdentifier }, null, null, null, "1");

        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {
            object = cursorToPhoto(cursor);
        }

        // Make sure to close the cursor
        cursor.close();

        return object;
    }

    /**
     * Moves every photo whose reference identifier equals photoEntryId onto timeEntryId. It blanks
     * the reference, so later lookups by reference no longer find those photos, and it leaves the
     * sync flags unchanged.
     */
    public void updateTimeEntryId(String photoEntryId, String timeEntryId) {
        TTLog.d(TAG, "FLOW_updateTImeEntryId: " + timeEntryId);

        ContentValues values = new ContentValues();

        values.put(COLUMN_TIME_ENTRY_UID, timeEntryId);
        values.put(COLUMN_REFERENCE_UID, "");
        
        database.update(TABLE_NAME, values, COLUMN_REFERENCE_UID + " = ?",
                new String[] { photoEntryId });
    }

    public void updateTimeEntryIdAndPrepareForSync(String photoEntryId, String timeEntryId) {
        TTLog.d(TAG, "FLOW_updateTImeEntryId: " + timeEntryId);

        ContentValues values = new ContentValues();

        values.put(COLUMN_TIME_ENTRY_UID, timeEntryId);
        values.put(COLUMN_REFERENCE_UID, "");
        // Also marks the rows dirty, but updatedAt is not touched. getSyncUpdatedObjects returns
        // them only if updatedAt is also later than the server time and the sync timestamp is
        // non-null.
        values.put(COLUMN_SYNC_DIRTY, true);

        database.update(TABLE_NAME, values, COLUMN_REFERENCE_UID + " = ?",
                new String[]{photoEntryId});
    }

    public List<TTPhoto> getObjectsForCurrentTimer(String timerId) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();


        // Matches photos already linked to the time entry as well as those still held under it as
        // a reference.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_TIME_ENTRY_UID + "=? OR " + COLUMN_REFERENCE_UID + "=?", new String[] { timerId, timerId }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TTPhoto photo = cursorToPhoto(cursor);
            photos.add(photo);
            cursor.moveToNext();
        }

        cursor.close();

        return photos;
    }

    public List<TTPhoto> getObjectsForEntry(String entryId) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();


        // Uses the same two-column match as getObjectsForCurrentTimer, keyed by an entry
        // identifier.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_TIME_ENTRY_UID + "=? OR " + COLUMN_REFERENCE_UID + "=?", new String[] { entryId, entryId }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TTPhoto photo = cursorToPhoto(cursor);
            photos.add(photo);
            cursor.moveToNext();
        }

        cursor.close();

        return photos;
    }

    public List<TTPhoto> getDocumentsForProject(String projectId) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();

        // Any exception is swallowed and the photos collected so far are returned, so a failure
        // looks like an empty or partial result.
        try {

            Cursor cursor = database.query(TABLE_NAME,
                    allColumns, COLUMN_REFERENCE_UID + "=?", new String[]{projectId}, null, null, null);

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                TTPhoto photo = cursorToPhoto(cursor);
                photos.add(photo);
                cursor.moveToNext();
            }

            cursor.close();

        } catch (Exception ex) {
        }

        return photos;
    }

    public List<TTPhoto> getPhotosForExpense(String expenseUniqueIdentifier) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();


        // Matches only the expense identifier column, not the reference column.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_EXPENSE_UID + "=?", new String[] { expenseUniqueIdentifier }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TTPhoto photo = cursorToPhoto(cursor);
            photos.add(photo);
            cursor.moveToNext();
        }

        cursor.close();

        return photos;
    }

    public List<TTPhoto> getTempObjectsForEntry(String entryUniqueIdentifier) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();

        // A null identifier returns an empty list without querying.
        if (entryUniqueIdentifier == null) {
            return photos;
        }
        
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_REFERENCE_UID + "=?", new String[] { entryUniqueIdentifier }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TTPhoto photo = cursorToPhoto(cursor);
            photos.add(photo);
            cursor.moveToNext();
        }

        cursor.close();

        return photos;
    }

    public List<TTPhoto> getTempObjectsForExpense(String entryUniqueIdentifier) {
        List<TTPhoto> photos = new ArrayList<TTPhoto>();

        // Matches on the reference column, not the expense column.
        Cursor cursor = database.query(TABLE_NAME,
                allColumns, COLUMN_REFERENCE_UID + "=?", new String[] { entryUniqueIdentifier }, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TTPhoto photo = cursorToPhoto(cursor);
            photos.add(photo);
            cursor.moveToNext();
        }

        cursor.close();

        return photos;
    }

}
