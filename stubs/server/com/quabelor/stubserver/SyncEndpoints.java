package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's server (test code only): the object sync. api_list answers, per entity,
 * the user's objects created, updated or deleted strictly after the lastSync the app sends; the
 * two-way uploads store new/updated objects by uniqueIdentifier (every key kept) and mark deleted
 * ones, all stamped with one server time that is answered as syncTimestamp.
 */
public class SyncEndpoints implements Endpoints {

    /** Upload path -> entity of the two-way entities. One-way ones come from the data files only. */
    public static final Map<String, String> UPLOADS = new LinkedHashMap<>();

    static {
        UPLOADS.put("api_settings", "SLKeyValueStore");
        UPLOADS.put("api_clockinout", "SLClockInOut");
        UPLOADS.put("api_clients", "SLClient");
        UPLOADS.put("api_projects", "SLProject");
        UPLOADS.put("api_time_entries", "SLEintrag");
        UPLOADS.put("api_expenses", "SLExpense");
        UPLOADS.put("api_photos", "SLPhoto");
        UPLOADS.put("api_notifications", "SLNotification");
    }

    /** Flags that the app uploads as "1"/"0" but reads back as booleans. */
    static final String[] FLAGS = {"projectEnabled", "userAssignEnabled", "projectTrackingEnabled",
            "useOnlyPlanedTasks", "notificationFired", "gpsTurnedOn"};

    /** Large keys kept by the server but not sent in api_list (loadPhoto serves them). */
    static final String[] NOT_LISTED = {"photoData"};

    @Override
    public void register(StubServer server) {
        Store store = server.store();

        server.route("POST", "api_list", r -> {
            Map<String, Long> lastSyncs = new LinkedHashMap<>();
            for (String entity : Store.ENTITIES) lastSyncs.put(entity, 0L);
            for (JsonElement e : Store.arr(r.json(), "objects")) {
                JsonObject o = e.getAsJsonObject();
                Long since = Store.parseUtc(StubServer.str(o, "lastSync"));
                lastSyncs.put(StubServer.str(o, "entity"), since == null ? 0L : since);
            }
            JsonArray out = new JsonArray();
            for (Map.Entry<String, Long> e : lastSyncs.entrySet()) {
                out.add(StubServer.obj("entity", e.getKey(), "objects", changes(store, r.username, e.getKey(), e.getValue())));
            }
            return StubServer.obj("objects", out);
        });

        for (Map.Entry<String, String> upload : UPLOADS.entrySet()) {
            String entity = upload.getValue();
            server.route("POST", upload.getKey(), r -> {
                JsonObject objects = r.json().has("objects") ? r.json().getAsJsonObject("objects") : new JsonObject();
                long at = store.now();
                for (String list : new String[]{"newObjects", "updatedObjects"}) {
                    for (JsonElement e : Store.arr(objects, list)) {
                        store.save(r.username, entity, incoming(e.getAsJsonObject()), at);
                    }
                }
                for (JsonElement e : Store.arr(objects, "deletedObjects")) {
                    String uid = StubServer.str(e.getAsJsonObject(), "uniqueIdentifier");
                    if (uid != null) store.delete(r.username, entity, uid, at);
                }
                return StubServer.obj("syncTimestamp", Store.utc(at), "resync", false);
            });
        }
    }

    /** {"newObjects":[{"object":..}],"updatedObjects":[..],"deletedObjects":[..]} since a time. */
    static JsonObject changes(Store store, String username, String entity, long since) {
        JsonArray created = new JsonArray();
        JsonArray updated = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (Store.Stored s : store.stored(username, entity)) {
            if (s.updatedAt <= since) continue;
            if (s.deleted) {
                deleted.add(StubServer.obj("object", StubServer.obj("uniqueIdentifier", s.json.get("uniqueIdentifier"),
                        "updated_at", Store.utc(s.updatedAt))));
            } else {
                JsonObject o = s.json.deepCopy();
                for (String k : NOT_LISTED) o.remove(k);
                o.addProperty("syncPropertyUpdatedAtDict", "");
                (s.createdAt > since ? created : updated).add(StubServer.obj("object", o));
            }
        }
        return StubServer.obj("newObjects", created, "updatedObjects", updated, "deletedObjects", deleted);
    }

    /** An uploaded object as stored: flags as booleans, an empty photoData dropped (never overwrites). */
    static JsonObject incoming(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (String flag : FLAGS) {
            JsonElement v = c.get(flag);
            if (v != null && !v.isJsonNull() && v.isJsonPrimitive()) c.add(flag, new JsonPrimitive(Store.flag(v)));
        }
        JsonElement data = c.get("photoData");
        if (data != null && (data.isJsonNull() || data.getAsString().isEmpty())) c.remove("photoData");
        c.remove("syncPropertyUpdatedAtDict");
        return c;
    }
}
