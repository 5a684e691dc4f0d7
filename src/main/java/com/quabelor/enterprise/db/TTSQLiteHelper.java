package com.quabelor.enterprise.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.TTEntryDS;
import com.quabelor.enterprise.db.model.TTTimerDS;

public class TTSQLiteHelper extends SQLiteOpenHelper{

	private static final String TAG = "TTSQLiteHelper";

	private static final String DATABASE_NAME = "timetrack.db";

	/**
	 * Schema version numbers, one per migration step; onUpgrade compares the stored and target
	 * versions against these exact values.
	 */
	private static final int DB_UPDATE_FIRST_VERSION = 3;
	private static final int DB_UPDATE_EXPENSE_ADDED = 4;
	private static final int DB_UPDATE_5 = 5;
	private static final int DB_UPDATE_6 = 6;
	private static final int DB_UPDATE_7 = 7;
	private static final int DB_UPDATE_8 = 8;
	private static final int DB_UPDATE_9 = 9;
	private static final int DB_UPDATE_10 = 10;
	private static final int DB_UPDATE_11 = 11;
	private static final int DB_UPDATE_12 = 12;
	private static final int DB_UPDATE_13 = 13;
	private static final int DB_UPDATE_14 = 14;

	/**
	 * SQLiteOpenHelper compares this with the stored version and calls onUpgrade when the stored
	 * one is lower. A new value needs a one-step branch in onUpgrade and the same columns in
	 * onCreate, since fresh installs never run migrations.
	 */
	public static final int DATABASE_VERSION = DB_UPDATE_14;

	/**
	 * Table names shared by the DDL strings here. onCreate also spells several names as literals,
	 * so a rename must change both places.
	 */
	public static interface Tables{
		String SETTINGS = "TTSETTINGS";
		String CLIENT = "TTCLIENT";
		String PROJECT = "TTPROJECT";
		String TASK = "TTTASK";
		String EXPENSE = "TTEXPENSE";
		String ENTRY = "TTENTRY";
		String TIMER = "TTTIMER";
		String CLOCKINOUT = "TTCLOCKINOUT";
		String NOTIFICATION = "TTNOTIFICATION";
		String PHOTO = "TTPHOTO";
		String HASHTAG = "TTHASHTAG";
		String PROJECT_USER = "TTPROJECTUSER";
		String PROJECT_PLAN_TASK = "TTPROJECTPLANTASK";
		String PROJECT_PLAN_EXPENSE = "TTPROJECTPLANEXPENSE";
	}

	/**
	 * Hashtag table in its current shape, already including the type and settings columns that
	 * version 14 adds. Because migrate9to10 and migrate9to11 run this same string, the version 14
	 * steps must check for those columns before adding them.
	 */
	private static final String DB_10_CREATE_HASHTAG_TABLE = "create table "+ Tables.HASHTAG +"(_id integer primary key autoincrement, " +
			"name text not null," +
			"notes text," +
			"field1 text," +
			"field2 text," +
			"type text," +
			"settings text," +
			"insertTimestamp integer not null," +
			"createdAt integer not null," +
			"updatedAt integer not null," +
			"syncTimestamp integer,"+
			"syncDeleted integer not null default 0," +
			"syncDirty integer not null default 0," +
			"syncPropertyUpdatedAtDict text default ''," +
			"uniqueIdentifier text default ''," +
			"syncRemoteID integer);";

