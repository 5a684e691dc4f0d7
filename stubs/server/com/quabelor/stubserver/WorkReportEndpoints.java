package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server (test code only): the hours and vacation report, computed on the
 * server's own data.
 * <ul>
 * <li>indexVacationCalculatedReport: a user's approved absences (status 1, kept by
 * {@link LeaveEndpoints}) in the year, counted in working days ("workingDays" of leave.json) times
 * the absence's factor (1 when none), up to today when until_today is set; the absences of the type
 * "vacationAbsenceTypeId" are the used vacation. Entitlement and the days carried from last year come
 * from roster.json ("vacation": {username: {entitlement, carry}}); open = entitlement + carry - used.
 * The absences by type are listed with their days (types without days are left out).</li>
 * <li>indexWorkRangeCalculatedReport: per range (days, both included) and user, the worked time of
 * the user's synced time entries (anzahlMinuten by datum), or of the clock-in/outs (dateStart to
 * dateEnd less the pause) for attendance users (timesheetSource 0), against the target: working
 * days without approved absence times the daily target hours ("workTime": {username:
 * {dailyTargetHours, corrections: [{countHours, year}]}}); workedDifference = worked - target, in
 * seconds. The corrections are those of carry_year (or of no year).</li>
 * </ul>
 * Dates are the device's local digits, kept zone-free.
 */
public class WorkReportEndpoints implements Endpoints {

    @Override
    public void register(StubServer server) {
        Store store = server.store();

        server.route("POST", "web/work_reports_custom/indexVacationCalculatedReport", r -> {
            JsonObject body = r.json();
            int year = body.has("year") ? body.get("year").getAsInt() : LocalDate.now().getYear();
            boolean untilToday = body.has("until_today") && Store.flag(body.get("until_today"));
            LocalDate from = LocalDate.of(year, 1, 1);
            LocalDate to = LocalDate.of(year, 12, 31);
            if (untilToday && LocalDate.now().isBefore(to)) to = LocalDate.now();
            JsonArray reports = new JsonArray();
            for (String username : usernames(store, r)) {
                reports.add(vacation(store, username, from, to));
            }
            return reports;
        });

        server.route("POST", "web/work_reports_custom/indexWorkRangeCalculatedReport", r -> {
            JsonObject body = r.json();
            List<String> usernames = usernames(store, r);
            JsonArray ranges = new JsonArray();
            for (JsonElement e : Store.arr(body, "ranges")) {
                LocalDate from = RosterEndpoints.day(StubServer.str(e.getAsJsonObject(), "from"));
                LocalDate to = RosterEndpoints.day(StubServer.str(e.getAsJsonObject(), "to"));
                if (from == null || to == null || to.isBefore(from)) throw new StubServer.HttpError(422, "invalid range");
                JsonArray reports = new JsonArray();
                for (String username : usernames) reports.add(workRange(store, username, from, to));
                ranges.add(StubServer.obj("from", from.toString(), "to", to.toString(), "reports", reports));
            }
            String carryYear = body.has("carry_year") ? body.get("carry_year").getAsString() : null;
            JsonArray corrections = new JsonArray();
            for (String username : usernames) {
                for (JsonElement c : Store.arr(workTime(store, username), "corrections")) {
                    String year = StubServer.str(c.getAsJsonObject(), "year");
                    if (year == null || year.equals(carryYear)) {
                        corrections.add(StubServer.obj("username", username, "countHours", StubServer.str(c.getAsJsonObject(), "countHours")));
                    }
                }
            }
            return StubServer.obj("ranges", ranges, "corrections", corrections);
        });
    }

    // region reports

    static JsonObject vacation(Store store, String username, LocalDate from, LocalDate to) {
        int vacationType = store.data().has("vacationAbsenceTypeId") ? store.data().get("vacationAbsenceTypeId").getAsInt() : 1;
        Map<Integer, BigDecimal> daysByType = new LinkedHashMap<>();
        for (JsonObject a : approvedAbsences(store, username)) {
            BigDecimal days = BigDecimal.valueOf(absenceDays(store, a, from, to)).multiply(factor(a));
            daysByType.merge(a.get("work_absence_type_id").getAsInt(), days, BigDecimal::add);
        }
        JsonArray wrappers = new JsonArray();
        for (JsonElement e : Store.arr(store.data(), "absenceTypes")) {
            JsonObject type = e.getAsJsonObject();
            BigDecimal days = daysByType.get(type.get("id").getAsInt());
            if (days != null && days.signum() > 0) {
                wrappers.add(StubServer.obj("name", StubServer.str(type, "name"), "days", days, "color", StubServer.str(type, "color")));
            }
        }
        JsonObject entitlement = byUser(store, "vacation", username);
        BigDecimal entitled = decimal(entitlement, "entitlement");
        BigDecimal carry = decimal(entitlement, "carry");
        BigDecimal used = daysByType.getOrDefault(vacationType, BigDecimal.ZERO);
        return StubServer.obj("username", username,
                "entitlementTotal", entitled, "vacationCarryTotal", carry, "vacationUsedTotal", used,
                "vacationOpenTotal", entitled.add(carry).subtract(used),
                "absenceWrapper", StubServer.obj("absence_wrappers", wrappers));
    }

