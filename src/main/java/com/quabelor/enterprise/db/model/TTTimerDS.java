/*
 * Maps timer entities to and from rows of one Android SQLite table, whose schema is held in
 * SQL_CREATE_TABLE. The constructor only builds the helper, so open() must run before any query,
 * because the database field is assigned there. Writes go through createContentValues, which fills
 * in defaults for null fields, and every read goes through cursorToTimer. create and update read
 * the stored row back, so callers get generated ids and column defaults. delete returns its
 * argument unchanged.
 */
package com.quabelor.enterprise.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.TTSQLiteHelper;
import com.quabelor.enterprise.db.model.enums.TimerState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class TTTimerDS implements TTDatasourcable {

	public static final String TABLE_NAME = "TTTIMER";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CLIENT_NAME = "clientName";
	public static final String COLUMN_PROJECT_NAME = "projectName";
	public static final String COLUMN_TASK_NAME = "taskName";
	public static final String COLUMN_STATE = "state";
	// timer time unix timestamp
	public static final String COLUMN_START_DATE = "startDate";
	// timer current worked seconds
	public static final String COLUMN_SECONDS_WORKED = "secondsWorked";
	public static final String COLUMN_SECONDS_PAUSED = "secondsPaused";
	public static final String COLUMN_NOTE = "note";
	public static final String COLUMN_TAGS = "tags";
	public static final String COLUMN_PHOTO_PATH = "photoPath";
	public static final String COLUMN_LATITUDE = "latitude";
	public static final String COLUMN_LONGITUDE = "longitude";
	public static final String COLUMN_LATITUDE1 = "latitude1";
	public static final String COLUMN_LONGITUDE1 = "longitude1";
	public static final String COLUMN_GPS_TURNED_ON = "gpsTurnedOn";
	// unix timestamp of the insert time
	public static final String COLUMN_INSERT_TIMESTAMP = "insertTimestamp";
	// the created at date before inserted in the database
	public static final String COLUMN_CREATED_AT = "createdAt";
	// the updated at date before inserted in the database
	public static final String COLUMN_UPDATED_AT = "updatedAt";
	// sync attributes
	public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
	public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
	public static final String COLUMN_SYNC_DELETED = "syncDeleted";
	public static final String COLUMN_SYNC_DIRTY = "syncDirty";
	public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
	public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";
	
	// Database creation sql statement
	public static final String SQL_CREATE_TABLE = "create table " + TABLE_NAME + "("
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_CLIENT_NAME + " text,"
			+ COLUMN_PROJECT_NAME + " text not null,"
			+ COLUMN_TASK_NAME + " text not null,"
			+ COLUMN_STATE + " text default " + TimerState.STOPPED.getValue() + ","
			+ COLUMN_START_DATE + " integer,"
			+ COLUMN_SECONDS_WORKED + " integer not null default 0,"
			+ COLUMN_SECONDS_PAUSED + " integer not null default 0,"
			+ COLUMN_NOTE + " text default '',"
			+ COLUMN_TAGS + " text default '',"
			+ COLUMN_PHOTO_PATH + " text default '',"
			+ COLUMN_LATITUDE + " text default '',"
			+ COLUMN_LONGITUDE + " text default '',"
			+ COLUMN_LATITUDE1 + " text default '',"
			+ COLUMN_LONGITUDE1 + " text default '',"
			+ COLUMN_GPS_TURNED_ON + " int default 0,"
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

	private static final String TAG = "TTTimerDS";
	// Database fields
	private SQLiteDatabase database;
	private TTSQLiteHelper dbHelper;
	/**
	 * Projection for every query in this class. cursorToTimer finds each value by its position in
	 * this array, so queries must pass exactly this array, and reordering it is safe only because
	 * lookups use indexOf.
	 */
	private String[] allColumns = { COLUMN_ID, COLUMN_CLIENT_NAME,
			COLUMN_PROJECT_NAME, COLUMN_TASK_NAME, COLUMN_STATE,
			COLUMN_START_DATE, COLUMN_SECONDS_WORKED, COLUMN_SECONDS_PAUSED,
			COLUMN_NOTE, COLUMN_TAGS, COLUMN_PHOTO_PATH, COLUMN_LATITUDE,
			COLUMN_LONGITUDE, COLUMN_LATITUDE1, COLUMN_LONGITUDE1,
			COLUMN_GPS_TURNED_ON, COLUMN_INSERT_TIMESTAMP, COLUMN_CREATED_AT,
			COLUMN_UPDATED_AT, COLUMN_SYNC_TIMESTAMP, COLUMN_SYNC_DELETED,
			COLUMN_SYNC_DIRTY, COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT,
			COLUMN_UNIQUE_IDENTIFIER, COLUMN_SYNC_REMOTE_ID };

	public TTTimerDS(Context context) {
		dbHelper = new TTSQLiteHelper(context);
	}

	/**
	 * Must be called before create, get, update, delete or any getter, otherwise database is still
	 * null.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Reads the cursor's current row and does not move the cursor. A startDate or syncTimestamp of
	 * 0 becomes null, mirroring createContentValues, which writes 0 for a missing start date.
	 * Boolean columns count as true only when they equal 1.
	 */
	private TTTimer cursorToTimer(Cursor cursor) {

		// Rebuilt on every row. It only provides indexOf lookups into allColumns.
		List<String> allColumnList = Arrays.asList(allColumns);
		
		// create date from unix timestamp
		Date startDate = cursor.getLong(allColumnList
				.indexOf(COLUMN_START_DATE)) == 0 ? null : new Date(
				cursor.getLong(allColumnList.indexOf(COLUMN_START_DATE)));

		// create timer from cursor data
		TTTimer timer = new TTTimer(

		cursor.getLong(allColumnList.indexOf(COLUMN_ID)),
				cursor.getString(allColumnList.indexOf(COLUMN_CLIENT_NAME)),
				cursor.getString(allColumnList.indexOf(COLUMN_PROJECT_NAME)),
				cursor.getString(allColumnList.indexOf(COLUMN_TASK_NAME)),
				cursor.getString(allColumnList.indexOf(COLUMN_NOTE)),
				
				cursor.getInt(allColumnList.indexOf(COLUMN_SECONDS_WORKED)),
				cursor.getInt(allColumnList.indexOf(COLUMN_SECONDS_PAUSED)),
				startDate,
				TimerState.getForValue(cursor.getInt(allColumnList.indexOf(COLUMN_STATE))),
				
				cursor.getString(allColumnList.indexOf(COLUMN_LATITUDE)),
				cursor.getString(allColumnList.indexOf(COLUMN_LONGITUDE)),
				cursor.getString(allColumnList.indexOf(COLUMN_LATITUDE1)),
				cursor.getString(allColumnList.indexOf(COLUMN_LONGITUDE1)),
				
				cursor.getString(allColumnList.indexOf(COLUMN_PHOTO_PATH)),
				cursor.getInt(allColumnList.indexOf(COLUMN_GPS_TURNED_ON)) == 1,
				cursor.getString(allColumnList.indexOf(COLUMN_TAGS)),
				new Date(cursor.getLong(allColumnList.indexOf(COLUMN_INSERT_TIMESTAMP))),
				new Date(cursor.getLong(allColumnList.indexOf(COLUMN_CREATED_AT))),
				new Date(cursor.getLong(allColumnList.indexOf(COLUMN_UPDATED_AT)))
				);

		timer.setUniqueIdentifier(cursor.getString(allColumnList
				.indexOf(COLUMN_UNIQUE_IDENTIFIER)));
		timer.setSyncTimestamp(cursor.getLong(allColumnList
				.indexOf(COLUMN_SYNC_TIMESTAMP)) != 0 ? new Date(
				cursor.getLong(allColumnList.indexOf(COLUMN_SYNC_TIMESTAMP)))
				: null);
		timer.setSyncDeleted(cursor.getInt(allColumnList
				.indexOf(COLUMN_SYNC_DELETED)) == 1);
		timer.setSyncDirty(cursor.getInt(allColumnList
				.indexOf(COLUMN_SYNC_DIRTY)) == 1);
		timer.setSyncPropertyUpdatedAtDict(cursor.getString(allColumnList
				.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)));
		timer.setSyncRemoteID(cursor.getString(allColumnList
				.indexOf(COLUMN_SYNC_REMOTE_ID)));

		return timer;
	}

	/**
	 * The entity must be a TTTimer, or the cast throws ClassCastException.
	 */
	@Override
	public TTEntityManagable create(TTEntityManagable entity) {
		TTTimer timer = (TTTimer) entity;

		ContentValues values = createContentValues(timer);
		long insertId = database.insert(TABLE_NAME, null, values);
		TTLog.i(TAG, "TTTimer inserted with id: " + insertId);
		// Re-reads the row so the result carries the generated _id and any defaults. If insert
		// failed it returns -1, no row matches, and null is returned.
		Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_ID
				+ " = " + insertId, null, null, null, null);
		TTTimer newTimer = null;
		cursor.moveToFirst();
		// moveToFirst on an empty result leaves the cursor after the last row, so this check
		// covers "no row".
		if (!cursor.isAfterLast())
			newTimer = cursorToTimer(cursor);
		cursor.close();
		return newTimer;
	}

	@Override
	public TTEntityManagable delete(TTEntityManagable entity) {
		TTTimer timer = (TTTimer) entity;
		long id = timer.getId();
		TTLog.i(TAG, "TTTimer deleted with id: " + id);
		// The row is removed by id alone; the returned entity is the caller's own object, not
		// re-read.
		database.delete(TABLE_NAME, COLUMN_ID + " = " + id, null);
		return entity;
	}

	@Override
	public TTEntityManagable update(TTEntityManagable entity) {
		TTTimer timer = (TTTimer) entity;

		ContentValues values = createContentValues(timer);

		// Every column that createContentValues writes is overwritten, including createdAt and
		// insertTimestamp. Columns it omits, such as gpsTurnedOn, syncRemoteID and
		// syncPropertyUpdatedAtDict, keep their stored values.
		database.update(TABLE_NAME, values, COLUMN_ID + " = " + timer.getId(),
				null);

		TTLog.i(TAG, "TTTimer updated with id: " + timer.getId());
		// Returns the row as stored, or null if no row had this id.
		return get(entity);
	}

	@Override
	public TTEntityManagable get(TTEntityManagable args) {

		TTLog.i(TAG, "get: " + args);

		TTTimer timer = null;

		String whereString = COLUMN_ID + " = ?";
		// The id is bound as a string argument rather than concatenated, and limit "1" stops after
		// the first match.
		String[] whereArgs = { ((TTTimer) args).getId() + "" };
		String orderBy = null;
		String limit = "1";

		Cursor cursor = database.query(TABLE_NAME, allColumns, whereString,
				whereArgs, null, null, orderBy, limit);

		cursor.moveToFirst();
		if (!cursor.isAfterLast())
			timer = cursorToTimer(cursor);
		cursor.close();

		TTLog.i(TAG, "TTTimer get: " + timer);
		return timer;

	}

	/**
	 * Builds the column values shared by insert and update. gpsTurnedOn, syncPropertyUpdatedAtDict
	 * and syncRemoteID are never set, so inserts take the table defaults for them.
	 */
	private ContentValues createContentValues(TTTimer timer) {
		// Captured once so that null insertTimestamp, createdAt and updatedAt all get the same
		// millisecond value.
		Date currentDate = new Date();

		ContentValues values = new ContentValues();
		// A null client name is stored as "". Lookups for a timer without a client must therefore
		// pass "" to getTimer.
		values.put(COLUMN_CLIENT_NAME, timer.getClientName() == null ? ""
				: timer.getClientName());
		values.put(COLUMN_PROJECT_NAME, timer.getProjectName());
		values.put(COLUMN_TASK_NAME, timer.getTaskName());

		values.put(COLUMN_PHOTO_PATH, timer.getPhotoPath());

		values.put(COLUMN_LATITUDE, timer.getLatitude());
		values.put(COLUMN_LONGITUDE, timer.getLongitude());
		values.put(COLUMN_LATITUDE1, timer.getLatitude1());
		values.put(COLUMN_LONGITUDE1, timer.getLongitude1());

		// A null state falls back to STOPPED, matching the column default.
		values.put(COLUMN_STATE, (timer.getState() == null ? TimerState.STOPPED
				: timer.getState()).getValue() + "");

		// A null start date is stored as 0. cursorToTimer turns 0 back into null.
		values.put(COLUMN_START_DATE,
				timer.getStartDate() == null ? 0 : timer.getStartDate()
						.getTime());

		values.put(COLUMN_SECONDS_WORKED, timer.getSecondsWorked());
		values.put(COLUMN_SECONDS_PAUSED, timer.getSecondsPaused());

		values.put(COLUMN_NOTE, timer.getNote());
		values.put(COLUMN_TAGS, timer.getTags());

		// A timestamp that is already set is written back unchanged, so updatedAt only gets the
		// current time when the entity's value is null.
		values.put(
				COLUMN_INSERT_TIMESTAMP,
				(timer.getInsertTimestamp() == null ? currentDate : timer
						.getInsertTimestamp()).getTime());
		values.put(
				COLUMN_CREATED_AT,
				(timer.getCreatedAt() == null ? currentDate : timer
						.getCreatedAt()).getTime());
		values.put(
				COLUMN_UPDATED_AT,
				(timer.getUpdatedAt() == null ? currentDate : timer
						.getUpdatedAt()).getTime());

		values.put(COLUMN_UNIQUE_IDENTIFIER, timer.getUniqueIdentifier());
		// Unlike the start date, a missing sync timestamp is written as SQL NULL.
		values.put(COLUMN_SYNC_TIMESTAMP,
				timer.getSyncTimestamp() == null ? null : timer
						.getSyncTimestamp().getTime());
		
		// Booleans are stored as 1 or 0, which is what cursorToTimer's "== 1" checks expect.
		values.put(COLUMN_SYNC_DELETED, timer.isSyncDeleted());
		values.put(COLUMN_SYNC_DIRTY, timer.isSyncDirty());
		
		return values;
	}

	public List<TTTimer> getAllTimers() {
		List<TTTimer> timers = new ArrayList<TTTimer>();

		// No selection, order or limit, so every row comes back, including rows marked
		// syncDeleted, in whatever order SQLite returns them.
		Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null,
				null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTTimer comment = cursorToTimer(cursor);
			timers.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return timers;
	}

	/**
	 * Requires an exact match on all three names. If several rows match, only the first one the
	 * cursor returns is used; null is returned when none match.
	 */
	public TTTimer getTimer(String clients, String projects, String tasks) {
		Cursor cursor = database.query(TABLE_NAME, allColumns,
				COLUMN_CLIENT_NAME + "= ? AND " + COLUMN_PROJECT_NAME
						+ "= ? AND " + COLUMN_TASK_NAME + " = ?", new String[] {
						clients, projects, tasks }, null, null, null);

		TTTimer timer = null;

		cursor.moveToFirst();
		if (!cursor.isAfterLast())
			timer = cursorToTimer(cursor);
		cursor.close();

		return timer;
	}

	public List<TTTimer> getAllWorkingTimers() {
		List<TTTimer> timers = new ArrayList<TTTimer>();

		// LIKE with no wildcard compares the whole text, so this keeps every row whose state text
		// differs from STOPPED's value. The value is concatenated into the SQL rather than bound
		// as an argument.
		Cursor cursor = database.query(TABLE_NAME, allColumns, COLUMN_STATE
				+ " NOT LIKE '" + TimerState.STOPPED.getValue() + "'", null,
				null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			TTTimer comment = cursorToTimer(cursor);
			timers.add(comment);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		// The returned list is empty, not null, when nothing matches.
		return timers;
	}

}