	/**
	 * Version 5 client and project columns, run by migrate4to5. None has a default, so existing
	 * rows read NULL, and SQLite rejects ADD COLUMN for a name that already exists.
	 */
	private static final String DB_5_ALTER_CLIENT_NOTES = "ALTER TABLE "+ Tables.CLIENT +" ADD COLUMN notes TEXT";
	private static final String DB_5_ALTER_CLIENT_ADDRESS_FIELD1 = "ALTER TABLE "+ Tables.CLIENT +" ADD COLUMN addressField1 TEXT";
	private static final String DB_5_ALTER_CLIENT_ADDRESS_FIELD2 = "ALTER TABLE "+ Tables.CLIENT +" ADD COLUMN addressField2 TEXT";
	private static final String DB_5_ALTER_CLIENT_ADDRESS_ZIP = "ALTER TABLE "+ Tables.CLIENT +" ADD COLUMN addressZipCode TEXT";
	private static final String DB_5_ALTER_CLIENT_ADDRESS_CITY = "ALTER TABLE "+ Tables.CLIENT +" ADD COLUMN addressCity TEXT";
	private static final String DB_5_ALTER_CLIENT_ADDRESS_COUNTRY = "ALTER TABLE "+ Tables.CLIENT +" ADD COLUMN addressCountry TEXT";
	private static final String DB_5_ALTER_PROJECT_DEFAULT_CALENDAR = "ALTER TABLE "+ Tables.PROJECT +" ADD COLUMN defaultCalendar TEXT";
	private static final String DB_5_ALTER_PROJECT_NOTES = "ALTER TABLE "+ Tables.PROJECT +" ADD COLUMN notes TEXT";
	/**
	 * SQLite allows a NOT NULL column in ADD COLUMN only with a non-null default; existing project
	 * rows get 1.
	 */
	private static final String DB_6_ALTER_PROJECT_USER_ASSIGN_ENABLED = "ALTER TABLE "+ Tables.PROJECT +" ADD COLUMN userAssignEnabled INT not null default 1";
	/**
	 * Project user rows are keyed by client and project names rather than row ids; both onCreate
	 * and migrate5to6 run this string.
	 */
	private static final String DB_6_CREATE_TABLE_PROJECT_USER = "create table "+ Tables.PROJECT_USER +"(_id integer primary key autoincrement, " +
			"clientName text," +
			"projectName text," +
			"insertTimestamp integer not null," +
			"createdAt integer not null," +
			"updatedAt integer not null," +
			"syncTimestamp integer,"+
			"syncDeleted integer not null default 0," +
			"syncDirty integer not null default 0," +
			"syncPropertyUpdatedAtDict text default ''," +
			"uniqueIdentifier text default ''," +
			"syncRemoteID integer);";
	/**
	 * Version 7 project flags, NOT NULL with default 0, so existing rows read as off.
	 */
	private static final String DB_7_ALTER_PROJECT_ADD_PROJECT_TRACKING_ENABLED = "ALTER TABLE "+ Tables.PROJECT +" ADD COLUMN projectTrackingEnabled INT not null default 0";
	private static final String DB_7_ALTER_PROJECT_ADD_USE_ONLY_PLANED_TASKS = "ALTER TABLE "+ Tables.PROJECT +" ADD COLUMN useOnlyPlanedTasks INT not null default 0";
	/**
	 * Planned budget and time per project task. It carries the same sync columns (timestamps,
	 * dirty and deleted flags, property dictionary, unique identifier, remote id) as the other
	 * tables defined here.
	 */
	private static final String DB_7_CREATE_TABLE_PROJECT_PLAN_TASK = "create table "+ Tables.PROJECT_PLAN_TASK +"(_id integer primary key autoincrement, " +
			"clientName text," +
			"projectName text," +
			"taskName text," +
			"planedBudget real default 0.0," +
			"planedTime integer default 0," +
			"field1 text default ''," +
			"field2 text default ''," +
			"notes text default ''," +
			"insertTimestamp integer not null," +
			"createdAt integer not null," +
			"updatedAt integer not null," +
			"syncTimestamp integer,"+
			"syncDeleted integer not null default 0," +
			"syncDirty integer not null default 0," +
			"syncPropertyUpdatedAtDict text default ''," +
			"uniqueIdentifier text default ''," +
			"syncRemoteID integer);";
	private static final String DB_7_CREATE_TABLE_PROJECT_PLAN_EXPENSE = "create table "+ Tables.PROJECT_PLAN_EXPENSE +"(_id integer primary key autoincrement, " +
			"clientName text," +
			"projectName text," +
			"expenseName text," +
			"planedBudget real default 0.0," +
			"field1 text default ''," +
			"field2 text default ''," +
			"notes text default ''," +
			"insertTimestamp integer not null," +
			"createdAt integer not null," +
			"updatedAt integer not null," +
			"syncTimestamp integer,"+
			"syncDeleted integer not null default 0," +
			"syncDirty integer not null default 0," +
			"syncPropertyUpdatedAtDict text default ''," +
			"uniqueIdentifier text default ''," +
			"syncRemoteID integer);";
	/**
	 * Version 8 clock-in/out pause columns. migrate5to6 also runs both without checks, which is
	 * why migrate7to8 and migrate6to8 test for them first.
	 */
	private static final String DB_8_ALTER_CCLOCKINOUT_PAUSED = "ALTER TABLE "+ Tables.CLOCKINOUT +" ADD COLUMN pause integer not null default 0";
	private static final String DB_8_ALTER_CCLOCKINOUT_PAUSE_UPDATED = "ALTER TABLE "+ Tables.CLOCKINOUT +" ADD COLUMN pause_updated not null default 0";

