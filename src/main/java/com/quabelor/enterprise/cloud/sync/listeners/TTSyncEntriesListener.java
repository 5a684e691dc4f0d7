/*
 * Applies server changes for time entries to local storage during an object sync.
 * willInsertNewObject attaches the local project named by the server's clientName and projectName.
 * When that project exists, it reuses a matching stored entry found by the DAO instead of creating
 * a duplicate. finishedInsertNewObject flags and saves the result, deleteObject removes it without
 * any cascade, and the other callbacks only log or save.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class TTSyncEntriesListener implements TTSyncObjectsListener {

	private static final String TAG = "TTSyncEntriesListener";

	@Override
	public void started() {
		TTLog.i(TAG, "STARTED");
	}

	@Override
	public TTEntityCloudSyncable willInsertNewObject(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "FLOW_TTS9_ willInsertNewObject: "+jsonObjectServer);
		TTEntry entry = new TTEntry();
		try {
			String clientName = jsonObjectServer.getString("clientName");
			String projectName = jsonObjectServer.getString("projectName");
			TTProject project = TTDAO.getInstance().getProject(clientName, projectName);
			// The project is null when no local project matches; the entry keeps that null, and
			// the duplicate lookup below is skipped.
			entry.setProject( project );
			
			if(project != null) {
				// A new formatter is built on each call and passed to the DAO for its date
				// matching, so no formatter instance is shared between calls.
				DateFormat dateFormatterForImportUTC = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				TTEntry existingTimeEntry = TTDAO.getInstance().getEntryWithServerNewObject(jsonObjectServer, project, dateFormatterForImportUTC);
				if(existingTimeEntry != null) {
					TTLog.i(TAG, "FLOW_TTS9_ existing similar time entry: "+existingTimeEntry.toString());
					entry = existingTimeEntry;
				}
			}
		} catch (Exception e) {
			// A missing clientName or projectName, or a failed lookup, lands here. The entry built
			// so far is returned: either bare, or with its project already set.
			TTLog.w(TAG, "FLOW_TTS9_ didn't find existing similar TimeEntry: "+e.getMessage());
		}

		return entry;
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
