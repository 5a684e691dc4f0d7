/*
 * Tests the leave management screen against a StubServer: the absence list, the month calendar
 * with markers on days of approved absences, swiping to later months, and the add screen, which
 * counts working days, warns about overlaps and refuses invalid requests. Each test signs in
 * through AdminTestSupport.signedIn and keeps the returned server so its store can be checked.
 * open waits until the list has stopped refreshing and the absence types have been stored in
 * shared preferences. The default locale is taken when the test instance is created and restored
 * after each test, because the calendar test changes it; the server is stopped at the same time.
 */
package com.quabelor.enterprise.leavemanagement;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kizitonwose.calendarview.CalendarView;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.model.AbsenceTypeModel;
import com.quabelor.enterprise.leavemanagement.add.LeaveRequestAddActivity;
import com.quabelor.enterprise.leavemanagement.calendar.CalendarUtil;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.stubserver.LeaveEndpoints;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;
import org.threeten.bp.temporal.TemporalAdjusters;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LeaveManagementActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private static final String ANNA = "anna@example.com";

    private StubServer server;
    /**
     * Taken at construction, before any test changes the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // server is null when a test fails before sign-in has returned.
        if (server != null) server.stop();
    }

    /** The leave screen, opened and loaded (absences and absence types). */
    static ActivityController<LeaveManagementActivity> open() {
        ActivityController<LeaveManagementActivity> controller = Robolectric.buildActivity(LeaveManagementActivity.class).setup();
        waitForLoad(controller.get());
        // Loading the list is not enough: the absence types arrive separately, so the looper keeps
        // running until their stored list is not empty.
        idleUntil(() -> !TTEUtil.getStoredListFromSharedPreferences(AbsenceTypeModel.MEMORY_KEY_ABSENCE_TYPE_MODEL_LIST).isEmpty());
        return controller;
    }

    static void waitForLoad(LeaveManagementActivity activity) {
        // Idles once first so that queued work, including the start of loading, runs before
        // isRefreshing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshLayout)).isRefreshing());
    }

    /** Each list row's texts, joined by " | ". */
    static List<String> rows(LeaveManagementActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows attached to the RecyclerView are read, so rows outside its layout are not
            // counted.
            rows.add(String.join(" | ", AdminTestSupport.texts(list.getChildAt(i))));
        }
        return rows;
    }

    /**
     * The month page shown, one string per week: each day's number ("." for a day of another
     * month), with "*" when it carries an absence indicator.
     */
    static List<String> shownMonth(LeaveManagementActivity activity) {
        // The calendar keeps neighbouring month pages as children; the page whose left edge is at
        // 0 is the one on screen.
        CalendarView calendar = activity.findViewById(R.id.calendar_view);
        ViewGroup page = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            if (calendar.getChildAt(i).getLeft() == 0) page = (ViewGroup) calendar.getChildAt(i);
        }
        List<String> weeks = new ArrayList<>();
        for (int w = 0; w < page.getChildCount(); w++) {
            ViewGroup week = (ViewGroup) page.getChildAt(w);
            StringBuilder days = new StringBuilder();
            for (int d = 0; d < week.getChildCount(); d++) {
                String day = ((TextView) week.getChildAt(d).findViewById(R.id.calendar_day_text_view)).getText().toString();
                // A day counts as marked when its indicators layout holds at least one child view.
                boolean marked = ((LinearLayout) week.getChildAt(d).findViewById(R.id.indicators_linear_layout)).getChildCount() > 0;
                // An empty day text is written as ".", so a first week with two leading cells
                // reads ". . 1 2 3 4 5".
                days.append(d > 0 ? " " : "").append(day.isEmpty() ? "." : day).append(marked ? "*" : "");
            }
            weeks.add(days.toString());
        }
        return weeks;
    }

    static String header(LeaveManagementActivity activity) {
        return ((TextView) activity.findViewById(R.id.navigation_small_title)).getText().toString();
    }

    /** The month's name (in the language the app's month formatter was made in) and year. */
    static String monthTitle(YearMonth month) {
        // Uses the app's own formatter, so the expected title matches whatever language it formats
        // in.
        return CalendarUtil.Companion.getMonthTitleFormatter().format(month) + " " + month.getYear();
    }

    /** Swipes the calendar from right to left, as a finger turning to the next month. */
    static void swipeToNextMonth(CalendarView calendar) {
        // The finger starts at 90% of the width at mid-height and moves in eight steps 10 ms
        // apart, step i reaching from − i·from/9; the up event lands at from/9, that is 10% of the
        // width. Two seconds of looper time then let the page settle.
        float y = calendar.getHeight() / 2f;
        float from = calendar.getWidth() * 0.9f;
        long down = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from - i * from / 9, y, 0));
        }
        calendar.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, from / 9, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The add screen opened from the list's FAB. */
    static LeaveRequestAddActivity newRequest(LeaveManagementActivity list) {
        list.findViewById(R.id.fab_add).performClick();
        // The add screen starts from the intent that the FAB click recorded.
        return AdminTestSupport.next(list, LeaveRequestAddActivity.class);
    }

    /** Picks a date through the field's date picker dialog. */
    static void pickDate(LeaveRequestAddActivity add, int fieldId, LocalDate date) {
        add.findViewById(fieldId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0 and LocalDate from 1, hence the minus one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks the dates, then the type (each pick of a type has the days counted), and returns the
     * count shown.
     */
    static String request(LeaveRequestAddActivity add, LocalDate from, LocalDate to, String type) {
        pickDate(add, R.id.date_start_edit_text, from);
        pickDate(add, R.id.date_end_edit_text, to);
        Spinner spinner = add.findViewById(R.id.leave_request_add_type_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (type.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        }
        TextView days = add.findViewById(R.id.absence_days_text_view);
        // The count shows up only after the days have been counted, so the looper runs until the
        // text is not empty; it reads like "2 days Vacation".
        idleUntil(() -> days.getText().length() > 0);
        return days.getText().toString();
    }

    static int storedAbsences(StubServer server) {
        // Counts the stub store's absences for ANNA, whichever user signed in.
        return server.store().objects(ANNA, LeaveEndpoints.ENTITY).size();
    }

    @Test
    public void listAndCalendarShowTheAbsencesAndTheCalendarTurnsToTheNextMonth() throws Exception {
        server = AdminTestSupport.signedIn(ANNA, "anna-pass");
        // ANNA's stub data holds three absences: the first an approved vacation, the third a
        // rejected sick leave.
        LeaveManagementActivity activity = open().get();

        List<String> rows = rows(activity);
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Vacation | "));
        assertTrue(rows.get(0), rows.get(0).endsWith(" | Family visit | Approved"));
        assertTrue(rows.get(2), rows.get(2).startsWith("Sick leave | ") && rows.get(2).endsWith(" | Rejected"));

        activity.findViewById(R.id.tab_calendar_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        YearMonth month = YearMonth.now();
        assertEquals(monthTitle(month), header(activity));
        // Weeks are joined into one line and padded with spaces, so day numbers match whole and,
        // for example, 1 cannot match inside 11.
        String marked = String.join(" ", shownMonth(activity));
        // the approved absence of the 10th to the 12th; nothing else this month
        assertTrue(marked, (" " + marked + " ").contains(" 10* 11* 12* 13 "));
        // The length difference counts the stars: exactly the three days of that absence are
        // marked.
        assertEquals(3, marked.length() - marked.replace("*", "").length());

        swipeToNextMonth(activity.findViewById(R.id.calendar_view));
        assertEquals(monthTitle(month.plusMonths(1)), header(activity));
        marked = String.join(" ", shownMonth(activity));
        // In the following month the 3rd and 4th carry an absence and their neighbours do not.
        assertTrue(marked, (" " + marked + " ").contains(" 2 3* 4* 5 "));

        // a month later still, on day cells used before: only its own numbers and no absence
        swipeToNextMonth(activity.findViewById(R.id.calendar_view));
        YearMonth later = month.plusMonths(2);
        assertEquals(monthTitle(later), header(activity));
        // Builds "1 2 … n" for the month's length; the pattern allows optional "." cells before
        // and after it, and no star anywhere.
        StringBuilder days = new StringBuilder("1");
        for (int day = 2; day <= later.lengthOfMonth(); day++) days.append(" ").append(day);
        marked = String.join(" ", shownMonth(activity));
        assertTrue(marked, marked.matches("(\\. )*" + days + "( \\.)*"));
    }

    @Test
    public void aRequestForTwoWorkingDaysShowsItsCountSavesAndAppearsInListAndCalendar() throws Exception {
        server = AdminTestSupport.signedIn(ANNA, "anna-pass");
        ActivityController<LeaveManagementActivity> controller = open();
        // a Monday of this month whose Tuesday is still in it, clear of the 10th to 12th
        LocalDate monday = YearMonth.now().atDay(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.MONDAY));
        while (monday.getDayOfMonth() >= 9 && monday.getDayOfMonth() <= 12) monday = monday.plusWeeks(1);

        LeaveRequestAddActivity add = newRequest(controller.get());
        // Monday and Tuesday are both working days, so two days are counted.
        assertEquals("2 days Vacation", request(add, monday, monday.plusDays(1), "Vacation"));

        // The list is paused while the add screen saves; resuming it afterwards is like returning
        // from that screen, and waitForLoad then waits for the reload.
        controller.pause();
        add.findViewById(R.id.add).performClick();
        idleUntil(add::isFinishing);
        // The three seeded absences plus the new one.
        assertEquals(4, storedAbsences(server));

        controller.resume();
        waitForLoad(controller.get());
        List<String> rows = rows(controller.get());
        assertEquals(4, rows.size());
        // The new request is the fourth row and is still waiting for approval.
        assertTrue(rows.toString(), rows.get(3).startsWith("Vacation | ") && rows.get(3).endsWith(" | Waiting for approval"));

        // approved on the server, it is marked on the calendar after a refresh
        assertTrue(LeaveEndpoints.setStatus(server.store(), ANNA, 5, 1));
        controller.get().onRefreshTriggered();
        waitForLoad(controller.get());
        controller.get().findViewById(R.id.tab_calendar_text_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String marked = " " + String.join(" ", shownMonth(controller.get())) + " ";
        // Once approved, both days carry a marker.
        assertTrue(marked, marked.contains(" " + monday.getDayOfMonth() + "* " + (monday.getDayOfMonth() + 1) + "* "));
    }

    @Test
    public void anOverlappingRequestShowsTheOtherAbsenceAndMayStillBeSaved() throws Exception {
        server = AdminTestSupport.signedIn(ANNA, "anna-pass");
        ActivityController<LeaveManagementActivity> controller = open();
        LeaveRequestAddActivity add = newRequest(controller.get());
        // The 12th lies inside the approved vacation of the 10th to the 12th.
        LocalDate twelfth = YearMonth.now().atDay(12);
        String text = request(add, twelfth, twelfth, "Sick leave");
        // One day is a working day only Monday to Friday (ISO values 1 to 5); on a weekend the
        // count is 0 and the text says "days".
        int days = twelfth.getDayOfWeek().getValue() <= 5 ? 1 : 0;
        // The count line is followed by the overlap warning string and then the vacation it
        // collides with.
        assertTrue(text, text.startsWith(days + " " + (days == 1 ? "day" : "days") + " Sick leave\n"
                + add.getString(R.string.warn_overlapping) + "\nVacation, "));

        // Saving is tried only on a weekday, because a zero-day request is refused; the overlap
        // alone does not stop it, so a fourth absence is stored.
        if (days == 1) {
            add.findViewById(R.id.add).performClick();
            idleUntil(add::isFinishing);
            assertEquals(4, storedAbsences(server));
        }
    }

    @Test
    public void requestsWithoutTypeOrWorkingDaysOrWithTheEndBeforeTheStartAreRefused() throws Exception {
        server = AdminTestSupport.signedIn(ANNA, "anna-pass");
        ActivityController<LeaveManagementActivity> controller = open();
        String invalid = controller.get().getString(R.string.invalid_input);

        // no type
        LeaveRequestAddActivity add = newRequest(controller.get());
        // Tapping add before a type has been chosen shows the invalid input toast.
        add.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());

        // a weekend only: no working day to take
        LocalDate saturday = YearMonth.now().plusMonths(2).atDay(1).with(TemporalAdjusters.firstInMonth(DayOfWeek.SATURDAY));
        assertEquals("0 days Vacation", request(add, saturday, saturday.plusDays(1), "Vacation"));
        // Reset, so the next assertion can only pass on a toast shown after it.
        ShadowToast.reset();
        add.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());

        // the end before the start
        ShadowToast.reset();
        // An end three days before the start is refused as soon as it is picked, before any save.
        pickDate(add, R.id.date_end_edit_text, saturday.minusDays(3));
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());
        // Nothing beyond the three seeded absences was stored.
        assertEquals(3, storedAbsences(server));
    }

    @Test
    public void theCalendarLaysTheMonthOutInWeeksFromTheLocalesFirstDayAndMarksOnlyApprovedAbsences() throws Exception {
        // ben's only absence (17th-18th) waits for approval
        server = AdminTestSupport.signedIn("ben@example.com", "ben-pass");
        YearMonth month = YearMonth.now();
        for (Locale weekLocale : Arrays.asList(Locale.GERMANY, Locale.US)) {
            // The default locale is set before open, so the calendar is built with that locale's
            // first day of the week: Monday for GERMANY, Sunday for US.
            Locale.setDefault(weekLocale);
            DayOfWeek first = weekLocale == Locale.GERMANY ? DayOfWeek.MONDAY : DayOfWeek.SUNDAY;
            LeaveManagementActivity activity = open().get();
            assertTrue(rows(activity).get(0).endsWith(" | Waiting for approval"));
            activity.findViewById(R.id.tab_calendar_text_view).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            List<String> weeks = shownMonth(activity);
            // Cells before the 1st: (ISO day of the 1st − first day + 7) mod 7. A month starting
            // on a Wednesday (3) gives 2 with Monday first and (3 − 7 + 7) mod 7 = 3 with Sunday
            // (7) first.
            int leading = (month.atDay(1).getDayOfWeek().getValue() - first.getValue() + 7) % 7;
            StringBuilder firstWeek = new StringBuilder();
            for (int i = 0; i < 7; i++) {
                // A "." for each leading cell, then the numbers from 1 until seven cells are
                // filled.
                firstWeek.append(i > 0 ? " " : "").append(i < leading ? "." : String.valueOf(i - leading + 1));
            }
            // The locale in the message shows which week layout failed.
            assertEquals(weekLocale.toString(), firstWeek.toString(), weeks.get(0));
            // The last day's cell index counted from the first cell; with 3 leading cells and 31
            // days it is 33, which gives 33 / 7 + 1 = 5 weeks.
            int lastDayIndex = leading + month.lengthOfMonth() - 1;
            assertEquals(lastDayIndex / 7 + 1, weeks.size());
            String all = String.join(" ", weeks);
            // After the last day come 6 − index mod 7 empty cells; for index 33, 33 mod 7 = 5,
            // which leaves one ".".
            assertTrue(all, all.endsWith(" " + month.lengthOfMonth() + " .".repeat(6 - lastDayIndex % 7)));
            assertTrue(all, !all.contains("*"));
        }
    }
}
