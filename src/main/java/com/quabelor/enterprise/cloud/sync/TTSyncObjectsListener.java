/*
 * Callbacks through which a sync operation lets each entity type find, create, fill, save and
 * delete local objects from server JSON, and report start, finish or error. The type parameter T
 * appears in no method signature.
 */
package com.quabelor.enterprise.cloud.sync;

import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;

import org.json.JSONObject;

public interface TTSyncObjectsListener<T> {

    TTEntityCloudSyncable clientObjectNotFoundForUniqueIdentifier(JSONObject serverObject);

    void saveOrUpdate(TTEntityCloudSyncable clientObject);

    void finishedSetValuesFromServerObjectToClientObject(TTEntityCloudSyncable clientObject);

    void deleteObject(TTEntityCloudSyncable clientObject);

    void finished();

    void finishedWithError(String error);

    void started();

    TTEntityCloudSyncable willInsertNewObject(JSONObject serverObject);

    void finishedInsertNewObject(TTEntityCloudSyncable clientObject, JSONObject serverObject);
}
