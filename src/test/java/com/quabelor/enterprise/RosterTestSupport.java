/*
 * Shared steps for the roster-style screen tests. Signing in delegates to AdminTestSupport or
 * TimerTestSupport and then stores weekStartDay "1", so week arithmetic such as day() counts from
 * Monday. open records every controller in a static list, and closeAll must run after each test to
 * destroy them and empty the list. The row helpers first force the RecyclerView into a fixed 480
 * by 4000 layout, so rows have known geometry. touch then feeds synthetic MotionEvents to the list
 * as a finger would. post calls the stub server's v2 API with the current user's email and token
 * headers.
 */
package com.quabelor.enterprise;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.main.TTAppCompatActivity;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Shared steps of the duty roster, appointment and report tests: signing in at the stub server,
 * waiting for a screen's answer, swiping and tapping list rows as a finger does.
 */
public class RosterTestSupport {

    /** Signs in at a fresh stub server, with weeks starting on Monday as the server's data does. */
    public static StubServer signedIn(String username, String password) throws Exception {
        StubServer server = AdminTestSupport.signedIn(username, password);
        // The week setting is written only after sign-in has finished.
        mondayFirst();
        return server;
    }

    /** Signs in another user at the same server, on a fresh app. */
    public static void signInAgain(StubServer server, String username, String password) throws Exception {
        com.quabelor.enterprise.timer.TimerTestSupport.resetApp();
        com.quabelor.enterprise.timer.TimerTestSupport.signIn(server, username, password);
        mondayFirst();
    }

    private static void mondayFirst() {
        // The setting is stored as the string "1"; reinit then makes TTUserSettings pick up the
        // stored value instead of one it read earlier.
        TTDAO.getInstance().updateSettings("weekStartDay", "1");
        TTUserSettings.reinit();
    }

    /**
     * Being static, the list outlives a single test, so controllers pile up across tests unless
     * closeAll clears it.
     */
    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** Opens a screen as the launcher does and waits for its first answer. */
    public static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // setup runs create, start, postCreate, resume and visible in order before the controller
        // is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        opened.add(controller);
        waitForLoad(controller.get());
        return controller;
    }

    /**
     * Destroys the screens opened by {@link #open}: a screen left alive keeps listening to the
     * app's sync broadcasts, which later tests send.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Screens a test already destroyed itself are skipped, so no controller is destroyed
            // twice.
            if (!controller.get().isDestroyed()) controller.destroy();
        }
        opened.clear();
    }

    /** Waits until the screen's pull-to-refresh spinner stops (its answer has arrived). */
    public static void waitForLoad(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Every screen opened this way must have a SwipeRefreshLayout with id swiperefreshLayout;
        // otherwise the cast or the call fails inside the polled condition.
        idleUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshLayout)).isRefreshing());
    }

    /** The titles of the list's rows. */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        // The adapter's filteredList is read, so the titles reflect the current search filter
        // rather than all loaded data; the raw cast needs the adapter to be a BaseRecyclerAdapter.
        for (SelectableElement e : ((BaseRecyclerAdapter) list(activity).getAdapter()).filteredList) {
            rows.add(e.getTitle());
        }
        return rows;
    }

    /** The date a day header shows for a day of the given week (0 = Monday). */
    public static String day(int year, int week, int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTime(TTEDateUtil.getWeekStartDate(year, week));
        // For example, dayOfWeek 2 adds two days to the week's start, giving Wednesday when weeks
        // start on Monday as the sign-in helpers set.
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        return DateUtil.getDateWithWeekday(c.getTime(), RuntimeEnvironment.getApplication());
    }

    /** The screen's list, laid out so that every row of a test is a child. */
    public static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A 4000-pixel-tall, 480-pixel-wide list leaves room for every row a test uses. A row
        // outside it has no view holder, and the helpers below would then fail with a null
        // pointer. The touch coordinates near 470 rely on this width.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Slides the row at this position to the left and taps the option it shows. */
    public static void swipeAndTap(Activity activity, int position, int optionId) {
        RecyclerView list = list(activity);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger goes down at x 470 near the right edge and makes a short move to 440 to pass
        // the touch slop. A long move to 100 follows, then the lift at 100: a 370-pixel slide left
        // on the row's vertical centre.
        touch(list, MotionEvent.ACTION_DOWN, 470, y);
        touch(list, MotionEvent.ACTION_MOVE, 440, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        View option = row.findViewById(optionId);
        float x = option.getWidth() / 2f;
        float top = option.getHeight() / 2f;
        // getLeft and getTop are relative to the parent, so adding them up the chain turns the
        // option's centre into list coordinates. For example, an option 80 wide and 40 high at
        // left 300, top 10 in a row at top 120 gives x 340, y 150. The option must lie inside the
        // list, or the walk runs past the root.
        for (View v = option; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            top += v.getTop();
        }
        touch(list, MotionEvent.ACTION_DOWN, x, top);
        touch(list, MotionEvent.ACTION_UP, x, top);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row. */
    public static void tap(Activity activity, int position) {
        RecyclerView list = list(activity);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // x 50 hits the row's left part, and no move is sent, so the list sees a plain tap, not a
        // swipe.
        touch(list, MotionEvent.ACTION_DOWN, 50, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, 50, row.getTop() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0; the event is recycled
        // only after the list has dispatched it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks a button of the dialog the screen shows. */
    public static void clickInDialog(TTAppCompatActivity activity, int buttonId) {
        // This needs the activity's alertDialog field to hold the shown dialog; with no dialog the
        // lookup throws.
        activity.alertDialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on the row at this position. */
    public static List<String> rowTexts(Activity activity, int position) {
        // Only the texts under the row's R.id.rowFG view are collected, not those of the whole
        // row.
        return AdminTestSupport.texts(list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rowFG));
    }

    /** A label's text, or "" when it is not shown. */
    public static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown is false when the view or any ancestor is not visible, so a label inside a
        // hidden container also yields "".
        return view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    /** A call to the server as the signed-in user, as another device of the user makes it. */
    public static void post(StubServer server, String path, String json) throws Exception {
        // The path is appended after /api/v2/ on the stub server's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/api/v2/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // The user's email and token come from the settings of the user signed in now, so a user
        // must be signed in before calling.
        connection.setRequestProperty("X-User-Email", TTUserSettings.getInstance().getUser().getUsername());
        connection.setRequestProperty("X-User-Token", TTUserSettings.getInstance().getUser().getAuth_token());
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Any status but 200 fails the test; the response body is never read.
        assertEquals(200, connection.getResponseCode());
    }
}
