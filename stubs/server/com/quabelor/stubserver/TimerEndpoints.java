package com.quabelor.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app's server (test code only): api_timer, one timer per user. The posted timer
 * replaces the stored one when the server has none or when it is at least as new (updated_at);
 * a timer posted without uniqueIdentifier (a fresh install) never overwrites a stored one. The
 * answer is always the stored timer, which the app takes over when it is newer than its own.
 */
public class TimerEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        server.route("POST", "api_timer", r -> {
            JsonObject posted = r.json().has("timer") ? r.json().getAsJsonObject("timer") : new JsonObject();
            JsonObject stored = store.timer(r.username);
            boolean hasId = StubServer.str(posted, "uniqueIdentifier") != null && !StubServer.str(posted, "uniqueIdentifier").isEmpty();
            if (stored == null || (hasId && !olderThan(posted, stored))) {
                JsonObject t = posted.deepCopy();
                if (t.has("gpsTurnedOn") && !t.get("gpsTurnedOn").isJsonNull()) t.add("gpsTurnedOn", new JsonPrimitive(Store.flag(t.get("gpsTurnedOn"))));
                for (String date : new String[]{"updated_at", "created_at", "startDate"}) {
                    Long millis = Store.parseUtc(StubServer.str(t, date));
                    if (millis != null) t.addProperty(date, Store.utc(millis));
                    else t.remove(date);
                }
                stored = store.saveTimer(r.username, t);
            }
            return StubServer.obj("timer", StubServer.obj("forceUpdateLocalTimer", false, "timer", stored));
        });
    }

    private static boolean olderThan(JsonObject posted, JsonObject stored) {
        Long p = Store.parseUtc(StubServer.str(posted, "updated_at"));
        Long s = Store.parseUtc(StubServer.str(stored, "updated_at"));
        return p != null && s != null && p < s;
    }
}
