/*
 * Applies server changes for clients to local storage during an object sync. willInsertNewObject
 * reuses a stored client with the same name instead of creating a second one.
 * finishedInsertNewObject flags and saves whichever object results, and deleteObject removes a
 * client together with its projects and their entries. The other callbacks only log or save
 * through the DAO.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSyncClientsListener implements TTSyncObjectsListener {

	private static final String TAG = "TTSyncClientsListener";
	
	@Override
	public void started() {
		TTLog.i(TAG, "STARTED");
	}

	@Override
	public TTEntityCloudSyncable willInsertNewObject(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "willInsertNewObject: "+jsonObjectServer);
		TTClient client = new TTClient();
		// If the server object has no "name", the JSONException is printed and a new empty client
		// is returned.
		try {
			String serverClientName = jsonObjectServer.getString("name");
			TTClient localClientWithSameName = TTDAO.getInstance().getClient(serverClientName);
			if(localClientWithSameName != null) {
				TTLog.w(TAG, "client already exist"+client.shortDescription());
				// Returning the stored client means the caller works on that record rather than on
				// a new one with the same name.
				client = localClientWithSameName;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return client;
	}

	@Override
	public void finishedInsertNewObject(TTEntityCloudSyncable clientObject, JSONObject jsonObjectServer) {
		TTLog.i(TAG, "finishedInsertNewObject: "+clientObject.shortDescription());
		// The flag is set before saveOrUpdate, so the object carries it when the save is made.
		clientObject.setDirtyProhibit(true);
		TTDAO.getInstance().saveOrUpdate(clientObject);
	}

	@Override
	public void deleteObject(TTEntityCloudSyncable clientObject) {
		TTLog.i(TAG, "deleteObject: "+clientObject.shortDescription());
		// Only TTClient objects may be passed here; any other type throws ClassCastException.
		TTClient client = (TTClient) clientObject;

		// Deletes from the bottom up: each project's entries, then the project, then the client,
		// so no entry or project is left pointing at a removed parent. Projects are found by
		// client name, and entries by the project's client and project names.
		List<TTProject> projects = TTDAO.getInstance().getProjects(client.getName());
		for (TTProject project : projects) {

			List<TTEntry> entriesForProject = TTDAO.getInstance().getEntriesForProject(project.getClientName(), project.getProjectName());
			for (TTEntry entry : entriesForProject) {
				TTLog.i(TAG, "delete Entry: "+entry.shortDescription());
				TTDAO.getInstance().delete(entry);
			}
			
			TTLog.i(TAG, "delete Project: "+project.shortDescription());
			TTDAO.getInstance().delete(project);
		}
		TTLog.i(TAG, "delete Client: "+client.shortDescription());
		TTDAO.getInstance().delete(client);
	}

	@Override
	public void finishedSetValuesFromServerObjectToClientObject(TTEntityCloudSyncable clientObject) {
		TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: "+clientObject.shortDescription());
	}

	@Override
	public TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(JSONObject jsonObjectServer) {
		TTLog.i(TAG, "clientObjectNotFoundForUniqueIdentifier: "+jsonObjectServer);
		// Returns null, offering no substitute object.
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
