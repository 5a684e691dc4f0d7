/*
 * Stores workspace records in one SQLite table and gives them to the generic datasource and
 * cloud-sync layers. Callers construct it with a Context, call open() to get a writable database,
 * then use the CRUD and query methods, and finally call close(). createContentValues turns a
 * TTWorkspace into a row, and cursorToWorkspace turns a row back into a TTWorkspace by finding
 * each column's position in allColumns, which every query projects. Removal comes in two kinds:
 * delete() removes the row, while the sync queries and getAllWorkspaces sort rows by the
 * syncDeleted flag, the syncDirty flag and whether syncTimestamp is NULL.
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

/**
 * The only mutable state is the database handle, which open() sets; each query method assumes
 * open() has already run.
 */
public class TTWorkspaceDS implements TTDatasourcable, TTCloudSyncable {

	private static final String TAG = "TTWorkspaceDS";
	
	// Database fields
	private SQLiteDatabase database;
	/**
	 * Built in the constructor and kept for the object's lifetime; database stays null until
	 * open() is called.
	 */
	private TTSQLiteHelper dbHelper;
	
    public static final String TABLE_NAME = "TTWORKSPACE";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CLIENT_NAME = "clientName";
    public static final String COLUMN_CREATED_AT = "createdAt";
    public static final String COLUMN_FIELD1 = "field1";
    public static final String COLUMN_FIELD2 = "field2";
    public static final String COLUMN_FIELD3 = "field3";
    public static final String COLUMN_FIELD4 = "field4";
    public static final String COLUMN_GPS_ADDRESS = "gpsAddress";
    public static final String COLUMN_GPS_LATITUDE = "gpsLatitude";
    public static final String COLUMN_GPS_LONGITUDE = "gpsLongitude";
    public static final String COLUMN_GPS_RADIUS = "gpsRadius";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_PROJECT_NAME = "projectName";
    public static final String COLUMN_SYNC_DELETED = "syncDeleted";
    public static final String COLUMN_SYNC_DIRTY = "syncDirty";
    public static final String COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT = "syncPropertyUpdatedAtDict";
    /**
     * createContentValues never puts this column or syncPropertyUpdatedAtDict, so an insert leaves
     * them NULL or at their '' default, and update() leaves their stored values unchanged.
     */
    public static final String COLUMN_SYNC_REMOTE_ID = "syncRemoteID";
    public static final String COLUMN_SYNC_TIMESTAMP = "syncTimestamp";
    public static final String COLUMN_TASK = "task";
    public static final String COLUMN_TIMER_END_OFF_SET_MINUTES = "timerEndOffsetMinutes";
    public static final String COLUMN_TIMER_START_OFF_SET_MINUTES = "timerStartOffsetMinutes";
    public static final String COLUMN_TIMER_START_ON_ENTER = "timerStartOnEnter";
    public static final String COLUMN_TIMER_STOP_ON_EXIT = "timerStopOnExit";
    public static final String COLUMN_UNIQUE_IDENTIFIER = "uniqueIdentifier";
    public static final String COLUMN_UPDATED_AT = "updatedAt";
    public static final String COLUMN_WORKSPACE_ENABLED = "workspaceEnabled";
    public static final String COLUMN_WORKSPACE_TYPE = "workspaceType";
    public static final String COLUMN_TIMER_END_CORRECTION_MINUTES = "timerEndCorrectionMinutes";
    public static final String COLUMN_TIMER_START_CORRECTION_MINUTES = "timerStartCorrectionMinutes";

    // Order
    private static final String ORDER_BY_CLIENT_NAME = COLUMN_CLIENT_NAME + " ASC";
    
