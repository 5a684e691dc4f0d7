package com.quabelor.enterprise.dutyroster;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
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

    static String day(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTime(TTEDateUtil.getWeekStartDate(DutyRosterActivity.year, DutyRosterActivity.week));
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek);
        return DateUtil.getDateWithWeekday(c.getTime(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void showsTheWeeksShiftsUnderTheirDaysMineOrAllAndMovesByWeek() throws Exception {
        server = AdminTestSupport.signedIn("anna@example.com", "anna-pass");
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
}
