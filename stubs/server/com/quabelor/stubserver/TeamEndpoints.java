package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's server (test code only): the team timers of web/timers_custom/*. They
 * work on the same per-user timers as api_timer (state 0 stopped, 1 working, 2 pausing; worked +
 * paused seconds = seconds since start) and on the same SLClockInOut objects as api_clockinout, so
 * a member's own device gets what the team lead did on its next sync. Who may act on whom comes
 * from the data file: "teams" maps a team lead to the usernames of the team; an admin acts on
 * every user of the same tenant; anybody else is refused (403). Dates the app sends are device
 * local ("yyyy-MM-dd HH:mm:ss.SSS") and are kept and answered with the same digits in the app's
 * 'T'..'Z' form.
 */
public class TeamEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store();

        server.route("GET", "web/timers_custom/loadTeamTimers", r -> {
            JsonArray users = new JsonArray();
            for (String username : team(store, r.username)) {
                users.add(teamUser(store, username));
            }
            return StubServer.obj("users", users);
        });

        server.route("POST", "web/timers_custom/startUsersTimer", r -> {
            JsonObject body = r.json();
            String startDate = local(StubServer.str(body, "startDate"));
            JsonArray timers = new JsonArray();
            for (String username : targets(store, r.username, body)) {
                JsonObject t = StubServer.obj("clientName", StubServer.str(body, "clientName"),
                        "projectName", StubServer.str(body, "projectName"),
                        "taskName", StubServer.str(body, "taskName"),
                        "startDate", startDate, "secondsWorked", 0, "secondsPaused", 0, "state", 1,
                        "latitude", StubServer.str(body, "latitude"), "longitude", StubServer.str(body, "longitude"),
                        "note", "", "tags", "", "gpsTurnedOn", false,
                        "created_at", Store.utc(store.now()), "updated_at", Store.utc(store.now()));
                timers.add(answer(store.saveTimer(username, t), username));
            }
            return StubServer.obj("timers", timers);
        });

        server.route("POST", "web/timers_custom/pauseUsersTimer", r -> change(store, r, 1, 2));
        server.route("POST", "web/timers_custom/resumeUsersTimer", r -> change(store, r, 2, 1));
        server.route("POST", "web/timers_custom/stopUsersTimer", r -> change(store, r, -1, 0));

        server.route("POST", "web/timers_custom/startStopUserWorkTimer", r -> {
            JsonObject body = r.json();
            String username = StubServer.str(body, "username");
            allowed(store, r.username, username);
            String date = local(StubServer.str(body, "date"));
            JsonObject open = openClockInOut(store, username);
            JsonObject saved;
            if (open != null) {
                open.addProperty("dateEnd", date);
                saved = store.save(username, "SLClockInOut", open);
            } else {
                saved = store.save(username, "SLClockInOut", StubServer.obj("dateStart", date, "pause", 0,
                        "pause_updated", false, "notes", "", "tags", "", "field1", "", "field2", "",
                        "insertTimestamp", date));
            }
            JsonArray clockInOuts = new JsonArray();
            clockInOuts.add(clockInOut(saved));
            return StubServer.obj("clockInOuts", clockInOuts);
        });
    }

    /**
     * Pause (working -> pausing), resume (pausing -> working) or stop (any running -> stopped)
     * the timers of the usernames at the body's date; timers not in state {@code from} (-1 = any
     * not stopped) stay as they are and are not answered.
     */
    private static JsonObject change(Store store, Request r, int from, int to) throws StubServer.HttpError {
        JsonObject body = r.json();
        Long at = Store.parseUtc(StubServer.str(body, "date"));
        JsonArray timers = new JsonArray();
        for (String username : targets(store, r.username, body)) {
            JsonObject t = store.timer(username);
            int state = t == null || !t.has("state") ? 0 : t.get("state").getAsInt();
            if (t == null || state == 0 || (from >= 0 && state != from)) continue;
            Long start = Store.parseUtc(StubServer.str(t, "startDate"));
            if (at != null && start != null) {
                int sinceStart = (int) Math.max(0, (at - start) / 1000);
                int worked = t.has("secondsWorked") ? t.get("secondsWorked").getAsInt() : 0;
                int paused = t.has("secondsPaused") ? t.get("secondsPaused").getAsInt() : 0;
                if (state == 1) t.addProperty("secondsWorked", Math.max(0, sinceStart - paused));
                else t.addProperty("secondsPaused", Math.max(0, sinceStart - worked));
            }
            t.addProperty("state", to);
            t.addProperty("updated_at", Store.utc(store.now()));
            timers.add(answer(store.saveTimer(username, t), username));
        }
        return StubServer.obj("timers", timers);
    }

    /** The usernames of the team that the user sees: a lead's team, or an admin's tenant. */
    static List<String> team(Store store, String username) throws StubServer.HttpError {
        JsonObject user = store.user(username);
        List<String> out = new ArrayList<>();
        if (Store.flag(user.get("admin"))) {
            for (JsonObject u : store.users()) {
                if (String.valueOf(StubServer.str(u, "tenant")).equals(String.valueOf(StubServer.str(user, "tenant")))) {
                    out.add(StubServer.str(u, "username"));
                }
            }
        } else if (Store.flag(user.get("teamLead"))) {
            JsonObject teams = store.data().has("teams") ? store.data().getAsJsonObject("teams") : new JsonObject();
            for (JsonElement member : Store.arr(teams, username)) {
                if (store.user(member.getAsString()) != null) out.add(member.getAsString());
            }
        } else {
            throw new StubServer.HttpError(403, "not a team lead or admin");
        }
        return out;
    }

    private static void allowed(Store store, String lead, String username) throws StubServer.HttpError {
        if (username == null || !team(store, lead).contains(username)) {
            throw new StubServer.HttpError(403, "not in your team: " + username);
        }
    }

    private static List<String> targets(Store store, String lead, JsonObject body) throws StubServer.HttpError {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Store.arr(body, "usernames")) {
            allowed(store, lead, e.getAsString());
            out.add(e.getAsString());
        }
        return out;
    }

    /** One entry of loadTeamTimers: the user, the running or paused timer, the open clock-in. */
    private static JsonObject teamUser(Store store, String username) {
        JsonObject u = store.user(username);
        JsonObject timer = store.timer(username);
        boolean running = timer != null && timer.has("state") && timer.get("state").getAsInt() != 0;
        JsonObject open = openClockInOut(store, username);
        return StubServer.obj("id", u.get("id"), "email", username, "username", username,
                "firstName", StubServer.str(u, "firstName"), "lastName", StubServer.str(u, "lastName"),
                "personalNumber", StubServer.str(u, "personalNumber"),
                "timesheetSource", u.has("timesheetSource") ? u.get("timesheetSource").getAsInt() : 1,
                "clockedIn", open != null,
                "timer", running ? answer(timer, username) : null,
                "clockInOut", open != null ? clockInOut(open) : null);
    }

    /** The user's clock-in/out record that has no end yet, or null. */
    private static JsonObject openClockInOut(Store store, String username) {
        for (JsonObject c : store.clockInOuts(username)) {
            String end = StubServer.str(c, "dateEnd");
            if (StubServer.str(c, "dateStart") != null && (end == null || end.isEmpty())) return c;
        }
        return null;
    }

    /** A timer as the app's TTTimer reads it, with its owner. */
    private static JsonObject answer(JsonObject timer, String username) {
        JsonObject t = timer.deepCopy();
        t.addProperty("user", username);
        return t;
    }

    /** A clock-in/out record with its dates in the 'T'..'Z' form that TTClockInOutDeserializer reads. */
    private static JsonObject clockInOut(JsonObject record) {
        JsonObject c = record.deepCopy();
        for (String key : new String[]{"dateStart", "dateEnd", "created_at", "updated_at", "insertTimestamp"}) {
            String v = StubServer.str(c, key);
            if (v != null && !v.isEmpty()) {
                String local = local(v);
                if (local != null) c.addProperty(key, local);
                else c.remove(key);
            }
        }
        return c;
    }

    /** A date of the app with the same digits in the form yyyy-MM-dd'T'HH:mm:ss.SSS'Z', or null. */
    static String local(String date) {
        Long millis = Store.parseUtc(date);
        return millis == null ? null : Store.utc(millis);
    }
}
