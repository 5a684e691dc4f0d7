/*
 * Stores, reads and changes client records in one SQLite table for a time-tracking data layer, and
 * feeds a cloud sync process with the rows it must send. The constructor only builds the helper,
 * so open() must run before any other method, because every query and write goes through the
 * shared database field it sets. Reads run a query with the allColumns projection and turn each
 * row into a TTClient through cursorToClient. Inserts and updates build their column values
 * through createContentValues. The sync methods choose rows by the syncDeleted, syncDirty,
 * syncTimestamp and updatedAt columns.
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

public class TTClientDS implements TTDatasourcable, TTCloudSyncable {
    private static final String TAG = "TTClientDS";

    // Database fields
    private SQLiteDatabase database;
    /**
     * Owns the database connection; open() and close() act on it, and database holds whatever
     * open() last returned.
     */
    private TTSQLiteHelper dbHelper;

    public static final String TABLE_NAME = "TTCLIENT";
    /**
     * The order of this array is the column order of every cursor queried here, and cursorToClient
     * finds each value by its position in this array. A new column must be added both here and in
     * cursorToClient, or it will never be read.
     */
    private String[] allColumns = { COLUMN_ID, COLUMN_CLIENT_NAME, COLUMN_ADDRESS, COLUMN_ADDRESS2, COLUMN_ADDRESS_ZIP,
            COLUMN_ADDRESS_CITY, COLUMN_ADDRESS_COUNTRY, COLUMN_ADDRESS_FIELD1, COLUMN_ADDRESS_FIELD2, COLUMN_EMAIL,
            COLUMN_PHONE, COLUMN_FAX, COLUMN_HOMEPAGE, COLUMN_TAGS, COLUMN_NOTES, COLUMN_FIELD1, COLUMN_FIELD2,
            COLUMN_FIELD3, COLUMN_CONTACT_ID, COLUMN_CURRENCY, COLUMN_CLIENT_COLOR, COLUMN_CLIENT_ENABLED,
            COLUMN_INSERT_TIMESTAMP, COLUMN_CREATED_AT, COLUMN_UPDATED_AT, COLUMN_UNIQUE_IDENTIFIER,
            COLUMN_SYNC_TIMESTAMP, COLUMN_SYNC_DELETED, COLUMN_SYNC_DIRTY, COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT,
            COLUMN_SYNC_REMOTE_ID };

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "name";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_ADDRESS2 = "address2";
    public static final String COLUMN_ADDRESS_ZIP = "addressZipCode";
    public static final String COLUMN_ADDRESS_CITY = "addressCity";
    public static final String COLUMN_ADDRESS_COUNTRY = "addressCountry";
    public static final String COLUMN_ADDRESS_FIELD1 = "addressField1";
    public static final String COLUMN_ADDRESS_FIELD2 = "addressField2";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_FAX = "fax";
    public static final String COLUMN_HOMEPAGE = "homepage";
    public static final String COLUMN_TAGS = "tags";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_FIELD3 = "field3";
    public static final String COLUMN_CONTACT_ID = "contactId";
    public static final String COLUMN_CURRENCY = "currency";
    public static final String COLUMN_CLIENT_COLOR = "color";
    public static final String COLUMN_CLIENT_ENABLED = "clientEnabled";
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
     * Sorts by name in ascending order; only the two list queries use it, so the single-row
     * lookups come back in no set order.
     */
    private static final String ORDER_BY_CLIENT_NAME = COLUMN_CLIENT_NAME + " ASC";

    /**
     * Timestamps are stored as epoch milliseconds in integer columns. insertTimestamp, createdAt
     * and updatedAt are not null, which is why createContentValues falls back to the current time
     * for them. syncDeleted and syncDirty default to 0, so a newly inserted row is neither deleted
     * nor dirty unless the client says so.
     */
    public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_CLIENT_NAME + " text not null," + COLUMN_ADDRESS
            + " text," + COLUMN_ADDRESS2 + " text," + COLUMN_ADDRESS_ZIP + " text," + COLUMN_ADDRESS_CITY + " text,"
            + COLUMN_ADDRESS_COUNTRY + " text," + COLUMN_ADDRESS_FIELD1 + " text," + COLUMN_ADDRESS_FIELD2 + " text,"
            + COLUMN_EMAIL + " text," + COLUMN_PHONE + " text," + COLUMN_FAX + " text," + COLUMN_HOMEPAGE + " text,"
            + COLUMN_TAGS + " text," + COLUMN_NOTES + " text," + COLUMN_CLIENT_COLOR + " text," + COLUMN_CLIENT_ENABLED
            + " int not null default 1," + COLUMN_FIELD1 + " text," + COLUMN_FIELD2 + " text," + COLUMN_FIELD3 + " text,"
            + COLUMN_CONTACT_ID + " text," + COLUMN_CURRENCY + " text," + COLUMN_INSERT_TIMESTAMP
            + " integer not null," + COLUMN_CREATED_AT + " integer not null," + COLUMN_UPDATED_AT
            + " integer not null," +
            // SYNC
            COLUMN_SYNC_TIMESTAMP + " integer," + COLUMN_SYNC_DELETED + " integer not null default 0,"
            + COLUMN_SYNC_DIRTY + " integer not null default 0," + COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT
            + " text default ''," + COLUMN_UNIQUE_IDENTIFIER + " text default ''," + COLUMN_SYNC_REMOTE_ID
            + " integer" + ");";

    /**
     * Builds only the helper here; database stays null until open() is called.
     */
    public TTClientDS(Context context) {
        dbHelper = new TTSQLiteHelper(context);
    }

    /**
     * Must run before any query or write; every other method uses the database field set here.
     */
    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper, which owns the connection returned by open().
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Skips rows with syncDeleted = 1 and disabled clients, and sorts the rest by name. On an
     * empty result isAfterLast() is true straight away, so the method returns an empty list.
     */
    public List<TTClient> getAllEnabledClients() {
        List<TTClient> clients = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + " = 0 AND "
                + COLUMN_CLIENT_ENABLED + " = 1", null, null, null, ORDER_BY_CLIENT_NAME);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTClient client = cursorToClient(cursor);
            clients.add(client);
            cursor.moveToNext();
        }
        cursor.close();
        return clients;
    }

    /**
     * Same as getAllEnabledClients but keeps disabled clients; soft-deleted rows are still left
     * out.
     */
    public List<TTClient> getAllClients() {
        List<TTClient> clients = new ArrayList<>();
        Cursor cursor = database
                .query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + " = 0", null, null, null, ORDER_BY_CLIENT_NAME);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTClient client = cursorToClient(cursor);
            clients.add(client);
            cursor.moveToNext();
        }
        cursor.close();
        return clients;
    }

    public void deleteInconsistent() {
        // Removes every row whose name is the empty string, whatever its sync flags are. This is a
        // real row delete, so the sync deleted-objects query never reports these rows.
        database.delete(TABLE_NAME, COLUMN_CLIENT_NAME + " = '" + "'", null);
    }

    /**
     * Looks up a non-deleted row by exact name. The loop breaks after the first row, so when names
     * repeat, the one returned depends on the order SQLite yields and no order is given. Returns
     * null when nothing matches.
     */
    public TTClient getClient(String clientName) {
        TTClient commentTest = null;
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_CLIENT_NAME + " = ? AND " + COLUMN_SYNC_DELETED
                + " = 0", new String[] { clientName }, null, null, null, null);
        // Logs how many rows share this name, which shows up duplicates the method otherwise
        // hides.
        TTLog.i(TAG, "" + cursor.getCount());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            commentTest = cursorToClient(cursor);
            break;
        }
        cursor.close();
        return commentTest;
    }

    /**
     * Finds each column's index by its position in allColumns, which is also its position in the
     * cursor because the queries use the same projection. Integer flags become true only when the
     * value is exactly 1.
     */
    private TTClient cursorToClient(Cursor cursor) {
        List<String> c = Arrays.asList(allColumns);
        TTClient client = new TTClient(cursor.getLong(c.indexOf(COLUMN_ID)), cursor.getString(c
                .indexOf(COLUMN_CLIENT_NAME)), cursor.getString(c.indexOf(COLUMN_ADDRESS)), cursor.getString(c
                .indexOf(COLUMN_ADDRESS2)), cursor.getString(c.indexOf(COLUMN_ADDRESS_ZIP)), cursor.getString(c
                .indexOf(COLUMN_ADDRESS_CITY)), cursor.getString(c.indexOf(COLUMN_ADDRESS_COUNTRY)),
                cursor.getString(c.indexOf(COLUMN_ADDRESS_FIELD1)), cursor.getString(c
                        .indexOf(COLUMN_ADDRESS_FIELD2)), cursor.getString(c.indexOf(COLUMN_EMAIL)), cursor
                        .getString(c.indexOf(COLUMN_PHONE)), cursor.getString(c.indexOf(COLUMN_FAX)), cursor.getString(c
                        .indexOf(COLUMN_HOMEPAGE)), cursor.getString(c.indexOf(COLUMN_TAGS)), cursor.getString(c
                        .indexOf(COLUMN_NOTES)), cursor.getString(c.indexOf(COLUMN_FIELD1)), cursor.getString(c
                        .indexOf(COLUMN_FIELD2)), cursor.getString(c.indexOf(COLUMN_FIELD3)), cursor.getString(c
                        .indexOf(COLUMN_CONTACT_ID)), cursor.getString(c.indexOf(COLUMN_CURRENCY)), cursor
                        .getString(c.indexOf(COLUMN_CLIENT_COLOR)),
                cursor.getInt(c.indexOf(COLUMN_CLIENT_ENABLED)) == 1,
                new Date(cursor.getLong(c.indexOf(COLUMN_INSERT_TIMESTAMP))), new Date(cursor.getLong(c
                        .indexOf(COLUMN_CREATED_AT))), new Date(cursor.getLong(c.indexOf(COLUMN_UPDATED_AT))));
        client.setUniqueIdentifier(cursor.getString(c.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
        // A NULL syncTimestamp reads back as 0 from getLong, so both NULL and 0 become a null
        // date. That null is how a never-synced client is recognised elsewhere.
        client.setSyncTimestamp(cursor.getLong(c.indexOf(COLUMN_SYNC_TIMESTAMP)) == 0 ? null : new Date(cursor
                .getLong(c.indexOf(COLUMN_SYNC_TIMESTAMP))));
        client.setSyncDeleted(cursor.getInt(c.indexOf(COLUMN_SYNC_DELETED)) == 1);
        client.setSyncDirty(cursor.getInt(c.indexOf(COLUMN_SYNC_DIRTY)) == 1);
        client.setSyncPropertyUpdatedAtDict(cursor.getString(c.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
        // The remote ID is read as a string even though the column is declared as an integer.
        client.setSyncRemoteID(cursor.getString(c.indexOf(COLUMN_SYNC_REMOTE_ID)));
        return client;
    }

    @Override
    public TTEntityManagable create(TTEntityManagable entity) {
        // Throws ClassCastException for any entity other than a TTClient.
        TTClient client = (TTClient) entity;
        ContentValues values = createContentValues(client);
        long insertId = database.insert(TABLE_NAME, null, values);
        TTLog.i(TAG, "TTClient inserted with id: " + insertId);
        // Reads the row back by its new _id, so the returned client carries the generated id and
        // the column defaults, such as syncDeleted = 0. The object passed in is not changed.
        Cursor cursor = database
                .query(TABLE_NAME, allColumns, COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        TTClient newClient = cursorToClient(cursor);
        cursor.close();
        TTLog.i(TAG, "ClientID: " + insertId);
        return newClient;
    }

    @Override
    public TTEntityManagable delete(TTEntityManagable entity) {
        TTClient client = (TTClient) entity;
        long id = client.getId();
        TTLog.i(TAG, "TTClient deleted with id: " + id);
        database.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);
        return client;
    }

    @Override
    public TTEntityManagable update(TTEntityManagable object) {
        TTLog.i(TAG, "update: " + object);
        TTClient client = (TTClient) object;
        ContentValues values = createContentValues(client);
        database.update(TABLE_NAME, values, COLUMN_ID + " = " + client.getId(), null);
        TTLog.i(TAG, "TTClient updated with id: " + client.getId());
        return client;
    }

    @Override
    public TTEntityManagable get(TTEntityManagable object) {
        TTLog.i(TAG, "get: " + object);
        TTClient client = null;
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID + " = ?",
                new String[] { "" + ((TTClient) object).getId() }, null, null, null, "1");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            client = cursorToClient(cursor);
            break;
        }
        cursor.close();
        TTLog.i(TAG, "TTClient get: " + client);
        return client;
    }

    /**
     * Missing dates become the current time. For example, a client with a null createdAt and
     * updatedAt gets the same now.getTime() value in both columns. A null sync timestamp is stored
     * as NULL, which keeps the row marked as never synced.
     */
    private ContentValues createContentValues(TTClient client) {
        Date now = new Date();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CLIENT_NAME, client.getName());
        values.put(COLUMN_ADDRESS, client.getAddress());
        values.put(COLUMN_ADDRESS2, client.getAddress2());
        values.put(COLUMN_ADDRESS_ZIP, client.getAddressZipCode());
        values.put(COLUMN_ADDRESS_CITY, client.getAddressCity());
        values.put(COLUMN_ADDRESS_COUNTRY, client.getAddressCountry());
        values.put(COLUMN_ADDRESS_FIELD1, client.getAddressField1());
        values.put(COLUMN_ADDRESS_FIELD2, client.getAddressField2());
        values.put(COLUMN_EMAIL, client.getEmail());
        values.put(COLUMN_HOMEPAGE, client.getHomepage());
        values.put(COLUMN_PHONE, client.getPhone());
        values.put(COLUMN_FAX, client.getFax());
        values.put(COLUMN_TAGS, client.getTags());
        values.put(COLUMN_NOTES, client.getNotes());
        values.put(COLUMN_FIELD1, client.getField1());
        values.put(COLUMN_FIELD2, client.getField2());
        values.put(COLUMN_FIELD3, client.getField3());
        values.put(COLUMN_CONTACT_ID, client.getContactId());
        values.put(COLUMN_CURRENCY, client.getCurrency());
        values.put(COLUMN_CLIENT_COLOR, client.getColor());
        // Stored as the text "1" or "0"; the column has integer affinity, so SQLite stores it as
        // an integer and cursorToClient's == 1 test still works.
        values.put(COLUMN_CLIENT_ENABLED, client.isClientEnabled() ? "1" : "0");
        values.put(COLUMN_INSERT_TIMESTAMP,
                client.getInsertTimestamp() == null ? now.getTime() : client.getInsertTimestamp().getTime());
        values.put(COLUMN_CREATED_AT, client.getCreatedAt() == null ? now.getTime() : client.getCreatedAt().getTime());
        values.put(COLUMN_UPDATED_AT, client.getUpdatedAt() == null ? now.getTime() : client.getUpdatedAt().getTime());
        values.put(COLUMN_UNIQUE_IDENTIFIER, client.getUniqueIdentifier());
        values.put(COLUMN_SYNC_TIMESTAMP,
                client.getSyncTimestamp() == null ? null : client.getSyncTimestamp().getTime());
        // Boolean values are bound as 1 or 0, which matches the == 1 checks in cursorToClient and
        // the sync queries.
        values.put(COLUMN_SYNC_DELETED, client.isSyncDeleted());
        values.put(COLUMN_SYNC_DIRTY, client.isSyncDirty());
        return values;
    }

    // Test data
    public void createTestData() {
        // All three sample clients share one timestamp. Each is inserted through create, so they
        // get new _id values and no sync timestamp, which means getSyncNewObjects will report
        // them.
        Date now = new Date();

        TTClient c1 = new TTClient("Client 1", "Sample Street 1", "", "1030", "Wien", "Österreich", "",
                "", "alex.sample@mail.example", "+43 00000000000", "+41 111", "www.sample-one.example", "", "UID: 12345678", "", "", "", "", "", "0.298039,0.850980,0.392157,1.000000", true, now, now, now);
        TTClient c2 = new TTClient("Client 2", "Sample Street 2", "", "1030", "Wien", "Österreich", "",
                "", "alex.sample@company.example", "+43 11111111", "+41 222", "www.sample-two.example", "", "UID: 22132342", "", "", "", "", "", "0,0.47843137254901963,1,1", true, now, now, now);
        TTClient c3 = new TTClient("Client 3", "Sample Street 3", "", "1030", "Wien", "Österreich", "",
                "", "alex.sample@test.example", "+43 11111111", "+41 222", "www.test.example", "", "UID: 33232323", "", "", "", "", "", "0.298039,0.850980,0.392157,1.000000", true, now, now, now);

        create(c1);
        create(c2);
        create(c3);
    }

    // Synchronization methods
    @Override
    public Date getLastSyncTimestamp() {
        Date retDate = null;
        // Takes the single row with the highest syncTimestamp, deleted rows included. SQLite sorts
        // NULL lowest, so NULL rows come last here. The result is null when the table is empty or
        // no row has been synced yet.
        Cursor cursor = database.query(true, TABLE_NAME, allColumns, null, null, null, null, COLUMN_SYNC_TIMESTAMP
                + " DESC", "1");
        TTLog.i(TAG, "found: " + cursor.getCount());
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            TTClient object = cursorToClient(cursor);
            retDate = object.getSyncTimestamp();
        }
        cursor.close();
        TTLog.i(TAG, "getLastSyncTimestamp: " + retDate);
        return retDate;
    }

    @Override
    public List<TTClient> getSyncNewObjects(Date beforeDate) {
        List<TTClient> objects = new ArrayList<>();
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!= 1 AND "
                + COLUMN_SYNC_TIMESTAMP + " is null", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTClient object = cursorToClient(cursor);
            objects.add(object);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncNewObjects return " + objects.size());
        return objects;
    }

    @Override
    public List<TTClient> getSyncUpdatedObjects(Date beforeDate) {
        List<TTClient> objects = new ArrayList<>();
        TTLog.i(TAG, "getSyncUpdatedObjects(" + beforeDate + ")");
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "!=1 AND " + COLUMN_SYNC_DIRTY
                + "=1 AND " + COLUMN_UPDATED_AT + ">? AND " + COLUMN_SYNC_TIMESTAMP + " is not null", new String[] { ""
                + beforeDate.getTime() }, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTClient object = cursorToClient(cursor);
            objects.add(object);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncUpdatedObjects return " + objects.size());
        return objects;
    }

    @Override
    public List<TTClient> getSyncDeletedObjects(Date beforeDate) {
        List<TTClient> objects = new ArrayList<>();
        Cursor cursor = database
                .query(TABLE_NAME, allColumns, COLUMN_SYNC_DELETED + "=1", null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            TTClient object = cursorToClient(cursor);
            objects.add(object);
            cursor.moveToNext();
        }
        cursor.close();
        TTLog.i(TAG, "getSyncDeletedObjects return " + objects.size());
        return objects;
    }

    @Override
    public TTClient getObjectWithUniqueIdentifier(String uniqueIdentifier) {
        TTClient commentTest = null;
        Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_UNIQUE_IDENTIFIER + "=?",
                new String[] { uniqueIdentifier }, null, null, null, "1");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            commentTest = cursorToClient(cursor);
            break;
        }
        cursor.close();
        return commentTest;
    }

}
