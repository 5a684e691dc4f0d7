/*
 * JUnit rule with two sides. before clears by reflection the static instances of TTDAO,
 * TTUserSettings, TTSyncManager, TTCloudApi and LocalBroadcastManager. after calls await with a
 * limit of 60 s. await repeats three steps until the serial executor is idle: idle the main
 * looper, check the executor, sleep 5 ms.
 */
package com.quabelor.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.settings.TTUserSettings;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Gives each test the sync machinery of a fresh process and ends it with the app's background
 * queue empty; use as {@code @Rule public final FinishedSyncs syncs = new FinishedSyncs();}.
 * Robolectric keeps one JVM: the app's singletons and LocalBroadcastManager (which still holds
 * the receivers of every earlier test's screens) would outlive the test. The app syncs on
 * AsyncTask's serial executor, one job after the other in the whole JVM, and each request waits
 * up to 180 s for an answer that Volley hands over on the main looper. After a test nobody runs
 * that looper and Robolectric clears it, so a sync left running would block every later test's
 * sync. The wait runs after the test's {@code @After}: a sync whose server has stopped fails at
 * once.
 */
public class FinishedSyncs extends ExternalResource {

    @Override
    protected void before() throws Exception {
        for (Class<?> singleton : new Class<?>[]{TTDAO.class, TTUserSettings.class, TTSyncManager.class, TTCloudApi.class}) {
            field(singleton, "instance").set(null, null);
        }
        // LocalBroadcastManager keeps its singleton in mInstance. Clearing it drops every receiver
        // that earlier tests registered.
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
    }

    @Override
    protected void after() {
        try {
            // Any failure, timeout included, becomes an AssertionError, so it fails the test that
            // just ran.
            await(60000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until no job is queued or running on AsyncTask's serial executor. A
     * failure of the app's code on the main looper is thrown once the queue is empty.
     */
    public static void await(long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        RuntimeException failure = null;
        while (true) {
            try {
                // A failure from app code is kept and the loop goes on, so the queue still drains.
                // Only the first failure is kept.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                if (failure == null) failure = e;
            }
            if (idle()) break;
            if (System.currentTimeMillis() > end) {
                // The first looper failure, if any, is attached as the cause.
                throw new AssertionError("a sync is still running after " + timeoutMillis / 1000 + " s", failure);
            }
            Thread.sleep(5);
        }
        // Thrown only after the queue is empty, so no sync is left running for the next test.
        if (failure != null) throw failure;
    }

    private static boolean idle() throws Exception {
        Object executor = AsyncTask.SERIAL_EXECUTOR;
        // The executor's own methods synchronize on it, so holding its lock reads mActive and
        // mTasks together and without change between the two reads.
        synchronized (executor) {
            // mActive is the running job, and mTasks holds the waiting ones. Both empty means the
            // executor is idle.
            return field(executor.getClass(), "mActive").get(executor) == null
                    && ((Collection<?>) field(executor.getClass(), "mTasks").get(executor)).isEmpty();
        }
    }

    /**
     * getDeclaredField finds only fields declared on that exact class, not inherited ones.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
