/*
 * Handles the sync callbacks for project plan tasks and applies server records to local storage
 * through TTDAO. willInsertNewObject matches an existing task on client name, project name and
 * task name, and it returns that task when one is found, so repeated records do not create copies.
 * finishedInsertNewObject sets setDirtyProhibit(true) on the object and saves it, and deleteObject
 * removes a task. The remaining callbacks only log, or return null for an unmatched identifier.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncProjectPlanTaskListener implements TTSyncObjectsListener {
	
	private static final String TAG = "TTSyncProjectPlanTaskListener";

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

		TTProjectPlanTask projectPlanTask = new TTProjectPlanTask();
		try {
			final String clientName = serverJSON.getString("clientName"); 
			final String projectName = serverJSON.getString("projectName"); 
			final String taskName = serverJSON.getString("taskName"); 
			TTProjectPlanTask tempProjectPlanTask = TTDAO.getInstance().getProjectPlanTask(clientName, projectName, taskName);
			if (tempProjectPlanTask != null) {
				TTLog.w(TAG, "ProjectPlanTask already exist" + projectPlanTask.shortDescription());
				return tempProjectPlanTask;
			}
		} catch (JSONException e) {
			// The exception is only printed, and the method goes on to return the fresh task.
			e.printStackTrace();
		}
		
		return projectPlanTask;

	}

	@Override
	public void finishedInsertNewObject(final TTEntityCloudSyncable newObject, final JSONObject serverJSON) {
		TTLog.i(TAG, "finishedInsertNewObject: " + newObject.shortDescription());
		
		// The flag is set on the object before saveOrUpdate, so the saved row includes it.
		newObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(newObject);
		
	}

	@Override
	public void deleteObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "deleteObject: " + obj.shortDescription());

		// The cast throws ClassCastException if the object is not a TTProjectPlanTask.
		final TTProjectPlanTask projectPlanTask = (TTProjectPlanTask) obj;
		TTLog.i(TAG, "delete ProjectPlanTask: " + projectPlanTask.shortDescription());
		TTDAO.getInstance().delete(projectPlanTask);
		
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
