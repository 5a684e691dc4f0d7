package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server (test code only): leave requests. The absence types, the working
 * days and each user's absences come from the data file (leave.json):
 * <ul>
 * <li>"absenceTypes": [{id, name, color "r,g,b,a", active}];</li>
 * <li>"workingDays": ISO day numbers counted as absence days (default Monday..Friday);</li>
 * <li>"workAbsences": {username: [{id, work_absence_type_id, status 0 waiting/1 approved/2 rejected,
 * notes, tags, and either validDateFrom/validDateTo ("yyyy-MM-dd[ HH:mm:ss.SSS]") or "month"
 * (offset from the month the server starts in), "fromDay" and "toDay"}]}.</li>
 * </ul>
 * Dates travel as the device's local digits (the app sends "yyyy-MM-dd HH:mm:ss.SSS" and reads
 * "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" back as local time), so they are kept as given, zone-free.
 * The number of absence days is the count of working days from the from-date to the to-date,
 * both included; an absence of the user that is not rejected and shares a date with the range is
 * reported as overlapping. New requests wait for approval (status 0); {@link #setStatus} is what a
 * manager does on the server's web side.
 */
public class LeaveEndpoints implements Endpoints {

    /** Store entity of the absences (never listed by api_list). */
    public static final String ENTITY = "WorkAbsence";

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        seed(store);

        server.route("GET", "web/work_absence_types_custom/search", r -> {
            boolean activeOnly = "true".equalsIgnoreCase(r.param("filterActive"));
            JsonArray types = new JsonArray();
            for (JsonElement e : Store.arr(store.data(), "absenceTypes")) {
                JsonObject t = e.getAsJsonObject();
                if (activeOnly && t.has("active") && !Store.flag(t.get("active"))) continue;
                types.add(type(t));
            }
            return types;
        });

        server.route("GET", "web/work_absences_custom/search", r -> {
            String username = owner(store, r, r.param("filterUsername"));
            Long from = Store.parseUtc(r.param("filterValidDateFrom"));
            Long to = Store.parseUtc(r.param("filterValidDateTo"));
            JsonArray list = new JsonArray();
            for (JsonObject a : absences(store, username)) {
                if (from != null && millis(a, "validDateTo") < from) continue;
                if (to != null && millis(a, "validDateFrom") > to) continue;
                list.add(answer(store, username, a));
            }
            return StubServer.obj("countAll", list.size(), "workAbsences", list);
        });

        server.route("GET", "web/work_absences_custom/calculateNumberOfAbsenceDays", r -> {
            String username = owner(store, r, r.param("username"));
            Long from = Store.parseUtc(r.param("from"));
            Long to = Store.parseUtc(r.param("to"));
            if (from == null || to == null) throw new StubServer.HttpError(400, "from and to are required");
            JsonObject overlapping = null;
            for (JsonObject a : absences(store, username)) {
                if (status(a) != 2 && sharesDate(a, day(from), day(to))) {
                    overlapping = answer(store, username, a);
                    break;
                }
            }
            return StubServer.obj("calculated_number_of_absence_days", workingDays(store, day(from), day(to)),
                    "overlapping_absence", overlapping);
        });

        server.route("POST", "web/work_absences", r -> {
            JsonObject body = r.json();
            Long from = Store.parseUtc(StubServer.str(body, "validDateFrom"));
            Long to = Store.parseUtc(StubServer.str(body, "validDateTo"));
            if (from == null || to == null || from > to) throw new StubServer.HttpError(422, "invalid dates");
            JsonObject type = typeById(store, body.has("work_absence_type_id") ? body.get("work_absence_type_id").getAsInt() : -1);
            if (type == null) throw new StubServer.HttpError(422, "unknown work_absence_type_id");
            JsonObject a = StubServer.obj(
                    "validDateFrom", Store.utc(from),
                    "validDateTo", Store.utc(to),
                    "status", 0,
                    "factor", body.has("factor") ? body.get("factor") : null,
                    "notes", StubServer.str(body, "notes"),
                    "tags", StubServer.str(body, "tags"),
                    "work_absence_type_id", type.get("id").getAsInt());
            // a retried request (Volley retries on a timeout) must not add the absence twice
            for (JsonObject old : absences(store, r.username)) {
                if (sameRequest(old, a)) return answer(store, r.username, old);
            }
            return answer(store, r.username, add(store, r.username, a));
        });
    }

    /** Sets an absence's status (0 waiting, 1 approved, 2 rejected), as a manager does; false when there is none. */
    public static boolean setStatus(Store store, String username, int id, int status) {
        JsonObject a = store.object(username, ENTITY, uid(id));
        if (a == null) return false;
        store.save(username, ENTITY, StubServer.obj("uniqueIdentifier", uid(id), "status", status));
        return true;
    }

    // region data

    private static void seed(Store store) {
        JsonObject byUser = store.data().has("workAbsences") ? store.data().getAsJsonObject("workAbsences") : new JsonObject();
        YearMonth startMonth = YearMonth.now();
        for (Map.Entry<String, JsonElement> e : byUser.entrySet()) {
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                JsonObject seed = item.getAsJsonObject().deepCopy();
                if (seed.has("month")) {
                    YearMonth month = startMonth.plusMonths(seed.remove("month").getAsInt());
                    int fromDay = Math.min(seed.remove("fromDay").getAsInt(), month.lengthOfMonth());
                    int toDay = Math.min(seed.remove("toDay").getAsInt(), month.lengthOfMonth());
                    seed.addProperty("validDateFrom", Store.utc(month.atDay(fromDay).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
                    seed.addProperty("validDateTo", Store.utc(month.atDay(toDay).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
                } else {
                    seed.addProperty("validDateFrom", Store.utc(Store.parseUtc(StubServer.str(seed, "validDateFrom"))));
                    seed.addProperty("validDateTo", Store.utc(Store.parseUtc(StubServer.str(seed, "validDateTo"))));
                }
                add(store, e.getKey(), seed);
            }
        }
    }

    private static JsonObject add(Store store, String username, JsonObject absence) {
        if (!absence.has("id")) absence.addProperty("id", nextId(store));
        absence.addProperty("uniqueIdentifier", uid(absence.get("id").getAsInt()));
        return store.save(username, ENTITY, absence);
    }

    private static synchronized int nextId(Store store) {
        Set<String> usernames = new HashSet<>();
        for (JsonObject user : store.users()) usernames.add(user.get("username").getAsString());
        if (store.data().has("workAbsences")) usernames.addAll(store.data().getAsJsonObject("workAbsences").keySet());
        int max = 0;
        for (String username : usernames) {
            for (JsonObject a : absences(store, username)) max = Math.max(max, a.get("id").getAsInt());
        }
        return max + 1;
    }

    private static String uid(int id) {
        return "work-absence-" + id;
    }

    private static List<JsonObject> absences(Store store, String username) {
        return store.objects(username, ENTITY);
    }

    private static JsonObject typeById(Store store, int id) {
        for (JsonElement e : Store.arr(store.data(), "absenceTypes")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject type(JsonObject t) {
        return StubServer.obj("id", t.get("id").getAsInt(), "name", StubServer.str(t, "name"), "color", StubServer.str(t, "color"));
    }

    /** The absence as the app reads it: with its type and its user's names. */
    private static JsonObject answer(Store store, String username, JsonObject a) {
        JsonObject out = StubServer.obj("id", a.get("id").getAsInt(),
                "validDateFrom", StubServer.str(a, "validDateFrom"),
                "validDateTo", StubServer.str(a, "validDateTo"),
                "status", status(a),
                "notes", StubServer.str(a, "notes"),
                "tags", StubServer.str(a, "tags"));
        JsonObject type = typeById(store, a.get("work_absence_type_id").getAsInt());
        out.add("work_absence_type", type == null ? null : type(type));
        JsonObject user = store.user(username);
        out.add("user", StubServer.obj("username", username,
                "firstName", StubServer.str(user, "firstName"), "lastName", StubServer.str(user, "lastName")));
        return out;
    }

    /** Whose absences: the signed-in user's; another user's only for admins and team leads. */
    private static String owner(Store store, Request r, String asked) throws StubServer.HttpError {
        if (asked == null || asked.isEmpty() || asked.equals(r.username)) return r.username;
        JsonObject me = store.user(r.username);
        boolean manager = me != null && ((me.has("admin") && Store.flag(me.get("admin"))) || (me.has("teamLead") && Store.flag(me.get("teamLead"))));
        if (!manager) throw new StubServer.HttpError(403, "not allowed to see the absences of " + asked);
        return asked;
    }

    // endregion

    // region rules

    private static int status(JsonObject a) {
        return a.has("status") && !a.get("status").isJsonNull() ? a.get("status").getAsInt() : 0;
    }

    private static long millis(JsonObject a, String key) {
        return Store.parseUtc(StubServer.str(a, key));
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
    }

    static boolean sharesDate(JsonObject a, LocalDate from, LocalDate to) {
        LocalDate aFrom = day(millis(a, "validDateFrom"));
        LocalDate aTo = day(millis(a, "validDateTo"));
        return !aFrom.isAfter(to) && !aTo.isBefore(from);
    }

    static int workingDays(Store store, LocalDate from, LocalDate to) {
        Set<DayOfWeek> working = new HashSet<>();
        for (JsonElement e : Store.arr(store.data(), "workingDays")) working.add(DayOfWeek.of(e.getAsInt()));
        if (working.isEmpty()) {
            for (int d = 1; d <= 5; d++) working.add(DayOfWeek.of(d));
        }
        int days = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (working.contains(d.getDayOfWeek())) days++;
        }
        return days;
    }

    private static boolean sameRequest(JsonObject old, JsonObject a) {
        for (String k : new String[]{"validDateFrom", "validDateTo", "notes", "tags"}) {
            String x = StubServer.str(old, k);
            String y = StubServer.str(a, k);
            if (x == null ? y != null : !x.equals(y)) return false;
        }
        return old.get("work_absence_type_id").getAsInt() == a.get("work_absence_type_id").getAsInt();
    }

    // endregion
}
