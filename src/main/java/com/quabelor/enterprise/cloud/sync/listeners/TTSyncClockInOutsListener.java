/*
 * Applies server changes for clock-in/out records to local storage during an object sync.
 * willInsertNewObject looks for no existing match and always returns a new record.
 * finishedInsertNewObject flags and saves that record, and deleteObject removes only that one
 * record. The remaining callbacks log or pass straight through to the DAO.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONObject;

public class TTSyncClockInOutsListener implements TTSyncObjectsListener {

	private static final String TAG = "TTSyncClockInOutsL";

	@Override
	public void started() {
		TTLog.i(TAG, "STARTED");
	}
	
	@Override
	public TTEntityCloudSyncable willInsertNewObject(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "willInsertNewObject: "+jsonObjectServer);
		TTClockInOut clockInOut = new TTClockInOut();
		return clockInOut;
	}

	@Override
	public void finishedInsertNewObject(TTEntityCloudSyncable clientObject, JSONObject jsonObjectServer) {
		TTLog.i(TAG, "finishedInsertNewObject: "+clientObject.shortDescription());
		// The flag is set before the save call, as in the other sync listeners.
		clientObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(clientObject);
	}

	@Override
	public void deleteObject(TTEntityCloudSyncable clientObject) {
		TTLog.i(TAG, "deleteObject: "+clientObject.shortDescription());
		// Any object that is not a TTClockInOut throws ClassCastException here.
		TTClockInOut clockInOut = (TTClockInOut) clientObject;

		TTDAO.getInstance().delete(clockInOut);
	}

	@Override
	public void finishedSetValuesFromServerObjectToClientObject(TTEntityCloudSyncable clientObject) {
		TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: "+clientObject.shortDescription());
	}

	@Override
	public TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "clientObjectNotFoundForUniqueIdentifier: "+jsonObjectServer);
		// Returns null, supplying no substitute object.
		return null;
	}

	@Override
	public void finished() {
		TTLog.i(TAG, "FINISHED");
	}
	
	@Override
	public void finishedWithError(String message) {
		TTLog.e(TAG, "FINISHED with ERROR: "+message);

	}

	@Override
	public void saveOrUpdate(TTEntityCloudSyncable clientObject) {
		TTDAO.getInstance().saveOrUpdate(clientObject);
	}

}
