/*
 * Robolectric tests of the time overview screen, run against the local database. Static helpers
 * store a signed-in user, persist clients, projects and entries, and place entries at 09:00 on a
 * day of a given week. The tests then start the activity, drain the main looper, and read the
 * titles and the adapter's filtered list as flat strings. setUp clears the entry list held by
 * OverviewProcess and resets the static overview type to week, because both are static and would
 * otherwise carry one test's state into the next. The helpers are public or package-visible so
 * other test classes can reuse them.
 */
package com.quabelor.enterprise.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.recycler.model.BaseRecyclerHeaderFooterModel;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.CloudActivity;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTEUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    @Before
    public void setUp() throws Exception {
        // Null drops any list left behind by an earlier test, so each activity loads its entries
        // from the database again.
        OverviewProcess.getInstance().setEntryList(null);
        OverviewActivity.overviewType = OverviewActivity.OVERVIEW_TYPE_WEEK;
    }

    /**
     * Stores the user as sign-in does (the auth response in the preferences), then restarts the
     * settings so they read it.
     */
    public static void signIn(String... rights) {
        StringBuilder list = new StringBuilder();
        for (String right : rights) {
            // Every right becomes a two-element JSON array, with a comma only before the second
            // and later ones. For example, ("TE_CREATE", "AMOUNT_READ") gives
            // ["TE_CREATE","1"],["AMOUNT_READ","1"], and no rights gives an empty rights array.
            list.append(list.length() > 0 ? "," : "").append("[\"").append(right).append("\",\"1\"]");
        }
        TTEUtil.writeSharedPreference("TTSyncUserAuthResponse", "{\"username\":\"anna@example.com\",\"auth_token\":\"token\","
                + "\"admin\":true,\"timesheetSource\":1,\"rights\":[" + list + "]}");
        // Without the reinit, the settings would keep whatever they had read before the preference
        // was written.
        TTUserSettings.reinit();
    }

    public static void saveProject(String client, String project, int hourRate) {
        TTDAO.getInstance().persist(new TTClient(client));
        TTProject ttProject = new TTProject(client, project);
        ttProject.setHourRate(new BigDecimal(hourRate));
        TTDAO.getInstance().persist(ttProject);
    }

    public static TTEntry saveEntry(String client, String project, Date von, int minutes, int hourRate) {
        // The end time is von plus minutes × 60000 ms, computed in long. For example, 120 minutes
        // gives an end 7,200,000 ms later. The same von is passed twice, and the hour rate is
        // copied onto the entry as well as onto the project.
        TTEntry entry = new TTEntry(client, project, "task", EntryType.NORMAL, new BigDecimal(hourRate), von, von,
                new Date(von.getTime() + minutes * 60000L), TimeZone.getDefault().getID(), "notes");
        TTDAO.getInstance().persist(entry);
        return entry;
    }

    /**
     * 09:00 on the given day of the given week (0 = first day of the week).
     */
    public static Date dayOfWeek(int year, int week, int day) {
        Calendar calendar = Calendar.getInstance();
        // A negative day walks back out of the week, so -3 lands three days before the week's
        // start, in the previous week.
        calendar.setTime(TTEDateUtil.getWeekStartDate(year, week));
        calendar.add(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        return calendar.getTime();
    }

    static OverviewActivity startOverview() {
        // setup() runs the activity through create, start and resume. The idle() that follows runs
        // the work those steps posted to the main looper, so the lists and titles are filled
        // before the test reads them.
        OverviewActivity activity = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static List<String> rows(OverviewActivity activity) {
        List<String> rows = new ArrayList<>();
        // Project rows become "name time price", and header or footer rows become their title.
        // Newlines are flattened to spaces so the tests can compare one line per row.
        for (SelectableElement element : activity.overviewAdapter.filteredList) {
            if (element instanceof OverviewProjectAdapter.OverviewAdapterModel) {
                OverviewProjectAdapter.OverviewAdapterModel model = (OverviewProjectAdapter.OverviewAdapterModel) element;
                rows.add(model.getProjectName() + " " + model.getTimeAndPrice().replace("\n", " "));
            } else {
                rows.add(((BaseRecyclerHeaderFooterModel) element).getTitle().replace("\n", " "));
            }
        }
        return rows;
    }

    static String text(OverviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void weekShowsThisWeeksEntriesByDayAndProjectWithTotals() {
        signIn("TE_CREATE", "AMOUNT_READ");
        // showHourRate is stored after signIn's reinit, so the settings are reinitialised a second
        // time to pick it up.
        TTDAO.getInstance().updateSettings("showHourRate", "1");
        TTUserSettings.reinit();
        saveProject("Acme", "Website", 40);
        saveProject("Acme", "Shop", 60);
        int year = TTEDateUtil.getWeekYear(new Date());
        int week = TTEDateUtil.getWeekOfYear(new Date());
        saveEntry("Acme", "Website", dayOfWeek(year, week, 1), 120, 40);
        saveEntry("Acme", "Website", dayOfWeek(year, week, 1), 90, 40);
        saveEntry("Acme", "Shop", dayOfWeek(year, week, 2), 60, 60);
        // last week's entry is not part of this week
        saveEntry("Acme", "Shop", dayOfWeek(year, week, -3), 600, 60);

        OverviewActivity activity = startOverview();

        assertEquals(String.format("Week %s, %s", week, year), text(activity, R.id.navigationTitle));
        // Website has 120 + 90 = 210 min at 40/h, which is $140. Shop has 60 min at 60/h, which is
        // $60. Together that is 270 min, or 4h 30m and $200. The entry from the previous week is
        // left out of the sum.
        assertEquals("4h 30m $200.00", text(activity, R.id.navigationSubtitle1));
        List<String> rows = rows(activity);
        // per day, latest first: a header (the date), one row per project, a footer with the day's sum
        assertEquals(6, rows.size());
        assertEquals("Shop 1h 0m $60.00", rows.get(1));
        assertEquals("Website 3h 30m $140.00", rows.get(4));
        assertEquals("3h 30m $140.00", rows.get(5));
        // The RecyclerView's item count matches the filtered list, so every row in the list is
        // also bound.
        assertEquals(6, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void withoutAmountReadNoEarningsAreShown() {
        signIn("TE_CREATE");
        saveProject("Acme", "Website", 40);
        saveEntry("Acme", "Website", dayOfWeek(TTEDateUtil.getWeekYear(new Date()), TTEDateUtil.getWeekOfYear(new Date()), 0), 75, 40);

        OverviewActivity activity = startOverview();

        // Without AMOUNT_READ the amount part is empty, which leaves the trailing space after the
        // 75 minutes.
        assertEquals("1h 15m ", text(activity, R.id.navigationSubtitle1));
        assertEquals("Website 1h 15m", rows(activity).get(1));
    }

    @Test
    public void aFinishedSyncReloadsTheWeek() {
        signIn("TE_CREATE");
        saveProject("Acme", "Website", 40);
        OverviewActivity activity = startOverview();
        // Before the sync there are no entries, so the week sums to zero.
        assertEquals("0h 0m ", text(activity, R.id.navigationSubtitle1));
        SwipeRefreshLayout refreshLayout = activity.findViewById(R.id.swiperefreshLayout);
        refreshLayout.setRefreshing(true);

        // an entry arrives with the sync, which then tells the screens it is done
        saveEntry("Acme", "Website", dayOfWeek(TTEDateUtil.getWeekYear(new Date()), TTEDateUtil.getWeekOfYear(new Date()), 0), 45, 40);
        // Only the broadcast triggers the reload. The entry saved just before it stays invisible
        // until the activity reacts and the looper has been idled.
        TTCoreUtils.sendBroadcast(new Intent("sync-finished"), activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0h 45m ", text(activity, R.id.navigationSubtitle1));
        // The reload also has to end the pull-to-refresh spinner that was turned on above.
        assertFalse(refreshLayout.isRefreshing());
    }

    @Test
    public void tappingAGroupOpensItsEntries() {
        signIn("TE_CREATE");
        saveProject("Acme", "Website", 40);
        int year = TTEDateUtil.getWeekYear(new Date());
        int week = TTEDateUtil.getWeekOfYear(new Date());
        saveEntry("Acme", "Website", dayOfWeek(year, week, 3), 30, 40);
        saveEntry("Acme", "Website", dayOfWeek(year, week, 3), 45, 40);
        OverviewActivity activity = startOverview();
        RecyclerView recyclerView = activity.findViewById(R.id.recyclerView);

        // row 0 is the day's header, row 1 the project
        recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        // The click is checked through the next started intent. A second activity is then built
        // from that same intent, so it receives whatever extras the overview put on it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverviewEntriesActivity.class.getName(), intent.getComponent().getClassName());
        OverviewEntriesActivity entries = Robolectric.buildActivity(OverviewEntriesActivity.class, intent).setup().get();
        RecyclerView entriesList = entries.findViewById(R.id.recyclerView);
        // Both entries of the group (30 and 45 min on day 3) are listed.
        assertEquals(2, entriesList.getAdapter().getItemCount());
        assertTrue(((TextView) entries.findViewById(R.id.tv_entries_label)).getText().toString().contains("Website, Acme"));
    }

    @Test
    public void aSignedOutUserIsSentToTheSignIn() {
        // a device calls no onStart/onResume after a finish() in onCreate
        ActivityController<OverviewActivity> controller = Robolectric.buildActivity(OverviewActivity.class).create();

        // No one has signed in yet, so onCreate already finishes the activity and starts the cloud
        // sign-in screen.
        assertTrue(controller.get().isFinishing());
        assertEquals(CloudActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // The controller is destroyed so the half-started activity does not outlive the test.
        controller.destroy();
    }

    @Test
    public void arrowsMoveAcrossTheTurnOfTheYear() {
        // With no rights there are no amounts, so each subtitle ends in a bare space.
        signIn();
        TTDAO.getInstance().updateSettings("weekStartDay", "1");
        TTUserSettings.reinit();
        saveProject("Acme", "Website", 40);
        // week 53 of 2026 runs from Monday 28 December 2026 to Sunday 3 January 2027
        saveEntry("Acme", "Website", dayOfWeek(2026, 53, 3), 60, 40);
        saveEntry("Acme", "Website", dayOfWeek(2026, 53, 5), 30, 40);
        OverviewActivity activity = startOverview();
        // The position fields are set directly, so the left arrow starts from woche 1 of jahr 2027
        // with 52 weeks counted for that year. The expected title shows that the step back has to
        // land on week 53 of the year before.
        activity.overviewAdapter.jahr = 2027;
        activity.overviewAdapter.woche = 1;
        activity.overviewAdapter.numberOfWeeksInCurrentYear = 52;

        activity.findViewById(R.id.navigation_left_arrow).performClick();

        assertEquals("Week 53, 2026", text(activity, R.id.navigationTitle));
        assertEquals("1h 30m ", text(activity, R.id.navigationSubtitle1));
        // both days, in 2026 and 2027, get their own group
        assertEquals(6, rows(activity).size());

        activity.findViewById(R.id.navigation_right_arrow).performClick();
        assertEquals("Week 1, 2027", text(activity, R.id.navigationTitle));

        activity.overviewAdapter.monat = 0;
        // The month type is set both on the adapter and on the static field, so the arrow handler
        // and the title see the same mode.
        activity.overviewAdapter.overviewType = OverviewActivity.OVERVIEW_TYPE_MONTH;
        OverviewActivity.overviewType = OverviewActivity.OVERVIEW_TYPE_MONTH;
        activity.findViewById(R.id.navigation_left_arrow).performClick();
        // With monat 0 the left arrow wraps into the previous year's last month.
        assertEquals("December 2026", text(activity, R.id.navigationTitle));
    }

    @Test
    public void monthViewGroupsByWeekAndSearchNarrowsTheGroups() {
        signIn();
        TTDAO.getInstance().updateSettings("weekStartDay", "1");
        TTUserSettings.reinit();
        saveProject("Acme", "Website", 40);
        saveProject("Acme", "Shop", 40);
        // 1 January 2027 belongs to week 53 of 2026, 5 January to week 1 of 2027
        saveEntry("Acme", "Website", dayOfWeek(2026, 53, 4), 60, 40);
        saveEntry("Acme", "Shop", dayOfWeek(2027, 1, 1), 30, 40);
        OverviewActivity activity = startOverview();
        activity.overviewAdapter.jahr = 2027;
        activity.overviewAdapter.monat = 0;

        // Menu item 100 opens the view-type dialog. The dialog position clicked is the value of
        // OVERVIEW_TYPE_MONTH.
        shadowOf(activity).clickMenuItem(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(OverviewActivity.OVERVIEW_TYPE_MONTH);

        // The title shows the jahr and monat set above, not the current month.
        assertEquals("January 2027", text(activity, R.id.navigationTitle));
        assertEquals("1h 30m ", text(activity, R.id.navigationSubtitle1));
        List<String> rows = rows(activity);
        // In month view the groups are weeks, so the two entries fall under separate week headers.
        // The rows are passed as the message so a failure shows them.
        assertTrue(rows.toString(), rows.contains("Week 53") && rows.contains("Week 1"));

        // Menu item 200 shows the search field.
        shadowOf(activity).clickMenuItem(200);
        EditText search = activity.findViewById(R.id.selector_editText);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("Shop");
        // The filter result arrives asynchronously. The loop idles the main looper and sleeps up
        // to 200 × 10 ms, about 2 s, until exactly one row remains. An interrupt stops the wait
        // and leaves the check to the assertion below.
        for (int i = 0; i < 200 && rows(activity).size() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        // After the search only the matching project row is left, with no headers or footers, and
        // the subtitle sums just that row.
        assertEquals("[Shop 0h 30m]", rows(activity).toString());
        assertEquals("0h 30m ", text(activity, R.id.navigationSubtitle1));
    }
}
