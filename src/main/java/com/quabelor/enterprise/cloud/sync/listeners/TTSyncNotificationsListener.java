/*
 * Handles the sync callbacks for notifications and applies server records to the local database
 * through TTDAO. willInsertNewObject always hands back a new TTNotification without checking for
 * an existing row. finishedInsertNewObject then sets setDirtyProhibit(true) on the object and
 * saves it, and deleteObject deletes a local notification. The other callbacks log, and an
 * unmatched identifier yields null.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTNotification;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONObject;

public class TTSyncNotificationsListener implements TTSyncObjectsListener {
	
	private static final String TAG = "TTSyncNotificListener";

	@Override
	public void started() {
		TTLog.i(TAG, "STARTED");
		
	}

	@Override
	public void finished() {
		TTLog.i(TAG, "FINISHED");
		
	}

	@Override
	public void finishedWithError(String errorMessage) {
		TTLog.e(TAG, "FINISHED with ERROR: " + errorMessage);
		
	}

	@Override
	public TTEntityCloudSyncable willInsertNewObject(final JSONObject serverJSON) {
		TTLog.i(TAG, "willInsertNewObject: " + serverJSON);

		final TTNotification obj = new TTNotification();
		return obj;

	}

	@Override
	public void finishedInsertNewObject(final TTEntityCloudSyncable newObject, final JSONObject serverJSON) {
		TTLog.i(TAG, "finishedInsertNewObject: " + newObject.shortDescription());
		
		// The flag is set before saving, so the persisted notification carries it.
		newObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(newObject);
		
	}

	@Override
	public void deleteObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "deleteObject: " + obj.shortDescription());

		// The cast throws ClassCastException for any object that is not a TTNotification.
		final TTNotification notification = (TTNotification) obj;
		TTLog.i(TAG, "delete Notification: " + notification.shortDescription());
		TTDAO.getInstance().delete(notification);
		
	}

	@Override
	public void finishedSetValuesFromServerObjectToClientObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: " + obj.shortDescription());
	}

	@Override
	public TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(final JSONObject serverJSON) {
		TTLog.i(TAG, "clientObjectNotFoundForUniqueIdentifier: " + serverJSON);
		
		return null;
	}

	@Override
	public void saveOrUpdate(final TTEntityCloudSyncable obj) {
		TTDAO.getInstance().saveOrUpdate(obj);

	}

}
