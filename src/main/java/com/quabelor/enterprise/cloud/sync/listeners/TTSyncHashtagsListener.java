/*
 * Handles the sync callbacks for hashtags and keeps the local database in step with server records
 * through the TTDAO singleton. willInsertNewObject supplies the object that a new server record
 * will fill, and it reuses a stored hashtag with the same name when one exists.
 * finishedInsertNewObject then sets setDirtyProhibit(true) on that object and saves it, and
 * deleteObject removes a local hashtag. The start, finish and value-copy callbacks only write to
 * the log.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTHashtag;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncHashtagsListener implements TTSyncObjectsListener {
	
	private static final String TAG = "TTSyncHashtagsListener";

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

		TTHashtag hashtag = new TTHashtag();
		try {
			final String name = serverJSON.getString("name"); 
			TTHashtag tempHashtag = TTDAO.getInstance().getHashtag(name);
			if (tempHashtag != null) {
				TTLog.w(TAG, "hashtag already exist" + hashtag.shortDescription());
				return tempHashtag;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return hashtag;

	}

	@Override
	public void finishedInsertNewObject(final TTEntityCloudSyncable newObject, final JSONObject serverJSON) {
		TTLog.i(TAG, "finishedInsertNewObject: " + newObject.shortDescription());
		
		// The flag is set before saveOrUpdate so that the stored row carries it.
		newObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(newObject);
		
	}

	@Override
	public void deleteObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "deleteObject: " + obj.shortDescription());

		// The cast throws ClassCastException if the caller passes anything that is not a
		// TTHashtag.
		final TTHashtag hashtag = (TTHashtag) obj;
		TTLog.i(TAG, "delete Hashtag: " + hashtag.shortDescription());
		TTDAO.getInstance().delete(hashtag);
		
	}

	@Override
	public void finishedSetValuesFromServerObjectToClientObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "finishedSetValuesFromServerObjectToHashtagObject: " + obj.shortDescription());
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