	/**
	 * Workspace table, not listed in Tables, so its name appears only in this string; used by
	 * onCreate and migrate8to9.
	 */
	private static final String DB_9_CREATE_WORKSPACE_TABLE = "create table TTWORKSPACE("+
			" _id integer primary key autoincrement, clientName text not null,"+
			" createdAt integer not null,"+
			" field1 text,"+
			" field2 text,"+
			" field3 text,"+
			" field4 text,"+
			" gpsAddress text,"+
			" gpsLatitude  real not null default 0.0,"+
			" gpsLongitude  real not null default 0.0,"+
			" gpsRadius  real not null default 0.0,"+
			" name text,"+
			" notes text,"+
			" projectName text,"+
			" syncDeleted integer not null default 0,"+
			" syncDirty integer not null default 0,"+
			" syncPropertyUpdatedAtDict text default '',"+
			" syncRemoteID integer,"+
			" syncTimestamp integer,"+
			" task text,"+
			" timerEndOffsetMinutes integer not null default 0,"+
			" timerStartOffsetMinutes integer not null default 0,"+
			" timerStartOnEnter int not null default 0,"+
			" timerStopOnExit integer not null default 0,"+
			" uniqueIdentifier text default '',"+
			" updatedAt integer not null,"+
			" workspaceEnabled integer not null default 0,"+
			" workspaceType integer not null default 0,"+
			" timerEndCorrectionMinutes integer not null default 0,"+
			" timerStartCorrectionMinutes integer not null default 0"+
			"  );";

	/**
	 * Version 11 clock-in/out columns, run by migrate10to11 and migrate9to11; onCreate's
	 * TTCLOCKINOUT already declares all three.
	 */
	private static final String DB_11_ALTER_CLOCKINOUT_TAGS = "ALTER TABLE "+ Tables.CLOCKINOUT +" ADD COLUMN tags text default ''";
	private static final String DB_11_ALTER_CLOCKINOUT_WORK_TYPE_ID = "ALTER TABLE "+ Tables.CLOCKINOUT +" ADD COLUMN workTypeId integer default 0";
	private static final String DB_11_ALTER_CLOCKINOUT_WORK_TYPE_NAME = "ALTER TABLE "+ Tables.CLOCKINOUT +" ADD COLUMN workTypeName text";
	/**
	 * Existing timer rows read '' for tags because of the column default.
	 */
	private static final String DB_12_ALTER_TIMER_TAGS = "ALTER TABLE "+ Tables.TIMER +" ADD COLUMN tags text default ''";
	private static final String DB_13_ALTER_PROJECT_SETTINGS = "ALTER TABLE "+ Tables.PROJECT +" ADD COLUMN settings text default ''";
	/**
	 * Both version 14 hashtag columns are always added behind an isColumnExists check, because the
	 * hashtag create string already contains them.
	 */
	private static final String DB_14_ALTER_HASHTAG_SETTINGS = "ALTER TABLE "+ Tables.HASHTAG +" ADD COLUMN settings text default ''";
	private static final String DB_14_ALTER_HASHTAG_TYPE = "ALTER TABLE "+ Tables.HASHTAG +" ADD COLUMN type text default ''";

