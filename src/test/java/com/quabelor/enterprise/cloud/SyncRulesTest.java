/*
 * Records the api_list and api_clients traffic of real syncs to check what the device uploads and
 * which lastSync it asks with. setUp signs in first and only then wraps the server's handlers.
 * Index 0 of each recorded list therefore belongs to the first sync a test runs. The wrappers
 * delegate to the original handlers, so the server's state still changes as usual. The tests then
 * compare the recorded bodies with the server store and the local DAO.
 */
package com.quabelor.enterprise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.stubserver.Handler;
import com.quabelor.stubserver.Store;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of TTSyncCoordinator / TTSyncObjectsOperation: which local clients go up as new,
 * updated or deleted, the lastSync each entity asks with, and a change on both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest extends CloudTestSupport {

    /**
     * Request bodies of api_list, one per call, in call order.
     */
    private final List<JsonObject> listRequests = new ArrayList<>();
    /**
     * The "objects" part of each api_clients request.
     */
    private final List<JsonObject> clientUploads = new ArrayList<>();
    /**
     * The server's answer to each api_clients request, at the same index as its upload.
     */
    private final List<JsonObject> clientAnswers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        startServer();
        signIn(ANNA, "anna-pass");
        // The original handler is fetched before route replaces it, so the wrapper can still
        // delegate to it.
        Handler list = server.handler("POST", "api_list");
        server.route("POST", "api_list", r -> {
            listRequests.add(r.json());
            return list.handle(r);
        });
        Handler clients = server.handler("POST", "api_clients");
        server.route("POST", "api_clients", r -> {
            clientUploads.add(r.json().getAsJsonObject("objects"));
            // The answer is kept because its syncTimestamp is compared with the next lastSync.
            JsonObject answer = clients.handle(r).getAsJsonObject();
            clientAnswers.add(answer);
            return answer;
        });
    }

    @After
    public void tearDown() {
        stopServer();
    }

    private static List<String> names(JsonObject upload, String list) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : upload.getAsJsonArray(list)) names.add(StubServer.str(e.getAsJsonObject(), "name"));
        return names;
    }

    /**
     * Returns the lastSync sent for one entity in the request at that index, or null when the
     * entity is absent from it.
     */
    private String lastSyncSent(int request, String entity) {
        for (JsonElement e : listRequests.get(request).getAsJsonArray("objects")) {
            if (entity.equals(StubServer.str(e.getAsJsonObject(), "entity"))) return StubServer.str(e.getAsJsonObject(), "lastSync");
        }
        return null;
    }

    @Test
    public void localChangesGoUpAsNewUpdatedDeletedAndLastSyncIsTheServersTimestamp() {
        TTClient globex = new TTClient("Globex");
        TTDAO.getInstance().saveOrUpdate(globex);
        // First sync: Globex goes up as new and becomes clientUploads index 0.
        assertEquals("sync-finished", syncNow());

        // Sets up one change of each kind: Initech is new, Acme is edited, and Globex is marked
        // deleted.
        TTDAO.getInstance().saveOrUpdate(new TTClient("Initech"));
        TTClient acme = TTDAO.getInstance().getClient("Acme");
        acme.setNotes("key account");
        TTDAO.getInstance().saveOrUpdate(acme);
        TTDAO.getInstance().markDeleted(TTDAO.getInstance().getClient("Globex"));
        // This second sync carries all three changes, recorded at index 1.
        assertEquals("sync-finished", syncNow());
        // The third sync has no client changes to send; it supplies api_list request 2 for the
        // lastSync check.
        assertEquals("sync-finished", syncNow());

        JsonObject upload = clientUploads.get(1);
        assertEquals(List.of("Initech"), names(upload, "newObjects"));
        assertEquals(List.of("Acme"), names(upload, "updatedObjects"));
        JsonArray deleted = upload.getAsJsonArray("deletedObjects");
        assertEquals(1, deleted.size());
        assertEquals(globex.getUniqueIdentifier(), StubServer.str(deleted.get(0).getAsJsonObject(), "uniqueIdentifier"));
        assertEquals("key account", StubServer.str(server.store().object(ANNA, "SLClient", acme.getUniqueIdentifier()), "notes"));
        assertNull(server.store().object(ANNA, "SLClient", globex.getUniqueIdentifier()));
        // After the server accepts the delete, the client is gone locally as well.
        assertNull(TTDAO.getInstance().getClient("Globex"));

        // clients then ask for changes since the server's syncTimestamp of that upload, and nothing comes twice
        assertEquals(Store.parseUtc(StubServer.str(clientAnswers.get(1), "syncTimestamp")), Store.parseUtc(lastSyncSent(2, "SLClient")));
        // Only two uploads: the third sync made no api_clients call, so nothing was sent twice.
        assertEquals(2, clientUploads.size());
    }

    @Test
    public void aChangeOnBothSidesKeepsTheNewerCopy() throws Exception {
        TTClient acme = TTDAO.getInstance().getClient("Acme");
        acme.setNotes("changed on the device");
        TTDAO.getInstance().saveOrUpdate(acme);
        JsonObject change = new JsonObject();
        change.addProperty("uniqueIdentifier", acme.getUniqueIdentifier());
        change.addProperty("notes", "changed on the server");
        // The server copy is stamped 1000 ms in the future, making it newer than the device's
        // edit.
        server.store().save(ANNA, "SLClient", change, System.currentTimeMillis() + 1000);

        assertEquals("sync-finished", syncNow());

        assertEquals("changed on the server", TTDAO.getInstance().getClient("Acme").getNotes());
        // No upload may list Acme as updated: the older device change is dropped rather than sent.
        for (JsonObject upload : clientUploads) assertEquals(0, upload.getAsJsonArray("updatedObjects").size());
        assertEquals("changed on the server", StubServer.str(server.store().object(ANNA, "SLClient", acme.getUniqueIdentifier()), "notes"));

        // the device's change is the newer one: it stays on the device and goes up
        change.addProperty("notes", "changed on the server again");
        // The server copy takes the server's current time, and the 20 ms pause makes the device
        // edit strictly later.
        server.store().save(ANNA, "SLClient", change, server.store().now());
        Thread.sleep(20);
        acme = TTDAO.getInstance().getClient("Acme");
        acme.setNotes("changed on the device later");
        TTDAO.getInstance().saveOrUpdate(acme);

        assertEquals("sync-finished", syncNow());

        // Now the device copy is newer, so it survives locally and replaces the server's copy.
        assertEquals("changed on the device later", TTDAO.getInstance().getClient("Acme").getNotes());
        assertEquals("changed on the device later", StubServer.str(server.store().object(ANNA, "SLClient", acme.getUniqueIdentifier()), "notes"));
    }
}
