package com.quabelor.enterprise.cloud.sync;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.api.TTEJsonObjectRequest;
import com.quabelor.enterprise.db.model.sync.TTCloudSyncable;
import com.quabelor.enterprise.db.model.sync.TTEntityCloudSyncable;
import com.quabelor.enterprise.utils.TTEUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronizes the objects of one entity with the server.
 */
public class TTSyncObjectsOperation {

    public final String TAG = "TTSyncObjectsOperation";

    private TTSyncObjectsListener delegate;
    private RequestQueue queue;
    private String entityName;
    private String apiUrl;

    private TTCloudSyncable datasource;
    private JSONObject responseObject;
    private boolean oneWaySync;
    private List<DateFormat> dateFormatters;
    private DateFormat dateFormatterForImport;
    private DateFormat dateFormatterForExport;
    private DateFormat dateFormatterForImportUTC;
    // null means the current time when sync starts
    private Date syncStartOnClient;

    /**
     * Constructor
     *
     * @param queue                  - queue
     * @param responseObject         - sync data
     * @param oneWaySync             - false: send changes to server
     * @param entityName             - entityName to be synced
     * @param apiUrl                 - server api method
     * @param datasource             - handles data access
     * @param dateFormatterForImport - formatter for dates coming from server
     * @param dateFormatterForExport - formatter for dates sent to server
     */
    public TTSyncObjectsOperation(RequestQueue queue, JSONObject responseObject, boolean oneWaySync, String entityName, String apiUrl, TTCloudSyncable datasource, DateFormat dateFormatterForImport, DateFormat dateFormatterForExport) {
        this.queue = queue;
        this.responseObject = responseObject;
        this.oneWaySync = oneWaySync;
        this.entityName = entityName;
        this.apiUrl = apiUrl;
        this.dateFormatterForImport = dateFormatterForImport;
        // Each call to getUTCDateFromString sets the UTC zone on this formatter. Cloning keeps the
        // caller's import formatter in its own zone. A null dateFormatterForImport fails here with
        // a NullPointerException.
        this.dateFormatterForImportUTC = (DateFormat) dateFormatterForImport.clone();
        this.dateFormatterForExport = dateFormatterForExport;
        // Both formatters go to safeSetValuesForKeysWithDictionary together. Arrays.asList returns
        // a fixed-size list, so nothing can be added to it.
        dateFormatters = Arrays.asList(dateFormatterForExport, dateFormatterForImport);
        this.datasource = datasource;
    }

    /**
     * Set delegate listener for each entity being synced
     */
    public void setDelegate(TTSyncObjectsListener delegate) {
        // Must be set before sync(). Every path except stopWithError calls the delegate without a
        // null check.
        this.delegate = delegate;
    }

