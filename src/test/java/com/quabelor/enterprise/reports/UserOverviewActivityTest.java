/*
 * Robolectric test of the user overview against a stub server. It checks the vacation balance, a
 * server-side absence counted in working days, and that the overtime difference grows by exactly a
 * new entry's length once a sync has sent it. The helper minutes() turns the shown overtime text
 * into signed minutes, so the values before and after can be compared as numbers.
 */
package com.quabelor.enterprise.reports;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static com.quabelor.enterprise.RosterTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.RosterTestSupport;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.stubserver.LeaveEndpoints;
import com.quabelor.stubserver.Store;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class UserOverviewActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private StubServer server;

    @After
    public void tearDown() throws Exception {
        RosterTestSupport.closeAll();
        // The server is started inside the test, so it is only shut down when the test got that
        // far.
        if (server != null) AdminTestSupport.finish(server);
    }

    /** Minutes of an overtime as shown, e.g. "-12h 30m" or " 2h 0m". */
    static int minutes(String shown) {
        // The first group is the sign, either '-' or a space. For example, "-12h 30m" gives -(12 ×
        // 60 + 30) = -750, and " 2h 0m" gives 120. Text in any other shape fails the assertion,
        // with the text as the message.
        Matcher m = Pattern.compile("([- ])(\\d+)h (\\d+)m").matcher(shown);
        assertEquals(shown, true, m.matches());
        int minutes = Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
        return m.group(1).equals("-") ? -minutes : minutes;
    }

    @Test
    public void showsVacationAndAbsencesAndTheOvertimeFollowsASyncedEntry() throws Exception {
        server = RosterTestSupport.signedIn("carla@example.com", "carla-pass");
        // a sick leave from the 1st to the 28th of this month, approved on the server
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        // The absence record is written straight into the stub store. Its start and end are
        // midnight UTC of the 1st and the 28th, converted to epoch milliseconds.
        server.store().save("carla@example.com", LeaveEndpoints.ENTITY, StubServer.obj("id", 99, "uniqueIdentifier", "work-absence-99",
                "work_absence_type_id", 2, "status", 1, "notes", "Flu", "tags", "",
                "validDateFrom", Store.utc(first.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()),
                "validDateTo", Store.utc(first.withDayOfMonth(28).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())));
        UserOverviewActivity activity = RosterTestSupport.open(UserOverviewActivity.class).get();
        // Both fields fill in asynchronously, so the checks wait until neither is empty.
        idleUntil(() -> !text(activity, R.id.vacation_overview_remaining).isEmpty() && !text(activity, R.id.hours_overview_difference).isEmpty());

        // 28 days of the year and 1.5 carried, none taken; the sick leave's working days so far
        assertEquals("29.5", text(activity, R.id.vacation_overview_remaining));
        int sickDays = 0;
        // This counts the weekdays from the 1st up to today, capped at the 28th. For example, if
        // today is the 10th and the 1st was a Monday, the count is 8.
        for (LocalDate d = LocalDate.now().withDayOfMonth(1); !d.isAfter(LocalDate.now()) && d.getDayOfMonth() <= 28; d = d.plusDays(1)) {
            if (d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY) sickDays++;
        }
        // On a day when no weekday of the month has passed yet, the count is zero and the test is
        // skipped instead of failing.
        assumeTrue(sickDays > 0);
        assertEquals(Arrays.asList("Sick leave", String.valueOf(sickDays)), AdminTestSupport.texts(RosterTestSupport.list(activity).getChildAt(0)));

        // an entry of 1h 30m made on the device reaches the server with the next sync
        int before = minutes(text(activity, R.id.hours_overview_difference));
        Date end = new Date();
        // The entry covers the 90 minutes that end now.
        TTDAO.getInstance().persist(new TTEntry("Acme", "Website", "", EntryType.NORMAL, BigDecimal.ZERO, end,
                new Date(end.getTime() - 90 * 60000L), end, TimeZone.getDefault().getID(), ""));
        TTSyncManager.getInstance().sync();
        // The wait ends as soon as the shown difference moves. The assertion below then checks
        // that it moved by exactly 90.
        idleUntil(() -> minutes(text(activity, R.id.hours_overview_difference)) != before);

        assertEquals(before + 90, minutes(text(activity, R.id.hours_overview_difference)));
    }
}
