package com.quabelor.enterprise;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * Ends every test with the app's background queue empty, as {@code @Rule public final
 * FinishedSyncs syncs = new FinishedSyncs();}. The app syncs on AsyncTask's serial executor, one
 * job after the other in the whole JVM, and each request waits up to 180 s for an answer that
 * Volley hands over on the main looper. After a test nobody runs that looper and Robolectric
 * clears it, so a sync left running would block the queue, and every later test's sync, for
 * minutes. Runs after the test's {@code @After}: a sync whose server has stopped fails at once.
 */
public class FinishedSyncs extends ExternalResource {

    String diagName; // DIAG
    @Override public org.junit.runners.model.Statement apply(org.junit.runners.model.Statement b, org.junit.runner.Description d) { diagName = d.getMethodName(); return super.apply(b, d); } // DIAG

    @Override
    protected void after() {
        try {
            long t0 = System.currentTimeMillis(); boolean was = idle(); // DIAG
            await(60000);
            System.out.println("DIAG FinishedSyncs " + diagName + " busy=" + !was + " waited " + (System.currentTimeMillis() - t0) + " ms"); // DIAG
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no job is queued or running on AsyncTask's serial executor. */
    public static void await(long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (idle()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("a sync is still running " + timeoutMillis / 1000 + " s after the test");
            }
            Thread.sleep(5);
        }
    }

    private static boolean idle() throws Exception {
        Object executor = AsyncTask.SERIAL_EXECUTOR;
        Field active = executor.getClass().getDeclaredField("mActive");
        Field tasks = executor.getClass().getDeclaredField("mTasks");
        active.setAccessible(true);
        tasks.setAccessible(true);
        synchronized (executor) {
            return active.get(executor) == null && ((Collection<?>) tasks.get(executor)).isEmpty();
        }
    }
}
