package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app's server (test code only): the appointments of the scheduling screen. Each
 * user's appointments come from the data file (roster.json, "appointments": {username: [{id, name,
 * week (offset from the week the server starts in, weeks start on Monday), weekday (ISO, 1 =
 * Monday), from, to ("HH:mm"), clientName, projectName, task, address, addressAddition, tags,
 * notes}]}). listCalendarEvents answers the asked users' appointments from the "from" day up to
 * the day before "to", with the clients and projects they name, taken from the user's own clients
 * and projects on the server (seeded by the data file, or synced by the app). Users other than the
 * signed-in one may be asked only by admins and team leads.
 */
public class AppointmentEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        LocalDate weekZero = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

        server.route("POST", "web/appointments_custom/listCalendarEvents", r -> {
            LocalDate from = RosterEndpoints.day(StubServer.str(r.json(), "from"));
            LocalDate to = RosterEndpoints.day(StubServer.str(r.json(), "to"));
            if (from == null || to == null) throw new StubServer.HttpError(400, "from and to are required");
            JsonArray appointments = new JsonArray();
            JsonArray clients = new JsonArray();
            JsonArray projects = new JsonArray();
            Set<String> clientNames = new LinkedHashSet<>();
            Set<String> projectKeys = new LinkedHashSet<>();
            for (String username : usernames(store, r)) {
                JsonObject byUser = store.data().has("appointments") ? store.data().getAsJsonObject("appointments") : new JsonObject();
                for (JsonElement e : Store.arr(byUser, username)) {
                    JsonObject a = e.getAsJsonObject();
                    LocalDate date = RosterEndpoints.date(a, weekZero);
                    if (date.isBefore(from) || !date.isBefore(to)) continue;
                    LocalDateTime start = date.atTime(RosterEndpoints.time(a, "from"));
                    LocalDateTime end = date.atTime(RosterEndpoints.time(a, "to"));
                    appointments.add(StubServer.obj("id", a.get("id").getAsInt(),
                            "name", text(a, "name"),
                            "start_date", start.format(RosterEndpoints.LOCAL),
                            "end_date", end.format(RosterEndpoints.LOCAL),
                            "duration", (int) Duration.between(start, end).toMinutes(),
                            "user_id", RosterEndpoints.userId(store, username),
                            "clientName", text(a, "clientName"), "projectName", text(a, "projectName"),
                            "task", text(a, "task"), "address", text(a, "address"),
                            "addressAddition", text(a, "addressAddition"),
                            "tags", text(a, "tags"), "notes", text(a, "notes")));
                    if (clientNames.add(username + "\n" + text(a, "clientName"))) {
                        JsonObject client = find(store.objects(username, "SLClient"), "name", text(a, "clientName"), null, null);
                        if (client != null) clients.add(client(client, clients.size() + 1));
                    }
                    if (projectKeys.add(username + "\n" + text(a, "clientName") + "\n" + text(a, "projectName"))) {
                        JsonObject project = find(store.objects(username, "SLProject"), "projectName", text(a, "projectName"), "clientName", text(a, "clientName"));
                        if (project != null) projects.add(project(project, projects.size() + 1));
                    }
                }
            }
            return StubServer.obj("appointments", appointments, "clients", clients, "projects", projects);
        });
    }

    private static List<String> usernames(Store store, Request r) throws StubServer.HttpError {
        Set<String> out = new LinkedHashSet<>();
        for (JsonElement e : Store.arr(r.json(), "usernames")) out.add(e.getAsString());
        if (out.isEmpty()) out.add(r.username);
        JsonObject me = store.user(r.username);
        boolean manager = Store.flag(me.get("admin")) || Store.flag(me.get("teamLead"));
        for (String username : out) {
            if (!username.equals(r.username) && !manager) throw new StubServer.HttpError(403, "not allowed to see the appointments of " + username);
        }
        return new java.util.ArrayList<>(out);
    }

    private static JsonObject find(List<JsonObject> objects, String key, String value, String key2, String value2) {
        for (JsonObject o : objects) {
            if (value.equals(StubServer.str(o, key)) && (key2 == null || value2.equals(StubServer.str(o, key2)))) return o;
        }
        return null;
    }

    private static JsonObject client(JsonObject c, int id) {
        return StubServer.obj("id", id, "uniqueIdentifier", StubServer.str(c, "uniqueIdentifier"),
                "name", text(c, "name"), "clientEnabled", !c.has("clientEnabled") || Store.flag(c.get("clientEnabled")),
                "color", text(c, "color"));
    }

    private static JsonObject project(JsonObject p, int id) {
        return StubServer.obj("id", id, "uniqueIdentifier", StubServer.str(p, "uniqueIdentifier"),
                "projectName", text(p, "projectName"), "clientName", text(p, "clientName"),
                "projectEnabled", !p.has("projectEnabled") || Store.flag(p.get("projectEnabled")),
                "hourRate", number(p, "hourRate"),
                "projectTrackingEnabled", Store.flag(p.get("projectTrackingEnabled")),
                "useOnlyPlanedTasks", Store.flag(p.get("useOnlyPlanedTasks")),
                "timeEstimated", (int) number(p, "timeEstimated"),
                "budgetEstimated", number(p, "budgetEstimated"));
    }

    private static String text(JsonObject o, String key) {
        return RosterEndpoints.orEmpty(StubServer.str(o, key));
    }

    private static double number(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? Double.parseDouble(o.get(key).getAsString()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