    static JsonObject workRange(Store store, String username, LocalDate from, LocalDate to) {
        long workedSeconds = 0;
        JsonObject user = store.user(username);
        boolean attendance = user != null && user.has("timesheetSource") && user.get("timesheetSource").getAsInt() == 0;
        if (attendance) {
            for (JsonObject c : store.clockInOuts(username)) {
                Long start = Store.parseUtc(StubServer.str(c, "dateStart"));
                Long end = Store.parseUtc(StubServer.str(c, "dateEnd"));
                if (start == null || end == null || !within(day(start), from, to)) continue;
                int pause = c.has("pause") && !c.get("pause").isJsonNull() ? c.get("pause").getAsInt() : 0;
                workedSeconds += Math.max(0, (end - start) / 1000 - pause * 60L);
            }
        } else {
            for (JsonObject e : store.entries(username)) {
                Long datum = Store.parseUtc(StubServer.str(e, "datum"));
                if (datum == null || !within(day(datum), from, to)) continue;
                workedSeconds += (e.has("anzahlMinuten") && !e.get("anzahlMinuten").isJsonNull() ? e.get("anzahlMinuten").getAsLong() : 0) * 60;
            }
        }
        int absenceDays = 0;
        for (JsonObject a : approvedAbsences(store, username)) absenceDays += absenceDays(store, a, from, to);
        int targetDays = Math.max(0, LeaveEndpoints.workingDays(store, from, to) - absenceDays);
        BigDecimal dailyHours = workTime(store, username).has("dailyTargetHours") ? decimal(workTime(store, username), "dailyTargetHours") : BigDecimal.ZERO;
        long targetSeconds = dailyHours.multiply(BigDecimal.valueOf(3600L * targetDays)).longValue();
        return StubServer.obj("username", username, "targetSeconds", targetSeconds, "workedSeconds", workedSeconds,
                "workedSurchargedSeconds", workedSeconds, "workedDifference", workedSeconds - targetSeconds,
                "countHoliday", 0, "countAbsence", absenceDays);
    }

    // endregion

    // region data

    private static List<JsonObject> approvedAbsences(Store store, String username) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.objects(username, LeaveEndpoints.ENTITY)) {
            if (a.has("status") && !a.get("status").isJsonNull() && a.get("status").getAsInt() == 1) out.add(a);
        }
        return out;
    }

    /** The absence's working days within from..to. */
    private static int absenceDays(Store store, JsonObject a, LocalDate from, LocalDate to) {
        LocalDate aFrom = day(Store.parseUtc(StubServer.str(a, "validDateFrom")));
        LocalDate aTo = day(Store.parseUtc(StubServer.str(a, "validDateTo")));
        LocalDate start = aFrom.isAfter(from) ? aFrom : from;
        LocalDate end = aTo.isBefore(to) ? aTo : to;
        return end.isBefore(start) ? 0 : LeaveEndpoints.workingDays(store, start, end);
    }

    private static BigDecimal factor(JsonObject a) {
        BigDecimal f = decimal(a, "factor");
        return f.signum() > 0 ? f : BigDecimal.ONE;
    }

    private static JsonObject workTime(Store store, String username) {
        return byUser(store, "workTime", username);
    }

    private static JsonObject byUser(Store store, String key, String username) {
        JsonObject all = store.data().has(key) ? store.data().getAsJsonObject(key) : new JsonObject();
        return all.has(username) ? all.getAsJsonObject(username) : new JsonObject();
    }

    /** The asked users: the signed-in one; others only for admins and team leads. */
    private static List<String> usernames(Store store, Request r) throws StubServer.HttpError {
        List<String> out = new ArrayList<>();
        for (JsonElement e : Store.arr(r.json(), "usernames")) out.add(e.getAsString());
        if (out.isEmpty()) out.add(r.username);
        JsonObject me = store.user(r.username);
        boolean manager = Store.flag(me.get("admin")) || Store.flag(me.get("teamLead"));
        for (String username : out) {
            if (!username.equals(r.username) && !manager) throw new StubServer.HttpError(403, "not allowed to see the report of " + username);
        }
        return out;
    }

    private static BigDecimal decimal(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? new BigDecimal(o.get(key).getAsString()) : BigDecimal.ZERO;
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate();
    }

    private static boolean within(LocalDate d, LocalDate from, LocalDate to) {
        return !d.isBefore(from) && !d.isAfter(to);
    }

    // endregion
}
