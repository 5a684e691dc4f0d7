/*
 * Handles the sync callbacks for project plan expenses and writes server records into the local
 * database through TTDAO. willInsertNewObject identifies an existing expense by the triple of
 * client name, project name and expense name, and it reuses that expense instead of creating a
 * duplicate. finishedInsertNewObject sets setDirtyProhibit(true) on the object and saves it, and
 * deleteObject deletes a local expense. The start, finish and value-copy callbacks only log.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProjectPlanExpense;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncProjectPlanExpenseListener implements TTSyncObjectsListener {
	
	private static final String TAG = "TTSyncProjectPlanExpenseListener";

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

		TTProjectPlanExpense projectPlanExpense = new TTProjectPlanExpense();
		try {
			final String clientName = serverJSON.getString("clientName"); 
			final String projectName = serverJSON.getString("projectName"); 
			final String expenseName = serverJSON.getString("expenseName"); 
			TTProjectPlanExpense tempProjectPlanExpense = TTDAO.getInstance().getProjectPlanExpense(clientName, projectName, expenseName);
			if (tempProjectPlanExpense != null) {
				TTLog.w(TAG, "ProjectPlanExpense already exist" + projectPlanExpense.shortDescription());
				return tempProjectPlanExpense;
			}
		} catch (JSONException e) {
			// A JSONException is only printed, and control falls through so that the fresh expense
			// is returned.
			e.printStackTrace();
		}
		
		return projectPlanExpense;

	}

	@Override
	public void finishedInsertNewObject(final TTEntityCloudSyncable newObject, final JSONObject serverJSON) {
		TTLog.i(TAG, "finishedInsertNewObject: " + newObject.shortDescription());
		
		// setDirtyProhibit(true) is called before the save, so the flag is part of what gets
		// persisted.
		newObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(newObject);
		
	}

	@Override
	public void deleteObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "deleteObject: " + obj.shortDescription());

		// The cast throws ClassCastException for anything that is not a TTProjectPlanExpense.
		final TTProjectPlanExpense projectPlanExpense = (TTProjectPlanExpense) obj;
		TTLog.i(TAG, "delete ProjectPlanExpense: " + projectPlanExpense.shortDescription());
		TTDAO.getInstance().delete(projectPlanExpense);
		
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
