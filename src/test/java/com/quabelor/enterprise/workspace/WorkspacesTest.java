/*
 * Exercises workspaces end to end under Robolectric: creating one through the list, add and map
 * screens, renaming it, and reacting to positions. A workspace is a named centre with a radius
 * that is registered as a geofence. KeepAwakeService listens for positions, and arriveAt first
 * delivers a position and then an activity transition to TransitionActivitiesService. Entering an
 * attendance workspace clocks in and leaving clocks out; a project workspace starts and stops a
 * timer. Each test signs in at a fresh stub server, grants location permissions, and idles the
 * main looper after each step, so posted work has run before the assertions.
 */
package com.quabelor.enterprise.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.quabelor.enterprise.entries.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.enums.TTWorkspaceType;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.entries.Screens;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.enterprise.utils.google.GeofenceUtil;
import com.quabelor.enterprise.workspace.add.NewWorkspaceActivity;
import com.quabelor.enterprise.workspace.add.WorkspaceMapActivity;
import com.quabelor.stubhost.ShadowLocationServices;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Google Play services is not on the host: the app registers its geofences with the host's
 * stand-in (stubs/host); positions come through the platform's location provider, and the
 * services get their intents as Play services would send them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkspacesTest.ShadowWorkerThreadFilter.class)
public class WorkspacesTest {

    /**
     * Rule that tracks syncs started during the test.
     */
    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    /**
     * Robolectric runs a Filter on the calling thread; the platform runs it on a worker thread,
     * where the place search may wait for its answer. This shadow keeps the platform's Filter.
     */
    @Implements(Filter.class)
    public static class ShadowWorkerThreadFilter {
    }

    // Marienplatz, München (the place list of the Places stand-in)
    private static final double LATITUDE = 48.137371;
    /**
     * The workspace centre used by every test; the place search returns this point for the query
     * "Marienplatz".
     */
    private static final double LONGITUDE = 11.575328;
    /** About 111 m of latitude. */
    private static final double METRES_111 = 0.001;

