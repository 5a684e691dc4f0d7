package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the app's server (test code only): the server's state. Users (with passwords,
 * rights, subscription) come from the merged data files; every user's synced objects are kept by
 * entity (SLEintrag, SLClient, ...) and uniqueIdentifier, with created/updated/deleted times so
 * that api_list can answer "what changed since lastSync". All methods are thread-safe.
 */
public class Store {

    /** Entities that the app lists in api_list, in its order. */
    public static final String[] ENTITIES = {"SLKeyValueStore", "SLClockInOut", "SLClient", "SLProject",
            "SLProjectUser", "SLProjectPlanTask", "SLProjectPlanExpense", "SLTask", "SLEintrag", "SLExpense",
            "SLPhoto", "SLHashtag", "SLNotification"};

    /** One stored object: its JSON and its server-side times (epoch millis). */
    public static class Stored {
        public final JsonObject json;
        public final long createdAt;
        public long updatedAt;
        public boolean deleted;

        Stored(JsonObject json, long createdAt) {
            this.json = json;
            this.createdAt = createdAt;
            this.updatedAt = createdAt;
        }
    }

    /** The subscription end that every user is answered with until a test marks one paid. */
    static final String UNPAID = "2020-06-30T00:00:00.000Z";

    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, LinkedHashMap<String, Stored>>> objects = new HashMap<>();
    private final Map<String, JsonObject> timers = new HashMap<>();
    private final Map<String, String> paidUntil = new HashMap<>();
    private long lastTick;

