package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's server (test code only): the duty roster. Work areas, the roster's
 * members, the shift tags and the shifts come from the data file (roster.json):
 * <ul>
 * <li>"shiftWorkAreas": [{id, name, color "r,g,b,a"}];</li>
 * <li>"shiftUsers": usernames of the roster's members (users of the data files; a member's id is
 * the user's id);</li>
 * <li>"shiftTags": the tags a shift may carry;</li>
 * <li>"shifts": [{id, title, shift_work_area_id, week (offset from the week the server starts in,
 * weeks start on Monday), weekday (ISO, 1 = Monday), from, to ("HH:mm"), resources_needed, tags
 * (";"-separated), notes, allocated: [usernames]}].</li>
 * </ul>
 * Allocations, applications and swaps are kept in the server's store and change as the app calls:
 * an application (POST/DELETE web/shift_applications) needs SHIFT_CAN_APPLY_FOR_SHIFTS, a swap
 * (createSwaps, acceptSwapRequest, rejectSwapRequest) SHIFT_CAN_SWAP_SHIFTS. A swap is asked by the
 * allocated user of one allocation for one or more colleagues (state 0, new); the colleague who
 * accepts it (state 1) takes over the allocation and the other open swaps of that allocation become
 * inactive (state 4); a rejected swap gets state 2; the asker may delete open swaps (deleteSwaps).
 * Dates travel as the device's local digits ("yyyy-MM-dd HH:mm:ss"); the "to" of a list is the
 * first day after the range.
 */
public class RosterEndpoints implements Endpoints {

    /** Store owner of the roster's state (not a user). */
    static final String OWNER = "_roster";
    static final String ALLOCATIONS = "ShiftAllocation";
    static final String APPLICATIONS = "ShiftApplication";
    static final String SWAPS = "ShiftSwap";

    static final int SWAP_NEW = 0;
    static final int SWAP_ACCEPTED = 1;
    static final int SWAP_REJECTED = 2;
    static final int SWAP_INACTIVE = 4;

    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        LocalDate weekZero = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        seedAllocations(store, weekZero);

        server.route("POST", "web/shifts_custom/listCalendarEvents", r -> {
            LocalDate from = day(StubServer.str(r.json(), "from"));
            LocalDate to = day(StubServer.str(r.json(), "to"));
            if (from == null || to == null) throw new StubServer.HttpError(400, "from and to are required");
            List<Integer> areas = new ArrayList<>();
            for (JsonElement e : Store.arr(r.json(), "work_area_ids")) areas.add(e.getAsInt());
            return calendar(store, weekZero, r.username, from, to, areas);
        });

        server.route("POST", "web/shift_applications", r -> {
            requireRight(store, r.username, "SHIFT_CAN_APPLY_FOR_SHIFTS");
            JsonObject body = r.json();
            int userId = body.has("user_id") ? body.get("user_id").getAsInt() : -1;
            if (userId != userId(store, r.username)) throw new StubServer.HttpError(403, "one applies only for oneself");
            JsonObject shift = shift(store, body.has("shift_event_id") ? body.get("shift_event_id").getAsInt() : -1);
            LocalDate date = day(StubServer.str(body, "application_date"));
            if (shift == null || date == null || !date.equals(date(shift, weekZero))) throw new StubServer.HttpError(422, "no such shift on that date");
            if (allocated(store, shift.get("id").getAsInt()).contains(r.username)) throw new StubServer.HttpError(422, "already allocated to the shift");
            for (JsonObject a : store.objects(OWNER, APPLICATIONS)) {
                // a retried request (Volley retries on a timeout) must not apply twice
                if (a.get("shift_event_id").getAsInt() == shift.get("id").getAsInt() && r.username.equals(StubServer.str(a, "username"))) return application(a, true);
            }
            int id = nextId(store, APPLICATIONS);
            JsonObject a = StubServer.obj("uniqueIdentifier", "shift-application-" + id, "id", id,
                    "shift_event_id", shift.get("id").getAsInt(), "user_id", userId, "username", r.username,
                    "application_date", date.atStartOfDay().format(LOCAL), "notes", StubServer.str(body, "notes"));
            return application(store.save(OWNER, APPLICATIONS, a), true);
        });