	/**
	 * Photos link to an expense, a time entry or another record by unique identifier. Used by
	 * onCreate and by migrate4to5, which drops the old table first.
	 */
	private static final String PHOTO_CREATE_TABLE = "create table "+ Tables.PHOTO +"(_id integer primary key autoincrement, photoName text not null,photoPath text not null,photoNote text,photoField1 text,photoField2 text,expenseUniqueIdentifier text,timeEntryUniqueIdentifier text,referenceUniqueIdentifier text,insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);";


	/**
	 * The null cursor factory gives default cursors. The file is not opened here; onCreate or
	 * onUpgrade runs when getReadableDatabase or getWritableDatabase first opens it.
	 */
	public TTSQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Each table is built in its latest shape, so a new install lands directly on
		// DATABASE_VERSION without running any migrate step; every column a migration adds must
		// also appear here.
		database.execSQL("create table TTSETTINGS(_id integer primary key autoincrement, key text not null,value text not null default '',insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		database.execSQL("create table TTCLIENT(_id integer primary key autoincrement, name text not null,address text,address2 text,addressZipCode text,addressCity text,addressCountry text,addressField1 text,addressField2 text,email text,phone text,fax text,homepage text,tags text,notes text,color text,clientEnabled int not null default 1,field1 text,field2 text,field3 text,contactId text,currency text,insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		// Project already carries userAssignEnabled, the tracking flags, settings, defaultCalendar
		// and notes, which versions 5 through 13 add on upgrade.
		database.execSQL("create table TTPROJECT(_id integer primary key autoincrement, projectName text not null,clientName text not null,hourRate real not null default 0.0,projectNumber text,projectDescription text,projectColor text,projectEnabled int not null default 1,userAssignEnabled int not null default 0,projectTrackingEnabled int not null default 0,useOnlyPlanedTasks int not null default 0,budgetEstimated real default 0.0,timeEstimated integer default 0,deductionPercent real default 0.0,defaultBonus real default 0.0,defaultPaymentType integer default 0,gpsLatitude real default 0.0,gpsLongitude real default 0.0,overtimeType integer default 0,overtimeRate1 real default 0.0,overtimeRate1AfterMinutes integer default 0,overtimeRate2 real default 0.0,overtimeRate2AfterMinutes integer default 0,tags text default '',settings text default '',defaultCalendar text default '',notes text default '',insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		database.execSQL("create table TTTASK(_id integer primary key autoincrement, clientName text,projectName text,name text not null,hourRate real not null default 0.0,field1 text default '',field2 text default '',field3 text default '',field4 text default '',field5 text default '',field6 text default '',type text default '',notes text default '',tags text default '',insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		// Entry and timer create statements come from their model classes, so their columns change
		// there rather than here.
		database.execSQL(TTEntryDS.SQL_CREATE_TABLE);
		database.execSQL("create table TTEXPENSE(_id integer primary key autoincrement, clientName text not null,projectName text not null,name text default '',price real not null default 0.0,quantity real not null default 0.0,billable integer not null default 1,tax text default '',currency text default '',payType text default '',date integer not null,jahr integer default 0,monat integer default 0,tag integer default 0,zeit text default '',zeitzone text default '',photoPath text default '',details text default '',tags text default '',invoiceUniqueIdentifier text default '',insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		database.execSQL(TTTimerDS.SQL_CREATE_TABLE);
		database.execSQL("create table TTCLOCKINOUT(_id integer primary key autoincrement, dateStart integer,dateEnd integer,pause integer not null default 0,pause_updated integer not null default 0,latitudeStart real default 0.0,longitudeStart real default 0.0,latitudeEnd real default 0.0,longitudeEnd real default 0.0,field1 text,field2 text,notes text,tags text default '',workTypeId integer,workTypeName text,insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		database.execSQL(PHOTO_CREATE_TABLE);
		database.execSQL("create table TTNOTIFICATION(_id integer primary key autoincrement, notificationMessage text default '',notificationType text default '',notificationFired int default 0,referenceIdentifier text default '',field1 text default '',field2 text default '',field3 text default '',field4 text default '',insertTimestamp integer not null,createdAt integer not null,updatedAt integer not null,syncTimestamp integer,syncDeleted integer not null default 0,syncDirty integer not null default 0,syncPropertyUpdatedAtDict text default '',uniqueIdentifier text default '',syncRemoteID integer);");
		// Tables introduced by versions 6, 7, 9 and 10 reuse the migration strings, so the fresh
		// and upgraded definitions of these tables are the same text.
		database.execSQL(DB_6_CREATE_TABLE_PROJECT_USER);
		database.execSQL(DB_7_CREATE_TABLE_PROJECT_PLAN_TASK);
		database.execSQL(DB_7_CREATE_TABLE_PROJECT_PLAN_EXPENSE);
		database.execSQL(DB_9_CREATE_WORKSPACE_TABLE);
		database.execSQL(DB_10_CREATE_HASHTAG_TABLE);
	}

	/**
	 * A span of more than one version is applied one version at a time, each step through its exact
	 * old/new branch. For
	 * example, 7 to 9 runs migrate7to8 then migrate8to9, adding two clock-in/out columns and
	 * creating TTWORKSPACE. The whole call runs in one transaction, so a failing statement rolls
	 * everything back and keeps the old version. A lower newVersion goes to onDowngrade, not here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		// Each recursive call logs its own span: an upgrade from 7 to 9 logs 7 to 9 first, then 7
		// to 8.
		TTLog.i(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);

		// Peels off the last version and upgrades to the one below first. For 10 to 13: the call
		// for (10,12) calls (10,11), which runs migrate10to11; then (10,12) runs migrate11to12;
		// then this call runs migrate12to13.
		if(newVersion > oldVersion + 1){
			onUpgrade(database, oldVersion, newVersion - 1);
			// Moves the start to the version the recursion just reached, so the checks below apply
			// only the final step.
			oldVersion = newVersion - 1;
		}

		// Each branch tests an exact old/new pair and no pair repeats, so at most one branch runs
		// per call.
		if(oldVersion == DB_UPDATE_EXPENSE_ADDED && newVersion == DB_UPDATE_5){
			migrate4to5(database);
		}

		if(oldVersion == DB_UPDATE_EXPENSE_ADDED && newVersion == DB_UPDATE_6){
			migrate4to5(database);
			migrate5to6(database);
		}

		if(oldVersion == DB_UPDATE_5 && newVersion == DB_UPDATE_6){
			migrate5to6(database);
		}

		if(oldVersion == DB_UPDATE_6 && newVersion == DB_UPDATE_7){
			migrate6to7(database);
		}

		if(oldVersion == DB_UPDATE_6 && newVersion == DB_UPDATE_8){
			migrate6to8(database);
		}

		if(oldVersion == DB_UPDATE_7 && newVersion == DB_UPDATE_8){
			migrate7to8(database);
		}

		if(oldVersion == DB_UPDATE_7 && newVersion == DB_UPDATE_9){
			migrate7to8(database);
			migrate8to9(database);
		}

		if(oldVersion == DB_UPDATE_8 && newVersion == DB_UPDATE_9){
			migrate8to9(database);
		}

		if(oldVersion == DB_UPDATE_9 && newVersion == DB_UPDATE_10){
			migrate9to10(database);
		}

		if(oldVersion == DB_UPDATE_10 && newVersion == DB_UPDATE_11){
			migrate10to11(database);
		}

		if(oldVersion == DB_UPDATE_9 && newVersion == DB_UPDATE_11){
			migrate9to11(database);
		}

		if(oldVersion == DB_UPDATE_11 && newVersion == DB_UPDATE_12){
			migrate11to12(database);
		}

		if(oldVersion == DB_UPDATE_12 && newVersion == DB_UPDATE_13){
			migrate12to13(database);
		}
		if(oldVersion == DB_UPDATE_12 && newVersion == DB_UPDATE_14){
			migrate12to14(database);
		}
		if(oldVersion == DB_UPDATE_13 && newVersion == DB_UPDATE_14){
			migrate13to14(database);
		}
	}

	private void migrate7to8(SQLiteDatabase database){
		// The checks matter because migrate5to6 already added both columns on databases upgraded
		// from 5. ADD COLUMN on an existing name throws and aborts the upgrade.
		if(!isColumnExists(database, "pause_updated", Tables.CLOCKINOUT))
			database.execSQL(DB_8_ALTER_CCLOCKINOUT_PAUSE_UPDATED);
		if(!isColumnExists(database, "pause", Tables.CLOCKINOUT))
			database.execSQL(DB_8_ALTER_CCLOCKINOUT_PAUSED);
	}

	/**
	 * Runs the same statements as migrate6to7, followed by migrate7to8's guarded pause columns.
	 */
	private void migrate6to8(SQLiteDatabase database){
		database.execSQL(DB_7_ALTER_PROJECT_ADD_PROJECT_TRACKING_ENABLED);
		database.execSQL(DB_7_ALTER_PROJECT_ADD_USE_ONLY_PLANED_TASKS);
		database.execSQL(DB_7_CREATE_TABLE_PROJECT_PLAN_TASK);
		database.execSQL(DB_7_CREATE_TABLE_PROJECT_PLAN_EXPENSE);
		if(!isColumnExists(database, "pause_updated", Tables.CLOCKINOUT))
			database.execSQL(DB_8_ALTER_CCLOCKINOUT_PAUSE_UPDATED);
		if(!isColumnExists(database, "pause", Tables.CLOCKINOUT))
			database.execSQL(DB_8_ALTER_CCLOCKINOUT_PAUSED);
	}

	private void migrate6to7(SQLiteDatabase database){
		database.execSQL(DB_7_ALTER_PROJECT_ADD_PROJECT_TRACKING_ENABLED);
		database.execSQL(DB_7_ALTER_PROJECT_ADD_USE_ONLY_PLANED_TASKS);
		database.execSQL(DB_7_CREATE_TABLE_PROJECT_PLAN_TASK);
		database.execSQL(DB_7_CREATE_TABLE_PROJECT_PLAN_EXPENSE);
	}	

	private void migrate5to6(SQLiteDatabase database){
		database.execSQL(DB_6_ALTER_PROJECT_USER_ASSIGN_ENABLED);

		database.execSQL(DB_6_CREATE_TABLE_PROJECT_USER);

		// Adds the version 8 pause columns early and without checks; the later steps rely on
		// isColumnExists to skip them.
		database.execSQL(DB_8_ALTER_CCLOCKINOUT_PAUSED);
		database.execSQL(DB_8_ALTER_CCLOCKINOUT_PAUSE_UPDATED);
	}

	private void migrate4to5(SQLiteDatabase database){
		// Dropping discards any existing photo rows before the table is recreated with the current
		// photo columns.
		database.execSQL("DROP TABLE IF EXISTS "+ Tables.PHOTO);
		database.execSQL(PHOTO_CREATE_TABLE);

		database.execSQL(DB_5_ALTER_CLIENT_ADDRESS_ZIP);
		database.execSQL(DB_5_ALTER_CLIENT_ADDRESS_CITY);
		database.execSQL(DB_5_ALTER_CLIENT_ADDRESS_COUNTRY);
		database.execSQL(DB_5_ALTER_CLIENT_ADDRESS_FIELD1);
		database.execSQL(DB_5_ALTER_CLIENT_ADDRESS_FIELD2);
		database.execSQL(DB_5_ALTER_CLIENT_NOTES);
		database.execSQL(DB_5_ALTER_PROJECT_DEFAULT_CALENDAR);
		database.execSQL(DB_5_ALTER_PROJECT_NOTES);
	}

	private void migrate8to9(SQLiteDatabase database){
		database.execSQL(DB_9_CREATE_WORKSPACE_TABLE);
	}

	private void migrate9to10(SQLiteDatabase database){
		database.execSQL(DB_10_CREATE_HASHTAG_TABLE);
	}

	private void migrate10to11(SQLiteDatabase database){
		database.execSQL(DB_11_ALTER_CLOCKINOUT_TAGS);
		database.execSQL(DB_11_ALTER_CLOCKINOUT_WORK_TYPE_ID);
		database.execSQL(DB_11_ALTER_CLOCKINOUT_WORK_TYPE_NAME);
	}

	/**
	 * Runs what migrate9to10 and migrate10to11 run, in the same order: the hashtag table first,
	 * then the three clock-in/out columns.
	 */
	private void migrate9to11(SQLiteDatabase database){
		database.execSQL(DB_10_CREATE_HASHTAG_TABLE);
		database.execSQL(DB_11_ALTER_CLOCKINOUT_TAGS);
		database.execSQL(DB_11_ALTER_CLOCKINOUT_WORK_TYPE_ID);
		database.execSQL(DB_11_ALTER_CLOCKINOUT_WORK_TYPE_NAME);
	}

	private void migrate11to12(SQLiteDatabase database){
		database.execSQL(DB_12_ALTER_TIMER_TAGS);
	}

	private void migrate12to13(SQLiteDatabase database){
		database.execSQL(DB_13_ALTER_PROJECT_SETTINGS);
	}
	

	/**
	 * migrate12to13's project step, without a check, followed by migrate13to14's guarded hashtag
	 * steps.
	 */
	private void migrate12to14(SQLiteDatabase database){
		database.execSQL(DB_13_ALTER_PROJECT_SETTINGS);
		if(!isColumnExists(database, "settings", Tables.HASHTAG))
			database.execSQL(DB_14_ALTER_HASHTAG_SETTINGS);
		if(!isColumnExists(database, "type", Tables.HASHTAG))
			database.execSQL(DB_14_ALTER_HASHTAG_TYPE);
	}

	private void migrate13to14(SQLiteDatabase database){
		// Both statements are skipped when the hashtag table came from DB_10_CREATE_HASHTAG_TABLE,
		// which already defines settings and type.
		if(!isColumnExists(database, "settings", Tables.HASHTAG))
			database.execSQL(DB_14_ALTER_HASHTAG_SETTINGS);
		if(!isColumnExists(database, "type", Tables.HASHTAG))
			database.execSQL(DB_14_ALTER_HASHTAG_TYPE);
	}


	private boolean isColumnExists(SQLiteDatabase database, String columnName, String tableName)
	{
		Cursor cursor = database.rawQuery("PRAGMA table_info("+ tableName +")", null);
		// Looked up once before the loop, since the result column layout is the same for every
		// row.
		int index =  cursor.getColumnIndex("name");
		boolean exists = false;

		// Stops at the first match; the cursor is closed after the loop whether or not a match was
		// found.
		while (cursor.moveToNext()) {
			if(columnName.equals(cursor.getString(index))){
				exists = true;
				break;
			}
		}
		cursor.close();
		return exists;
	}

}