    Store(JsonObject data) {
        this.data = data;
        int id = 1;
        for (JsonElement e : arr(data, "users")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.has("id")) user.addProperty("id", id);
            id++;
            users.put(user.get("username").getAsString(), user);
        }
        long start = now();
        JsonObject seeds = data.has("objects") ? data.getAsJsonObject("objects") : new JsonObject();
        for (Map.Entry<String, JsonElement> byUser : seeds.entrySet()) {
            for (Map.Entry<String, JsonElement> byEntity : byUser.getValue().getAsJsonObject().entrySet()) {
                for (JsonElement o : byEntity.getValue().getAsJsonArray()) {
                    JsonObject json = o.getAsJsonObject().deepCopy();
                    if (!json.has("created_at")) json.addProperty("created_at", utc(start));
                    json.addProperty("updated_at", utc(start));
                    table(byUser.getKey(), byEntity.getKey()).put(json.get("uniqueIdentifier").getAsString(), new Stored(json, start));
                }
            }
        }
        JsonObject seedTimers = data.has("timers") ? data.getAsJsonObject("timers") : new JsonObject();
        for (Map.Entry<String, JsonElement> t : seedTimers.entrySet()) {
            timers.put(t.getKey(), t.getValue().getAsJsonObject().deepCopy());
        }
    }

    // region clock and dates

    /** Server time in millis; strictly increasing, so "changed after" never ties. */
    public synchronized long now() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    /** The app's UTC date form: yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. */
    public static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    /**
     * Parses a date the app sends, read as UTC: "yyyy-MM-dd HH:mm:ss.SSS", with 'T'/'Z', with or
     * without millis. Returns null when it is none of these.
     */
    public static Long parseUtc(String s) {
        if (s == null) return null;
        String v = s.trim().replace('T', ' ').replace("Z", "");
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(v).getTime();
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    // endregion

    // region data file

    /** The merged data files (read-only use; feature endpoints read their own keys from it). */
    public JsonObject data() {
        return data;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    // endregion

    // region users and tokens

    /** The user record of the data file (the live object: keys may be added), or null. */
    public synchronized JsonObject user(String username) {
        return username == null ? null : users.get(username);
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    /** Checks the password and hands out a new token; null when the credentials are wrong. */
    public synchronized String signIn(String username, String password) {
        JsonObject user = user(username);
        if (user == null || password == null || !password.equals(user.get("password").getAsString())) return null;
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, username);
        return token;
    }

    /** The username that owns this token if the email matches it, else null. */
    public synchronized String authenticate(String email, String token) {
        String username = token == null ? null : tokens.get(token);
        return username != null && username.equalsIgnoreCase(email) ? username : null;
    }

    /** The end of the user's subscription as sign-in answers it: unpaid (in the past) unless markPaid set it. */
    public synchronized String validTo(String username) {
        return paidUntil.getOrDefault(username, UNPAID);
    }

    /** For a test's own call only: marks one user paid until the given date. */
    public synchronized void markPaid(String username, Date validTo) {
        paidUntil.put(username, utc(validTo.getTime()));
    }

    public synchronized void signOut(String token) {
        tokens.remove(token);
    }

    /** The user's rights as the app reads them: [["TE_CREATE","1"], ...]. */
    public synchronized JsonArray rights(String username) {
        JsonArray out = new JsonArray();
        JsonElement rights = user(username).get("rights");
        if (rights != null && rights.isJsonObject()) {
            for (Map.Entry<String, JsonElement> r : rights.getAsJsonObject().entrySet()) {
                JsonArray pair = new JsonArray();
                pair.add(r.getKey());
                pair.add(flag(r.getValue()) ? "1" : "0");
                out.add(pair);
            }
        } else if (rights != null && rights.isJsonArray()) {
            out = rights.getAsJsonArray().deepCopy();
        }
        return out;
    }

    static boolean flag(JsonElement v) {
        if (v == null || v.isJsonNull()) return false;
        JsonPrimitive p = v.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        String s = p.getAsString();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    // endregion

    // region objects by user, entity and uniqueIdentifier

    private LinkedHashMap<String, Stored> table(String username, String entity) {
        return objects.computeIfAbsent(username, u -> new HashMap<>()).computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }

    /** Copies of the user's live (not deleted) objects of an entity. */
    public synchronized List<JsonObject> objects(String username, String entity) {
        List<JsonObject> out = new ArrayList<>();
        for (Stored s : table(username, entity).values()) {
            if (!s.deleted) out.add(s.json.deepCopy());
        }
        return out;
    }

    /** A copy of one live object, or null. */
    public synchronized JsonObject object(String username, String entity, String uniqueIdentifier) {
        Stored s = table(username, entity).get(uniqueIdentifier);
        return s == null || s.deleted ? null : s.json.deepCopy();
    }

    /** Every stored object of an entity, deleted ones too (the store's own records). */
    public synchronized List<Stored> stored(String username, String entity) {
        return new ArrayList<>(table(username, entity).values());
    }

    /**
     * Creates or updates an object by its uniqueIdentifier (one is made when it has none): keys
     * that arrive overwrite stored ones, others are kept; updated_at is set to {@code at}. Returns
     * a copy of the stored object.
     */
    public synchronized JsonObject save(String username, String entity, JsonObject object, long at) {
        if (!object.has("uniqueIdentifier") || object.get("uniqueIdentifier").isJsonNull()
                || object.get("uniqueIdentifier").getAsString().isEmpty()) {
            object.addProperty("uniqueIdentifier", UUID.randomUUID().toString().toUpperCase());
        }
        String uid = object.get("uniqueIdentifier").getAsString();
        LinkedHashMap<String, Stored> table = table(username, entity);
        Stored s = table.get(uid);
        if (s == null || s.deleted) {
            s = new Stored(new JsonObject(), at);
            table.put(uid, s);
            if (!object.has("created_at") || object.get("created_at").isJsonNull()) {
                s.json.addProperty("created_at", utc(at));
            }
        }
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            s.json.add(e.getKey(), e.getValue().deepCopy());
        }
        s.json.addProperty("updated_at", utc(at));
        s.updatedAt = at;
        s.deleted = false;
        return s.json.deepCopy();
    }

    public JsonObject save(String username, String entity, JsonObject object) {
        return save(username, entity, object, now());
    }

    /** Marks an object deleted at {@code at}; false when there was none. */
    public synchronized boolean delete(String username, String entity, String uniqueIdentifier, long at) {
        Stored s = table(username, entity).get(uniqueIdentifier);
        if (s == null || s.deleted) return false;
        s.deleted = true;
        s.updatedAt = at;
        return true;
    }

    public boolean delete(String username, String entity, String uniqueIdentifier) {
        return delete(username, entity, uniqueIdentifier, now());
    }

    /** The user's time entries. */
    public List<JsonObject> entries(String username) {
        return objects(username, "SLEintrag");
    }

    /** The user's clock-in/outs. */
    public List<JsonObject> clockInOuts(String username) {
        return objects(username, "SLClockInOut");
    }

    // endregion

    // region timers (one per user)

    /** A copy of the user's timer, or null. */
    public synchronized JsonObject timer(String username) {
        JsonObject t = timers.get(username);
        return t == null ? null : t.deepCopy();
    }

    /** Stores the user's timer (updated_at set now when missing) and returns a copy. */
    public synchronized JsonObject saveTimer(String username, JsonObject timer) {
        JsonObject t = timer.deepCopy();
        if (!t.has("uniqueIdentifier") || t.get("uniqueIdentifier").isJsonNull()) {
            t.addProperty("uniqueIdentifier", UUID.randomUUID().toString().toUpperCase());
        }
        if (!t.has("updated_at") || t.get("updated_at").isJsonNull()) t.addProperty("updated_at", utc(now()));
        if (!t.has("created_at") || t.get("created_at").isJsonNull()) t.add("created_at", t.get("updated_at"));
        timers.put(username, t);
        return t.deepCopy();
    }

    // endregion
}