        server.route("DELETE", "web/shift_applications", r -> {
            requireRight(store, r.username, "SHIFT_CAN_APPLY_FOR_SHIFTS");
            JsonObject a = store.object(OWNER, APPLICATIONS, "shift-application-" + r.param("id"));
            if (a != null) {
                if (!r.username.equals(StubServer.str(a, "username"))) throw new StubServer.HttpError(403, "not your application");
                store.delete(OWNER, APPLICATIONS, StubServer.str(a, "uniqueIdentifier"));
            }
            return new JsonObject();
        });

        server.route("GET", "web/shift_swaps_custom/listUsersEligibleForSwap", r -> {
            String requestedBy = r.param("requested_by") == null || r.param("requested_by").isEmpty() ? r.username : r.param("requested_by");
            JsonObject shift = shift(store, parseInt(r.param("shift_event_id")));
            if (shift == null) throw new StubServer.HttpError(422, "no such shift");
            List<String> allocated = allocated(store, shift.get("id").getAsInt());
            JsonArray users = new JsonArray();
            for (String member : members(store)) {
                if (!member.equals(requestedBy) && !allocated.contains(member)) users.add(shiftUser(store, member));
            }
            return StubServer.obj("users", users);
        });

        server.route("POST", "web/shift_swaps_custom/createSwaps", r -> {
            requireRight(store, r.username, "SHIFT_CAN_SWAP_SHIFTS");
            JsonObject body = r.json();
            JsonObject allocation = allocation(store, body.has("shift_event_allocation_id") ? body.get("shift_event_allocation_id").getAsInt() : -1);
            if (allocation == null || !r.username.equals(StubServer.str(allocation, "username"))) {
                throw new StubServer.HttpError(422, "the allocation is not yours");
            }
            for (JsonElement e : Store.arr(body, "requestedFor_usernames")) {
                String colleague = e.getAsString();
                if (!members(store).contains(colleague) || colleague.equals(r.username)) throw new StubServer.HttpError(422, "not eligible: " + colleague);
                if (openSwap(store, allocation.get("id").getAsInt(), colleague) != null) continue;
                int id = nextId(store, SWAPS);
                store.save(OWNER, SWAPS, StubServer.obj("uniqueIdentifier", "shift-swap-" + id, "id", id,
                        "allocation_id", allocation.get("id").getAsInt(), "requestedBy", r.username, "requestedFor", colleague,
                        "swap_date", StubServer.str(allocation, "allocation_date"), "state", SWAP_NEW, "notes", ""));
            }
            return new JsonObject();
        });

        server.route("POST", "web/shift_swaps_custom/acceptSwapRequest", r -> {
            requireRight(store, r.username, "SHIFT_CAN_SWAP_SHIFTS");
            JsonObject swap = answerableSwap(store, r);
            JsonObject allocation = allocation(store, swap.get("allocation_id").getAsInt());
            for (JsonObject other : store.objects(OWNER, SWAPS)) {
                if (other.get("allocation_id").getAsInt() == allocation.get("id").getAsInt() && other.get("state").getAsInt() == SWAP_NEW) {
                    store.save(OWNER, SWAPS, StubServer.obj("uniqueIdentifier", StubServer.str(other, "uniqueIdentifier"), "state", SWAP_INACTIVE));
                }
            }
            store.save(OWNER, SWAPS, StubServer.obj("uniqueIdentifier", StubServer.str(swap, "uniqueIdentifier"), "state", SWAP_ACCEPTED));
            store.save(OWNER, ALLOCATIONS, StubServer.obj("uniqueIdentifier", StubServer.str(allocation, "uniqueIdentifier"), "username", r.username));
            return new JsonObject();
        });

