/*
 * Stores clock in/out records in the SQLite table TTCLOCKINOUT and converts rows to TTClockInOut
 * objects and back. Callers build it with a Context, call open() to get the writable database
 * before any query, and call close() when done. Every write goes through createContentValues,
 * which fills missing timestamps with the current time. Every read projects allColumns and hands
 * each row to cursorToClockInOut. Besides CRUD by id, it answers queries for the open shift, the
 * last seven days and cloud sync, which picks new, changed and deleted rows by the syncTimestamp,
 * syncDirty and syncDeleted columns.
 */
package com.quabelor.enterprise.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.db.TTSQLiteHelper;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Datasource for TTClockInOut
 * 
 */
public class TTClockInOutDS implements TTDatasourcable, TTCloudSyncable {
	public static final String COLUMN_CREATED_AT = "createdAt";
	public static final String COLUMN_DATE_END = "dateEnd";
	public static final String COLUMN_DATE_START = "dateStart";
	public static final String COLUMN_FIELD1 = "field1";
	public static final String COLUMN_FIELD2 = "field2";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
	public static final String COLUMN_LATITUDE_END = "latitudeEnd";
	public static final String COLUMN_LATITUDE_START = "latitudeStart";
	public static final String COLUMN_LONGITUDE_END = "longitudeEnd";
	public static final String COLUMN_LONGITUDE_START = "longitudeStart";
	public static final String COLUMN_NOTES = "notes";
	public static final String COLUMN_PAUSE = "pause";
	public static final String COLUMN_PAUSE_UPDATED = "pause_updated";
	public static final String COLUMN_SYNC_DELETED = "syncDeleted";
	public static final String COLUMN_SYNC_DIRTY = "syncDirty";
	public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
	public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";
	public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
	public static final String COLUMN_TAGS = "tags";
	public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
	public static final String COLUMN_UPDATED_AT = "updatedAt";
	public static final String COLUMN_WORK_TYPE_ID = "workTypeId";
	public static final String COLUMN_WORK_TYPE_NAME = "workTypeName";
	/**
	 * dateStart and dateEnd may be NULL, so a shift that is still running has dateEnd NULL. The
	 * flag columns are NOT NULL DEFAULT 0, and _id is autoincremented, so inserts never supply it.
	 */
	public static final String SQL_CREATE_TABLE = "create table TTCLOCKINOUT(_id integer primary key autoincrement, dateStart integer,dateEnd integer,pause integer not null default 0,pause_updated integer not null default 0,latitudeStart real default 0.0,longitudeStart real default 0.0,latitudeEnd real default 0.0,longitudeEnd real default 0.0,field1 text,field2 text,notes text,tags text default '',workTypeId integer,workTypeName text,insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);";
	public static final String TABLE_NAME = "TTCLOCKINOUT";
	private static final String TAG = "TTClockInOutDS";
	// Database fields
	private SQLiteDatabase database;
	private TTSQLiteHelper dbHelper;
	/**
	 * The order here is load-bearing. Every query uses this array as its projection, and
	 * cursorToClockInOut finds each column by its index in this array, not by asking the cursor.
	 */
	private String[] allColumns = { COLUMN_ID,
									COLUMN_DATE_START,
									COLUMN_DATE_END,
									COLUMN_PAUSE,
									COLUMN_PAUSE_UPDATED,
									COLUMN_LATITUDE_START,
									COLUMN_LONGITUDE_START,
									COLUMN_LATITUDE_END,
									COLUMN_LONGITUDE_END,
									COLUMN_FIELD1,
									COLUMN_FIELD2,
									COLUMN_NOTES,
									COLUMN_TAGS,
									COLUMN_WORK_TYPE_ID,
									COLUMN_WORK_TYPE_NAME,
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

	public TTClockInOutDS(Context context) {
		dbHelper = new TTSQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	public void createTestData(){

	}

	/**
	 * Column positions come from indexOf on allColumns, so the cursor must come from a query
	 * projecting allColumns in that order. A stored 0 in dateStart, dateEnd or syncTimestamp
	 * becomes a null Date. The three audit timestamps are always wrapped, so 0 becomes the epoch
	 * rather than null.
	 */
	private TTClockInOut cursorToClockInOut(Cursor cursor) {
		List<String> cols = Arrays.asList(allColumns);

		Date dateStart = (cursor.getLong(cols.indexOf(COLUMN_DATE_START)) == 0) ? null : (new Date(cursor.getLong(cols.indexOf(COLUMN_DATE_START))));
		Date dateEnd = (cursor.getLong(cols.indexOf(COLUMN_DATE_END)) == 0) ? null : (new Date(cursor.getLong(cols.indexOf(COLUMN_DATE_END))));
		TTClockInOut clockInOut = new TTClockInOut(
															cursor.getLong(cols.indexOf(COLUMN_ID)),
															dateStart,
															dateEnd,
															cursor.getString(cols.indexOf(COLUMN_LATITUDE_START)),
															cursor.getString(cols.indexOf(COLUMN_LONGITUDE_START)),
															cursor.getString(cols.indexOf(COLUMN_LATITUDE_END)),
															cursor.getString(cols.indexOf(COLUMN_LONGITUDE_END)),
															cursor.getString(cols.indexOf(COLUMN_FIELD1)),
															cursor.getString(cols.indexOf(COLUMN_FIELD2)),
															cursor.getString(cols.indexOf(COLUMN_NOTES)),
															(new Date(cursor.getLong(cols.indexOf(COLUMN_INSERT_TIMESTAMP)))),
															(new Date(cursor.getLong(cols.indexOf(COLUMN_CREATED_AT)))),
															(new Date(cursor.getLong(cols.indexOf(COLUMN_UPDATED_AT)))),
															cursor.getInt(cols.indexOf(COLUMN_PAUSE)),
															(cursor.getInt(cols.indexOf(COLUMN_PAUSE_UPDATED)) == 1),
															cursor.getString(cols.indexOf(COLUMN_TAGS))
													);
		// A NULL workTypeId is read as 0, matching createContentValues, which writes 0 for a null
		// id. A round trip therefore turns null into 0.
		int workTypeId = cursor.isNull(cols.indexOf(COLUMN_WORK_TYPE_ID))?0:cursor.getInt(cols.indexOf(COLUMN_WORK_TYPE_ID));
		clockInOut.setWorkTypeId(workTypeId);
		clockInOut.setWorkTypeName(cursor.getString(cols.indexOf(COLUMN_WORK_TYPE_NAME)) );
		clockInOut.setUniqueIdentifier(cursor.getString(cols.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
		clockInOut.setSyncTimestamp((cursor.getLong(cols.indexOf(COLUMN_SYNC_TIMESTAMP)) != 0) ? new Date(cursor.getLong(cols.indexOf(COLUMN_SYNC_TIMESTAMP))) : null);
		// Boolean flags are read back as true only when the stored integer is exactly 1.
		clockInOut.setSyncDeleted(cursor.getInt(cols.indexOf(COLUMN_SYNC_DELETED)) == 1);
		clockInOut.setSyncDirty(cursor.getInt(cols.indexOf(COLUMN_SYNC_DIRTY)) == 1);
		clockInOut.setSyncPropertyUpdatedAtDict(cursor.getString(cols.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
		clockInOut.setSyncRemoteID(cursor.getString(cols.indexOf(COLUMN_SYNC_REMOTE_ID)));
		return clockInOut;
	}

	@Override
	public TTEntityManagable create(TTEntityManagable entity) {
		TTClockInOut clockInOut = (TTClockInOut) entity;
		ContentValues values = createContentValues(clockInOut);
		long insertId = database.insert(TABLE_NAME, null,
				values);
		TTLog.i(TAG,"TTClockInOut inserted with id: "+insertId);
		Cursor cursor = database.query(TABLE_NAME,
				allColumns, COLUMN_ID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		TTClockInOut newClockInOut = cursorToClockInOut(cursor);
		cursor.close();

		TTLog.i(TAG, "ClockInOutID: " + insertId);
		return newClockInOut;
	}

	@Override
	public TTEntityManagable delete(TTEntityManagable entity) {

		TTClockInOut clockInOut = (TTClockInOut) entity;
		long id = clockInOut.getId();
		TTLog.i(TAG, "TTClockInOut deleted with id: " + id);
		database.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);
		return clockInOut;
	}

	@Override
	public TTEntityManagable update(TTEntityManagable entity) {
		TTLog.i(TAG, "update: " + entity);
		TTClockInOut clockInOut = (TTClockInOut) entity;
		ContentValues values = createContentValues(clockInOut);
		database.update(TABLE_NAME, values,
				COLUMN_ID + " = " + clockInOut.getId(), null);
		TTLog.i(TAG,"TTClockInOut updated with id: "+ clockInOut.getId());
		return clockInOut;
	}

	@Override
	public TTEntityManagable get(TTEntityManagable entity) {
		TTLog.i(TAG, "get: " + entity);
		TTClockInOut clockInOut = (TTClockInOut) entity;

		Cursor cursor = database.query(TABLE_NAME, allColumns,
				COLUMN_ID + " = ?", new String[]{"" + clockInOut.getId()} , null, null,
				null, "1");
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			clockInOut = cursorToClockInOut(cursor);
		} else {
			clockInOut = null;
		}
		cursor.close();
		TTLog.i(TAG, "TTClockInOut get: " + clockInOut);
		return clockInOut;
	}

	/**
	 * Neither _id nor syncPropertyUpdatedAtDict nor syncRemoteID is written here. An insert leaves
	 * those at their table defaults, and an update leaves their stored values as they were.
	 */
	private ContentValues createContentValues(TTClockInOut clockInOut) {
		Date now = new Date();
		ContentValues values = new ContentValues();
		// A null start or end date is stored as SQL NULL rather than 0, which keeps the dateEnd IS
		// NULL test in getLastKnowClockInOut working.
		values.put(COLUMN_DATE_START, (clockInOut.getDateStart()==null)?null:clockInOut.getDateStart().getTime());
		values.put(COLUMN_DATE_END, (clockInOut.getDateEnd()==null)?null:clockInOut.getDateEnd().getTime());
		values.put(COLUMN_LATITUDE_START, clockInOut.getLatitudeStart());
		values.put(COLUMN_LONGITUDE_START, clockInOut.getLongitudeStart());
		values.put(COLUMN_LATITUDE_END, clockInOut.getLatitudeEnd());
		values.put(COLUMN_LONGITUDE_END, clockInOut.getLongitudeEnd());
		values.put(COLUMN_FIELD1, clockInOut.getField1());
		values.put(COLUMN_FIELD2, clockInOut.getField2());
		values.put(COLUMN_NOTES, clockInOut.getNotes());
		values.put(COLUMN_PAUSE, clockInOut.getPause());
		values.put(COLUMN_PAUSE_UPDATED, clockInOut.isPauseUpdated());
		int workTypeId = clockInOut.getWorkTypeId()==null?0:clockInOut.getWorkTypeId();
		values.put(COLUMN_WORK_TYPE_ID, workTypeId);
		values.put(COLUMN_WORK_TYPE_NAME, clockInOut.getWorkTypeName());
		values.put(COLUMN_TAGS, clockInOut.getTags());
		// Each missing timestamp falls back to the same now value. For example, a new entity with
		// null insertTimestamp, createdAt and updatedAt gets identical milliseconds in all three
		// columns.
		values.put(COLUMN_INSERT_TIMESTAMP, (clockInOut.getInsertTimestamp()==null)?now.getTime():clockInOut.getInsertTimestamp().getTime());
		values.put(COLUMN_CREATED_AT, (clockInOut.getCreatedAt()==null)?now.getTime():clockInOut.getCreatedAt().getTime());
		values.put(COLUMN_UPDATED_AT, ((clockInOut.getUpdatedAt()==null)?now:clockInOut.getUpdatedAt()).getTime());
		values.put(COLUMN_UNIQUE_IDENTIFIER, clockInOut.getUniqueIdentifier());
		values.put(COLUMN_SYNC_TIMESTAMP, ((clockInOut.getSyncTimestamp()==null)?null:clockInOut.getSyncTimestamp().getTime()));
		// Booleans go in as Boolean values and come back through the equals-1 check in
		// cursorToClockInOut.
		values.put(COLUMN_SYNC_DELETED, clockInOut.isSyncDeleted());
		values.put(COLUMN_SYNC_DIRTY, clockInOut.isSyncDirty());
		return values;
	}

	/**
	 * Returns every row in the table in database order, including rows flagged syncDeleted.
	 */
	public List<TTClockInOut> getAllClockInOuts() {
		List<TTClockInOut> clockInOuts = new ArrayList<TTClockInOut>();

		Cursor cursor = database.query(TABLE_NAME,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTClockInOut clk = cursorToClockInOut(cursor);
			clockInOuts.add(clk);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return clockInOuts;
	}

	public List<TTClockInOut> getAllClockInOutsLast7Days() {
		List<TTClockInOut> clockInOuts = new ArrayList<TTClockInOut>();

        Date lastWeek = DateUtil.generateDateInPast(7);

		// The comparison is strict, so rows whose dateStart is exactly at the cutoff are excluded.
		// Rows with a NULL dateStart never match, because a comparison with NULL is not true in
		// SQL.
		Cursor cursor = database.query(TABLE_NAME,
				allColumns, COLUMN_DATE_START + " > ?", new String[]{"" + lastWeek.getTime()}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTClockInOut clk = cursorToClockInOut(cursor);
			clockInOuts.add(clk);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		return clockInOuts;
	}

	/**
	 * Finds the shift still open: among rows with no dateEnd, the one with the latest dateStart.
	 * It returns null if every shift is closed or the table is empty.
	 */
	public TTClockInOut getLastKnowClockInOut(){
		Cursor cursor = database.query(true, TABLE_NAME,
												allColumns,
												COLUMN_DATE_END + " is null",
												null, null, null, COLUMN_DATE_START+" DESC", "1");


		TTLog.i(TAG,"found: "+cursor.getCount());
		cursor.moveToFirst();
		TTClockInOut clk = null;
		// The break makes this act like an if: at most the first row is converted.
		while (!cursor.isAfterLast()) {
			clk = cursorToClockInOut(cursor);
			break;
		}
		// Make sure to close the cursor
		cursor.close();
		return clk;
	}

	/**
	 * Get last sync timestamp from the clock in/out table.
	 *
	 * @return The date of the last sync timestamp synced with the server
	 */
	@Override
	public Date getLastSyncTimestamp(){
		// With DESC ordering SQLite sorts NULLs last, so any synced row outranks unsynced ones.
		// For example, with syncTimestamp values 100, 200 and NULL, the result is 200. It returns
		// null only when the table is empty or no row has been synced. Rows flagged syncDeleted
		// are not excluded.
		Cursor cursor = database.query(true, TABLE_NAME,
				allColumns,
				null,
				null, null, null, COLUMN_SYNC_TIMESTAMP+" DESC", "1");

		TTLog.i(TAG,"found: "+cursor.getCount());
		Date lastSyncTimestamp = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			TTClockInOut clk = cursorToClockInOut(cursor);
			lastSyncTimestamp = clk.getSyncTimestamp();
		}
		cursor.close();
		TTLog.i(TAG, "getLastSyncTimestamp: " + lastSyncTimestamp);
		return lastSyncTimestamp;
	}

	/**
	 * Gets the new objects for the sync. Basically it gets the objects that have never been synced nor deleted
	 *
	 * @param timestamp Do not use now
	 * @return A list of new objects
	 */
	@Override
	public List<TTClockInOut> getSyncNewObjects(Date timestamp){
		List<TTClockInOut> clockInOuts = new ArrayList<>();

		// "Never synced" means syncTimestamp IS NULL, and rows flagged syncDeleted are excluded.
		// The timestamp parameter is not used.
		Cursor cursor = database.query(TABLE_NAME,
				allColumns,
				COLUMN_SYNC_DELETED + "!= 1 AND " +
				COLUMN_SYNC_TIMESTAMP + " is null",
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTClockInOut clk = cursorToClockInOut(cursor);
			clockInOuts.add(clk);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		TTLog.i(TAG,"getSyncNewObjects return "+clockInOuts.size());
		return clockInOuts;
	}

	/**
	 * Gets the updated objects for the sync. Basically it gets the objects that have been synced and then updated after the last sync
	 *
	 * @param timestamp Only objects updated after this date are returned
	 * @return A list of updated objects
	 */
	@Override
	public List<TTClockInOut> getSyncUpdatedObjects(Date timestamp){
		List<TTClockInOut> clockInOuts = new ArrayList<>();
		TTLog.i(TAG,"getSyncUpdatedObjects("+timestamp+")");
		// All four conditions must hold: not flagged deleted, dirty, synced before, and updatedAt
		// strictly after the given time. For example, with timestamp 1000, a row updated at 1500
		// qualifies but one at 1000 does not. timestamp must be non-null because getTime() is
		// called on it.
		Cursor cursor = database.query(TABLE_NAME,
				allColumns,
				COLUMN_SYNC_DELETED + "!=1 AND "+
						COLUMN_SYNC_DIRTY + "=1 AND "+
						COLUMN_UPDATED_AT + ">? AND "+
						COLUMN_SYNC_TIMESTAMP + " is not null",
				new String[]{""+timestamp.getTime()}, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTClockInOut clk = cursorToClockInOut(cursor);
			clockInOuts.add(clk);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		TTLog.i(TAG,"getSyncUpdatedObjects return "+clockInOuts.size());
		return clockInOuts;
	}

	/**
	 * Gets the deleted objects for the sync. Basically it gets the objects that are set to deleted
	 *
	 * @param timestamp Do not use now
	 * @return A list of deleted objects
	 */
	@Override
	public List<TTClockInOut> getSyncDeletedObjects(Date timestamp){
		List<TTClockInOut> clockInOuts = new ArrayList<>();

		// Returns every row flagged syncDeleted, whether or not it was ever synced. The timestamp
		// parameter is not used.
		Cursor cursor = database.query(TABLE_NAME,
				allColumns,
				COLUMN_SYNC_DELETED + "=1",
				null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTClockInOut clk = cursorToClockInOut(cursor);
			clockInOuts.add(clk);
			cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		TTLog.i(TAG,"getSyncDeletedObjects return "+clockInOuts.size());
		return clockInOuts;
	}

	/**
	 * Finds and returns the object with the uniqueIdentifier
	 *
	 * @param uniqueIdentifier The unique identifier used to find the object
	 * @return A clock In/Out or null if not found
     */
	@Override
	public TTClockInOut getObjectWithUniqueIdentifier(String uniqueIdentifier){
		// Limited to one row with no ordering, so if two rows share an identifier, which one is
		// returned is not fixed.
		Cursor cursor = database.query(TABLE_NAME,
							allColumns,
							COLUMN_UNIQUE_IDENTIFIER + "=?",
							new String[]{uniqueIdentifier},
							null, null, null, "1");

		cursor.moveToFirst();
		TTClockInOut clk = null;
		if (!cursor.isAfterLast()) {
			clk = cursorToClockInOut(cursor);
		}
		// Make sure to close the cursor
		cursor.close();
		return clk;
	}
}
