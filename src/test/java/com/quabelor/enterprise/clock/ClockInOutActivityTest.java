/*
 * Tests of the clock-in/out screen and its record editor against a stub server. Taps on fab_add
 * alternate between clocking in and clocking out. The records are read from ClockInOutProcess's
 * list, newest first, rather than from the views. A record is edited in NewTimeAttendanceActivity,
 * which is opened from the list's first row. Times are set by calling onDateTimeSet with a field
 * key instead of going through picker dialogs. Where the server's answer matters, the test waits
 * for syncs to finish.
 */
package com.quabelor.enterprise.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quabelor.enterprise.entries.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.attendences.NewTimeAttendanceActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.entries.Screens;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClockInOutActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AdminTestSupport.signedIn("cleo@example.com", "cleo-pass");
    }

    @After
    public void tearDown() {
        // Only the stub server is stopped here.
        server.stop();
    }

    private static ClockInOutActivity startClockScreen() {
        ClockInOutActivity activity = Robolectric.buildActivity(ClockInOutActivity.class).setup().get();
        // Work posted while the screen set up is drained, so the list is loaded before the test
        // reads it.
        idle();
        return activity;
    }

    private static List<TTClockInOut> shownRecords() {
        // This is the same list the screen shows, so tests check records without parsing row
        // views.
        return ClockInOutProcess.getInstance().getClockInOutList();
    }

    private static Date today(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed but milliseconds keep the current value, which is why end times are
        // compared in whole minutes.
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /** Opens the first record of the list, as a tap on its row does. */
    private static NewTimeAttendanceActivity openFirstRecord(ClockInOutActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // measure with unspecified sizes, then a layout of 1000 by 2000, creates the row views so
        // that child 0 exists to click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).performClick();
        // The row click starts the editor, and its intent is used to build the editor screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NewTimeAttendanceActivity edit = Robolectric.buildActivity(NewTimeAttendanceActivity.class, intent).setup().get();
        idle();
        return edit;
    }

    @Test
    public void clockInThenOutClosesTheRecordAndStopsTheRunningTimer() {
        // This creates the project that the running timer below is booked on.
        Screens.project("Acme", "Website", null);
        ClockInOutActivity activity = startClockScreen();

        activity.findViewById(R.id.fab_add).performClick();
        idle();
        assertEquals(1, shownRecords().size());
        assertTrue(shownRecords().get(0).isClockedIn());

        TTTimer timer = new TTTimer();
        timer.setClientName("Acme");
        timer.setProjectName("Website");
        timer.setTaskName("");
        timer.setState(TimerState.WORKING);
        // The timer started 1800 seconds earlier, so the clock-out that stops it books a 30-minute
        // entry.
        timer.setStartDate(new Date(System.currentTimeMillis() - 1800 * 1000L));
        TTDAO.getInstance().saveOrUpdate(timer);

        activity.findViewById(R.id.fab_add).performClick();
        idle();
        TTClockInOut record = shownRecords().get(0);
        assertNotNull(record.getDateEnd());
        // After the clock-out no open record remains.
        assertNull(TTDAO.getInstance().getLastKnownClockInOut());
        assertTrue(TTDAO.getInstance().getAllWorkingTimers().isEmpty());
        assertEquals(30, TTDAO.getInstance().getAllEntries().get(0).getAnzahlMinuten());

        // the next tap clocks in again: the new running record is on top
        activity.findViewById(R.id.fab_add).performClick();
        idle();
        assertEquals(2, shownRecords().size());
        assertTrue(shownRecords().get(0).isClockedIn());
    }

    @Test
    public void editingARecordUpdatesItsHoursWithTheServersAutoPause() throws Exception {
        ClockInOutActivity activity = startClockScreen();
        activity.findViewById(R.id.fab_add).performClick();
        activity.findViewById(R.id.fab_add).performClick();
        TimerTestSupport.waitForSyncs();

        NewTimeAttendanceActivity edit = openFirstRecord(activity);
        edit.onDateTimeSet("tvTimeStart", today(8, 0));
        edit.onDateTimeSet("tvTimeEnd", today(15, 0));
        // 7 hours need 30 minutes of pause (data file of the stub server)
        TextView autoPause = edit.findViewById(R.id.autoPause);
        // The wait polls for up to 10 seconds of uptime until the auto-pause label appears, which
        // happens once the server's pause rule has arrived.
        for (long end = SystemClock.uptimeMillis() + 10000; autoPause.getVisibility() != View.VISIBLE && SystemClock.uptimeMillis() < end; ) {
            idle();
        }
        // The label reads the pause minutes followed by the auto_pause text: 08:00 to 15:00 is 7
        // hours, which needs 30 minutes.
        assertEquals("30" + edit.getString(R.string.auto_pause), autoPause.getText().toString());
        edit.findViewById(R.id.add).performClick();
        TimerTestSupport.waitForSyncs();

        activity = startClockScreen();
        TTClockInOut record = shownRecords().get(0);
        assertEquals(30, record.getPause());
        // Both times are divided by 60000 so that they are compared in whole minutes, since
        // today() keeps milliseconds.
        assertEquals(today(15, 0).getTime() / 60000, record.getDateEnd().getTime() / 60000);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The 7 hours from 08:00 to 15:00 minus the 30-minute pause leave "6h 30m".
        assertEquals("6h 30m", ((TextView) list.getChildAt(0).findViewById(R.id.text1)).getText().toString());

        // delete after confirming
        edit = openFirstRecord(activity);
        edit.findViewById(R.id.delete_icon).performClick();
        // The latest dialog is the delete confirmation opened by the icon.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_continue).performClick();
        assertTrue(edit.isFinishing());
        TimerTestSupport.waitForSyncs();
        startClockScreen();
        // After the delete has synced, a fresh screen lists no records.
        assertTrue(shownRecords().isEmpty());
    }

    @Test
    public void anEndBeforeTheStartLeavesNoWorkedTimeAndIsNotSaved() {
        ClockInOutActivity activity = startClockScreen();
        activity.findViewById(R.id.fab_add).performClick();
        activity.findViewById(R.id.fab_add).performClick();
        idle();
        NewTimeAttendanceActivity edit = openFirstRecord(activity);
        // The record runs from 10:00 with a 15-minute pause and ends at 09:00, before its start.
        edit.onDateTimeSet("tvTimeStart", today(10, 0));
        edit.onDateTimeSet("buttonHoursPaused", today(0, 15));
        edit.onDateTimeSet("tvTimeEnd", today(9, 0));

        // worked time is clamped to 0 and the end moves to start + pause
        assertEquals("00:00", ((TextView) edit.findViewById(R.id.hours_worked_value)).getText().toString());
        edit.findViewById(R.id.add).performClick();
        // Saving is refused with a toast, and the editor stays open.
        assertEquals(edit.getString(R.string.err_cant_save_time_attendance), ShadowToast.getTextOfLatestToast());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void clockOutClosesOnlyTheOpenRecord() {
        // The open record started an hour ago and has no end; saveOrUpdate's result is cast to the
        // stored record.
        TTClockInOut open = (TTClockInOut) TTDAO.getInstance().saveOrUpdate(new TTClockInOut(new Date(System.currentTimeMillis() - 3600 * 1000L), null));
        // A second copy is loaded before the clock-out, so it still has no end.
        TTClockInOut stale = (TTClockInOut) TTDAO.getInstance().get(open);

        TTClockInOut closed = ClockInOutProcess.getInstance().performClockOut(open);
        assertNotNull(closed.getDateEnd());
        assertEquals(TimerState.STOPPED, closed.getState());

        // a second clock-out with the stale copy keeps the stored end
        Date end = closed.getDateEnd();
        // The stale copy still has no end, yet the stored end time must come out unchanged.
        ClockInOutProcess.getInstance().performClockOut(stale);
        assertEquals(end, ((TTClockInOut) TTDAO.getInstance().get(open)).getDateEnd());
    }
}
