package com.quabelor.enterprise.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TimerTestSupport.resetApp();
        server = StubServer.startOnFreePort();
        TimerTestSupport.signIn(server, "tim@example.com", "tim-pass");
        TimerTestSupport.saveProject("Acme", "Website");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<TimerActivity> startTimerScreen() {
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static TTTimer storedTimer() {
        List<TTTimer> timers = TTDAO.getInstance().getAllWorkingTimers();
        return timers.isEmpty() ? null : timers.get(0);
    }

    @Test
    public void startPauseResumeStopMakesAnEntryOfTheWorkedMinutes() {
        TTDAO.getInstance().updateSettings("defaultProject", "Acme###Website");
        ActivityController<TimerActivity> controller = startTimerScreen();
        TimerActivity activity = controller.get();
        assertEquals("Website / Acme", ((TextView) activity.findViewById(R.id.client_and_project)).getText().toString());

        click(activity, R.id.clock_start_pause);
        assertEquals(TimerState.WORKING, storedTimer().getState());
        // the start time picker (right TE_TIMER_START_TIME) moves the start an hour back
        Date start = new Date(System.currentTimeMillis() - 3600 * 1000L);
        activity.onDateTimeSet(TimerActivity.TAG_TIME_START, start);
        click(activity, R.id.clock_start_pause);
        assertEquals(TimerState.PAUSING, storedTimer().getState());
        click(activity, R.id.addPause);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("15");
        dialog.findViewById(R.id.btn_continue).performClick();
        System.out.println("AFTERADD " + TimerProcess.getInstance().getSelectedTimer() + " DB " + storedTimer() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        click(activity, R.id.clock_start_pause);

        // a restart of the screen keeps the running timer, worked seconds without the pause
        controller.pause().stop().destroy();
        activity = startTimerScreen().get();
        TTTimer timer = TimerProcess.getInstance().getSelectedTimer();
        assertEquals(TimerState.WORKING, timer.getState());
        System.out.println("PAUSED " + timer.getSecondsPaused() + " WORKED " + timer.getSecondsWorked());
        // the added 15 minutes plus the few seconds the pause lasted
        assertTrue(timer.getSecondsPaused() >= 900 && timer.getSecondsPaused() < 910);
        int sinceStart = (int) ((System.currentTimeMillis() - timer.getStartDate().getTime()) / 1000);
        assertTrue(Math.abs(sinceStart - timer.getSecondsPaused() - timer.getSecondsWorked()) <= 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clock_stop).getVisibility());

        click(activity, R.id.clock_stop);
        assertNull(storedTimer());
        assertEquals("00 : 00 : 00", ((TextView) activity.findViewById(R.id.tvWorkTime)).getText().toString());
        List<TTEntry> entries = TTDAO.getInstance().getAllEntries();
        assertEquals(1, entries.size());
        TTEntry entry = entries.get(0);
        assertEquals("Website", entry.getProjectName());
        assertEquals("00:15", entry.getPause());
        long spanMinutes = (entry.getBis().getTime() - entry.getVon().getTime()) / 60000;
        assertTrue(spanMinutes == 60 || spanMinutes == 61);
        assertEquals(spanMinutes - 15, entry.getAnzahlMinuten());
    }

    @Test
    public void scannedQrCodeStartsTheTimerOfItsProject() {
        TimerActivity activity = startTimerScreen().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.string.qr_code));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());

        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Acme###Website###Design"));
        idle();
        TTTimer timer = storedTimer();
        assertEquals(TimerState.WORKING, timer.getState());
        assertEquals("Website", timer.getProjectName());
        assertEquals("Design", timer.getTaskName());
        assertEquals("QRCode", timer.getTags());
    }
}
