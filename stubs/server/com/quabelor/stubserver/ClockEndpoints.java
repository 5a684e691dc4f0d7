package com.quabelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's server (test code only): calculateAutoPause. The pause rules come from
 * the data file ("autoPauseRules": a span longer than workedMoreThanMinutes needs a pause of
 * pauseMinutes; the longest matching span wins). The answer is the pause still missing from the
 * record: the required pause minus the record's own "pause" (minutes), never below 0. The
 * record's dateStart and dateEnd are read in the same zone, so only their difference counts.
 */
public class ClockEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        server.route("POST", "web/clock_in_outs_custom/calculateAutoPause", r -> {
            JsonObject record = r.json().has("clockInOut") ? r.json().getAsJsonObject("clockInOut") : new JsonObject();
            Long start = Store.parseUtc(StubServer.str(record, "dateStart"));
            Long end = Store.parseUtc(StubServer.str(record, "dateEnd"));
            int pause = record.has("pause") && !record.get("pause").isJsonNull() ? record.get("pause").getAsInt() : 0;
            int missing = start == null || end == null ? 0 : Math.max(0, requiredPause(store, (end - start) / 60000) - pause);
            return StubServer.obj("calculated_auto_pause", missing);
        });
    }

    static int requiredPause(Store store, long spanMinutes) {
        int required = 0;
        long longestMatch = -1;
        for (JsonElement e : Store.arr(store.data(), "autoPauseRules")) {
            JsonObject rule = e.getAsJsonObject();
            long after = rule.get("workedMoreThanMinutes").getAsLong();
            if (spanMinutes > after && after > longestMatch) {
                longestMatch = after;
                required = rule.get("pauseMinutes").getAsInt();
            }
        }
        return required;
    }
}
