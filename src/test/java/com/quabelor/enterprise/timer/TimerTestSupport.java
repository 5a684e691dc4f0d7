/*
 * Resets the app's static singletons and user settings between tests, signs a user in at the stub
 * server, and saves client and project rows straight through the DAO. resetApp has to run before a
 * test first touches a singleton, because each listed class keeps its object in a static field
 * until that field is cleared. signIn calls markPaid first, because the sign-in answer is parsed
 * and its subscription asserted. It then writes the server address and the raw answer to shared
 * preferences and rebuilds the settings from them.
 */
package com.quabelor.enterprise.timer;

import static org.junit.Assert.assertTrue;

import com.quabelor.enterprise.FinishedSyncs;
import com.quabelor.enterprise.attendences.NewTimeAttendanceProcess;
import com.quabelor.enterprise.clock.ClockInOutProcess;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TTLocationManager;
import com.quabelor.enterprise.workspace.GeofenceWorkspaceManager;
import com.quabelor.enterprise.workspace.WorkspaceProcess;
import com.quabelor.stubserver.StubServer;


import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Scanner;

/**
 * Shared set-up of the timer, clock in/out and workspace tests.
 */
public class TimerTestSupport {

    /**
     * The app keeps its database, user and processes in singletons; each test starts them afresh.
     */
    public static void resetApp() throws Exception {
        // Each class must declare a static field named exactly "instance", or getDeclaredField
        // throws NoSuchFieldException and the reset stops partway through the list.
        for (Class<?> singleton : new Class<?>[]{TTDAO.class, TimerProcess.class, ClockInOutProcess.class,
                NewTimeAttendanceProcess.class, NewEntryProcess.class, TTLocationManager.class, TTSyncManager.class,
                GeofenceWorkspaceManager.class, WorkspaceProcess.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so the object argument is null, and so is the value written;
            // the next getInstance call builds a fresh object.
            instance.set(null, null);
        }
        // Runs after the singletons are cleared, so the settings are rebuilt only after the old
        // DAO object has been dropped.
        TTUserSettings.reinit();
    }

    /** Runs the main looper until the syncs started so far have ended. */
    public static void waitForSyncs() throws Exception {
        FinishedSyncs.await(20000);
    }

    /**
     * Signs in at the stub server and stores the answer as CloudActivity does: the server address,
     * then the user after the subscription check.
     */
    public static void signIn(StubServer server, String username, String password) throws Exception {
        // The paid mark must be stored before the request, or the answer would fail the
        // subscription assertion below.
        markPaid(server, username);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/v2/api_user/sign_in").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"user\":{\"username\":\"" + username + "\",\"password\":\"" + password + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        String answer;
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole stream one token, so next() returns the full
            // body; an empty body would make next() throw NoSuchElementException.
            answer = scanner.useDelimiter("\\A").next();
        }
        // The answer is parsed with the app's own Gson, so field names map as they do in the app.
        TTCloudUser user = TTCloudApiClient.getInstance().getDefaultGson().fromJson(answer, TTCloudUser.class);
        assertTrue(user.isSubscriptionValid());
        // The server address is written before the auth answer, and reinit runs only after both
        // are stored.
        TTEUtil.writeSharedPreference("TTSyncServer", server.url());
        TTEUtil.writeSharedPreference("TTSyncUserAuthResponse", answer);
        TTUserSettings.reinit();
    }

    /** The stand-in answers every sign-in as unpaid; a test marks its user paid for a year first. */
    public static void markPaid(StubServer server, String username) {
        // The long literal keeps the product from overflowing int: 365 × 24 × 3600 × 1000 =
        // 31,536,000,000 ms, far above the int maximum of about 2.1 billion.
        server.store().markPaid(username, new Date(System.currentTimeMillis() + 365L * 24 * 3600 * 1000));
    }

    /**
     * The client row is persisted before the project that names it; both are written straight to
     * the DAO with no sync.
     */
    public static TTProject saveProject(String client, String project) {
        TTDAO.getInstance().persist(new TTClient(client));
        TTProject ttProject = new TTProject(client, project);
        TTDAO.getInstance().persist(ttProject);
        return ttProject;
    }
}
