package com.quabelor.enterprise.dutyroster;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.main.TTAppCompatActivity;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DutyRosterActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    /** The roster, opened and loaded. */
    static DutyRosterActivity open() {
        DutyRosterActivity activity = Robolectric.buildActivity(DutyRosterActivity.class).setup().get();
        waitForLoad(activity);
        return activity;
    }

    static void waitForLoad(DutyRosterActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshLayout)).isRefreshing());
    }

    /** The titles of the shown rows: a day's date for a header, the shift's title for a shift. */
    static List<String> rows(DutyRosterActivity activity) {
        List<String> rows = new ArrayList<>();
        for (SelectableElement e : ((DutyRosterAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter()).filteredList) {
            rows.add(e.getTitle());
        }
        return rows;
    }

    /**
     * Signs in at a fresh stub server, with weeks starting on Monday as the server's data does.
     */
    static StubServer signedIn(String username, String password) throws Exception {
        StubServer server = AdminTestSupport.signedIn(username, password);
        TTDAO.getInstance().updateSettings("weekStartDay", "1");
        TTUserSettings.reinit();
        return server;
    }

    /** The date shown for a day of the shown week (0 = Monday). */
    static String day(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTime(TTEDateUtil.getWeekStartDate(DutyRosterActivity.year, DutyRosterActivity.week));
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        return DateUtil.getDateWithWeekday(c.getTime(), RuntimeEnvironment.getApplication());
    }


    /** The list, laid out so that every row of a test is a child. */
    static RecyclerView list(DutyRosterActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        System.out.println("LIST " + list.getWidth() + "x" + list.getHeight() + " children " + list.getChildCount());
        return list;
    }

    /** Slides the row at this position to the left, as a finger does, and taps the shown option. */
    static void swipeAndTap(RecyclerView list, int position, int optionId) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, 470, y);
        touch(list, MotionEvent.ACTION_MOVE, 440, y);
        touch(list, MotionEvent.ACTION_MOVE, 100, y);
        touch(list, MotionEvent.ACTION_UP, 100, y);
        View option = row.findViewById(optionId);
        float x = option.getWidth() / 2f;
        float top = option.getHeight() / 2f;
        for (View v = option; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            top += v.getTop();
        }
        touch(list, MotionEvent.ACTION_DOWN, x, top);
        touch(list, MotionEvent.ACTION_UP, x, top);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a row, as a finger does. */
    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        touch(list, MotionEvent.ACTION_DOWN, 50, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, 50, row.getTop() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Clicks a button of the dialog the screen shows. */
    static void clickInDialog(TTAppCompatActivity activity, int buttonId) {
        activity.alertDialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the row at this position. */
    static List<String> rowTexts(DutyRosterActivity activity, int position) {
        return AdminTestSupport.texts(list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rowFG));
    }

    static String text(DutyRosterActivity activity, int id) {
        View view = activity.findViewById(id);
        return view.isShown() ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void showsTheWeeksShiftsUnderTheirDaysMineOrAllAndMovesByWeek() throws Exception {
        server = signedIn("anna@example.com", "anna-pass");
        DutyRosterActivity activity = open();

        activity.findViewById(R.id.tab_my_shifts_text_view).performClick();
        assertEquals(Arrays.asList(day(0), "Early shift", ""), rows(activity));

        activity.findViewById(R.id.tab_all_shifts_text_view).performClick();
        assertEquals(Arrays.asList(day(0), "Early shift", "Late shift", day(2), "Kitchen day", day(4), "Kitchen day", ""), rows(activity));

        int week = DutyRosterActivity.week;
        activity.findViewById(R.id.navigation_right_arrow).performClick();
        waitForLoad(activity);
        assertEquals(String.format("Week %s, %s", week + 1, DutyRosterActivity.year), ((TextView) activity.findViewById(R.id.navigationTitle)).getText().toString());
        assertEquals(Arrays.asList(day(1), "Early shift", ""), rows(activity));

        activity.findViewById(R.id.navigation_left_arrow).performClick();
        waitForLoad(activity);
        activity.findViewById(R.id.navigation_left_arrow).performClick();
        waitForLoad(activity);
        assertEquals(Arrays.asList(day(3), "Late shift", ""), rows(activity));
    }

    @Test
    public void applyingForAShiftShowsItAppliedAndWithdrawingUndoesIt() throws Exception {
        server = signedIn("anna@example.com", "anna-pass");
        DutyRosterActivity activity = open();
        activity.findViewById(R.id.tab_all_shifts_text_view).performClick();
        int kitchen = rows(activity).indexOf("Kitchen day");

        swipeAndTap(list(activity), kitchen, R.id.apply_for_shift);
        clickInDialog(activity, R.id.btn_continue);
        waitForLoad(activity);

        assertTrue(rowTexts(activity, kitchen).contains("You applied for this shift"));
        assertEquals("You applied for 1 shift", text(activity, R.id.tv_notification_shifts_applied));

        // a tap on the row offers to withdraw the application
        tap(list(activity), kitchen);
        clickInDialog(activity, R.id.btn_option_3);
        clickInDialog(activity, R.id.btn_continue);
        waitForLoad(activity);

        assertFalse(rowTexts(activity, kitchen).contains("You applied for this shift"));
        assertEquals("", text(activity, R.id.tv_notification_shifts_applied));
    }
}
