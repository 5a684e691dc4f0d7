/*
 * Drives the duty roster screen against a StubServer, one signed-in user at a time. Each test
 * signs in through RosterTestSupport, opens the roster on the all-shifts tab and reads the list as
 * strings: a date header for each day that has shifts, the shift names, and a final empty row.
 * Actions swipe a row and tap one of its buttons, or press dialog buttons, and most are followed
 * by waitForLoad. In the multi-user tests the account changes with signInAgain on the same server
 * and the screen is opened again. tearDown closes the screens first and then finishes the server.
 */
package com.quabelor.enterprise.dutyroster;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static com.quabelor.enterprise.RosterTestSupport.clickInDialog;
import static com.quabelor.enterprise.RosterTestSupport.list;
import static com.quabelor.enterprise.RosterTestSupport.rowTexts;
import static com.quabelor.enterprise.RosterTestSupport.rows;
import static com.quabelor.enterprise.RosterTestSupport.swipeAndTap;
import static com.quabelor.enterprise.RosterTestSupport.text;
import static com.quabelor.enterprise.RosterTestSupport.waitForLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.RosterTestSupport;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.dutyroster.usersforassignment.UsersForAssignmentActivity;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DutyRosterActivityTest {

    /**
     * JUnit requires a rule field to be public.
     */
    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    /**
     * Assigned by each test at sign-in, and left null if a test fails before that, which is why
     * tearDown checks it.
     */
    private StubServer server;

    @After
    public void tearDown() throws Exception {
        RosterTestSupport.closeAll();
        if (server != null) AdminTestSupport.finish(server);
    }

    /** The roster, opened and loaded, showing all shifts. */
    static ActivityController<DutyRosterActivity> open() {
        ActivityController<DutyRosterActivity> controller = RosterTestSupport.open(DutyRosterActivity.class);
        // Clicking the all-shifts tab makes the list show every shift of the week, which the row
        // indexes in the tests assume.
        controller.get().findViewById(R.id.tab_all_shifts_text_view).performClick();
        return controller;
    }

    /** The date a day header shows for a day of the shown week (0 = Monday). */
    static String day(int dayOfWeek) {
        // Reads the year and week that the activity is showing at the moment of the call, so after
        // the arrows move the view, day() gives dates in the new week.
        return RosterTestSupport.day(DutyRosterActivity.year, DutyRosterActivity.week, dayOfWeek);
    }

    @Test
    public void showsTheWeeksShiftsUnderTheirDaysMineOrAllAndMovesByWeek() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        DutyRosterActivity activity = open().get();

        activity.findViewById(R.id.tab_my_shifts_text_view).performClick();
        // Only the signed-in user's own shift is listed, under its day header and followed by the
        // empty last row.
        assertEquals(Arrays.asList(day(0), "Early shift", ""), rows(activity));

        activity.findViewById(R.id.tab_all_shifts_text_view).performClick();
        // Headers appear only for days with shifts, here Monday, Wednesday and Friday.
        assertEquals(Arrays.asList(day(0), "Early shift", "Late shift", day(2), "Kitchen day", day(4), "Kitchen day", ""), rows(activity));

        activity.findViewById(R.id.navigation_right_arrow).performClick();
        waitForLoad(activity);
        // Seven days in milliseconds; the L suffix keeps the product a long.
        Date aWeekOn = new Date(System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
        // The title uses the week-based year, so a week that crosses the new year shows the year
        // that week belongs to.
        assertEquals(String.format("Week %s, %s", TTEDateUtil.getWeekOfYear(aWeekOn), TTEDateUtil.getWeekYear(aWeekOn)), text(activity, R.id.navigationTitle));
        // day(1) is now a date in the following week, because day() reads the week the roster
        // shows.
        assertEquals(Arrays.asList(day(1), "Early shift", ""), rows(activity));

        activity.findViewById(R.id.navigation_left_arrow).performClick();
        waitForLoad(activity);
        // Two steps back from the following week reach the week before the current one, and each
        // step waits for its load.
        activity.findViewById(R.id.navigation_left_arrow).performClick();
        waitForLoad(activity);
        assertEquals(Arrays.asList(day(3), "Late shift", ""), rows(activity));
    }

    @Test
    public void applyingForAShiftShowsItAppliedAndWithdrawingUndoesIt() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        DutyRosterActivity activity = open().get();
        // The row index stays valid for later rowTexts calls, because applying does not change the
        // order of the rows.
        int kitchen = rows(activity).indexOf("Kitchen day");

        swipeAndTap(activity, kitchen, R.id.apply_for_shift);
        // The apply button opens a confirmation dialog, and the action goes ahead only after
        // Continue.
        clickInDialog(activity, R.id.btn_continue);
        waitForLoad(activity);

        assertTrue(rowTexts(activity, kitchen).contains("You applied for this shift"));
        assertEquals("You applied for 1 shift", text(activity, R.id.tv_notification_shifts_applied));

        // a tap on the row offers to withdraw the application
        RosterTestSupport.tap(activity, kitchen);
        // The third option in the dialog withdraws the application, and it is confirmed with
        // Continue.
        clickInDialog(activity, R.id.btn_option_3);
        clickInDialog(activity, R.id.btn_continue);
        waitForLoad(activity);

        assertFalse(rowTexts(activity, kitchen).contains("You applied for this shift"));
        // The notification text is emptied once no applications remain.
        assertEquals("", text(activity, R.id.tv_notification_shifts_applied));
    }

    @Test
    public void aTimeEntryMadeFromAShiftGetsTheShiftsTimes() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        DutyRosterActivity activity = open().get();

        swipeAndTap(activity, rows(activity).indexOf("Late shift"), R.id.create_time_entry);

        // Creating a time entry starts NewEntryActivity for a result, and the asserted class name
        // confirms that it was that screen.
        assertEquals(NewEntryActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The shift's times reach the editor through the NewEntryProcess singleton, not through
        // the intent.
        TTEntry entry = NewEntryProcess.getInstance().getEintrag();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");
        // The late shift runs from 14:00 to 22:00, and those times become the entry's start and
        // end.
        assertEquals("14:00 - 22:00", time.format(entry.getVon()) + " - " + time.format(entry.getBis()));
    }

    @Test
    public void aSwapRequestShowsAsRequestedAndTheColleagueAcceptsIt() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        ActivityController<DutyRosterActivity> anna = open();
        int early = rows(anna.get()).indexOf("Early shift");

        swipeAndTap(anna.get(), early, R.id.swap_shift);
        clickInDialog(anna.get(), R.id.btn_continue);
        // The swap opens the colleague picker as the next activity.
        UsersForAssignmentActivity colleagues = AdminTestSupport.next(anna.get(), UsersForAssignmentActivity.class);
        RecyclerView available = colleagues.findViewById(R.id.recyclerViewAvailable);
        // The picker loads the available users asynchronously, so the test idles until the
        // colleague's row appears.
        idleUntil(() -> AdminTestSupport.row(available, "Carla Colleague") != null);
        AdminTestSupport.row(available, "Carla Colleague").performClick();
        colleagues.findViewById(R.id.add).performClick();
        // Adding the colleague finishes the picker, which returns control to the roster.
        idleUntil(colleagues::isFinishing);
        // The roster is paused and resumed, then waitForLoad runs, before its rows are checked for
        // the new swap state.
        anna.pause().resume();
        waitForLoad(anna.get());

        assertTrue(rowTexts(anna.get(), early).contains("You offered a swap"));
        assertEquals("1 shift swap requested", text(anna.get(), R.id.tv_notification_shift_swaps));

        // the colleague signs in and sees the offer
        RosterTestSupport.signInAgain(server, "carla@example.com", "carla-pass");
        DutyRosterActivity carla = open().get();
        assertTrue(rowTexts(carla, early).contains("Swap offered to you"));
        assertEquals("1 shift swap offered to you", text(carla, R.id.tv_notification_shift_swap_requests));

        // For the colleague, the same swap action on the offered shift accepts the offer once it
        // is confirmed.
        swipeAndTap(carla, early, R.id.swap_shift);
        clickInDialog(carla, R.id.btn_continue);
        waitForLoad(carla);

        // After acceptance the shift belongs to the colleague and the open-offers notification is
        // cleared.
        assertTrue(rowTexts(carla, early).contains("Your shift"));
        assertTrue(rowTexts(carla, early).contains("You"));
        assertEquals("", text(carla, R.id.tv_notification_shift_swap_requests));
    }

    @Test
    public void aRejectedSwapIsNoLongerOpenAndWithoutTheSwapRightNoSwapIsOffered() throws Exception {
        server = RosterTestSupport.signedIn("anna@example.com", "anna-pass");
        DutyRosterActivity anna = open().get();
        int early = rows(anna).indexOf("Early shift");
        // Anna asks Carla for a swap of her early shift (on another device)
        ShiftEventModel shift = (ShiftEventModel) ((DutyRosterAdapter) list(anna).getAdapter()).filteredList.get(early);
        // The swap is created by posting JSON to the stub server rather than through the UI: the
        // allocation id, the requesting user, the shift date in yyyy-MM-dd form and the list of
        // users asked.
        RosterTestSupport.post(server, "web/shift_swaps_custom/createSwaps", "{\"shift_event_allocation_id\":" + shift.getAllocations().get(0).getId()
                + ",\"requestedBy_username\":\"anna@example.com\",\"swap_date\":\"" + new SimpleDateFormat("yyyy-MM-dd").format(shift.getStart_date())
                + "\",\"requestedFor_usernames\":[\"carla@example.com\"]}");

        RosterTestSupport.signInAgain(server, "carla@example.com", "carla-pass");
        DutyRosterActivity carla = open().get();
        swipeAndTap(carla, early, R.id.swap_shift);
        // Cancel in the swap dialog rejects the offer that is shown.
        clickInDialog(carla, R.id.btn_cancel);
        waitForLoad(carla);
        assertFalse(rowTexts(carla, early).contains("Swap offered to you"));
        // The row still shows the original holder of the shift.
        assertTrue(rowTexts(carla, early).contains("Anna Admin"));

        RosterTestSupport.signInAgain(server, "anna@example.com", "anna-pass");
        anna = open().get();
        // After the rejection the shift is still the requester's own, and the swap-requested
        // notification is empty.
        assertTrue(rowTexts(anna, early).contains("Your shift"));
        assertEquals("", text(anna, R.id.tv_notification_shift_swaps));

        // Ben may not swap shifts: his own shift offers no swap
        RosterTestSupport.signInAgain(server, "ben@example.com", "ben-pass");
        DutyRosterActivity ben = open().get();
        // "Kitchen day" appears on two days; the last one is the one that user holds.
        swipeAndTap(ben, rows(ben).lastIndexOf("Kitchen day"), R.id.swap_shift);
        assertEquals(ben.getString(R.string.user_no_right), ShadowToast.getTextOfLatestToast());
        // Without the swap right only a toast is shown, and no dialog opens.
        assertNull(ben.alertDialog);
    }
}
