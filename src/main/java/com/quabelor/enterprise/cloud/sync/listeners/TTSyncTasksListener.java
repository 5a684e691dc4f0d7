/*
 * Handles the per-object callbacks of a cloud sync run for tasks, matching incoming server objects
 * to local TTTask rows by their "name" field. willInsertNewObject reuses a stored task with the
 * same name, or else hands back an empty one. finishedInsertNewObject and saveOrUpdate store
 * objects through the TTDAO singleton, and deleteObject removes the task locally. Unlike the
 * settings listener, it does no fallback lookup when an identifier is not found, and finished only
 * logs.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for synchronization of tasks
 *
 */
public class TTSyncTasksListener implements TTSyncObjectsListener {

    private static final String TAG = "TTSyncTasksListener";

    @Override
    public void started() {
        TTLog.i(TAG, "STARTED");
    }

    @Override
    public void finished() {

        TTLog.i(TAG, "FINISHED");

    }

    @Override
    public void finishedWithError(String error) {
        TTLog.e(TAG, "FINISHED with ERROR: " + error);
    }

    @Override
    public TTEntityCloudSyncable willInsertNewObject(JSONObject serverObject) {
        TTLog.i(TAG, "willInsertNewObject: " + serverObject);

        // Fallback result for when no stored task has this name or the JSON has no usable "name".
        TTTask ttTask = new TTTask();

        try {
            String taskName = serverObject.getString("name");

            TTTask clientObject = TTDAO.getInstance().getTask(taskName);

            // Returning the stored task with the same name makes the sync update it instead of
            // adding a duplicate; tasks with equal names are therefore treated as one.
            if (clientObject != null) {
                TTLog.w(TAG, "task already exist" + clientObject.shortDescription());
                return clientObject;
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return ttTask;
    }

    @Override
    public void finishedInsertNewObject(TTEntityCloudSyncable clientObject, JSONObject serverObject) {
        TTLog.i(TAG, "finishedInsertNewObject: " +  clientObject.shortDescription());
        clientObject.setDirtyProhibit(true);
        TTDAO.getInstance().saveOrUpdate(clientObject);
    }

    @Override
    public void deleteObject(TTEntityCloudSyncable clientObject) {
        TTLog.i(TAG, "deleteObject: " + clientObject.shortDescription());

        // The cast assumes the sync passes only tasks to this listener; any other entity type
        // throws ClassCastException here, before the delete.
        TTTask ttTask = (TTTask) clientObject;

        TTLog.i(TAG, "delete Task: " + ttTask.shortDescription());

        TTDAO.getInstance().delete(ttTask);
    }

    @Override
    public void finishedSetValuesFromServerObjectToClientObject(TTEntityCloudSyncable clientObject) {
        TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: " + clientObject.shortDescription());

    }

    @Override
    public TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(JSONObject serverObject) {
        TTLog.i(TAG, "clientObjectNotFoundForUniqueIdentifier: " + serverObject);

        // Always null: no lookup is attempted, so the object is left unmatched.
        return null;
    }


    @Override
    public void saveOrUpdate(TTEntityCloudSyncable clientObject) {
        TTDAO.getInstance().saveOrUpdate(clientObject);
    }

}