    /**
     * A new server per test, started by the sign-in in setUp and stopped in tearDown.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AdminTestSupport.signedIn("cleo@example.com", "cleo-pass");
        // Fine, coarse and background location are all granted before any screen or service runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms on the uptime clock for at most 5 s, idling the main looper each
        // round. On timeout it returns without failing, so the caller's next step shows the
        // failure.
        for (long end = SystemClock.uptimeMillis() + 5000; !condition.getAsBoolean() && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * The platform delivers a position to the location updates that KeepAwakeService started, then
     * Play services reports an activity transition to TransitionActivitiesService.
     */
    private static void arriveAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands the position to listeners registered with the LocationManager; the idle
        // that follows lets their posted work run.
        shadowOf(locationManager).simulateLocation(location);
        idle();
        Intent transition = new Intent();
        // A single STILL-enter event, timestamped now on the elapsed-realtime clock, is serialized
        // into the intent as the result extra.
        SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(Collections.singletonList(
                new ActivityTransitionEvent(DetectedActivity.STILL, ActivityTransition.ACTIVITY_TRANSITION_ENTER, SystemClock.elapsedRealtimeNanos()))),
                transition, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT");
        // handleIntent runs the service's work on the test thread, so it is finished when this
        // line returns.
        Robolectric.buildIntentService(TransitionActivitiesService.class, transition).create().handleIntent();
        idle();
    }

    private static void startKeepAwakeService() {
        // startCommand is called with flags 0 and start id 1.
        Robolectric.buildService(KeepAwakeService.class).create().startCommand(0, 1);
        idle();
    }

    /**
     * Works on WorkspaceProcess's current workspace: initWorkspace must come first and
     * saveWorkspace last, since the setters change the object that saveWorkspace stores. The
     * result is a 200 m workspace for Acme/Website at the test centre.
     */
    private static TTWorkspace saveWorkspace(String name, TTWorkspaceType type) {
        TTWorkspace workspace = WorkspaceProcess.getInstance().initWorkspace();
        workspace.setName(name);
        workspace.setWorkspaceType(type.getValue());
        workspace.setGpsLatitude(new BigDecimal(LATITUDE));
        workspace.setGpsLongitude(new BigDecimal(LONGITUDE));
        workspace.setGpsRadius(200);
        workspace.setClientName("Acme");
        workspace.setProjectName("Website");
        WorkspaceProcess.getInstance().saveWorkspace();
        return workspace;
    }

    /** The texts of the notifications shown, the workspace ones say "Workspace entered: name". */
    private static List<String> notifications() {
        // String.valueOf turns a notification with no text into the string "null" rather than
        // failing.
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    @Test
    public void theMapKeepsItsScreenWhenAddIsPressedBeforeAnyPlaceIsKnown() {
        NewWorkspaceActivity add = Robolectric.buildActivity(NewWorkspaceActivity.class).setup().get();
        add.findViewById(R.id.gps_location_edit_text).performClick();
        // The map screen is opened with the intent the add screen started for a result.
        Intent mapIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        WorkspaceMapActivity map = Robolectric.buildActivity(WorkspaceMapActivity.class, mapIntent).setup().get();
        map.findViewById(R.id.add).performClick();
        assertFalse(map.isFinishing());
        // Pressing add before any place is known leaves the map open and shows the
        // could-not-fetch-location toast.
        assertEquals(map.getString(R.string.not_able_to_fetch_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceWorkspaceAddedBySearchClocksInAndOut() throws Exception {
        WorkspacesActivity list = Robolectric.buildActivity(WorkspacesActivity.class).setup().get();
        idle();
        list.findViewById(R.id.fab_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        NewWorkspaceActivity add = Robolectric.buildActivity(NewWorkspaceActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.nameEditText)).setText("Office");

        // the place: searched, picked from the suggestions, 200 m around it
        add.findViewById(R.id.gps_location_edit_text).performClick();
        Intent mapIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        ActivityController<WorkspaceMapActivity> mapScreen = Robolectric.buildActivity(WorkspaceMapActivity.class, mapIntent).setup();
        WorkspaceMapActivity map = mapScreen.get();
        AutoCompleteTextView search = map.findViewById(R.id.search_auto_complete_text_view);
        search.requestFocus();
        search.setText("Marienplatz");
        // The search filter runs on a worker thread because of the shadow above, so the adapter
        // fills only after polling.
        waitFor(() -> search.getAdapter().getCount() > 0);
        // The ListView exists only to carry the adapter into the click listener; position 0 picks
        // the first suggestion.
        ListView suggestions = new ListView(map);
        suggestions.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        idle();
        ((SeekBar) map.findViewById(R.id.range_seekbar)).setProgress(20);
        // A seek bar progress of 20 is what the assertions below read back as a 200 m radius.
        map.findViewById(R.id.add).performClick();
        // The map screen is torn down before its result is handed back to the add screen.
        mapScreen.pause().stop().destroy();
        // The map's result code and intent go back to the add screen under the intent that started
        // the map.
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idle();

        add.findViewById(R.id.add).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        TTWorkspace workspace = TTDAO.getInstance().getWorkspaceByName("Office");
        assertEquals(200, workspace.getGpsRadius());
        assertEquals(LATITUDE, workspace.getGpsLatitude().doubleValue(), 1e-6);
        assertTrue(workspace.isWorkspaceTypeAttendance() && workspace.isWorkspaceEnabled());
        // The geofence is held under the workspace name and carries the same 200 m radius.
        assertEquals(200, ShadowLocationServices.geofences().held.get("Office").getRadius(), 0);

        list = Robolectric.buildActivity(WorkspacesActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Measuring and laying out the RecyclerView makes it create its row views; without this,
        // getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals("Office", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Marienplatz 1, 80331 München, Germany", ((TextView) rows.getChildAt(0).findViewById(R.id.subtitle1)).getText().toString());

        startKeepAwakeService();
        // 0.001° north is about 111 m from the centre, inside the 200 m radius, so this position
        // clocks in.
        arriveAt(LATITUDE + METRES_111, LONGITUDE);
        TTClockInOut clockIn = TTDAO.getInstance().getLastKnownClockInOut();
        assertTrue(clockIn.isClockedIn());
        // The clock-in keeps the arrival position, not the workspace centre.
        assertEquals(LATITUDE + METRES_111, Double.parseDouble(clockIn.getLatitudeStart()), 1e-3);
        assertTrue(notifications().contains(list.getString(R.string.workspace_transition_entered) + ": Office"));

        // About 333 m north is outside the radius, so this clocks out; the test then expects no
        // last known record.
        arriveAt(LATITUDE + 3 * METRES_111, LONGITUDE);
        assertNull(TTDAO.getInstance().getLastKnownClockInOut());
        assertTrue(notifications().contains(list.getString(R.string.workspace_transition_exited) + ": Office"));
    }

    @Test
    public void renamingMovesTheGeofenceToTheNewName() {
        saveWorkspace("Office", TTWorkspaceType.TIME_ATTENDANCE);
        GeofenceUtil.registerAllGeofences(ShadowLocationServices.geofences(), RuntimeEnvironment.getApplication());
        // Puts the saved workspace into WorkspaceProcess for editing; the edit screen is built
        // afterwards and opens on it.
        WorkspaceProcess.getInstance().editWorkspace(TTDAO.getInstance().getWorkspaceByName("Office"));
        NewWorkspaceActivity edit = Robolectric.buildActivity(NewWorkspaceActivity.class).setup().get();
        ((EditText) edit.findViewById(R.id.nameEditText)).setText("Head office");
        edit.findViewById(R.id.add).performClick();
        idle();
        // After the rename, only the new name holds a geofence.
        assertEquals(Collections.singleton("Head office"), ShadowLocationServices.geofences().held.keySet());
    }

    @Test
    public void projectWorkspaceStartsAndStopsItsTimer() throws Exception {
        Screens.project("Acme", "Website", null);
        saveWorkspace("Site", TTWorkspaceType.PROJECT_TIMER);
        startKeepAwakeService();

        arriveAt(LATITUDE, LONGITUDE);
        TTTimer timer = TTDAO.getInstance().getAllWorkingTimers().get(0);
        assertEquals(TimerState.WORKING, timer.getState());
        assertEquals("Website", timer.getProjectName());

        // half an hour later the user leaves
        TimerTestSupport.waitForSyncs();
        timer = TTDAO.getInstance().getAllWorkingTimers().get(0);
        // The start moves back 1800 s, so stopping the timer now gives a 30-minute entry;
        // updatedAt is set to now with it.
        timer.setStartDate(new java.util.Date(System.currentTimeMillis() - 1800 * 1000L));
        timer.setUpdatedAt(new java.util.Date());
        TTDAO.getInstance().saveOrUpdate(timer);
        arriveAt(LATITUDE + 3 * METRES_111, LONGITUDE);
        TimerTestSupport.waitForSyncs();
        assertTrue(TTDAO.getInstance().getAllWorkingTimers().isEmpty());
        // The stopped timer became one entry of 30 minutes.
        assertEquals(30, TTDAO.getInstance().getAllEntries().get(0).getAnzahlMinuten());
    }

    @Test
    public void insideMeansWithinTheRadius() {
        GeofenceWorkspaceManager manager = GeofenceWorkspaceManager.getInstance();
        // 1.7 × 111 m ≈ 189 m is inside the 200 m radius and 1.9 × 111 m ≈ 211 m is outside, so
        // the distance check is tested close to the boundary.
        assertTrue(manager.isLocationInsideGeofence(LATITUDE + 1.7 * METRES_111, LONGITUDE, LATITUDE, LONGITUDE, 200));
        assertFalse(manager.isLocationInsideGeofence(LATITUDE + 1.9 * METRES_111, LONGITUDE, LATITUDE, LONGITUDE, 200));
    }

    @Test
    public void enteringAndLeavingActOnlyOnce() {
        saveWorkspace("Office", TTWorkspaceType.TIME_ATTENDANCE);
        // A second workspace is moved about 1.1 km north and disabled, so arriving there must not
        // clock in.
        TTWorkspace disabled = saveWorkspace("Old office", TTWorkspaceType.TIME_ATTENDANCE);
        disabled.setGpsLatitude(new BigDecimal(LATITUDE + 10 * METRES_111));
        disabled.setWorkspaceEnabled(false);
        // The changes to the disabled workspace are written with update, outside WorkspaceProcess.
        TTDAO.getInstance().update(disabled);
        startKeepAwakeService();

        arriveAt(LATITUDE, LONGITUDE);
        arriveAt(LATITUDE + METRES_111, LONGITUDE);
        List<TTClockInOut> records = TTDAO.getInstance().getAllClockInOuts();
        // Two positions inside the same workspace give a single clock-in record.
        assertEquals(1, records.size());

        arriveAt(LATITUDE + 10 * METRES_111, LONGITUDE);
        arriveAt(LATITUDE + 12 * METRES_111, LONGITUDE);
        records = TTDAO.getInstance().getAllClockInOuts();
        // The positions near and beyond the disabled workspace only close the existing record;
        // they add none.
        assertEquals(1, records.size());
        assertTrue(records.get(0).isClockedOut());
    }
}
