/*
 * Test helpers that run the app under Robolectric against a StubServer. signedIn resets the app
 * and its cached singletons before signing in. The tests then drive screens with next, select, row
 * and texts, wait for background answers with idleUntil, and end with finish. finish waits for
 * both sync coordinators to fall quiet and only then stops the server. Everything runs the main
 * looper by hand, because network answers arrive on it.
 */
package com.quabelor.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.Drawer;
import com.quabelor.enterprise.clients.ClientProcess;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncCoordinator;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.projects.ProjectProcess;
import com.quabelor.enterprise.team.TeamMultiselectProcess;
import com.quabelor.enterprise.team.TeamProcess;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.enterprise.utils.DrawerUtil;
import com.quabelor.stubserver.StubServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the clients, projects, settings and team tests: a fresh app signed in at the
 * stub server, waiting for the app's network answers, and driving started screens and selectors.
 */
public class AdminTestSupport {

    /**
     * startOnFreePort picks an unused port, so each test gets its own server.
     */
    public static StubServer signedIn(String username, String password) throws Exception {
        return signedIn(StubServer.startOnFreePort(), username, password);
    }

    /** A fresh install signed in at this server. */
    public static StubServer signedIn(StubServer server, String username, String password) throws Exception {
        TimerTestSupport.resetApp();
        // Each class must declare a static field named "instance", or getDeclaredField throws
        // NoSuchFieldException. Setting the field to null makes the next getInstance build a fresh
        // object for the new server.
        for (Class<?> singleton : new Class<?>[]{ClientProcess.class, ProjectProcess.class, TeamProcess.class, TeamMultiselectProcess.class,
                TTSyncManager.class, TTCloudApi.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Sign-in comes after the reset, so the fresh singletons see this server.
        TimerTestSupport.signIn(server, username, password);
        return server;
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        // Fails after 10 seconds of polling.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs every task queued on the main looper, including answers that background threads
            // posted. The 10 ms sleep lets those threads post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the app's syncs end before a test ends: they run one after the other on a background
     * thread and wait for answers that only the main looper delivers, so one left waiting would
     * hold up every later test's sync.
     */
    public static void settle() throws Exception {
        // Both coordinators are read by reflection. One covers full syncs and the other timer
        // syncs.
        Field full = TTSyncManager.class.getDeclaredField("coordinator");
        Field timer = TTSyncManager.class.getDeclaredField("timerCoordinator");
        full.setAccessible(true);
        timer.setAccessible(true);
        TTSyncManager manager = TTSyncManager.getInstance();
        long quietSince = System.currentTimeMillis();
        // The loop ends only after 300 ms in a row with neither coordinator running. If a sync
        // runs until 1 000 ms, the loop leaves at about 1 300 ms.
        while (System.currentTimeMillis() - quietSince < 300) {
            shadowOf(Looper.getMainLooper()).idle();
            if (((TTSyncCoordinator) full.get(manager)).isRunning() || ((TTSyncCoordinator) timer.get(manager)).isRunning()) {
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(10);
        }
    }

    /**
     * Waits for the syncs before stopping the server, so none is cut off while it waits for an
     * answer.
     */
    public static void finish(StubServer server) throws Exception {
        settle();
        server.stop();
    }

    /** The screen that {@code from} started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so the next call sees the screen
        // started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen through create, start and resume, so its views exist before
        // the looper idles.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Opens the selector that {@code from} started for a result, taps the rows with these titles
     * one step after the other, and hands its result back to {@code from}.
     */
    public static void select(Activity from, String... titles) {
        // The same intent is later given to receiveResult, which uses it to find the request code
        // that from started the selector with.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity selector = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        for (String title : titles) {
            shadowOf(Looper.getMainLooper()).idle();
            // Looping the main thread before each tap lets the list that the previous tap opened
            // get built.
            View row = row(selector.findViewById(R.id.recyclerView), title);
            assertNotNull("no row " + title + " in " + texts(selector.findViewById(R.id.recyclerView)), row);
            row.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A single-select step finishes on its tap. A screen still open after the last tap is a
        // multiselect step.
        if (!selector.isFinishing()) {
            // a multiselect step is confirmed with its check button
            selector.findViewById(R.id.add).performClick();
        }
        assertTrue(selector.isFinishing());
        // Passes the selector's result code and data to from, as if the selector had returned.
        shadowOf(from).receiveResult(intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list row (a direct child of the recycler) that shows this text. */
    public static View row(RecyclerView list, String text) {
        // The list is laid out again on every call, because taps change its rows.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // List.contains needs a TextView whose whole text equals the given text: "Info" does
            // not match "Info text".
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays a list out tall enough that every row of a test exists as a child. */
    private static void layOut(View list) {
        // A fixed 1000 x 4000 px frame, measured EXACTLY, whatever the screen size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    /** Every text shown under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A RecyclerView is laid out first so that its rows exist as children before it is
        // searched.
        if (view instanceof RecyclerView) {
            layOut(view);
        }
        // The visibility check looks only at the TextView itself.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The side menu's items of the screen shown last, before Settings, Info and Sign out. */
    public static List<String> sideMenu() throws Exception {
        List<String> names = new ArrayList<>();
        Field drawer = DrawerUtil.class.getDeclaredField("drawer");
        drawer.setAccessible(true);
        // drawer is a static field of DrawerUtil, so it holds the menu of the screen that built it
        // last.
        RecyclerView list = ((Drawer) drawer.get(null)).getRecyclerView();
        // Used only to lay the menu out. Its result is ignored.
        row(list, "Info");
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a name view, such as dividers, are skipped.
            TextView name = list.getChildAt(i).findViewById(R.id.material_drawer_name);
            if (name != null) names.add(name.getText().toString());
        }
        // If no "Settings" row exists, indexOf returns -1 and subList throws.
        return names.subList(0, names.indexOf("Settings"));
    }
}
