/*
 * Handles the sync callbacks for projects and applies server project records to the local database
 * through TTDAO. willInsertNewObject reuses an existing project only when both its client and the
 * project are already stored, and otherwise it returns a new TTProject. finishedInsertNewObject
 * sets setDirtyProhibit(true) on the object and saves it. deleteObject removes every entry filed
 * under the project's client and project names before it deletes the project itself. The other
 * callbacks log or return null.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncProjectsListener implements TTSyncObjectsListener {
	
	private static final String TAG = "TTSyncProjectsListener";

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

		TTProject project = new TTProject();
		try {
			final String clientName = serverJSON.getString("clientName"); 
			final String projectName = serverJSON.getString("projectName"); 
			// Look if there is already a client with that name
			if (TTDAO.getInstance().getClient(clientName) != null) {
				// Check if the project already exists
				TTProject tempProject = TTDAO.getInstance().getProject(clientName, projectName);
				if (tempProject != null) {
					TTLog.w(TAG, "Project already exist" + project.shortDescription());
					return tempProject;
				} else {
					return project;
				}
			} else {
				return project;
			}
		} catch (JSONException e) {
			// A missing clientName or projectName makes getString throw. The trace is printed, and
			// control reaches the final return of the fresh project.
			e.printStackTrace();
		}
		
		return project;

	}

	@Override
	public void finishedInsertNewObject(final TTEntityCloudSyncable newObject, final JSONObject serverJSON) {
		TTLog.i(TAG, "finishedInsertNewObject: " + newObject.shortDescription());
		
		// setDirtyProhibit(true) is called before saveOrUpdate, so the persisted project holds the
		// flag.
		newObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(newObject);
		
	}

	@Override
	public void deleteObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "deleteObject: " + obj.shortDescription());
		
		final TTProject project = (TTProject) obj;
		// Entries are found by the project's client name and project name, and each one is deleted
		// individually. This happens before the project delete that follows, so the entries go
		// first.
		for (TTEntry entry : TTDAO.getInstance().getEntriesForProject(project.getClientName(), project.getProjectName())) {
			TTLog.i(TAG, "delete Entry: " + entry.shortDescription());
			TTDAO.getInstance().delete(entry);
		}
		// Delete the project from database
        TTLog.i(TAG, "delete Project: " + project.shortDescription());
        TTDAO.getInstance().delete(project);		
		
	}

	@Override
	public void finishedSetValuesFromServerObjectToClientObject(final TTEntityCloudSyncable obj) {
		TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: " + obj.shortDescription());

		final TTProject project = (TTProject) obj;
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