        server.route("POST", "web/shift_swaps_custom/rejectSwapRequest", r -> {
            requireRight(store, r.username, "SHIFT_CAN_SWAP_SHIFTS");
            JsonObject swap = answerableSwap(store, r);
            store.save(OWNER, SWAPS, StubServer.obj("uniqueIdentifier", StubServer.str(swap, "uniqueIdentifier"), "state", SWAP_REJECTED));
            return new JsonObject();
        });

        server.route("POST", "web/shift_swaps_custom/deleteSwaps", r -> {
            for (JsonElement e : Store.arr(r.json(), "ids")) {
                JsonObject swap = store.object(OWNER, SWAPS, "shift-swap-" + e.getAsInt());
                if (swap == null) continue;
                if (!r.username.equals(StubServer.str(swap, "requestedBy"))) throw new StubServer.HttpError(403, "not your swap");
                if (swap.get("state").getAsInt() == SWAP_NEW) store.delete(OWNER, SWAPS, StubServer.str(swap, "uniqueIdentifier"));
            }
            return new JsonObject();
        });
    }

    // region answers

    /**
     * The week's shifts (work areas filtered when any are given), each with its allocations (the
     * asking user's own first, then those with a swap open for the user) and their swaps, the
     * members, the tags, the applications of these shifts and the swaps the user takes part in.
     */
    static JsonObject calendar(Store store, LocalDate weekZero, String username, LocalDate from, LocalDate to, List<Integer> areas) {
        JsonArray events = new JsonArray();
        JsonArray applications = new JsonArray();
        JsonArray swaps = new JsonArray();
        for (JsonElement e : Store.arr(store.data(), "shifts")) {
            JsonObject shift = e.getAsJsonObject();
            LocalDate date = date(shift, weekZero);
            if (date.isBefore(from) || !date.isBefore(to)) continue;
            if (!areas.isEmpty() && !areas.contains(shift.get("shift_work_area_id").getAsInt())) continue;
            int shiftId = shift.get("id").getAsInt();
            JsonArray allocations = new JsonArray();
            JsonArray users = new JsonArray();
            for (JsonObject allocation : ordered(store, shiftId, username)) {
                JsonArray allocationSwaps = new JsonArray();
                for (JsonObject swap : store.objects(OWNER, SWAPS)) {
                    if (swap.get("allocation_id").getAsInt() != allocation.get("id").getAsInt()) continue;
                    JsonObject s = swap(store, swap);
                    allocationSwaps.add(s);
                    if (username.equals(StubServer.str(swap, "requestedBy")) || username.equals(StubServer.str(swap, "requestedFor"))) swaps.add(s);
                }
                LocalDateTime start = date.atTime(time(shift, "from"));
                LocalDateTime end = end(shift, date);
                allocations.add(StubServer.obj("id", allocation.get("id").getAsInt(),
                        "user_id", userId(store, StubServer.str(allocation, "username")),
                        "allocation_date", start.format(LOCAL), "allocation_group_id", "",
                        "fromTime", start.format(LOCAL), "toTime", end.format(LOCAL),
                        "duration", (int) java.time.Duration.between(start, end).toMinutes(),
                        "shift_swaps", allocationSwaps));
                users.add(shiftUser(store, StubServer.str(allocation, "username")));
            }
            for (JsonObject a : store.objects(OWNER, APPLICATIONS)) {
                if (a.get("shift_event_id").getAsInt() == shiftId) applications.add(application(a, false));
            }
            JsonObject area = workArea(store, shift.get("shift_work_area_id").getAsInt());
            events.add(StubServer.obj("shift_event_id", shiftId,
                    "title", StubServer.str(shift, "title"),
                    "location_name", area == null ? "" : StubServer.str(area, "name"),
                    "resources_needed", shift.has("resources_needed") ? shift.get("resources_needed").getAsInt() : 1,
                    "start_date", date.atTime(time(shift, "from")).format(LOCAL),
                    "from_time", date.atTime(time(shift, "from")).format(LOCAL),
                    "to_time", end(shift, date).format(LOCAL),
                    "shift_work_area_id", shift.get("shift_work_area_id").getAsInt(),
                    "is_recurring", false,
                    "tags", orEmpty(StubServer.str(shift, "tags")),
                    "skill_id", -1,
                    "notes", orEmpty(StubServer.str(shift, "notes")),
                    "users", users,
                    "allocations", allocations));
        }
        JsonArray members = new JsonArray();
        for (String member : members(store)) members.add(shiftUser(store, member));
        JsonArray workAreas = new JsonArray();
        for (JsonElement e : Store.arr(store.data(), "shiftWorkAreas")) {
            JsonObject a = e.getAsJsonObject();
            if (areas.isEmpty() || areas.contains(a.get("id").getAsInt())) {
                workAreas.add(StubServer.obj("id", a.get("id").getAsInt(), "name", StubServer.str(a, "name"),
                        "color", orEmpty(StubServer.str(a, "color")), "disabled", false, "tags", "", "notes", ""));
            }
        }
        return StubServer.obj("shift_work_areas", workAreas, "shift_events", events, "users", members,
                "tags", Store.arr(store.data(), "shiftTags").deepCopy(), "applications", applications,
                "conflicts", new JsonArray(), "swaps", swaps);
    }

    /** An application as the app reads it; dates as local digits, or 'T'..'Z' for the default reader. */
    private static JsonObject application(JsonObject a, boolean isoDates) {
        String date = StubServer.str(a, "application_date");
        return StubServer.obj("id", a.get("id").getAsInt(),
                "application_date", isoDates ? date.replace(' ', 'T') + ".000Z" : date,
                "shift_event_id", a.get("shift_event_id").getAsInt(),
                "user_id", a.get("user_id").getAsInt(),
                "notes", orEmpty(StubServer.str(a, "notes")), "field1", "", "field2", "");
    }

    private static JsonObject swap(Store store, JsonObject swap) {
        return StubServer.obj("id", swap.get("id").getAsInt(),
                "swap_date", StubServer.str(swap, "swap_date"),
                "state", swap.get("state").getAsInt(),
                "notes", orEmpty(StubServer.str(swap, "notes")),
                "requestedBy", shiftUser(store, StubServer.str(swap, "requestedBy")),
                "requestedFor", shiftUser(store, StubServer.str(swap, "requestedFor")));
    }

    /** A member as ShiftUserModel: id, email, username, firstName, lastName. */
    static JsonObject shiftUser(Store store, String username) {
        JsonObject user = store.user(username);
        return StubServer.obj("id", userId(store, username), "email", username, "username", username,
                "firstName", user == null ? "" : orEmpty(StubServer.str(user, "firstName")),
                "lastName", user == null ? "" : orEmpty(StubServer.str(user, "lastName")));
    }

    // endregion

    // region rules

    /** The swap the signed-in user may answer: asked of them and still open. */
    private static JsonObject answerableSwap(Store store, Request r) throws StubServer.HttpError {
        JsonObject swap = store.object(OWNER, SWAPS, "shift-swap-" + (r.json().has("id") ? r.json().get("id").getAsInt() : -1));
        if (swap == null || !r.username.equals(StubServer.str(swap, "requestedFor"))) throw new StubServer.HttpError(404, "no swap asked of you");
        if (swap.get("state").getAsInt() != SWAP_NEW) throw new StubServer.HttpError(422, "the swap is answered already");
        return swap;
    }

    private static JsonObject openSwap(Store store, int allocationId, String requestedFor) {
        for (JsonObject swap : store.objects(OWNER, SWAPS)) {
            if (swap.get("allocation_id").getAsInt() == allocationId && requestedFor.equals(StubServer.str(swap, "requestedFor"))
                    && swap.get("state").getAsInt() == SWAP_NEW) return swap;
        }
        return null;
    }

    /** A shift's allocations: the user's own first, then those with a swap open for the user. */
    static List<JsonObject> ordered(Store store, int shiftId, String username) {
        List<JsonObject> own = new ArrayList<>();
        List<JsonObject> askingMe = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject allocation : store.objects(OWNER, ALLOCATIONS)) {
            if (allocation.get("shift_event_id").getAsInt() != shiftId) continue;
            if (username.equals(StubServer.str(allocation, "username"))) own.add(allocation);
            else if (openSwap(store, allocation.get("id").getAsInt(), username) != null) askingMe.add(allocation);
            else rest.add(allocation);
        }
        own.addAll(askingMe);
        own.addAll(rest);
        return own;
    }

    private static List<String> allocated(Store store, int shiftId) {
        List<String> usernames = new ArrayList<>();
        for (JsonObject allocation : store.objects(OWNER, ALLOCATIONS)) {
            if (allocation.get("shift_event_id").getAsInt() == shiftId) usernames.add(StubServer.str(allocation, "username"));
        }
        return usernames;
    }

    private static void requireRight(Store store, String username, String right) throws StubServer.HttpError {
        JsonObject user = store.user(username);
        JsonElement rights = user == null ? null : user.get("rights");
        if (rights == null || !rights.isJsonObject() || !Store.flag(rights.getAsJsonObject().get(right))) {
            throw new StubServer.HttpError(403, "missing right " + right);
        }
    }

    // endregion

    // region data

    private static void seedAllocations(Store store, LocalDate weekZero) {
        for (JsonElement e : Store.arr(store.data(), "shifts")) {
            JsonObject shift = e.getAsJsonObject();
            for (JsonElement u : Store.arr(shift, "allocated")) {
                int id = nextId(store, ALLOCATIONS);
                store.save(OWNER, ALLOCATIONS, StubServer.obj("uniqueIdentifier", "shift-allocation-" + id, "id", id,
                        "shift_event_id", shift.get("id").getAsInt(), "username", u.getAsString(),
                        "allocation_date", date(shift, weekZero).atTime(time(shift, "from")).format(LOCAL)));
            }
        }
    }

    private static JsonObject allocation(Store store, int id) {
        return store.object(OWNER, ALLOCATIONS, "shift-allocation-" + id);
    }

    static JsonObject shift(Store store, int id) {
        for (JsonElement e : Store.arr(store.data(), "shifts")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject workArea(Store store, int id) {
        for (JsonElement e : Store.arr(store.data(), "shiftWorkAreas")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    static List<String> members(Store store) {
        List<String> members = new ArrayList<>();
        for (JsonElement e : Store.arr(store.data(), "shiftUsers")) members.add(e.getAsString());
        return members;
    }

    static int userId(Store store, String username) {
        JsonObject user = store.user(username);
        return user == null ? -1 : user.get("id").getAsInt();
    }

    private static synchronized int nextId(Store store, String entity) {
        int max = 0;
        for (Store.Stored s : store.stored(OWNER, entity)) max = Math.max(max, s.json.get("id").getAsInt());
        return max + 1;
    }

    static LocalDate date(JsonObject item, LocalDate weekZero) {
        int week = item.has("week") ? item.get("week").getAsInt() : 0;
        return weekZero.plusWeeks(week).plusDays(item.get("weekday").getAsInt() - 1);
    }

    static LocalTime time(JsonObject item, String key) {
        return LocalTime.parse(StubServer.str(item, key));
    }

    /** The end: on the next day when the "to" time is not after the "from" time (a night shift). */
    private static LocalDateTime end(JsonObject shift, LocalDate date) {
        LocalTime from = time(shift, "from");
        LocalTime to = time(shift, "to");
        return (to.isAfter(from) ? date : date.plusDays(1)).atTime(to);
    }

    /** A day the app sends ("yyyy-MM-dd", optionally with a time), or null. */
    static LocalDate day(String s) {
        if (s == null || s.trim().length() < 10) return null;
        try {
            return LocalDate.parse(s.trim().substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return -1;
        }
    }

    static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    // endregion
}