	/**
	 * The order here sets the cursor column indices; cursorToWorkspace finds each index with
	 * indexOf on this array, which only works because every query passes this same array as its
	 * projection.
	 */
	private String[] allColumns = { COLUMN_ID,
								COLUMN_CLIENT_NAME,
								COLUMN_CREATED_AT,
								COLUMN_FIELD1,
								COLUMN_FIELD2,
								COLUMN_FIELD3,
								COLUMN_FIELD4,
								COLUMN_GPS_ADDRESS,
								COLUMN_GPS_LATITUDE,
								COLUMN_GPS_LONGITUDE,
								COLUMN_GPS_RADIUS,
								COLUMN_NAME,
								COLUMN_NOTES,
								COLUMN_PROJECT_NAME,
								COLUMN_SYNC_DELETED,
								COLUMN_SYNC_DIRTY,
								COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT,
								COLUMN_SYNC_REMOTE_ID,
								COLUMN_SYNC_TIMESTAMP,
								COLUMN_TASK,
								COLUMN_TIMER_END_OFF_SET_MINUTES,
								COLUMN_TIMER_START_OFF_SET_MINUTES,
								COLUMN_TIMER_START_ON_ENTER,
								COLUMN_TIMER_STOP_ON_EXIT,
								COLUMN_UNIQUE_IDENTIFIER,
								COLUMN_UPDATED_AT,
								COLUMN_WORKSPACE_ENABLED,
								COLUMN_WORKSPACE_TYPE,
								COLUMN_TIMER_END_CORRECTION_MINUTES,
								COLUMN_TIMER_START_CORRECTION_MINUTES
	};
	
		  
	/**
	 * clientName, createdAt and updatedAt are NOT NULL with no default, so createContentValues
	 * always fills them, using "" or the current time when the entity's value is null.
	 */
	public static final String SQL_CREATE_TABLE = "create table "
	      + TABLE_NAME + "( " +
	      		COLUMN_ID + " integer primary key autoincrement, " +
	      		COLUMN_CLIENT_NAME + " text not null, " +
	      		COLUMN_CREATED_AT + " integer not null, " +
	      		COLUMN_FIELD1 + " text, " +
	      		COLUMN_FIELD2 + " text, " +
	      		COLUMN_FIELD3 + " text, " +
	      		COLUMN_FIELD4 + " text, " +
	      		COLUMN_GPS_ADDRESS + " text, " +
	      		COLUMN_GPS_LATITUDE + "  real not null default 0.0, " +
	      		COLUMN_GPS_LONGITUDE + "  real not null default 0.0, " +
	      		COLUMN_GPS_RADIUS + "  real not null default 0.0, " +
	      		COLUMN_NAME + " text, " +
	      		COLUMN_NOTES + " text, " +
	      		COLUMN_PROJECT_NAME + " text, " +
	      		COLUMN_SYNC_DELETED + " integer not null default 0, " +
	      		COLUMN_SYNC_DIRTY + " integer not null default 0, " +
	      		COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT + " text default '', " +
	      		COLUMN_SYNC_REMOTE_ID + " integer, " +
	      		COLUMN_SYNC_TIMESTAMP + " integer, " +
	      		COLUMN_TASK + " text, " +
	      		COLUMN_TIMER_END_OFF_SET_MINUTES + " integer not null default 0, " +
	      		COLUMN_TIMER_START_OFF_SET_MINUTES + " integer not null default 0, " +
	      		COLUMN_TIMER_START_ON_ENTER + " int not null default 0, " +
	      		COLUMN_TIMER_STOP_ON_EXIT + " integer not null default 0, " +
	      		COLUMN_UNIQUE_IDENTIFIER + " text default '', " +
	      		COLUMN_UPDATED_AT + " integer not null, " +
	      		COLUMN_WORKSPACE_ENABLED + " integer not null default 0, " +
	      		COLUMN_WORKSPACE_TYPE + " integer not null default 0, " +
	      		COLUMN_TIMER_END_CORRECTION_MINUTES + " integer not null default 0, " +
	      		COLUMN_TIMER_START_CORRECTION_MINUTES + " integer not null default 0 " +
	      " );";

	
	/**
	 * Only creates the helper; no database is opened until open().
	 */
	public TTWorkspaceDS(Context context) {
	    dbHelper = new TTSQLiteHelper(context);
	}
	
