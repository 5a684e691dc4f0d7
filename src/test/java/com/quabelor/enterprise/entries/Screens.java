/*
 * Helpers that drive Robolectric activities the way a user would: storing a signed-in user,
 * seeding clients, projects and tasks, starting screens and passing results between them, tapping
 * views and list rows, and reading texts. After each action the main looper runs to idle, so
 * posted work has finished before the caller asserts. Every activity started here keeps its
 * controller in a static map; resume looks the controller up there, so it works only on activities
 * started through start or next.
 */
package com.quabelor.enterprise.entries;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/** Drives the screens of entries and expenses as a user does. */
public class Screens {

    /** The user is stored as sign-in stores it (FinishedSyncs gives the fresh database). */
    public static void signIn(String... rights) throws Exception {
        // Builds the rights as [name,"1"] pairs separated by commas; for TE_CREATE and TE_UPDATE
        // that is ["TE_CREATE","1"],["TE_UPDATE","1"].
        StringBuilder list = new StringBuilder();
        for (String right : rights) {
            list.append(list.length() > 0 ? "," : "").append("[\"").append(right).append("\",\"1\"]");
        }
        TTEUtil.writeSharedPreference("TTSyncUserAuthResponse", "{\"username\":\"anna@example.com\","
                + "\"auth_token\":\"token\",\"timesheetSource\":1,\"rights\":[" + list + "]}");
        // The settings are loaded again at once, so the new rights apply before any screen opens.
        TTUserSettings.reinit();
    }

    /**
     * A client is created only when it is missing, so several projects can share one; every
     * project gets an hour rate of 80, and settings may be null or a JSON string.
     */
    public static TTProject project(String client, String project, String settings) {
        if (TTDAO.getInstance().getClient(client) == null) {
            TTDAO.getInstance().persist(new TTClient(client));
        }
        TTProject p = new TTProject(client, project);
        p.setHourRate(new BigDecimal(80));
        p.setSettings(settings);
        TTDAO.getInstance().persist(p);
        return p;
    }

    public static void task(String name) {
        TTDAO.getInstance().persist(new TTTask(name));
    }

    /**
     * Controllers keyed by their activity; entries are added here and never removed.
     */
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is ready for clicks.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** The screen comes back to the front, as after the one it opened closes. */
    public static void resume(Activity activity) {
        // Pausing and then resuming runs the activity's resume handling again; an activity that
        // was not started here has no controller in the map, so the lookup fails.
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Starts the screen the given one opened last, as Android does. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // The recorded intent is only peeked at, not removed, so back can still take the
        // for-result request afterwards; the test fails when nothing was started.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertNotNull("nothing started", intent);
        return start(type, intent);
    }

    /** Hands the result of a finished screen back to the one that opened it. */
    public static void back(Activity from, Activity child) {
        // The request the parent recorded is taken and answered with the child's result code and
        // intent, as if Android delivered the result.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the list row showing the title. */
    public static void row(Activity activity, int recyclerId, String title) {
        // RecyclerView only creates rows during layout, so the list is measured and laid out at
        // 1080 by 4000 pixels; rows below that height are not created and cannot be found.
        RecyclerView list = activity.findViewById(recyclerId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A matching row is searched twice: once to test it and once to get the view to click.
            if (find(row, title) != null) {
                find(row, title).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The view of the row showing the title that reacts to taps. */
    private static View find(View view, String title) {
        // The whole text must equal title; the walk then climbs parents until one has a click
        // listener, because the listener may sit on a container and not on the text.
        if (view instanceof TextView && title.equals(((TextView) view).getText().toString())) {
            View clickable = view;
            while (!clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
            return clickable;
        }
        // Children are searched depth first, and the first match wins.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Idles first so that a pending fragment transaction has added the dialog; returns null
        // when no fragment has the tag.
        idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Waits until the syncs that saving started have ended: their answers arrive on the main
     * looper, and one left waiting would hold up the app's background work for later tests.
     */
    public static void finishSyncs() {
        // SystemClock.sleep only moves Robolectric's clock: the wait must be in real time
        try {
            // Waits up to 20000 ms; anything await throws is rethrown as an AssertionError, which
            // fails the test.
            com.quabelor.enterprise.FinishedSyncs.await(20000);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs every task on the main looper that is due at the current clock time; delayed tasks
        // stay queued until the clock moves.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
