/*
 * Tests the weekly appointment screen under Robolectric against a StubServer that
 * RosterTestSupport signs in as a given user. The appointments come from the stub server's store;
 * one test adds its own appointment to that store before the screen opens. The tests check the row
 * titles and texts, the week total in the subtitle, the week title after the arrow, and what the
 * driving and on-site swipe actions do. tearDown closes all open screens and then stops the server
 * if the test started one.
 */
package com.quabelor.enterprise.scheduling;

import static com.quabelor.enterprise.RosterTestSupport.rowTexts;
import static com.quabelor.enterprise.RosterTestSupport.rows;
import static com.quabelor.enterprise.RosterTestSupport.swipeAndTap;
import static com.quabelor.enterprise.RosterTestSupport.text;
import static com.quabelor.enterprise.RosterTestSupport.waitForLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.RosterTestSupport;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppointmentSchedulingActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    /**
     * Set by each test; it stays null if a test fails before sign-in, which is why tearDown checks
     * it.
     */
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        RosterTestSupport.closeAll();
        if (server != null) AdminTestSupport.finish(server);
    }

    static AppointmentSchedulingActivity open() {
        return RosterTestSupport.open(AppointmentSchedulingActivity.class).get();
    }

    static String day(AppointmentSchedulingActivity activity, int dayOfWeek) {
        // The header text expected for a weekday of the week and year the screen currently shows.
        return RosterTestSupport.day(activity.year, activity.week, dayOfWeek);
    }

    @Test
    public void showsTheWeeksAppointmentsUnderTheirDaysAndNextWeekOnTheArrow() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        AppointmentSchedulingActivity activity = open();

        // a row's title is the appointment's task
        assertEquals(Arrays.asList(day(activity, 1), "", day(activity, 3), "Design"), rows(activity));
        // Row 1's title is empty (see the expected list above), but its texts still show project,
        // client, duration and the 9:00 to 11:00 AM span.
        assertTrue(rowTexts(activity, 1).containsAll(Arrays.asList("Website", "Acme", "2h 0m\n9:00 AM - 11:00 AM")));
        assertEquals("4h 30m", text(activity, R.id.navigationSubtitle1));

        activity.findViewById(R.id.navigation_right_arrow).performClick();
        // Loading the next week finishes later, so the test waits for it before reading rows.
        waitForLoad(activity);

        // Exactly seven days ahead of now; the 1000L keeps the product a long.
        Date aWeekOn = new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        // The week year, not the calendar year, goes into the title, so weeks at the turn of the
        // year read right.
        assertEquals(String.format("Week %s, %s", TTEDateUtil.getWeekOfYear(aWeekOn), TTEDateUtil.getWeekYear(aWeekOn)), text(activity, R.id.navigationTitle));
        // The next week has one appointment, under day 0, again with an empty title.
        assertEquals(Arrays.asList(day(activity, 0), ""), rows(activity));
        assertEquals("2h 0m", text(activity, R.id.navigationSubtitle1));
    }

    @Test
    public void aReusedRowShowsNoClientColourForAnAppointmentWhoseClientIsNotStored() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        // A survey appointment for this week on weekday 4, whose client "Gone" is not stored on
        // the device.
        server.store().data().getAsJsonObject("appointments").getAsJsonArray("anna@example.com").add(StubServer.obj("id", 3,
                "name", "Survey", "week", 0, "weekday", 4, "from", "16:00", "to", "17:00", "clientName", "Gone", "projectName", "Attic", "task", "Survey"));
        AppointmentSchedulingActivity activity = open();

        RecyclerView list = RosterTestSupport.list(activity);
        // One view holder of row 1's view type is bound to row 1 first and then reused for Survey;
        // the reused row must show a transparent colour, not the earlier client's.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, rows(activity).indexOf("Survey"));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.itemView.findViewById(R.id.color).getBackground()).getColor());
    }

    @Test
    public void drivingNavigatesToTheAddressAndOnSiteStartsTheProjectsTimer() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        // Stores Acme/Website on the device so the on-site action can find the appointment's
        // project.
        TimerTestSupport.saveProject("Acme", "Website");
        AppointmentSchedulingActivity activity = open();

        swipeAndTap(activity, 1, R.id.driving);
        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The data is decoded so the address can be compared as plain text.
        assertEquals("google.navigation:mode=d&q=Main Street 1, 10115 Berlin", Uri.decode(navigation.getDataString()));

        // on site for the design review: its task is offered first
        swipeAndTap(activity, 3, R.id.on_site);
        AdminTestSupport.select(activity, "Design");
        waitForLoad(activity);

        // The started timer carries the appointment's client, project and task.
        TTTimer timer = TimerProcess.getInstance().getSelectedTimer();
        assertEquals("Website", timer.getProjectName());
        assertEquals("Acme", timer.getClientName());
        assertEquals("Design", timer.getTaskName());
        assertTrue(timer.isRunning());
    }

    @Test
    public void onSiteClocksAnAttendanceUserInAndOut() throws Exception {
        server = RosterTestSupport.signedIn("ben@example.com", "ben-pass");
        AppointmentSchedulingActivity activity = open();

        // For this user the on-site action clocks in and starts no project timer.
        swipeAndTap(activity, 1, R.id.on_site);
        assertTrue(TTDAO.getInstance().getLastKnownClockInOut().isClockedIn());
        assertFalse(TimerProcess.getInstance().isAnyTimerRunning());

        // clocked out: no open clock-in is left
        swipeAndTap(activity, 1, R.id.on_site);
        // The second tap clocks out, so no open clock-in is left and exactly one clock-in/out
        // record is stored.
        assertNull(TTDAO.getInstance().getLastKnownClockInOut());
        assertEquals(1, TTDAO.getInstance().getAllClockInOuts().size());
    }
}
