/*
 * Handles the sync callbacks for project users and keeps local rows in line with the server
 * through TTDAO. willInsertNewObject matches an existing project user on client name and project
 * name only, so any stored row for that pair is reused. finishedInsertNewObject sets
 * setDirtyProhibit(true) on the object and saves it, and deleteObject removes a project user. The
 * start, finish and value-copy callbacks only log.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProjectUser;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncProjectUserListener implements TTSyncObjectsListener {
	
	private static final String TAG = "TTSyncProjectUsersListener";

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

		TTProjectUser projectUser = new TTProjectUser();
		try {
			final String clientName = serverJSON.getString("clientName"); 
			final String projectName = serverJSON.getString("projectName"); 
			TTProjectUser tempProjectUser = TTDAO.getInstance().getProjectUser(clientName, projectName);
			if (tempProjectUser != null) {
				TTLog.w(TAG, "ProjectUser already exist" + projectUser.shortDescription());
				return tempProjectUser;
			}
		} catch (JSONException e) {
			// The JSONException is printed only, and execution continues to return the fresh
			// project user.
			e.printStackTrace();
		}
		
		return projectUser;

	}

	@Override
	public void finishedInsertNewObject(final TTEntityCloudSyncable newObject, final JSONObject serverJSON) {
		TTLog.i(TAG, "finishedInsertNewObject: " + newObject.shortDescription());
		
		// The flag is set before the save, so the stored project user carries it.
		newObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(newObject);
		
	}

	@Override
	public void deleteObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "deleteObject: " + obj.shortDescription());

		// The cast throws ClassCastException for any object that is not a TTProjectUser.
		final TTProjectUser projectUser = (TTProjectUser) obj;
		TTLog.i(TAG, "delete ProjectUser: " + projectUser.shortDescription());
		TTDAO.getInstance().delete(projectUser);
		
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
