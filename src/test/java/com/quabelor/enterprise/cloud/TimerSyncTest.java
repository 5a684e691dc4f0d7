/*
 * Tests the timer part of sync on its own through syncTimerNow, which calls only the api_timer
 * exchange. startLocalTimer saves a running timer, and serverTimer builds the JSON the server
 * stores or returns. The tests check that the device's timer goes up, that a newer server timer
 * overwrites it, and that an older one is ignored unless the response sets forceUpdateLocalTimer.
 */
package com.quabelor.enterprise.cloud;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTTimer;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.stubserver.Store;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimerSyncTest extends CloudTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(ANNA, "anna-pass");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    /**
     * The start time is one minute back, so the timer has already run when it is synced.
     */
    private TTTimer startLocalTimer() {
        TTTimer timer = new TTTimer();
        timer.setClientName("Acme");
        timer.setProjectName("Website");
        timer.setTaskName("");
        timer.setState(TimerState.WORKING);
        timer.setStartDate(new Date(System.currentTimeMillis() - 60_000));
        TTDAO.getInstance().saveOrUpdate(timer);
        return timer;
    }

    /**
     * created_at and updated_at are both set to updatedAt, which decides whether the server copy
     * counts as newer.
     */
    private static JsonObject serverTimer(String uid, int state, int secondsWorked, long updatedAt) {
        return StubServer.obj("uniqueIdentifier", uid, "clientName", "Acme", "projectName", "Website", "taskName", "",
                "state", state, "secondsWorked", secondsWorked, "secondsPaused", 0,
                "created_at", Store.utc(updatedAt), "updated_at", Store.utc(updatedAt));
    }

    @Test
    public void timerStateFollowsThroughApiTimer() {
        startLocalTimer();
        // After the upload the server holds the device's timer under the same unique identifier.
        assertEquals("sync-finished", syncTimerNow());
        JsonObject onServer = server.store().timer(ANNA);
        TTTimer timer = TTDAO.getInstance().getAllTimers().get(0);
        assertEquals(StubServer.str(onServer, "uniqueIdentifier"), timer.getUniqueIdentifier());
        // The server stores the WORKING state as "1".
        assertEquals("1", StubServer.str(onServer, "state"));
        assertEquals("Website", StubServer.str(onServer, "projectName"));

        // another device of the same user pauses it after 600 s of work
        server.store().saveTimer(ANNA, serverTimer(timer.getUniqueIdentifier(), 2, 600, System.currentTimeMillis() + 1000));
        assertEquals("sync-finished", syncTimerNow());
        TTTimer local = TTDAO.getInstance().getAllTimers().get(0);
        // State 2 and 600 seconds worked arrive locally as PAUSING and 600.
        assertEquals(TimerState.PAUSING, local.getState());
        assertEquals(600, local.getSecondsWorked());
    }

    @Test
    public void olderServerTimerIsIgnoredUnlessTheServerForcesIt() {
        TTTimer timer = startLocalTimer();
        // The server timer is one hour older than the local one's updatedAt, with state 0 and 5
        // seconds worked.
        JsonObject older = serverTimer("OTHER-DEVICE", 0, 5, timer.getUpdatedAt().getTime() - 3600_000);
        // An array so the route's lambda sees the change made between the two syncs.
        boolean[] force = {false};
        server.route("POST", "api_timer", r -> StubServer.obj("timer",
                StubServer.obj("forceUpdateLocalTimer", force[0], "timer", older)));

        assertEquals("sync-finished", syncTimerNow());
        // Without the force flag the older server timer leaves the local WORKING timer untouched.
        assertEquals(TimerState.WORKING, TTDAO.getInstance().getAllTimers().get(0).getState());

        force[0] = true;
        assertEquals("sync-finished", syncTimerNow());
        TTTimer local = TTDAO.getInstance().getAllTimers().get(0);
        // With the flag set the older timer is applied anyway: state 0 arrives as STOPPED with 5
        // seconds worked.
        assertEquals(TimerState.STOPPED, local.getState());
        assertEquals(5, local.getSecondsWorked());
    }
}
