/*
 * Applies server changes for expenses to local storage during an object sync. willInsertNewObject
 * attaches the local project named by the server's clientName and projectName. If that project
 * exists, it asks the DAO for a matching stored expense to reuse in place of a new one.
 * finishedInsertNewObject flags and saves whichever object results, and deleteObject removes it
 * without any cascade.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class TTSyncExpensesListener implements TTSyncObjectsListener {

	private static final String TAG = "TTSyncExpensesListener";

	@Override
	public void started() {
		TTLog.i(TAG, "STARTED");
	}

	@Override
	public TTEntityCloudSyncable willInsertNewObject(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "willInsertNewObject: "+jsonObjectServer);
		TTExpense expense = new TTExpense();
		try {
			String clientName = jsonObjectServer.getString("clientName");
			String projectName = jsonObjectServer.getString("projectName");
			TTProject project = TTDAO.getInstance().getProject(clientName, projectName);
			// The project is null when no local project matches; the expense keeps that null, and
			// the lookup for an existing expense is skipped.
			expense.setProject( project );
			
			if(project != null) {
				// A new formatter is built on each call and handed to the DAO for matching dates,
				// so no formatter instance is shared between calls.
				DateFormat dateFormatterForImportUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				TTExpense existingExpense = TTDAO.getInstance().getExpenseWithServerNewObject(jsonObjectServer, project, dateFormatterForImportUTC);
				if(existingExpense != null) {
					TTLog.i(TAG, "existing similar expense: "+existingExpense.toString());
					expense = existingExpense;
				}
			}
		} catch (Exception e) {
			// A missing clientName or projectName, or a failed lookup, ends up here. The expense
			// built so far is returned: either new, or with its project already attached.
			TTLog.w(TAG, "didn't find existing similar Expense: "+e.getMessage());
		}

		return expense;
	}

	@Override
	public void finishedInsertNewObject(TTEntityCloudSyncable clientObject, JSONObject jsonObjectServer) {
		TTLog.i(TAG, "finishedInsertNewObject: "+clientObject.shortDescription());
		clientObject.setDirtyProhibit(true);
		// The flag is set before the save call, as in the other sync listeners.
		TTDAO.getInstance().saveOrUpdate(clientObject);
	}

	@Override
	public void deleteObject(TTEntityCloudSyncable clientObject) {
		TTLog.i(TAG, "deleteObject: "+clientObject.shortDescription());
		TTDAO.getInstance().delete(clientObject);
	}

	@Override
	public void finishedSetValuesFromServerObjectToClientObject(TTEntityCloudSyncable clientObject) {
		TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: "+clientObject.shortDescription());
	}

	@Override
	public TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "clientObjectNotFoundForUniqueIdentifier: "+jsonObjectServer);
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
