/*
 * Gives the cloud tests a server lifecycle, sign-in helpers and waiting helpers. startServer must
 * run first, since the sign-in and sync helpers read the server field. signIn drives CloudActivity
 * and then blocks on the sync broadcast captured by syncResult. signInOnFreshInstall wipes the
 * database, preferences and singletons before doing the same. syncNow and syncTimerNow start
 * TTSyncManager directly and wait the same way. All waiting goes through idleUntil, which
 * alternates main-looper idling with short sleeps.
 */
package com.quabelor.enterprise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quabelor.enterprise.FinishedSyncs;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.stubserver.StubServer;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * What the cloud tests share: the replacement server on a free port, a fresh app state per test
 * (the app keeps its DAO, settings and sync manager in singletons that outlive one Robolectric
 * application), signing in through CloudActivity, and waiting while Volley's network thread works
 * and delivers on the main looper.
 */
abstract class CloudTestSupport {

    /**
     * The username used by most tests; its password in them is "anna-pass".
     */
    static final String ANNA = "anna@example.com";

    @Rule
    public final FinishedSyncs syncs = new FinishedSyncs();

    /**
     * Null until startServer succeeds, which is why stopServer checks it.
     */
    StubServer server;

    void startServer() throws Exception {
        // A free port keeps test runs from colliding on a fixed port.
        server = StubServer.startOnFreePort();
    }

    /**
     * Each listed class must declare a static field named "instance", or getDeclaredField throws.
     * Nulling it makes the next getInstance call build a new object from the current storage.
     */
    static void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{TTDAO.class, TTUserSettings.class, TTSyncManager.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    void stopServer() {
        if (server != null) server.stop();
    }

    /** Runs the main looper until the condition holds (fails after 20 s). */
    static void idleUntil(BooleanSupplier condition) {
        // The deadline is 20000 ms from the first check; a condition that already holds returns at
        // once without idling.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Runs the callbacks Volley has posted to the main looper, which is where responses
            // and broadcasts are handled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The 5 ms pause gives the network thread time to finish between idles instead of
                // spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Types the server address, username and password into CloudActivity and taps sign in. */
    ActivityController<CloudActivity> typeAndSignIn(String username, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // they are filled.
        ActivityController<CloudActivity> controller = Robolectric.buildActivity(CloudActivity.class).setup();
        CloudActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.cloud_server_editText)).setText(server.url());
        ((EditText) activity.findViewById(R.id.cloud_username_editText)).setText(username);
        ((EditText) activity.findViewById(R.id.cloud_password_editText)).setText(password);
        // The click only starts the login; nothing here waits for it, so callers wait for the
        // outcome themselves.
        activity.findViewById(R.id.cloud_button).performClick();
        return controller;
    }

    /**
     * Signs in through CloudActivity (which wipes the local data and syncs) and waits until the
     * sync has finished.
     */
    void signIn(String username, String password) {
        TimerTestSupport.markPaid(server, username);
        // The listener is in place before the click, so a fast sync cannot finish unobserved.
        AtomicReference<String> sync = syncResult();
        typeAndSignIn(username, password);
        idleUntil(() -> sync.get() != null);
        // A sync that ends with "sync-finished-with-error" fails the calling test here.
        assertEquals("sync-finished", sync.get());
    }

    /** A fresh install: no stored user, settings or local data; then sign in again. */
    void signInOnFreshInstall(String username, String password) throws Exception {
        // Local data is deleted through the old DAO before the singletons are dropped.
        TTDAO.getInstance().deleteAll();
        // commit() writes synchronously, so the singletons rebuilt after the reset see empty
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        resetSingletons();
        signIn(username, password);
    }

    /** Listens for the sync's result broadcast; get() is null until one arrives. */
    static AtomicReference<String> syncResult() {
        AtomicReference<String> result = new AtomicReference<>();
        Context context = RuntimeEnvironment.getApplication();
        // One receiver serves both actions; a later broadcast overwrites the stored action, so
        // get() reports the latest.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                result.set(intent.getAction());
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("sync-finished"));
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("sync-finished-with-error"));
        return result;
    }

    /** Runs the timer's sync through TTSyncManager and waits for its broadcast; returns its action. */
    static String syncTimerNow() {
        AtomicReference<String> result = syncResult();
        // Only the timer part of the sync runs here, which TimerSyncTest relies on to exercise
        // api_timer alone.
        TTSyncManager.getInstance().syncTimer();
        idleUntil(() -> result.get() != null);
        return result.get();
    }

    /** Runs a full sync through TTSyncManager and waits for its broadcast; returns its action. */
    static String syncNow() {
        AtomicReference<String> result = syncResult();
        TTSyncManager.getInstance().sync();
        idleUntil(() -> result.get() != null);
        return result.get();
    }
}
