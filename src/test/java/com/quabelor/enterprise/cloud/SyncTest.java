/*
 * Checks the two-way sync between the local TTDAO data and the stub server, using the
 * CloudTestSupport helpers to start the server, sign in as ANNA and run a sync that reports its
 * ending broadcast. The first test sends a new client, project and entry up, gets them back on a
 * fresh install, then pulls a server-side edit and a server-side delete and pushes a local delete.
 * The second test checks that a project edited on the device keeps the budget fields that exist
 * only on the server.
 */
package com.quabelor.enterprise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SyncTest extends CloudTestSupport {

    @Before
    public void setUp() throws Exception {
        // The server is started before the sign-in, which has to reach it.
        startServer();
        signIn(ANNA, "anna-pass");
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void entryClientProjectGoUpComeBackFollowServerChangesAndDeletes() throws Exception {
        TTClient client = new TTClient("Globex");
        TTDAO.getInstance().saveOrUpdate(client);
        TTProject project = new TTProject("Globex", "Portal");
        TTDAO.getInstance().saveOrUpdate(project);
        // The entry starts three hours ago and ends 90 minutes later, so after the round trip its
        // minutes must come back as 90.
        Date start = new Date(System.currentTimeMillis() - 3 * 3600_000L);
        TTEntry entry = new TTEntry("Globex", "Portal", "", EntryType.NORMAL, new BigDecimal(50), start, start,
                new Date(start.getTime() + 90 * 60_000L), TimeZone.getDefault().getID(), "kick-off");
        TTDAO.getInstance().saveOrUpdate(entry);
        String uid = entry.getUniqueIdentifier();

        // syncNow returns the broadcast that ended the sync, so "sync-finished" means it ended
        // without the error broadcast.
        assertEquals("sync-finished", syncNow());
        assertEquals("Globex", StubServer.str(server.store().object(ANNA, "SLClient", client.getUniqueIdentifier()), "name"));
        assertEquals("Portal", StubServer.str(server.store().object(ANNA, "SLProject", project.getUniqueIdentifier()), "projectName"));
        assertEquals("kick-off", StubServer.str(server.store().object(ANNA, "SLEintrag", uid), "details"));

        // On a fresh install nothing is local, so everything found afterwards came from the
        // server, and the equal identifier shows it is the same entry and not a new one.
        signInOnFreshInstall(ANNA, "anna-pass");
        assertNotNull(TTDAO.getInstance().getClient("Globex"));
        assertNotNull(TTDAO.getInstance().getProject("Globex", "Portal"));
        TTEntry back = TTDAO.getInstance().getEntriesForProject("Globex", "Portal").get(0);
        assertEquals(uid, back.getUniqueIdentifier());
        assertEquals(90, back.getAnzahlMinuten());

        // Only the identifier and the changed details are sent, so the device has to pick up the
        // change for an entry it already holds.
        JsonObject change = new JsonObject();
        change.addProperty("uniqueIdentifier", uid);
        change.addProperty("details", "changed on the server");
        server.store().save(ANNA, "SLEintrag", change);
        server.store().delete(ANNA, "SLProject", "SEED-PROJECT-WEBSITE");
        // The client is only marked deleted locally; the sync must then remove it on both sides.
        TTDAO.getInstance().markCloudEntityDeleted(TTDAO.getInstance().getClient("Globex"));
        assertEquals("sync-finished", syncNow());

        assertEquals("changed on the server", TTDAO.getInstance().getEntriesForProject("Globex", "Portal").get(0).getDetails());
        assertNull(TTDAO.getInstance().getProject("Acme", "Website"));
        assertNull(TTDAO.getInstance().getClient("Globex"));
        assertNull(server.store().object(ANNA, "SLClient", client.getUniqueIdentifier()));
    }

    @Test
    public void aProjectEditedOnTheDeviceKeepsItsBudgetOnTheServer() throws Exception {
        // The project comes from the server's seed data, so its record there already holds budget
        // and time estimates.
        TTProject project = TTDAO.getInstance().getProject("Acme", "Website");
        project.setProjectDescription("Relaunch");
        TTDAO.getInstance().saveOrUpdate(project);
        assertEquals("sync-finished", syncNow());

        JsonObject stored = server.store().object(ANNA, "SLProject", "SEED-PROJECT-WEBSITE");
        assertEquals("Relaunch", StubServer.str(stored, "projectDescription"));
        // Neither estimate was touched on the device, so after the upload both must still hold the
        // server's values, compared exactly with a delta of zero.
        assertEquals(10000.0, stored.get("budgetEstimated").getAsDouble(), 0.0);
        assertEquals(120.0, stored.get("timeEstimated").getAsDouble(), 0.0);
    }
}