	/**
	 * Must run before any other method, because every method uses database directly.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}
	
	/**
	 * Closes through the helper; database still holds the old reference, so open() must run again
	 * before further use.
	 */
	public void close() {
		dbHelper.close();
	}

	
	/**
	 * Builds the list view of allColumns again on each call and reads the cursor's current row, so
	 * the caller must have moved the cursor onto a valid row first.
	 */
	private TTWorkspace cursorToWorkspace(Cursor cursor) {
		List<String> allColumnsList = Arrays.asList(allColumns);
		
		// Flags are true only when the stored integer equals 1. gpsRadius is stored as real but
		// read with getInt, so 12.7 comes back as 12. A syncTimestamp of 0 gives null, and Android
		// cursors also read SQL NULL as 0, so an unsynced row gets a null timestamp. Latitude and
		// longitude become BigDecimal through the double constructor, so they carry the binary
		// value rather than a rounded decimal.
		TTWorkspace workspace = new TTWorkspace(
				cursor.getInt(allColumnsList.indexOf(COLUMN_ID)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_CLIENT_NAME)),
				(new Date(cursor.getLong(allColumnsList.indexOf(COLUMN_CREATED_AT)))),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_FIELD1)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_FIELD2)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_FIELD3)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_FIELD4)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_GPS_ADDRESS)),
				(BigDecimal) new BigDecimal(cursor.getDouble(allColumnsList.indexOf(COLUMN_GPS_LATITUDE))),
				(BigDecimal) new BigDecimal(cursor.getDouble(allColumnsList.indexOf(COLUMN_GPS_LONGITUDE))),
				(cursor.getInt(allColumnsList.indexOf(COLUMN_GPS_RADIUS))),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_NAME)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_NOTES)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_PROJECT_NAME)),
				(boolean)(cursor.getInt(allColumnsList.indexOf(COLUMN_SYNC_DELETED)) == 1),
				(boolean)(cursor.getInt(allColumnsList.indexOf(COLUMN_SYNC_DIRTY)) == 1),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_SYNC_PROPERTY_UPDATED_AT_DICT)),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_SYNC_REMOTE_ID)),
				(cursor.getLong(allColumnsList.indexOf(COLUMN_SYNC_TIMESTAMP))) == 0 ? null : new Date(cursor.getLong(allColumnsList.indexOf(COLUMN_SYNC_TIMESTAMP))),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_TASK)),
				(cursor.getInt(allColumnsList.indexOf(COLUMN_TIMER_END_OFF_SET_MINUTES))),
				(cursor.getInt(allColumnsList.indexOf(COLUMN_TIMER_START_OFF_SET_MINUTES))),
				(boolean)(cursor.getInt(allColumnsList.indexOf(COLUMN_TIMER_START_ON_ENTER)) == 1),
				(boolean)(cursor.getInt(allColumnsList.indexOf(COLUMN_TIMER_STOP_ON_EXIT)) == 1),
				(String)cursor.getString(allColumnsList.indexOf(COLUMN_UNIQUE_IDENTIFIER)),
				(new Date(cursor.getLong(allColumnsList.indexOf(COLUMN_UPDATED_AT)))),
				(boolean)(cursor.getInt(allColumnsList.indexOf(COLUMN_WORKSPACE_ENABLED)) == 1),
				(cursor.getInt(allColumnsList.indexOf(COLUMN_WORKSPACE_TYPE))),
				(cursor.getInt(allColumnsList.indexOf(COLUMN_TIMER_END_CORRECTION_MINUTES))),
				(cursor.getInt(allColumnsList.indexOf(COLUMN_TIMER_START_CORRECTION_MINUTES)))
		);
		return workspace;
	}


	@Override
	public TTEntityManagable create(TTEntityManagable entityManagable) {
		TTWorkspace workspace = (TTWorkspace) entityManagable;
		ContentValues values = createContentValues(workspace);
		// insert returns the rowid that autoincrement assigned to _id.
		long insertId = database.insert(TABLE_NAME, null, values);
		TTLog.i(TAG, "TTClient inserted with id: " + insertId);
		// Reading the row back returns an entity that holds its new _id plus any values the table
		// filled in from its defaults, instead of the caller's object.
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns, COLUMN_ID + " = " + insertId, null,
		        null, null, null);
		cursor.moveToFirst();
		TTWorkspace newEntity = cursorToWorkspace(cursor);
		cursor.close();
		
		TTLog.i(TAG, "ClientID: " + insertId);
		
		return newEntity;
	}


	/**
	 * Removes the row outright, with no syncDeleted flag set, so getSyncDeletedObjects will never
	 * report this workspace. Returns the same object that was passed in.
	 */
	@Override
	public TTEntityManagable delete(TTEntityManagable entityManagable) {
		TTWorkspace workspace = (TTWorkspace) entityManagable;
	    long id = workspace.getId();
	    TTLog.i(TAG, "TTWorkspace deleted with id: " + id);
	    database.delete(TABLE_NAME, COLUMN_ID
	        + " = " + id, null);
	    
	    return workspace;
	}


	/**
	 * Overwrites every column that createContentValues writes, matched by _id. If no row has that
	 * id, nothing changes and the same object is still returned.
	 */
	@Override
	public TTEntityManagable update(TTEntityManagable entityManagable) {
		TTLog.i(TAG, "update: " + entityManagable);
		TTWorkspace createdWorkspace = (TTWorkspace) entityManagable;
		ContentValues values = createContentValues(createdWorkspace);
		// A null updatedAt on the entity is stored as the current time, so an update with no
		// timestamp counts as changed now for getSyncUpdatedObjects.
		database.update(TABLE_NAME,
				values, COLUMN_ID
		        + " = " + createdWorkspace.getId(), null);
		TTLog.i(TAG, "TTClient updated with id: " + createdWorkspace.getId());
		return createdWorkspace;
	}


	/**
	 * Only the id of the argument is read. The result is a new object, or null when no row has
	 * that id.
	 */
	@Override
	public TTEntityManagable get(TTEntityManagable entityManagable) {
		TTLog.i(TAG, "get: " + entityManagable);
		
		TTWorkspace requestedWorkspace = (TTWorkspace) entityManagable;
		
		// The id goes in as a bound parameter, and the limit "1" means the loop below runs at most
		// once.
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns, COLUMN_ID + " = ?", new String[] {"" + requestedWorkspace.getId()},
		        null, null, null, "1");
		
		cursor.moveToFirst();
		TTWorkspace workspace = null;
		while (!cursor.isAfterLast()) {
			workspace = cursorToWorkspace(cursor);
		    cursor.moveToNext();
		}
		cursor.close();
		TTLog.i(TAG, "TTWorkspace get: " + workspace);
		
		return workspace;
	}
	
	/**
	 * A single "now" is taken once, so when both createdAt and updatedAt are missing on a new
	 * entity, both get the same millisecond value.
	 */
	private ContentValues createContentValues(TTWorkspace workspace) {
		
		Date date = new Date();
		
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_CLIENT_NAME, workspace.getClientName() == null ? "" : workspace.getClientName());
		values.put(COLUMN_CREATED_AT, workspace.getCreatedAt() == null ? date.getTime() : workspace.getCreatedAt().getTime());
		values.put(COLUMN_FIELD1, workspace.getField1());
		values.put(COLUMN_FIELD2, workspace.getField2());
		values.put(COLUMN_FIELD3, workspace.getField3());
		values.put(COLUMN_FIELD4, workspace.getField4());
		values.put(COLUMN_GPS_ADDRESS, workspace.getGpsAddress());
		// Coordinates are narrowed to float before storage, so about seven significant digits
		// survive; a null coordinate is stored as 0.0.
		values.put(COLUMN_GPS_LATITUDE, workspace.getGpsLatitude() == null ? 0.0F : workspace.getGpsLatitude().floatValue());
		values.put(COLUMN_GPS_LONGITUDE, workspace.getGpsLongitude() == null ? 0.0F : workspace.getGpsLongitude().floatValue());
		values.put(COLUMN_GPS_RADIUS, workspace.getGpsRadius());
		values.put(COLUMN_NAME, workspace.getName());
		values.put(COLUMN_NOTES, workspace.getNotes());
		values.put(COLUMN_PROJECT_NAME, workspace.getProjectName());
		// ContentValues stores Boolean values as integer 1 or 0, which matches the == 1 test used
		// when reading.
		values.put(COLUMN_SYNC_DELETED, workspace.isSyncDeleted());
		values.put(COLUMN_SYNC_DIRTY, workspace.isSyncDirty());
		// A null timestamp puts SQL NULL in the column, which is what getSyncNewObjects looks for
		// to find rows that were never synced.
		values.put(COLUMN_SYNC_TIMESTAMP, workspace.getSyncTimestamp() == null ? null : workspace.getSyncTimestamp().getTime());
		values.put(COLUMN_TASK, workspace.getTask());
		values.put(COLUMN_TIMER_END_OFF_SET_MINUTES, workspace.getTimerEndOffsetMinutes());
		values.put(COLUMN_TIMER_START_OFF_SET_MINUTES, workspace.getTimerStartOffsetMinutes());
		// These flags are put as the strings "1" and "0"; the integer column affinity turns them
		// into the numbers 1 and 0.
		values.put(COLUMN_TIMER_START_ON_ENTER, workspace.isTimerStartOnEnter() ? "1" : "0");
		values.put(COLUMN_TIMER_STOP_ON_EXIT, workspace.isTimerStopOnExit() ? "1" : "0");
		values.put(COLUMN_UNIQUE_IDENTIFIER, workspace.getUniqueIdentifier());
		values.put(COLUMN_UPDATED_AT, workspace.getUpdatedAt() != null ? workspace.getUpdatedAt().getTime() : date.getTime());
		values.put(COLUMN_WORKSPACE_ENABLED, workspace.isWorkspaceEnabled() ? "1" : "0");
		values.put(COLUMN_WORKSPACE_TYPE, workspace.getWorkspaceType());
		values.put(COLUMN_TIMER_END_CORRECTION_MINUTES, workspace.getTimerEndCorrectionMinutes());
		values.put(COLUMN_TIMER_START_CORRECTION_MINUTES, workspace.getTimerStartCorrectionMinutes());
		
		return values;
	}


	/**
	 * get last entity that has latest sync-timestamp
	 */
	@Override
	public Date getLastSyncTimestamp() {
		// SQLite sorts NULLs first in ascending order and last in descending order, so DESC with
		// limit 1 returns the row with the largest syncTimestamp whenever any row has one.
		Cursor cursor = database.query(true, TABLE_NAME,
		        allColumns, null,
		        null, null, null, 
		        COLUMN_SYNC_TIMESTAMP + " DESC",
		        "1");
		
		TTLog.i(TAG, "found: " + cursor.getCount());
		
		Date date = null;
		// If every row has a NULL timestamp, the top row still exists but cursorToWorkspace maps
		// its timestamp to null, so the result is null either way.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			TTWorkspace workspace = cursorToWorkspace(cursor);
			date = workspace.getSyncTimestamp();
			
		}
		cursor.close();
		
		TTLog.i(TAG, "getLastSyncTimestamp: " + date);
		return date;
	}


	public void createTestData() {
		
	}


	/**
	 * Selects rows that have never been synced (syncTimestamp NULL) and are not flagged deleted;
	 * the dirty flag and updatedAt are not checked.
	 */
	@Override
	public List<TTWorkspace> getSyncNewObjects(Date excludeDate) {
		
		List<TTWorkspace> entities = new ArrayList<TTWorkspace>();
		
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns,
		        COLUMN_SYNC_DELETED + "!= 1 AND " + COLUMN_SYNC_TIMESTAMP + " is null",
		        null, null, null, null);
		
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	TTWorkspace entity = cursorToWorkspace(cursor);
	      entities.add(entity);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    
	    TTLog.i(TAG, "getSyncNewObjects return " + entities.size());
	    
		return entities;
	}


	@Override
	public List<TTWorkspace> getSyncUpdatedObjects(Date fromDate) {
		List<TTWorkspace> entities = new ArrayList<TTWorkspace>();
		
		TTLog.i(TAG, "getSyncUpdatedObjects(" + fromDate + ")");
		
		// Selects rows that were synced before, are not flagged deleted, are dirty, and have
		// updatedAt strictly later than fromDate. For example, with fromDate at 1000 ms, a row
		// with updatedAt 1000 is skipped and one with 1001 is returned. fromDate must not be null,
		// because its getTime() builds the argument.
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns,
		        COLUMN_SYNC_DELETED + "!=1 AND " +
		        COLUMN_SYNC_DIRTY + "=1 AND " +
		        COLUMN_UPDATED_AT + ">?" +
		        " AND " + COLUMN_SYNC_TIMESTAMP + " is not null",
		        new String[] {"" + fromDate.getTime() },
		        null, null, null);
		
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	TTWorkspace entity = cursorToWorkspace(cursor);
	      entities.add(entity);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    
	    TTLog.i(TAG, "getSyncUpdatedObjects return " + entities.size());
	    
		return entities;
	}


	/**
	 * Returns every row flagged deleted, whatever the value of fromDate.
	 */
	@Override
	public List<TTWorkspace> getSyncDeletedObjects(Date fromDate) {
		
		List<TTWorkspace> entities = new ArrayList<TTWorkspace>();
		
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns,
		        COLUMN_SYNC_DELETED + "=1",
		        null, null, null, null);
		
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	TTWorkspace entity = cursorToWorkspace(cursor);
	      entities.add(entity);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    
	    TTLog.i(TAG, "getSyncDeletedObjects return " + entities.size());
	    
		return entities;
	}

	@Override
	public TTWorkspace getObjectWithUniqueIdentifier(String uniqueId) {
		TTWorkspace workspace = null;
		
		// Exact, case-sensitive match through a bound parameter, limited to one row; the result is
		// null if nothing matches.
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns,
		        COLUMN_UNIQUE_IDENTIFIER + "=?",
		        new String[] {uniqueId},
		        null, null, null, "1");
		
		 cursor.moveToFirst();
		 while (!cursor.isAfterLast()) {
			 workspace = cursorToWorkspace(cursor);
			 cursor.moveToNext();
		 }
		// make sure to close the cursor
	    cursor.close();
		
		return workspace;
	}

	public TTWorkspace getWorkspaceByName(String workspaceName) {
		
		TTWorkspace workspace = null;
		
		// Names are not constrained to be unique, so when several rows share a name, one arbitrary
		// match is returned; the result is null if none match.
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns,
		        COLUMN_NAME + " = ? ",
		        new String[] { workspaceName} ,
		        null, null, null, "1");
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			workspace = cursorToWorkspace(cursor);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		
		return workspace;
	}

	/**
	 * Returns only rows whose syncDeleted is 0, in no defined order, because the query gives no
	 * ORDER BY.
	 */
	public List<TTWorkspace> getAllWorkspaces() {
		List<TTWorkspace> workspaces = new ArrayList<TTWorkspace>();
		
		Cursor cursor = database.query(TABLE_NAME,
		        allColumns,
		        COLUMN_SYNC_DELETED + " = ? ",
		        new String[] {"0"},
		        null, null, null);
		
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	    	TTWorkspace workspace = cursorToWorkspace(cursor);
	      workspaces.add(workspace);
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    
	    return workspaces;
	}
}
