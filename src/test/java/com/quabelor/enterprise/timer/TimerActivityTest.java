/*
 * Tests the timer screen and TimerProcess under Robolectric against a StubServer signed in as one
 * user, with the project Acme/Website created. The tests start, pause, resume and stop timers
 * through the screen, clock in from QR payloads, and rebuild worked and paused seconds from a
 * stored timer through reinitTimer. State passes between screens and tests through TTDAO storage
 * and the TimerProcess singleton. Results are read back from storedTimer, the first working timer
 * in storage, and from stored entries, toasts and the server's store.
 */
package com.quabelor.enterprise.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quabelor.enterprise.entries.Screens.click;
import static com.quabelor.enterprise.entries.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.Screens;
import com.quabelor.enterprise.utils.selectornew.TTESelectorActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is kept so tests can read what was synced and so tearDown can stop it.
        server = AdminTestSupport.signedIn("tim@example.com", "tim-pass");
        Screens.project("Acme", "Website", null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivityController<TimerActivity> startTimerScreen() {
        // setup() takes the activity through create, start and resume; idle() then runs the work
        // it queued.
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        idle();
        return controller;
    }

    private static TTTimer storedTimer() {
        List<TTTimer> timers = TTDAO.getInstance().getAllWorkingTimers();
        // Returns null when no working timer is stored, which is how a stop is checked.
        return timers.isEmpty() ? null : timers.get(0);
    }

    /** Start without a project: Acme / Website / Design is picked first, and its timer starts. */
    private static ActivityController<TimerActivity> startWithWebsiteDesign() {
        // With a stored task the selector gets a third level, so the task row can be tapped after
        // client and project.
        Screens.task("Design");
        ActivityController<TimerActivity> controller = startTimerScreen();
        TimerActivity activity = controller.get();
        // Starting without a project opens the selector first.
        click(activity, R.id.clock_start_pause);
        TTESelectorActivity selector = Screens.next(activity, TTESelectorActivity.class);
        Screens.row(selector, R.id.recyclerView, "Acme");
        Screens.row(selector, R.id.recyclerView, "Website");
        Screens.row(selector, R.id.recyclerView, "Design");
        Screens.back(activity, selector);
        // Pausing and resuming makes the screen show the project that was just picked.
        controller.pause().resume();
        return controller;
    }

    @Test
    public void startPauseResumeStopMakesAnEntryOfTheWorkedMinutes() throws Exception {
        ActivityController<TimerActivity> controller = startWithWebsiteDesign();
        TimerActivity activity = controller.get();
        // The label shows project first, then client.
        assertEquals("Website / Acme", ((TextView) activity.findViewById(R.id.client_and_project)).getText().toString());
        assertEquals(TimerState.WORKING, storedTimer().getState());
        // the start time picker (right TE_TIMER_START_TIME) moves the start an hour back
        Date start = new Date(System.currentTimeMillis() - 3600 * 1000L);
        activity.onDateTimeSet(TimerActivity.TAG_TIME_START, start);
        // The second press pauses the running timer.
        click(activity, R.id.clock_start_pause);
        assertEquals(TimerState.PAUSING, storedTimer().getState());
        click(activity, R.id.addPause);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("15");
        dialog.findViewById(R.id.btn_continue).performClick();
        // The third press goes back to working.
        click(activity, R.id.clock_start_pause);

        // a restart of the screen keeps the running timer, worked seconds without the pause
        controller.pause().stop().destroy();
        activity = startTimerScreen().get();
        TTTimer timer = TimerProcess.getInstance().getSelectedTimer();
        assertEquals(TimerState.WORKING, timer.getState());
        // the added 15 minutes plus the few seconds the pause lasted
        assertTrue(timer.getSecondsPaused() >= 900 && timer.getSecondsPaused() < 910);
        int sinceStart = (int) ((System.currentTimeMillis() - timer.getStartDate().getTime()) / 1000);
        // Worked and paused seconds together must cover the time since the start, within 3
        // seconds.
        assertTrue(Math.abs(sinceStart - timer.getSecondsPaused() - timer.getSecondsWorked()) <= 3);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clock_stop).getVisibility());

        click(activity, R.id.clock_stop);
        // the stop reaches the server: its timer does not come back with the sync
        TimerTestSupport.waitForSyncs();
        assertNull(storedTimer());
        assertEquals("00 : 00 : 00", ((TextView) activity.findViewById(R.id.tvWorkTime)).getText().toString());
        List<TTEntry> entries = TTDAO.getInstance().getAllEntries();
        assertEquals(1, entries.size());
        TTEntry entry = entries.get(0);
        assertEquals("Website", entry.getProjectName());
        assertEquals("00:15", entry.getPause());
        long spanMinutes = (entry.getBis().getTime() - entry.getVon().getTime()) / 60000;
        // The start was moved one hour back, so the entry spans 60 minutes, or 61 if the test
        // passes a minute boundary.
        assertTrue(spanMinutes == 60 || spanMinutes == 61);
        // The 15 pause minutes are taken off the span: 60 gives 45 worked minutes.
        assertEquals(spanMinutes - 15, entry.getAnzahlMinuten());
    }

    @Test
    public void timerStartedAndPausedOnTheDeviceIsOnTheServer() throws Exception {
        ActivityController<TimerActivity> controller = startWithWebsiteDesign();
        TimerActivity activity = controller.get();
        // The timer is already running after the helper, so this press pauses it.
        click(activity, R.id.clock_start_pause);
        assertEquals(TimerState.PAUSING, storedTimer().getState());

        TimerTestSupport.waitForSyncs();
        JsonObject onServer = server.store().timer("tim@example.com");
        // The server's copy is matched to the device timer by identifier and compared as
        // serialized strings.
        assertEquals(storedTimer().getUniqueIdentifier(), StubServer.str(onServer, "uniqueIdentifier"));
        assertEquals("2", StubServer.str(onServer, "state"));
        assertEquals("Website", StubServer.str(onServer, "projectName"));
    }

    @Test
    public void scannedQrCodeStartsTheTimerOfItsProject() {
        TimerActivity activity = startTimerScreen().get();
        // Camera permission is granted before the QR menu item is chosen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.string.qr_code));
        // The scan is started for a result, and that result is given back below.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());

        // The payload lists client, project and task, separated by "###".
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Acme###Website###Design"));
        idle();
        TTTimer timer = storedTimer();
        assertEquals(TimerState.WORKING, timer.getState());
        assertEquals("Website", timer.getProjectName());
        assertEquals("Design", timer.getTaskName());
        // A scanned start is tagged "QRCode".
        assertEquals("QRCode", timer.getTags());
    }

    @Test
    public void aScannedProjectWithoutTaskStartsInsteadOfTheDefaultProject() {
        // A default project is stored and the settings reloaded, so the scan must win over it.
        TTDAO.getInstance().updateSettings("defaultProject", "Acme###Website");
        TTUserSettings.reinit();
        Screens.project("Beta", "Roof", null);
        Screens.task("Design");
        ActivityController<TimerActivity> controller = startTimerScreen();
        TimerActivity activity = controller.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.string.qr_code));
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;

        // the screen shows again between the scanner and the task selector that the code opens
        controller.pause();
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "Beta###Roof"));
        controller.resume();
        idle();
        // A payload without a task opens the task selector.
        TTESelectorActivity tasks = Screens.next(activity, TTESelectorActivity.class);
        Screens.row(tasks, R.id.recyclerView, "Design");
        Screens.back(activity, tasks);
        controller.pause().resume();
        // The label shows the scanned Beta/Roof, not the default Acme/Website.
        assertEquals("Roof / Beta", ((TextView) activity.findViewById(R.id.client_and_project)).getText().toString());
        click(activity, R.id.clock_start_pause);
        assertEquals("Roof / Design", storedTimer().getProjectName() + " / " + storedTimer().getTaskName());
    }

    private static TTTimer saveTimer(TimerState state, long startSecondsAgo, int worked, int paused) {
        TTTimer timer = new TTTimer();
        timer.setClientName("Acme");
        timer.setProjectName("Website");
        timer.setTaskName("");
        timer.setState(state);
        // The start lies startSecondsAgo seconds before now; worked and paused seconds are stored
        // as given.
        timer.setStartDate(new Date(System.currentTimeMillis() - startSecondsAgo * 1000));
        timer.setSecondsWorked(worked);
        timer.setSecondsPaused(paused);
        return (TTTimer) TTDAO.getInstance().saveOrUpdate(timer);
    }

    @Test
    public void workedAndPausedSecondsAreRebuiltFromTheStart() {
        TimerProcess process = TimerProcess.getInstance();
        TTTimer timer = saveTimer(TimerState.WORKING, 3600, 0, 600);
        process.reinitTimer(false);
        // Working, started 3600 s ago, 600 s paused: rebuilt worked seconds are 3600 - 600 = 3000,
        // within 2 s.
        assertEquals(3000, process.getSelectedTimer().getSecondsWorked(), 2);

        // a pausing timer keeps its worked seconds; the paused ones follow only after a crash
        timer.setState(TimerState.PAUSING);
        timer.setSecondsWorked(1800);
        timer.setSecondsPaused(100);
        TTDAO.getInstance().saveOrUpdate(timer);
        // Without the crash flag a pausing timer keeps its stored paused seconds.
        process.reinitTimer(false);
        assertEquals(100, process.getSelectedTimer().getSecondsPaused());
        process.reinitTimer(true);
        assertEquals(1800, process.getSelectedTimer().getSecondsWorked());
        // With the flag, paused seconds are rebuilt as elapsed minus worked: 3600 - 1800 = 1800,
        // within 2 s.
        assertEquals(1800, process.getSelectedTimer().getSecondsPaused(), 2);

        // a start in the future counts nothing
        timer.setStartDate(new Date(System.currentTimeMillis() + 3600 * 1000L));
        TTDAO.getInstance().saveOrUpdate(timer);
        process.reinitTimer(true);
        assertEquals(0, process.getSelectedTimer().getSecondsWorked() + process.getSelectedTimer().getSecondsPaused());

        // the timer of a project that no longer exists is stopped
        TTDAO.getInstance().delete(TTDAO.getInstance().getProject("Acme", "Website"));
        process.reinitTimer(true);
        assertNull(process.getSelectedTimer());
        assertNull(storedTimer());
    }

    @Test
    public void stopOpensTheEntryEditorWhenTheEntryIsIncomplete() {
        TTProject project = TTDAO.getInstance().getProject("Acme", "Website");
        // Project settings that require notes on time entries.
        project.setSettings("{\"timeEntryNotesRequired\":true}");
        TTDAO.getInstance().saveOrUpdate(project);
        saveTimer(TimerState.WORKING, 1800, 0, 0);
        TimerActivity activity = startTimerScreen().get();

        // saved, then opened to add the required notes
        click(activity, R.id.clock_stop);
        assertEquals(1, TTDAO.getInstance().getAllEntries().size());
        // A timer running for 1800 s becomes a 30-minute entry.
        assertEquals(30, TTDAO.getInstance().getAllEntries().get(0).getAnzahlMinuten());
        assertEquals(NewEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // under a minute: nothing saved, the editor opens for a new entry
        saveTimer(TimerState.WORKING, 10, 0, 0);
        activity = startTimerScreen().get();
        click(activity, R.id.clock_stop);
        assertEquals(1, TTDAO.getInstance().getAllEntries().size());
        assertEquals(NewEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrPayloadNamesAnExistingProject() {
        // In client-project mode no task is picked, which is why the task below stays empty.
        TTDAO.getInstance().updateSettings("selectionMode", "ClientProject");
        TimerActivity activity = startTimerScreen().get();

        // A payload naming an unknown project starts no timer and shows the no_same_project toast.
        activity.performQRCodeClockIn("Acme###Nope");
        assertNull(storedTimer());
        assertEquals(activity.getString(R.string.no_same_project), ShadowToast.getTextOfLatestToast());

        // without task selection the task is left empty, even when the code names one
        activity.performQRCodeClockIn("Acme###Website###Design");
        assertEquals("Website", storedTimer().getProjectName());
        assertEquals("", storedTimer().getTaskName());
    }

    @Test
    public void aSyncErrorIsShownOnceAfterTheScreenWasReopened() throws Exception {
        // The first screen is fully destroyed before a second one opens.
        startTimerScreen().pause().stop().destroy();
        startTimerScreen();
        AdminTestSupport.settle();
        // Earlier toasts are cleared, so the count covers only the broadcast below.
        ShadowToast.reset();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("sync-finished-with-error").putExtra("message", "Server not reachable"));
        idle();
        // Only one toast appears, so the destroyed screen adds none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
