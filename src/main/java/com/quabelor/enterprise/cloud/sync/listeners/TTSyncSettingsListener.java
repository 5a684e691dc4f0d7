/*
 * Handles the per-object callbacks of a cloud sync run for settings records, matching each
 * incoming server JSON object to a local TTSettings row by its "key" field so that an existing row
 * is reused instead of a second one being created. The start and error callbacks only log.
 * finished also reloads the TTUserSettings singleton, so values written during the run become
 * visible through it. New objects are stored through the TTDAO singleton. Deletions coming from
 * the server are only logged, so no local settings row is removed here.
 */
package com.quabelor.enterprise.cloud.sync.listeners;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncObjectsListener;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTSettings;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.settings.TTUserSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener for synchronization of settings
 *
 */
public class TTSyncSettingsListener implements TTSyncObjectsListener {

    private static final String TAG = "TTSyncSettingsListener";

    @Override
    public void started() {
        TTLog.i(TAG, "STARTED");
    }

    @Override
    public void finished() {

        TTLog.i(TAG, "FINISHED");


        // Reload after the run so that settings cached in TTUserSettings reflect the rows saved by
        // finishedInsertNewObject and saveOrUpdate.
        TTUserSettings.getInstance().reload();
    }

    @Override
    public void finishedWithError(String error) {
        TTLog.e(TAG, "FINISHED with ERROR: " + error);
    }

    @Override
    public TTEntityCloudSyncable willInsertNewObject(JSONObject serverObject) {
        TTLog.i(TAG, "willInsertNewObject: " + serverObject);

        // Fallback result: an empty TTSettings, returned when no stored setting has the key or
        // when the JSON has no usable "key".
        TTSettings clientObject = new TTSettings();

        try {
            String key = serverObject.getString("key");

            TTSettings ttsettings = TTDAO.getInstance().getSettingsForKey(key);
            // A match is returned in place of the new object, so the server values fill the
            // existing row and no duplicate row is made for the same key.
            if (ttsettings != null) {
                TTLog.w(TAG, "setting already exist" + ttsettings.shortDescription());
                return ttsettings;
            }
        } catch (JSONException je) {
            // A missing or non-string "key" is only printed, and control falls through to return
            // the empty object.
            je.printStackTrace();
        }

        return clientObject;
    }

    @Override
    public void finishedInsertNewObject(TTEntityCloudSyncable clientObject, JSONObject serverObject) {
        TTLog.i(TAG, "finishedInsertNewObject: " +  clientObject.shortDescription());
        // The flag is set on the object before it is passed to the DAO, so the save happens with
        // it already on.
        clientObject.setDirtyProhibit(true);
        TTDAO.getInstance().saveOrUpdate(clientObject);
    }

    @Override
    public void deleteObject(TTEntityCloudSyncable clientObject) {
        // Only logs: the local settings row stays in the database.
        TTLog.i(TAG, "deleteObject: " + clientObject.shortDescription());

    }

    @Override
    public void finishedSetValuesFromServerObjectToClientObject(TTEntityCloudSyncable clientObject) {
        TTLog.i(TAG, "finishedSetValuesFromServerObjectToClientObject: " + clientObject.shortDescription());

    }

    @Override
    public TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(JSONObject serverObject) {
        TTLog.i(TAG, "clientObjectNotFoundForUniqueIdentifier: " + serverObject);

        // try to find clientObject
        try {
            String key = serverObject.getString("key");

            TTSettings ttsettings = TTDAO.getInstance().getSettingsForKey(key);
            if (ttsettings != null) {
                return ttsettings;
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        return null;
    }

    @Override
    public void saveOrUpdate(TTEntityCloudSyncable clientObject) {
        TTDAO.getInstance().saveOrUpdate(clientObject);
    }


}