    /**
     * Synchronize using diffs, differences. Do one-way or two-way sync.
     * Two-way sync will update server too.
     */
    public void sync()
            throws TTSyncException {

        try {
            if (responseObject == null) {
                String msg = "Server is unavailable. Please check your internet connection and or your TimeTrack Server connection settings.";
                if (TTEUtil.isLocaleGerman()) {
                    msg = "Server ist nicht erreichbar. Überprüfen Sie bitte Ihre Internetverbindung und TimeTrack Server Einstellungen.";
                }
                // This is caught by the TTSyncException handler at the end of sync(), so the
                // delegate still gets finishedWithError.
                throw new TTSyncException(msg);
            }

            //be sure the 'objects' exist
            JSONArray arrayForObjectsForEntities = responseObject.getJSONArray("objects");
            JSONObject serverObjectDict = null;
            // If several entries name this entity, the last one wins. A missing "objects" key
            // throws JSONException, which is reported through stopWithError.
            for (int i = 0; i < arrayForObjectsForEntities.length(); i++) {
                JSONObject objectForEntity = arrayForObjectsForEntities.getJSONObject(i);
                if (entityName.equals(objectForEntity.get("entity"))) {
                    serverObjectDict = objectForEntity.getJSONObject("objects");
                }
            }

            if (serverObjectDict == null) {
                throw new TTSyncException("serverObjectDict is empty");
            }

            // Set start-time for sync operation
            DateTime syncStartOnClientDateTime = new DateTime(syncStartOnClient).withZone(DateTimeZone.UTC);
            // After the first call the field holds this value, so a second sync() on the same
            // instance reuses the earlier start time instead of taking a new one.
            syncStartOnClient = new Date(syncStartOnClientDateTime.getMillis());
            TTLog.i(TAG, "syncStartOnClient (UTC): " + syncStartOnClient + ", " + syncStartOnClientDateTime.toString("yyyy-MM-dd HH:mm:ss.SSS"));

            // All three arrays must be present, even if empty, or a JSONException stops the sync.
            JSONArray serverNewObjectsArray = serverObjectDict.getJSONArray("newObjects");
            JSONArray serverUpdatedObjectsArray = serverObjectDict.getJSONArray("updatedObjects");
            JSONArray serverDeletedObjectsArray = serverObjectDict.getJSONArray("deletedObjects");

            List<TTEntityCloudSyncable> everythingUpdated = new ArrayList();
            List<TTEntityCloudSyncable> objectsForDeletion = new ArrayList();
            List<TTEntityCloudSyncable> newObjectsForServer = new ArrayList();
            List<TTEntityCloudSyncable> updatedObjectsForServer = new ArrayList();
            List<TTEntityCloudSyncable> deletedObjectsForServer = new ArrayList();

            Date lastClientSyncTimestamp = datasource.getLastSyncTimestamp();
            // This is done only on first synchronization when there's no timestamp at all
            if (lastClientSyncTimestamp == null) {
                // The epoch makes every local object count as new, updated or deleted on the first
                // sync.
                lastClientSyncTimestamp = new Date(0); // January 1, 1970
            }

            // 1st step: query local data for new, updated, deleted objects
            List<TTEntityCloudSyncable> newObjectsArray = (List<TTEntityCloudSyncable>) datasource.getSyncNewObjects(lastClientSyncTimestamp);
            List<TTEntityCloudSyncable> updatedObjectsArray = (List<TTEntityCloudSyncable>) datasource.getSyncUpdatedObjects(lastClientSyncTimestamp);
            List<TTEntityCloudSyncable> deletedObjectsArray = (List<TTEntityCloudSyncable>) datasource.getSyncDeletedObjects(lastClientSyncTimestamp);
            // Every local change ends up here and is stamped after a successful upload.
            // handleUpdateExistingObject also appends server-applied objects, so an object can
            // appear twice.
            everythingUpdated.addAll(newObjectsArray);
            everythingUpdated.addAll(updatedObjectsArray);
            everythingUpdated.addAll(deletedObjectsArray);

            // 2nd step: check differences between server and local data
            // Step 2/A
            // if there're the objects on server (maybe just base objects like project, assignments)
            // these objects must be either created or updated locally
            // If the object has been modified on server but not locally, fine.
            // If the object has been modified on server and also locally, a merge is requested
            // Inserting a new object should be done before updating, because the update might refer to the newly inserted object
            for (int j = 0; j < serverNewObjectsArray.length(); j++) {

                JSONObject serverJSONObject = serverNewObjectsArray.getJSONObject(j).getJSONObject("object");

                String serverUniqueIdentifier = serverJSONObject.getString("uniqueIdentifier");
                TTEntityCloudSyncable existingObject = datasource.getObjectWithUniqueIdentifier(serverUniqueIdentifier);
                if (existingObject == null) {
                    handleInsertNewObject(serverJSONObject);
                } else {
                    TTLog.i(TAG, entityName + " already exists: " + existingObject.shortDescription() + ", about to set syncDirty to TRUE");
                }

                // A "new" server object that already exists locally goes through the same update
                // path as a server update.
                if (existingObject != null) {
                    // handle update when new object exists on server
                    handleUpdateExistingObject(serverJSONObject, existingObject, updatedObjectsArray, everythingUpdated, updatedObjectsForServer);
                }
            }


            // send all new objects created on client to server, unless the server already has them
            for (TTEntityCloudSyncable clientNewJSONObject : newObjectsArray) {
                boolean found = false;
                for (int j = 0; j < serverNewObjectsArray.length(); j++) {
                    JSONObject serverJSONObject = serverNewObjectsArray.getJSONObject(j).getJSONObject("object");
                    // The check compares against the raw JSON value, so it matches only when the
                    // server sends the identifier as a string.
                    if (clientNewJSONObject.getUniqueIdentifier().equals(serverJSONObject.get("uniqueIdentifier"))) {
                        found = true;
                        break;
                    }
                    // TODO check same updated time => merge
                }
                // already exists on server
                if (found == true) {
                    TTLog.i(TAG, entityName + " already exist on server => MAYBE perform update on server object");
                    // TODO check timestamp and merge
                } else {
                    TTLog.i(TAG, "newObjectsForServer <- " + entityName + "," + clientNewJSONObject.shortDescription());
                    newObjectsForServer.add(clientNewJSONObject);
                }
            }


            // 2nd step, part B
            // okay, let's compare updatedObject really updated? based on timestamps
            for (int j = 0; j < serverUpdatedObjectsArray.length(); j++) {

                JSONObject serverUpdatedJSONObject = serverUpdatedObjectsArray.getJSONObject(j).getJSONObject("object");

                String serverUniqueIdentifier = serverUpdatedJSONObject.get("uniqueIdentifier").toString();

                TTEntityCloudSyncable existingObject = datasource.getObjectWithUniqueIdentifier(serverUniqueIdentifier);

                // I think "existingObject" will almost always be not null here
                // let's handle anyway, this may be big issue just if first sync fails somewhere and second sync failed as well
                if (existingObject == null) {
                    // The delegate may locate the object by other properties. If it finds one, the
                    // server's identifier replaces the local one so later syncs match by
                    // identifier.
                    existingObject = delegate.clientObjectNotFoundForUniqueIdentifier(serverUpdatedJSONObject);
                    if (existingObject != null) {
                        // if entity was recreated with an id property (ex. SyncableEntity: projectId, activityId, taskId, ...)
                        // update server unique identifier
                        existingObject.setUniqueIdentifier(serverUniqueIdentifier);
                    }
                }

                if (existingObject != null) {
                    DateTime clientUpdatedTimestamp = new DateTime(existingObject.getUpdatedAt()).withZone(DateTimeZone.UTC);

                    handleUpdateExistingObject(serverUpdatedJSONObject, existingObject, updatedObjectsArray, everythingUpdated, updatedObjectsForServer);

                } else {
                    TTLog.e(TAG, entityName + " with uniqueIdentifier " + serverUniqueIdentifier + " doesn't exist. Going to create one?");
                    // Nothing local matches, so the server's updated object is created on the
                    // client.
                    handleInsertNewObject(serverUpdatedJSONObject);
                }
            }

            //forwardng updated | just diff
            for (TTEntityCloudSyncable clientUpdatedJSONObject : updatedObjectsArray) {

                boolean updated = false;
                for (int j = 0; j < serverUpdatedObjectsArray.length(); j++) {

                    JSONObject serverUpdatedJSONObject = serverUpdatedObjectsArray.getJSONObject(j).getJSONObject("object");

                    if (!clientUpdatedJSONObject.getUniqueIdentifier().equals(serverUpdatedJSONObject.get("uniqueIdentifier"))) {
                        continue;
                    }

                    // good, it exists on server, then check updated timestamps
                    // get values of updated_at for both, client and server
                    DateTime existingUpdateAt = new DateTime(clientUpdatedJSONObject.getUpdatedAt()).withZone(DateTimeZone.UTC);
                    // Joda parses this string as ISO 8601. Any other format throws
                    // IllegalArgumentException, which neither catch at the end of sync() handles.
                    DateTime serverUpdatedAt = new DateTime(serverUpdatedJSONObject.getString("updated_at")).withZone(DateTimeZone.UTC);

                    TTLog.i(TAG, "existingUpdateAt: " + existingUpdateAt + ", serverUpdatedAt: " + serverUpdatedAt);
                    // A client change is sent only if no server record with the same identifier
                    // has a later updated_at. Equal timestamps still send the client version.
                    updated = existingUpdateAt.isBefore(serverUpdatedAt);
                    // conflict: if updated_at is > old update_at on client
                    // we could use "syncPropertyUpdatedAtDict" as previousValue of server object
                    // compare values on server with new values on client
                    // if both values have been changed, raiseOnSameTimestamp
                    // next step will be merge upon conflict

                    if (updated) {
                        break;
                    }
                }
                if (updated) {
                    // conflict state?
                    TTLog.e(TAG, "should be removed in for (NSDictionary *serverUpdatedObject in serverUpdatedObjectsArray)");
                } else {
                    TTLog.i(TAG, "updatedObjectsForServer <- " + entityName + "," + clientUpdatedJSONObject.shortDescription());
                    updatedObjectsForServer.add(clientUpdatedJSONObject);
                }
            }


            // Step 2/C
            for (int j = 0; j < serverDeletedObjectsArray.length(); j++) {
                JSONObject serverUpdatedJSONObject = serverDeletedObjectsArray.getJSONObject(j).getJSONObject("object");
                String serverUniqueIdentifier = serverUpdatedJSONObject.get("uniqueIdentifier").toString();

                TTEntityCloudSyncable existingObject = datasource.getObjectWithUniqueIdentifier(serverUniqueIdentifier);

                if (existingObject == null) {
                    TTLog.i(TAG, entityName + ", " + serverUniqueIdentifier + ": doesn't exist on client device and can't be deleted, as server aknowledged");
                } else {
                    // TODO check updated_at date
                    // TODO handle client object which got updated, but will be to be removed on server
                    if (updatedObjectsArray.contains(existingObject)) {
                        TTLog.i(TAG, entityName + " won't be deleted on client because it was updated on client");
                    } else {
                        TTLog.i(TAG, "deleting " + entityName + " " + existingObject.shortDescription() + " from client device, as server acknowledged");
                        objectsForDeletion.add(existingObject);
                    }
                }
            }

            // Local deletions are reported to the server and also removed locally after the
            // upload.
            for (TTEntityCloudSyncable clientDeletedJSONObject : deletedObjectsArray) {
                // just follow what server says (server is master)
                deletedObjectsForServer.add(clientDeletedJSONObject);
                objectsForDeletion.add(clientDeletedJSONObject);
            }

            // 3rd step: save changes locally or to server
            if (newObjectsForServer.size() == 0
                    && updatedObjectsForServer.size() == 0
                    && deletedObjectsForServer.size() == 0
                    && everythingUpdated.size() == 0
                    ) {
                TTLog.i(TAG, "there is nothing for server");

                // just delete and return
                for (TTEntityCloudSyncable objectForDeletion : objectsForDeletion) {
                    delegate.deleteObject(objectForDeletion);
                }

                completeAndCallDelegate();

            } else {
                TTLog.i(TAG, "save changes to server");

                // two possibilities:
                // 1. one-way sync: server as master, client just updates sync timestamps and deletes locally
                // 2. two-ways sync: send updates to server => server as master

                if (oneWaySync) {
                    TTLog.i(TAG, "ONE WAY SYNC for " + entityName);

                    // Nothing is posted. Local changes are only stamped with the client start
                    // time.
                    for (TTEntityCloudSyncable clientJSONObject : everythingUpdated) {
                        clientJSONObject.updateSyncTimestamp(syncStartOnClient);
                    }

                    for (TTEntityCloudSyncable objectForDeletion : objectsForDeletion) {

                        delegate.deleteObject(objectForDeletion);

                    }
                    completeAndCallDelegate();
                } else {

                    JSONObject serverObjectDictForUpdate = new JSONObject();

                    JSONArray serverNewJsonObjectsArray = new JSONArray();
                    JSONArray serverUpdatedJsonObjectsArray = new JSONArray();
                    JSONArray serverDeletedJsonObjectsArray = new JSONArray();

                    for (TTEntityCloudSyncable i : newObjectsForServer) {
                        serverNewJsonObjectsArray.put(i.dictionaryForJSON());
                    }
                    for (TTEntityCloudSyncable i : updatedObjectsForServer) {
                        serverUpdatedJsonObjectsArray.put(i.dictionaryForJSON());
                    }
                    for (TTEntityCloudSyncable i : deletedObjectsForServer) {
                        serverDeletedJsonObjectsArray.put(i.dictionaryForJSON());
                    }

                    //prepare request
                    serverObjectDictForUpdate.put("newObjects", serverNewJsonObjectsArray);
                    serverObjectDictForUpdate.put("updatedObjects", serverUpdatedJsonObjectsArray);
                    serverObjectDictForUpdate.put("deletedObjects", serverDeletedJsonObjectsArray);

                    //prepare request
                    JSONObject rootDictForUpdate = new JSONObject();
                    rootDictForUpdate.put("objects", serverObjectDictForUpdate);

                    TTLog.i(TAG, "params for updateRequest: " + rootDictForUpdate.toString());

                    RequestFuture<JSONObject> futureUpdate = RequestFuture.newFuture();

                    // The future is both the success and the error listener, so a failed request
                    // surfaces as an ExecutionException from get() and lands in the catch below.
                    TTEJsonObjectRequest updateRequest = new TTEJsonObjectRequest(Request.Method.POST, TTEUtil.getCloudBaseUrl() + apiUrl, rootDictForUpdate, futureUpdate, futureUpdate);

                    // Using volley queue
                    queue.add(updateRequest);

                    // Using volley synchronous mode
                    try {
                        // This blocks the calling thread for up to 180 seconds. Volley delivers
                        // responses on the main thread by default, so calling this from the main
                        // thread would only wait until the timeout.
                        JSONObject responseUpdate = futureUpdate.get(180, TimeUnit.SECONDS); // Blocks for at most 180 seconds or until response is returned

                        // process response

                        // first step: update sync timestamp
                        if (responseUpdate.get("syncTimestamp") != null) { // check if update was successful
                            String syncTimestampString = responseUpdate.get("syncTimestamp").toString();
                            // The server's timestamp is parsed as UTC. An unparsable value becomes
                            // the epoch instead of failing.
                            Date syncTimestamp = new Date(getUTCDateFromString(syncTimestampString).getTime());

                            for (TTEntityCloudSyncable clientJSONObject : everythingUpdated) {
                                clientJSONObject.updateSyncTimestamp(syncTimestamp);
                                // updatedAt is set to the same value as the sync timestamp, so a
                                // record that has just been synced carries the server's time in
                                // both fields.
                                clientJSONObject.setUpdatedAt(syncTimestamp);
                                clientJSONObject.setDirtyProhibit(true);
                                // save after updating sync timestamp and updatedAt, with making dirty prohibited
                                delegate.saveOrUpdate(clientJSONObject);
                            }

                            for (TTEntityCloudSyncable aObjectsForDeletion : objectsForDeletion) {
                                delegate.deleteObject(aObjectsForDeletion);
                            }
                        }
                        // isNull covers both a missing key and a JSON null. The flag is stored as
                        // the string "1" and is never cleared here.
                        if (!responseUpdate.isNull("resync") && responseUpdate.get("resync") != null) {
                            boolean resync = responseUpdate.getBoolean("resync");
                            if (resync) {
                                TTEUtil.writeSharedPreference("BackendResync", "1");
                            }
                        }
                        completeAndCallDelegate();
                        TTLog.i("response", responseUpdate.toString(4));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TTLog.e(TAG, "ERROR: " + e.getMessage());
                        stopWithError(e.getMessage());
                    }
                }
            }

        } catch (TTSyncException e) {
            e.printStackTrace();
            stopWithError(e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            stopWithError(e.getMessage());
        }
    }

    /**
     * Notify delegate that sync has finished
     */
    private void completeAndCallDelegate() {
        // Called once on every successful path. Errors go through stopWithError instead.
        delegate.finished();
    }

    /**
     * Create a client object for a single object sent from server
     */
    private void handleInsertNewObject(JSONObject singleObjectFromServer)
            throws TTSyncException {

        // The delegate creates the instance. A null result is logged and skipped, and the sync
        // continues without an exception.
        TTEntityCloudSyncable clientObject = delegate.willInsertNewObject(singleObjectFromServer);

        // set values for new created object
        if (clientObject != null) {
            try {
                // Any reflection or format failure becomes a TTSyncException without the original
                // message; only the stack trace is printed.
                TTEUtil.safeSetValuesForKeysWithDictionary(clientObject, singleObjectFromServer, dateFormatters);
            } catch (Exception e) {
                e.printStackTrace();
                throw new TTSyncException("Can't set values from JSON to object");
            }

            // New objects from the server get the client start time, not a server time, as their
            // sync timestamp.
            clientObject.updateSyncTimestamp(syncStartOnClient);
            delegate.finishedInsertNewObject(clientObject, singleObjectFromServer);
        } else {
            TTLog.e(TAG, "\\n\\n\\nERROR: OBJECT %@ CAN'T BE CREATED on client\\n\\n\\n");
        }
    }

    /**
     * Applies the server's values to an existing client object, saves it and records it in
     * everythingUpdated. The merge below runs only when the object is also in
     * updatedObjectsForClient, that is when it was changed locally as well.
     */
    private void handleUpdateExistingObject(JSONObject updateFromServer, TTEntityCloudSyncable existingObjectOnClient,
                                            List<TTEntityCloudSyncable> updatedObjectsForClient,
                                            List<TTEntityCloudSyncable> everythingUpdated,
                                            List<TTEntityCloudSyncable> updatedObjectsForServer)
            throws JSONException, TTSyncException {

        // if the server JSON object (not existingObjectOnClient!) has been changed over all merge properties example updated_at, syncPropertyUpdatedAtDict, ...
        //TODO: check on server, if the object was really different than client

        Date clientUpdatedAtDate = existingObjectOnClient.getUpdatedAt();

        if (getUTCDateFromString(updateFromServer.getString("updated_at")).after(clientUpdatedAtDate)) {
            TTLog.i(TAG, "SERVER object is NEWER, about to call safeSetValuesForKeysWithDictionary");
            try {
                TTLog.i(TAG, "about to safeSetValuesForKeysWithDictionary from server to existing");
                TTEUtil.safeSetValuesForKeysWithDictionary(existingObjectOnClient, updateFromServer, dateFormatters);
                // updatedAt mirrors the server's updated_at instead of the local time. A parse
                // failure gives the epoch.
                existingObjectOnClient.setUpdatedAt(getUTCDateFromString(updateFromServer.getString("updated_at")));
                delegate.finishedSetValuesFromServerObjectToClientObject(existingObjectOnClient);
                // The delegate is told about the new values before the object is saved.
                delegate.saveOrUpdate(existingObjectOnClient);
                everythingUpdated.add(existingObjectOnClient);
                TTLog.i(TAG, "updated from server: " + existingObjectOnClient);
            } catch (Exception e) {
                e.printStackTrace();
                throw new TTSyncException("Can't set values from JSON to object");
            }
        } else {
            updatedObjectsForClient.add(existingObjectOnClient);
        }

        // then compare + merge "syncPropertyUpdatedAtDict" of both JSON objects
        // possible here: client and server DB out of sync
        // get difference between updated element on server and client
        // merge if needed
        if (updatedObjectsForClient.contains(existingObjectOnClient)) { // This shouldn't be needed anymore (probably)
            // before merge, ensure that there-s correct syncPropertyUpdatedAtDict value, because 'safeSetValuesForKeysWithDictionary' just imported modifications
            // from server object to client object, while 'syncPropertyUpdatedAtDict' might have been removed or modified too

            TTLog.i(TAG, "about to merge");
            Class<?> entityClass = TTEUtil.getClassForEntityName(entityName);

            // let's calculate which properties have been updated? compare updatedAt vs syncTimestampUpdatedAts in existing object on client
            JSONObject existingChangedPropertiesOnClient = TTEUtil.dictionaryForChangedProperties(entityClass, existingObjectOnClient.getSyncPropertyUpdatedAtDict());
            // calculate updated properties on server syncPropertyUpdatedAtDict vs syncPropertyUpdatedAtDict in server object, add difference to existing changed properties on client
            String syncPropertyUpdatedAtDictFromServer = null;
            // getString throws JSONException when the key is missing. An empty string leads to an
            // empty set of server changes.
            syncPropertyUpdatedAtDictFromServer = updateFromServer.getString("syncPropertyUpdatedAtDict"); // getting "" from server for project list

            JSONObject serverChangedProperties = null;
            if (syncPropertyUpdatedAtDictFromServer != null && !syncPropertyUpdatedAtDictFromServer.equals("")) {
                serverChangedProperties = TTEUtil.dictionaryForChangedProperties(entityClass, syncPropertyUpdatedAtDictFromServer);
            } else {
                serverChangedProperties = new JSONObject();
            }

            // change propeties need to have newer modification timestamps from upsert incoming updateFromServer and the ones in existing object
            // contains improvements only for properties which have been changed on both: client and on server
            // iterate over random set of properties

            JSONObject serverJSONObjectDict = existingObjectOnClient.dictionaryForJSON();

            for (Iterator<String> iter = existingChangedPropertiesOnClient.keys(); iter.hasNext(); ) {
                String key = iter.next();
                try {
                    // getDeclaredField looks only at the concrete class. A property declared in a
                    // superclass throws NoSuchFieldException and is logged and skipped, and then
                    // the object is not queued for the server for that key.
                    Field field = existingObjectOnClient.getClass().getDeclaredField(key);

                    // iterate over properties which were changed on client
                    // and compare them with properties which were changed on server
                    // value in existingObjectOnClient differs from newest value from server, check timestamp
                    if (existingChangedPropertiesOnClient.isNull(key)) {
                        // property will be set to null, which means that this property has been removed
                        // directly set property and not saveOrUpdate to avoid timestamp update and sync-dirty make
                        Method method = TTEUtil.guessSetMethodForReflection(field, entityClass);

                        // No matching setter means the property is left as it is.
                        if (method != null) {
                            method.invoke(existingObjectOnClient, serverChangedProperties.isNull(key) ? null : serverChangedProperties.get(key));
                        }

                    } else if (serverChangedProperties.has(key) && !existingChangedPropertiesOnClient.getString(key).equals(serverChangedProperties.getString(key))) {

                        // check updated at timestamps of both objects
                        Date serverUpdatedAtDate = getUTCDateFromString(updateFromServer.getString("updated_at"));

                        if (existingObjectOnClient.getUpdatedAt().after(serverUpdatedAtDate)) {
                            // updatedAt on client is newer than on server
                            // => that there's been more modifications on client then on server
                            TTLog.i(TAG, "CONFLICT: using " + entityName + " change for " + key + ", " + existingObjectOnClient + " from client");
                            Method method = TTEUtil.guessSetMethodForReflection(field, entityClass);
                            method.invoke(updateFromServer, serverJSONObjectDict.get(key));
                        } else {
                            // use updateFromServer property value
                            TTLog.i(TAG, "CONFLICT: using " + entityName + " change for " + key + ", " + existingObjectOnClient + " from server");
                            Method method = TTEUtil.guessSetMethodForReflection(field, entityClass);
                            method.invoke(serverJSONObjectDict, updateFromServer.get(key));
                        }
                    }
                    // send to server (placed in updatedObjectsForServer list)
                    updatedObjectsForServer.add(existingObjectOnClient);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                    TTLog.w(TAG, "Field not found: " + key);
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    TTLog.w(TAG, "Method invoication failed for: " + key);
                }
            }
        }
    }


    /**
     * Stop sync operation: notify the delegate and throw with the provided errMsg
     *
     * @param errMsg - error message
     */
    private void stopWithError(String errMsg)
            throws TTSyncException {

        // With no delegate, nothing is thrown. sync() then returns normally after an error, and no
        // one is told.
        if (delegate != null) {
            delegate.finishedWithError(errMsg);
            throw new TTSyncException(errMsg);
        } else {
            TTLog.w(TAG, "delegate not defined");
        }
    }


    /**
     * Parse a date string as UTC; returns 1970/1/1 00:00:00 if parsing fails
     *
     * @param json - date string to be parsed
     * @return parsed UTC date
     */
    private Date getUTCDateFromString(String json) {
        try {
            // The zone is set on the private clone before every parse, so parsing always uses UTC.
            // A ParseException yields the epoch, for example "" gives 1970-01-01 00:00:00 UTC.
            dateFormatterForImportUTC.setTimeZone(TimeZone.getTimeZone("UTC"));
            return dateFormatterForImportUTC.parse(json);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 1970/1/1 00:00:00
        return new Date(0);
    }
}
