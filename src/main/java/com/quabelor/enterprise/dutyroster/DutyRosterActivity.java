/*
 * Shows one week of duty-roster shifts from the cloud API as a list grouped under day header rows.
 * The user can page through weeks, switch between their own shifts and all shifts, and filter by
 * tags. Swipe options or a details dialog let them create entries, apply for or withdraw from
 * shifts, and handle swaps. Each resume, pull-to-refresh, week change or successful shift action
 * calls callGetShiftsAPI; refreshShiftEvents rebuilds the list from the stored response, so tab
 * and tag changes re-filter locally without a new request. Year, week and selected tab are static
 * and shared by every instance, while DutyRosterProcess answers allocation and swap questions
 * about the current user. The floating button starts or stops a project timer or clocks in and
 * out, depending on the user's timesheet source.
 */
package com.quabelor.enterprise.dutyroster;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mikepenz.materialdrawer.Drawer;
import com.nikhilpanju.recyclerviewenhanced.RecyclerTouchListener;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.attendences.NewTimeAttendanceActivity;
import com.quabelor.enterprise.attendences.NewTimeAttendanceProcess;
import com.quabelor.enterprise.clock.ClockInOutProcess;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftAllocationModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftApplicationModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftEventModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftSwapModel;
import com.quabelor.enterprise.cloud.model.dutyroster.ShiftUserModel;
import com.quabelor.enterprise.cloud.wrappers.dutyroster.ShiftEventsWrapper;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.dutyroster.usersforassignment.UsersForAssignmentActivity;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.main.TTEAppCompatOverviewApiActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.DrawerUtil;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TagsUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Serves as the Volley error listener for every cloud call made here and receives swipe-option
 * clicks from the row touch listener; refreshLayout, recyclerView, fabAdd and alertDialog used
 * below are not declared in this class and come from the superclass.
 */
public class DutyRosterActivity extends TTEAppCompatOverviewApiActivity implements Response.ErrorListener, RecyclerTouchListener.OnSwipeOptionsClickListener {

    /**
     * Values stored in selectedTab; filterEventsAndAddDayHeaders and updateTabs branch on them.
     */
    public static final int TAB_MY_SHIFTS = 0;
    public static final int TAB_ALL_SHIFTS = 1;
    private static final String TAG = "DutyRosterActivity";
    /**
     * Handed to the superclass onCreate; the array is empty.
     */
    private static final String[] REQUIRED_PERMISSIONS = new String[]{};

    /**
     * Request codes that onActivityResult uses to tell the tag selector from the
     * client/project/task selector. The create-entry screens are started with code 1, which
     * matches neither.
     */
    private final int REQUEST_CODE_CLIENT_PROJECT_TASK_SELECTOR = 2234;
    private final int REQUEST_CODE_TAGS_SELECTOR = 2311;

    /**
     * These are static, so the shown week survives the activity being recreated. onCreate skips
     * initYearAndWeek when a saved state exists and the year is still set.
     */
    public static int year;
    public static int week;
    public static int numberOfWeeksInCurrentYear;
    /**
     * Static like the week fields, so the chosen tab persists across recreation as well.
     */
    private static int selectedTab; // TAB_MY_SHIFTS

    private TextView navigationTitleLabel;
    private TextView navigationSubtitleLabel;
    /**
     * Count labels and their wrapping frames for the three banners filled by updateNotifications;
     * each frame is hidden when its count is zero.
     */
    private TextView tvNotificationShiftSwaps;
    private TextView tvNotificationShiftSwapRequests;
    private TextView tvNotificationShiftsApplied;
    private FrameLayout ffNotificationShiftSwapsWrapper;
    private FrameLayout ffNotificationShiftSwapRequestsWrapper;
    private FrameLayout ffNotificationShiftsAppliedWrapper;

    private TextView tabMyShiftsTextView;
    private TextView tabAllShiftsTextView;

    private TTCloudUser user;
    private Drawer drawer;

    /**
     * Answers the allocation, swap and application questions about the current user that the
     * dialogs and notification counts depend on; it is also handed to the adapter.
     */
    private DutyRosterProcess dutyRosterProcess;
    /**
     * Handed to the adapter at construction; later lists reach the adapter through addNewList, and
     * rows are read back from its filteredList.
     */
    private List<ShiftEventModel> shiftEventModelList = new ArrayList<>();
    /**
     * Last getShifts response. It starts as an empty wrapper so the tag selector and
     * refreshShiftEvents can read it before the first response; refreshShiftEvents checks its
     * event list for null before using it.
     */
    private ShiftEventsWrapper shiftEventsWrapperFromApi = new ShiftEventsWrapper();
    /**
     * Rows actually shown: day headers, shifts and a trailing filler. It is rebuilt by
     * filterEventsAndAddDayHeaders and later walked by updateNotifications.
     */
    private List<ShiftEventModel> finalDisplayingShiftEventModelList = new ArrayList<>();
    private DutyRosterAdapter dutyRosterAdapter;

    /**
     * Each rebuild of the list resets its unswipeable rows, and clearItemsAndCallApi closes
     * whatever row it has open.
     */
    public RecyclerTouchListener onTouchListener;

    /**
     * Tag filter chosen in the tag selector, held as StringSelectableElement built from tag
     * titles; filterByTags casts every element to that type. It is cleared on every week change.
     */
    private List<SelectableElement> selectedTags = new ArrayList<>();
    private TextView tvTagsTextView;
    /**
     * Current user's entry in the response's user list, matched by username. It stays null until a
     * response lists that user, and its id is what applications are compared with and sent under.
     */
    public ShiftUserModel shiftUserModel;

    /**
     * Order matters here. dutyRosterProcess must exist before initUi hands it to the adapter, and
     * initUi must bind the tab views before updateTabs colours them. No shifts are fetched here;
     * onResume, which follows onCreate, makes the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);
        setContentView(R.layout.activity_duty_roster);

        user = TTUserSettings.getInstance().getUser();

        dutyRosterProcess = new DutyRosterProcess(this, user);

        initUi();
        updateFloatingActionButton();
        // Only a fresh start, or a restore in a new process, resets to the current week. Otherwise
        // a restored instance keeps the static year and week.
        if (savedInstanceState == null || year == 0) {
            initYearAndWeek();
        }
        updateNavigationLabels();
        // The drawer is kept so the clock-in/out handler can switch its clock icon.
        drawer = handleToolbarAndDrawer(R.string.duty_roster);
        updateTabs();
    }

    /**
     * Binds the views and wires up the list. The adapter receives the three rights that decide
     * which swipe options rows offer. The touch listener gets the three option views, the
     * foreground/background pair used for swiping, and a row click that opens the details dialog.
     */
    @Override
    public void initUi() {
        super.initUi();
        tabMyShiftsTextView = findViewById(R.id.tab_my_shifts_text_view);
        tabMyShiftsTextView.setOnClickListener(this::onMyShiftsTabClicked);
        tabAllShiftsTextView = findViewById(R.id.tab_all_shifts_text_view);
        tabAllShiftsTextView.setOnClickListener(this::onAllShiftsTabClicked);
        navigationTitleLabel = findViewById(R.id.navigationTitle);
        navigationSubtitleLabel = findViewById(R.id.navigationSubtitle1);
        tvNotificationShiftSwaps = findViewById(R.id.tv_notification_shift_swaps);
        tvNotificationShiftSwapRequests = findViewById(R.id.tv_notification_shift_swap_requests);
        tvNotificationShiftsApplied = findViewById(R.id.tv_notification_shifts_applied);
        ffNotificationShiftSwapsWrapper = findViewById(R.id.tv_notification_shift_swaps_wrapper);
        ffNotificationShiftSwapRequestsWrapper = findViewById(R.id.tv_notification_shift_swap_requests_wrapper);
        ffNotificationShiftsAppliedWrapper = findViewById(R.id.tv_notification_shifts_applied_wrapper);


        tvTagsTextView = findViewById(R.id.tags_text_view);
        tvTagsTextView.setOnClickListener(this::btnTagsClicked);

        dutyRosterAdapter = new DutyRosterAdapter(dutyRosterProcess, shiftEventModelList, TTUserSettings.getInstance().hasRight("SHIFT_CAN_APPLY_FOR_SHIFTS"), TTUserSettings.getInstance().hasRight("SHIFT_CAN_SWAP_SHIFTS"), TTUserSettings.getInstance().hasRight("TE_CREATE"));
        recyclerView = RecyclerUtil.setupLinearRecycler(R.id.recyclerView, dutyRosterAdapter, this);
        onTouchListener = new RecyclerTouchListener(this, recyclerView);
        // Positions reported by the touch listener index the adapter's filteredList, so header
        // rows have positions too; filterEventsAndAddDayHeaders marks those positions unswipeable.
        onTouchListener
                .setSwipeOptionViews(R.id.create_time_entry, R.id.swap_shift, R.id.apply_for_shift)
                .setSwipeable(R.id.rowFG, R.id.rowBG, this)
                .setClickable(new RecyclerTouchListener.OnRowClickListener() {
                    @Override
                    public void onRowClicked(int position) {
                        openDialogWithShiftDetails(position, (ShiftEventModel) dutyRosterAdapter.filteredList.get(position));
                    }

                    @Override
                    public void onIndependentViewClicked(int independentViewID, int position) {

                    }
                });
        recyclerView.addOnItemTouchListener(onTouchListener);
    }

    /**
     * Sets the FAB's colour, icon and click handler from the user's timesheet source and current
     * state. Project users get a red stop while any timer runs, otherwise a green play that opens
     * the selector. Attendance users get a red stop when the last stored entry is clocked in,
     * otherwise a green play; both states use one handler that decides again at click time. Any
     * other source hides the FAB. Call it again after every state change.
     */
    private void updateFloatingActionButton(){
        if(user.isTimesheetSourceProject()){
            if(TimerProcess.getInstance().isAnyTimerRunning()){
                fabAdd.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.default_red)));
                fabAdd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.stop));
                fabAdd.setOnClickListener(this::onFabProjectTimerStopClicked);
            }
            else {
                fabAdd.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.default_green)));
                fabAdd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_play_green));
                fabAdd.setOnClickListener(this::onFabProjectTimerPlayClicked);
            }
        } else if(user.isTimesheetSourceAttendance()){
            // A missing last entry is treated as not clocked in.
            TTClockInOut ttClockInOut = TTDAO.getInstance().getLastKnownClockInOut();
            if(ttClockInOut != null && ttClockInOut.isClockedIn()){
                fabAdd.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.default_red)));
                fabAdd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.stop));
                fabAdd.setOnClickListener(this::onFabAttendanceClockInOutClicked);
            }
            else{
                fabAdd.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(), R.color.default_green)));
                fabAdd.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_play_green));
                fabAdd.setOnClickListener(this::onFabAttendanceClockInOutClicked);
            }
        } else {
            fabAdd.hide();
        }
    }

    /**
     * Shows a three-option dialog for a shift row and ignores day header rows. An option that
     * fails its condition is passed as -1 instead of a string resource. Create needs TE_CREATE.
     * Swap needs SHIFT_CAN_SWAP_SHIFTS plus a pending swap in either direction or the shift being
     * assigned to the user. Apply needs SHIFT_CAN_APPLY_FOR_SHIFTS and the shift not being
     * assigned to the user, and reads Withdraw once the user has applied.
     */
    public void openDialogWithShiftDetails(int position, ShiftEventModel shiftEventModel) {
        if (shiftEventModel.isItDayHeaderRow()) return;
        boolean isLeftOptionAvailable = TTUserSettings.getInstance().hasRight("TE_CREATE");
        boolean isRightOptionAvailable = false;
        //if current user asked for swap or any employee asked current user for swap or the shift is already assigned to current user
        if (TTUserSettings.getInstance().hasRight("SHIFT_CAN_SWAP_SHIFTS") && (dutyRosterProcess.isThisUserAskedForSwap(shiftEventModel) || dutyRosterProcess.isSomeUserAskedThisUserForSwap(shiftEventModel) || dutyRosterProcess.isShiftAlreadyAssignedToUser(shiftEventModel))) {
            isRightOptionAvailable = true;
        }
        boolean isMiddleOptionAvailable = false;
        if (TTUserSettings.getInstance().hasRight("SHIFT_CAN_APPLY_FOR_SHIFTS") && !dutyRosterProcess.isShiftAlreadyAssignedToUser(shiftEventModel)) {
            isMiddleOptionAvailable = true;
        }
        boolean isUserAlreadyAppliedForShift = dutyRosterProcess.isUserAppliedForShift(shiftEventModel);
        alertDialog = DialogUtil.openTreeOptionsDialog(this, getLayoutInflater(), R.string.shift_details, shiftEventModel.getShiftDetails(getBaseContext()), isLeftOptionAvailable ? R.string.duty_roster_swipe_option_create : -1, isRightOptionAvailable ? R.string.duty_roster_swipe_option_swap_shift : -1, isMiddleOptionAvailable ? (isUserAlreadyAppliedForShift ? R.string.duty_roster_withdraw_application : R.string.duty_roster_swipe_option_apply_for_shift) : -1, R.drawable.ic_overview_cal,
                which -> {
                    // The dialog's which values map 1 to create, 2 to swap and 3 to apply; each
                    // handler checks the user's rights again itself.
                    switch (which) {
                        case 1:
                            processSwipeOptionCreateEntryClicked(shiftEventModel);
                            break;
                        case 3:
                            processSwipeOptionApplyForShiftClicked(shiftEventModel);
                            break;
                        case 2:
                            processSwipeOptionSwapShiftClicked(shiftEventModel);
                            break;
                    }
                });
    }

    /**
     * Fetches the shown week on every resume, so returning from the entry, attendance or
     * assignment screens reloads the roster; onActivityResult makes no request for those screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        callGetShiftsAPI();
    }

    /**
     * Dispatches on the option view's id to the same handlers the details dialog uses; position
     * indexes the adapter's filteredList.
     */
    @Override
    public void onSwipeOptionClicked(int viewID, int position) {
        ShiftEventModel shiftModel = (ShiftEventModel) dutyRosterAdapter.filteredList.get(position);

        if (viewID == R.id.create_time_entry) {
            processSwipeOptionCreateEntryClicked(shiftModel);
        } else if (viewID == R.id.swap_shift) {
            processSwipeOptionSwapShiftClicked(shiftModel);
        } else if (viewID == R.id.apply_for_shift) {
            processSwipeOptionApplyForShiftClicked(shiftModel);
        }
    }

    /**
     * Toggles the user's application. If the shift is not assigned to the user and already has an
     * application whose user_id is this user's id, it offers to withdraw that application by its
     * id. Otherwise it refreshes shiftUserModel and offers to apply with the user id, shift event
     * id and start date, unless the user is already allocated, in which case nothing happens. On
     * success either call reloads the week.
     */
    private void processSwipeOptionApplyForShiftClicked(ShiftEventModel shiftModel) {
        if (!TTUserSettings.getInstance().hasRight("SHIFT_CAN_APPLY_FOR_SHIFTS")) {
            Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            return;
        }
        // only if not allocated and already applied for shift
        if (!dutyRosterProcess.isShiftAlreadyAssignedToUser(shiftModel) && (shiftModel.getShiftApplicationModel() != null && shiftModel.getShiftApplicationModel().getUser_id() == shiftUserModel.getId())) {
            alertDialog = DialogUtil.openConfirmDialog(-1, this, getLayoutInflater(), R.string.duty_roster_withdraw_application, shiftModel.getShiftEventDescription(getBaseContext()), R.string.withdraw, R.string.cancel, R.drawable.apply,
                    which -> {
                        if (which == DialogUtil.DIALOG_ACTION_YES) {
                            refreshLayout.setRefreshing(true);
                            TTCloudApi.getInstance().withdrawShiftApplication(shiftModel.getShiftApplicationModel().getId(), this::onShiftWithdrawn, this::onErrorResponse);
                        }
                    });
        } else {
            // Refreshed first so that both the allocation check and the apply call use the user
            // entry from the latest response.
            refreshShiftUserModelOfCurrentUser();
            if (shiftUserModel != null && shiftModel.getAllocations() != null && dutyRosterProcess.isUserAllocatedToShift(shiftModel.getAllocations(), shiftUserModel)) {
                // dont apply for already assigned shift
            } else {
                if (shiftUserModel != null) {
                    alertDialog = DialogUtil.openConfirmDialog(-1, this, getLayoutInflater(), R.string.duty_roster_swipe_option_apply_for_shift, shiftModel.getShiftEventDescription(getBaseContext()), R.string.apply, R.string.cancel, R.drawable.apply,
                            which -> {
                                if (which == DialogUtil.DIALOG_ACTION_YES) {
                                    refreshLayout.setRefreshing(true);
                                    TTCloudApi.getInstance().applyForShift(shiftUserModel.getId(), shiftModel.getShift_event_id(), shiftModel.getStart_date(), this::onShiftApplied, this::onErrorResponse);
                                }
                            });
                } else {
                    // Reached when no response so far has listed a user with the logged-in
                    // username.
                    Toast.makeText(getBaseContext(), "ERROR user id for user not found", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Opens an entry form pre-filled from the shift. Project users need TE_CREATE and get
     * NewEntryActivity, seeded with the shift's from/to times and start date. All other users need
     * CLOCK_CREATE and get NewTimeAttendanceActivity, seeded with the times only. Each singleton
     * process is seeded before its activity starts.
     */
    private void processSwipeOptionCreateEntryClicked(ShiftEventModel shiftModel) {
        if (user.isTimesheetSourceProject()) {
            if (!TTUserSettings.getInstance().hasRight("TE_CREATE")) {
                Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            } else {
                NewEntryProcess.getInstance().initNewEntryWithDateAndTime(shiftModel.getFrom_time(), shiftModel.getTo_time(), shiftModel.getStart_date());
                Intent intent = new Intent(getBaseContext(), NewEntryActivity.class);
                startActivityForResult(intent, 1);
            }
        } else {
            if (!TTUserSettings.getInstance().hasRight("CLOCK_CREATE")) {
                Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            } else {
                NewTimeAttendanceProcess.getInstance().initNewClockInOutWithDateAndTime(shiftModel.getFrom_time(), shiftModel.getTo_time());
                Intent intent = new Intent(getBaseContext(), NewTimeAttendanceActivity.class);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Covers three cases and looks only at the first allocation's swaps. If the user holds the
     * shift and has already asked for a swap, one choice opens UsersForAssignmentActivity and any
     * other choice deletes that allocation's swaps. If the user holds it with no request,
     * confirming opens UsersForAssignmentActivity. If someone else holds it and a swap there is
     * addressed to the user, the dialog accepts or rejects that swap by id. Any other shift gets
     * no dialog.
     */
    private void processSwipeOptionSwapShiftClicked(ShiftEventModel shiftModel) {
        if (!TTUserSettings.getInstance().hasRight("SHIFT_CAN_SWAP_SHIFTS")) {
            Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<ShiftAllocationModel> list = shiftModel.getAllocations();

        TTLog.d(TAG, "FLOW_SHIFT_ALLOCATIONS: " + list);

        // Refreshed before isUserAllocatedToShift so the check compares against the latest
        // response's user entry.
        refreshShiftUserModelOfCurrentUser();

        if (list != null && list.size() > 0 && dutyRosterProcess.isUserAllocatedToShift(list, shiftUserModel)) { //allocated to current user
            ShiftAllocationModel shiftAllocationModel = list.get(0);
            if (dutyRosterProcess.isThisUserAskedForSwap(shiftModel)) {
                alertDialog = DialogUtil.openConfirmDialogVertical(this, getLayoutInflater(), R.string.duty_roster_swipe_option_swap_shift, shiftAllocationModel.getPendingAllocationDescription(getBaseContext(), shiftModel), R.string.offer_to_other_employees, R.string.cancel_request, R.drawable.swap_shift,
                        which -> {
                            if (which == DialogUtil.DIALOG_ACTION_YES) {
                                Intent intent = new Intent(DutyRosterActivity.this, UsersForAssignmentActivity.class);
                                // The whole shift model travels as an extra under this key, which
                                // requires ShiftEventModel to be Serializable or Parcelable for
                                // putExtra to accept it.
                                intent.putExtra("INTENT_KEY_SHIFT_EVENT_MODEL", shiftModel);
                                startActivity(intent);
                            } else {
                                refreshLayout.setRefreshing(true);
                                TTCloudApi.getInstance().deleteSwaps(shiftAllocationModel.getShift_swaps(), shiftUserModel, this::onShiftSwapsDeleted, this);
                            }
                        });
            } else {
                alertDialog = DialogUtil.openConfirmDialogVertical(this, getLayoutInflater(), R.string.duty_roster_swipe_option_swap_shift, shiftModel.getShiftEventDescription(getBaseContext()), R.string.swap, R.string.cancel, R.drawable.swap_shift,
                        which -> {
                            if (which == DialogUtil.DIALOG_ACTION_YES) {
                                Intent intent = new Intent(DutyRosterActivity.this, UsersForAssignmentActivity.class);
                                intent.putExtra("INTENT_KEY_SHIFT_EVENT_MODEL", shiftModel);
                                startActivity(intent);
                            }
                        });
            }
        } else if (list != null && list.size() > 0 && !dutyRosterProcess.isUserAllocatedToShift(list, shiftUserModel)
                && list.get(0).getShift_swaps() != null && list.get(0).getShift_swaps().size() > 0
                && dutyRosterProcess.isAnyOfSwapsRequestedForCurrentUser(list.get(0).getShift_swaps())) { // another employee requested current user for swap
            // The swap the process picks as addressed to the current user is the one accepted or
            // rejected; both outcomes share one callback that reloads the week.
            ShiftSwapModel shiftSwapModel = dutyRosterProcess.getSwapRequestedForCurrentUser(list.get(0).getShift_swaps());
            alertDialog = DialogUtil.openConfirmDialogVertical(this, getLayoutInflater(), R.string.duty_roster_swipe_option_swap_shift_offer, list.get(0).getPendingAllocationDescription(getBaseContext(), shiftModel), R.string.accept_offer, R.string.reject_offer, R.drawable.swap_shift,
                    which -> {
                        if (which == DialogUtil.DIALOG_ACTION_YES) {
                            // accept
                            refreshLayout.setRefreshing(true);
                            TTCloudApi.getInstance().acceptSwapRequest(shiftSwapModel.getId(), this::onSwapRequestAcceptedOrRejected, this);
                        } else {
                            // reject
                            refreshLayout.setRefreshing(true);
                            TTCloudApi.getInstance().rejectSwapRequest(shiftSwapModel.getId(), this::onSwapRequestAcceptedOrRejected, this);
                        }
                    });
        }
    }

    /**
     * Adds a single Tags action with id 0 that is always shown; onOptionsItemSelected recognises
     * it by its title, not its id.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 1, R.string.tags).setIcon(R.drawable.tag_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Matches the tag action by its title text and passes btnTagsClicked a new View to animate. It
     * returns true for every item, including items it does not act on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals(getString(R.string.tags))) {
            btnTagsClicked(new View(getBaseContext()));
        }
        return true;
    }

    /**
     * Opens the tag selector with the current selection and the tags from the last response; the
     * result returns through onActivityResult under REQUEST_CODE_TAGS_SELECTOR.
     */
    private void btnTagsClicked(View view) {
        AnimationUtil.startAnimation(view);
        TagsUtil.startNewTagSelectorActivity(DutyRosterActivity.this, REQUEST_CODE_TAGS_SELECTOR, selectedTags, shiftEventsWrapperFromApi.getTags(), true, false);
    }

    /**
     * The selection comes back through onActivityResult, which starts a timer and redraws the FAB
     * only when a project was chosen.
     */
    private void onFabProjectTimerPlayClicked(View view){
        SelectorNewUtil.startClientProjectTaskSelectionNew(DutyRosterActivity.this, REQUEST_CODE_CLIENT_PROJECT_TASK_SELECTOR, true);
    }

    /**
     * Stops the timer TimerProcess reports as selected, then redraws the FAB from the timer state
     * as it now stands.
     */
    private void onFabProjectTimerStopClicked(View view){
        TTEUtil.stopTimer(TimerProcess.getInstance().getSelectedTimer(), this);
        updateFloatingActionButton();
    }

    /**
     * Decides from the stored last entry at click time: an entry that is not clocked out gets
     * clocked out, and otherwise, including when there is no entry, a new clock-in entry is
     * created. The drawer icon is set to match, and the FAB is redrawn from storage.
     */
    private void onFabAttendanceClockInOutClicked(View view){
        TTClockInOut ttClockInOut = TTDAO.getInstance().getLastKnownClockInOut();
        if(ttClockInOut != null && !ttClockInOut.isClockedOut()){
            TTLog.d(TAG, "FLOW_CIO_ : clockOut and save..");
            ClockInOutProcess.getInstance().performClockOut(ttClockInOut);
            DrawerUtil.updateClockInOutIcon(DutyRosterActivity.this, drawer, false);
        }
        else{
            ClockInOutProcess.getInstance().createNewClockInOutEntry();
            DrawerUtil.updateClockInOutIcon(DutyRosterActivity.this, drawer, true);
        }
        updateFloatingActionButton();
    }

    /**
     * Requests the user's shifts for the shown week. The range starts at the week's start date and
     * ends at the day after the week's end, passed as epoch milliseconds from Date.getTime(). The
     * spinner stays on until onShiftsFetched or onErrorResponse runs, and year and week must
     * already be set.
     */
    private void callGetShiftsAPI() {
        refreshLayout.setRefreshing(true);
        TTCloudApi.getInstance().getShifts(user.getUsername(), TTEDateUtil.getWeekStartDate(year, week), DateUtil.getDateByAddingDays(TTEDateUtil.getWeekEndDate(year, week), 1).getTime(), this::onShiftsFetched, this);
    }

    /**
     * Replaces the stored response as a whole, so rows and tags from the previous week are gone
     * before refreshShiftEvents rebuilds the list.
     */
    private void onShiftsFetched(Object object) {
        refreshLayout.setRefreshing(false);
        shiftEventsWrapperFromApi = (ShiftEventsWrapper) object;
        refreshShiftEvents();
    }

    /**
     * Reloads the whole week, so the new application shows up through the fresh response rather
     * than being patched in locally.
     */
    private void onShiftApplied(Object object) {
        refreshLayout.setRefreshing(false);
        ShiftApplicationModel shiftApplicationModel = (ShiftApplicationModel) object;
        clearItemsAndCallApi();
    }

    /**
     * Withdrawal, swap deletion and swap accept/reject all finish the same way: the spinner goes
     * off and the week is reloaded.
     */
    private void onShiftWithdrawn(Object object) {
        refreshLayout.setRefreshing(false);
        clearItemsAndCallApi();
    }

    /**
     * Called after deleteSwaps; the reload brings in the allocations and swaps as the server now
     * holds them.
     */
    private void onShiftSwapsDeleted(Object object) {
        refreshLayout.setRefreshing(false);
        clearItemsAndCallApi();
    }

    private void onSwapRequestAcceptedOrRejected(Object object) {
        refreshLayout.setRefreshing(false);
        clearItemsAndCallApi();
    }

    /**
     * Rebuilds the visible list from the stored response. It sorts the events, filters them by
     * tags, and keeps every event on All Shifts or only events containing the user on My Shifts. A
     * header row goes in before the first kept event of each calendar day. normalRowPositions
     * collects the header indices, which become unswipeable. After the empty filler is appended,
     * applications are attached to matching rows.
     */
    private void filterEventsAndAddDayHeaders() {
        // Sorting in place also reorders the stored response that later re-filters read. The
        // headers rely on this order, since a day gets a single header only while its events sit
        // next to each other.
        Collections.sort(shiftEventsWrapperFromApi.getShift_events(), (shiftModel1, shiftModel2) -> shiftModel1.getStart_date().compareTo(shiftModel2.getStart_date()));
        ArrayList<ShiftEventModel> filteredShifts = filterByTags(shiftEventsWrapperFromApi.getShift_events());
        // add date header rows
        finalDisplayingShiftEventModelList = new ArrayList<>();
        List<Integer> normalRowPositions = new ArrayList<>();
        TTLog.d(TAG, "FLOW_SHIFTS2_ shift events size: " + filteredShifts);
        // highestPosition is the index the next row will take in the final list. For example,
        // events A and B on one day and C on the next give header 0, A 1, B 2, header 3, C 4, so
        // normalRowPositions ends as [0, 3].
        int highestPosition = 0;
        Date prevShiftEventDate = null;
        for (int i = 0; i < filteredShifts.size(); i++) {
            ShiftEventModel shiftEventModel = filteredShifts.get(i);
            // if currently My Shifts then add only if belongs to current user
            if ((selectedTab == TAB_MY_SHIFTS && shiftEventModel.isContainingUser(user)) || selectedTab == TAB_ALL_SHIFTS) {
                if (prevShiftEventDate == null) {
                    finalDisplayingShiftEventModelList.add(new ShiftEventModel(shiftEventModel.getStart_date(), getBaseContext()));
                    normalRowPositions.add(highestPosition);
                    highestPosition++;
                    finalDisplayingShiftEventModelList.add(shiftEventModel);
                } else {
                    if (!DateUtil.compareDateWithoutTime(prevShiftEventDate, shiftEventModel.getStart_date())) {
                        finalDisplayingShiftEventModelList.add(new ShiftEventModel(shiftEventModel.getStart_date(), getBaseContext()));
                        normalRowPositions.add(highestPosition);
                        highestPosition++;
                    }
                    TTLog.d(TAG, "FLOW_HP_ add normal row positions: " + normalRowPositions);

                    finalDisplayingShiftEventModelList.add(shiftEventModel);
                }
                highestPosition++;
                prevShiftEventDate = shiftEventModel.getStart_date();
            }
        }
        // The filler is added after the positions are recorded, so it is not among the unswipeable
        // rows.
        finalDisplayingShiftEventModelList.add(new ShiftEventModel()); // Add empty list shift filler
        // add application information
        for (ShiftApplicationModel shiftApplicationModel : shiftEventsWrapperFromApi.getApplications()) {
            for (ShiftEventModel shiftEventModel : finalDisplayingShiftEventModelList) {
                if (shiftApplicationModel.getShift_event_id() == shiftEventModel.getShift_event_id() && shiftEventModel.isApplicationOnSameDate(shiftApplicationModel)) {
                    shiftEventModel.setShiftApplicationModel(shiftApplicationModel);
                }
            }
        }
        TTLog.d(TAG, "FLOW_SHIFTS2_ filter: " + finalDisplayingShiftEventModelList.size());
        // The adapter gets the list before the unswipeable positions are set. shiftUserModel is
        // then refreshed because updateNotifications relies on it for its allocation and
        // application checks.
        dutyRosterAdapter.addNewList(finalDisplayingShiftEventModelList);
        onTouchListener.setUnSwipeableRows(normalRowPositions.toArray(new Integer[]{}));
        refreshShiftUserModelOfCurrentUser();
        updateNotifications();
    }

    /**
     * Keeps a shift when any of its parsed tags equals the value of any selected tag, so selected
     * tags combine with OR. The added flag stops a shift from being added twice when several
     * selected tags match. With no tags selected it returns every event from the stored response.
     */
    private ArrayList<ShiftEventModel> filterByTags(List<ShiftEventModel> shiftEventModelList) {
        ArrayList<ShiftEventModel> filteredArrayList = new ArrayList<>();
        if (selectedTags.size() > 0) {
            for (ShiftEventModel shiftEventModel : shiftEventModelList) {
                boolean added = false;
                for (SelectableElement element : selectedTags) {
                    if (added) break;
                    for (String tag : TagsUtil.parseTags(shiftEventModel.getTags())) {
                        if (tag.equals(((StringSelectableElement) element).getValue())) {
                            filteredArrayList.add(shiftEventModel);
                            added = true;
                            break;
                        }
                    }
                }
            }
        } else {
            filteredArrayList.addAll(shiftEventsWrapperFromApi.getShift_events());
        }
        return filteredArrayList;
    }

    /**
     * Hides the label when nothing is selected; otherwise shows the count with the singular string
     * for exactly one tag and the plural string from two up.
     */
    private void updateTagsLabel() {
        switch (selectedTags.size()) {
            case 0:
                tvTagsTextView.setText(R.string.select_tags);
                tvTagsTextView.setVisibility(View.GONE);
                break;
            case 1:
                tvTagsTextView.setVisibility(View.VISIBLE);
                tvTagsTextView.setText(selectedTags.size() + " " + getString(R.string.selected_tag));
                break;
            default:
                tvTagsTextView.setVisibility(View.VISIBLE);
                tvTagsTextView.setText(selectedTags.size() + " " + getString(R.string.selected_tags));
        }
    }


    /**
     * Shared error callback for every request made here. It logs and stops the spinner but leaves
     * the list and the stored response as they were.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        TTLog.d(TAG, "FLOW_SHIFTS_ onError: " + error);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Switching tabs only re-filters the stored response; no request is made.
     */
    public void onMyShiftsTabClicked(View view) {
        selectedTab = TAB_MY_SHIFTS;
        refreshShiftEvents();
    }

    public void onAllShiftsTabClicked(View view) {
        selectedTab = TAB_ALL_SHIFTS;
        refreshShiftEvents();
    }

    /**
     * Recolours the tabs, then rebuilds the list only once a response with an event list is
     * stored.
     */
    private void refreshShiftEvents() {
        TTLog.d(TAG, "FLOW_TT_ toggleTabs..");
        updateTabs();
        if (shiftEventsWrapperFromApi.getShift_events() != null) {
            filterEventsAndAddDayHeaders();
        }
    }

    /**
     * Resets both tabs to clickable-colour text on a transparent background, then inverts the
     * selected tab; a selectedTab outside the two constants leaves both tabs unselected.
     */
    private void updateTabs() {
        int blueColor = (ContextCompat.getColor(getBaseContext(), R.color.text_color_clickable));
        int whiteColor = (ContextCompat.getColor(getBaseContext(), R.color.text_color_second));
        int transparentColor = (ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
        tabMyShiftsTextView.setTextColor(blueColor);
        tabMyShiftsTextView.setBackgroundColor(transparentColor);
        tabAllShiftsTextView.setTextColor(blueColor);
        tabAllShiftsTextView.setBackgroundColor(transparentColor);
        switch (selectedTab) {
            case TAB_MY_SHIFTS:
                tabMyShiftsTextView.setTextColor(whiteColor);
                tabMyShiftsTextView.setBackgroundColor(blueColor);
                break;
            case TAB_ALL_SHIFTS:
                tabAllShiftsTextView.setTextColor(whiteColor);
                tabAllShiftsTextView.setBackgroundColor(blueColor);
                break;
        }
    }

    private void clearTags() {
        selectedTags.clear();
        updateTagsLabel();
    }

    /**
     * Steps back one week. From week 1 it first decrements year, then sets week and
     * numberOfWeeksInCurrentYear to that year's week count, e.g. 52, which lands on its last week.
     * Tags are cleared and the list emptied before the new week is fetched.
     */
    public void leftArrowButtonPressed(View view) {
        clearTags();
        if (week > 1) {
            week--;
        } else {
            week = numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(--year);
            TTLog.i(TAG, "tableViewAdapter.numberOfWeeksInCurrentYear (" + year + "): " + week);
        }
        updateNavigationLabels();
        clearItemsAndCallApi();
    }

    /**
     * Steps forward one week, comparing against numberOfWeeksInCurrentYear, which must hold the
     * shown year's count. At the last week, e.g. week 52 of a 52-week year, it moves to week 1 and
     * recomputes the count for the incremented year.
     */
    public void rightArrowButtonPressed(View view) {
        clearTags();
        if (week < numberOfWeeksInCurrentYear) {
            week++;
        } else {
            week = 1;
            numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(++year);
        }
        updateNavigationLabels();
        clearItemsAndCallApi();
    }

    /**
     * Closes any open swipe background and empties the adapter so old rows vanish while loading,
     * then fetches the shown week; the swipe listener passed here only logs.
     */
    private void clearItemsAndCallApi() {
        onTouchListener.closeVisibleBG(new RecyclerTouchListener.OnSwipeListener() {
            @Override
            public void onSwipeOptionsOpened() {
                TTLog.d(TAG, "FLOW_SL_ onSwipeOptionsOpened.. ");
            }

            @Override
            public void onSwipeOptionsClosed() {
                TTLog.d(TAG, "FLOW_SL_ onSwipeOptionsClosed.. ");
            }
        });
        dutyRosterAdapter.addNewList(new ArrayList<>());
        callGetShiftsAPI();
    }

    /**
     * The title is the localised week word, the week number and the year; the subtitle is the
     * range between the week's start and end dates from TTEDateUtil.
     */
    public void updateNavigationLabels() {
        navigationTitleLabel.setText(String.format("%s %s, %s", getString(R.string.week), week, year));
        navigationSubtitleLabel.setText(DateUtil.getDateVonBisWithFromTo(TTEDateUtil.getWeekStartDate(year, week), TTEDateUtil.getWeekEndDate(year, week), getBaseContext()));
    }

    /**
     * Sets all three static navigation fields. numberOfWeeksInCurrentYear must be filled here
     * because rightArrowButtonPressed compares the week against it. Year and week both come from
     * TTEDateUtil, so they follow the same numbering the arrow methods use.
     */
    private void initYearAndWeek() {
        Calendar calendar = Calendar.getInstance();
        // The calendar's first day of the week comes from the app setting. The week number and
        // its year are taken from TTEDateUtil.
        int coordinatedWeekStart = TTEUtil.getWeekStartIndex();
        calendar.setFirstDayOfWeek(coordinatedWeekStart);
        calendar.setTime(new Date());
        year = TTEDateUtil.getWeekYear(calendar.getTime());
        week = TTEDateUtil.getWeekOfYear(calendar.getTime());
        numberOfWeeksInCurrentYear = TTEDateUtil.getNumberOfWeeksInYear(year);
        TTLog.d(TAG, "FLOW_C9T_ weekStart: " + coordinatedWeekStart + " ,year: " + year + " , week: " + week);
    }


    ////////////////////////////// ======== RESULT ======== //////////////////////////////
    ////////////////////////////// ======== RESULT ======== //////////////////////////////
    ////////////////////////////// ======== RESULT ======== //////////////////////////////


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles RESULT_OK only. A tag selection becomes StringSelectableElements built from each
        // selected value's title, the form filterByTags expects, and the label and list are then
        // refreshed locally. A client/project/task selection starts a timer when a project is
        // present. Any other request code, such as 1 from the create-entry screens, is only
        // logged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAGS_SELECTOR && data.hasExtra("selection")) {
                selectedTags.clear();
                Selection s = (Selection) data.getSerializableExtra("selection");
                List<SelectableElement> selectedTagList = new ArrayList<>(s.getSelectedValues().values());
                selectedTags.clear();
                for (int i = 0; i < selectedTagList.size(); i++) {
                    selectedTags.add(new StringSelectableElement(selectedTagList.get(i).getTitle()));
                }
                updateTagsLabel();
                refreshShiftEvents();
            } else if (requestCode == REQUEST_CODE_CLIENT_PROJECT_TASK_SELECTOR) {
                SelectorNewUtil.ClientProjectTaskResult clientProjectTaskResult = SelectorNewUtil.handleClientProjectTaskSelection(data);
                TTLog.e(TAG, "FLOW_OAR_ onActivityResult " + clientProjectTaskResult);
                if (clientProjectTaskResult.getProject() != null) {
                    TTEUtil.startTimer(clientProjectTaskResult.getTask(), clientProjectTaskResult.getProject().getProjectName(), clientProjectTaskResult.getClient().getName());
                    updateFloatingActionButton();
                }
            }  else {
                TTLog.e(TAG, "FLOW_OAR_ onActivityResult OK, ELSE");
            }
        } else {
            TTLog.e(TAG, "FLOW_OAR_ onActivityResult WENT WRONG");
        }
    }

    /**
     * Finds the current user in the stored response's user list by username. If no entry matches,
     * shiftUserModel keeps its previous value, which may be null.
     */
    private void refreshShiftUserModelOfCurrentUser() {
        if (shiftEventsWrapperFromApi != null && shiftEventsWrapperFromApi.getUsers() != null) {
            for (ShiftUserModel um : shiftEventsWrapperFromApi.getUsers()) {
                TTLog.d(TAG, "FLOW_S_A_ um: " + um.getUsername() + " == " + user.getUsername());
                if (um.getUsername().equals(user.getUsername())) {
                    shiftUserModel = um;
                    break;
                }
            }
        }
    }

    /**
     * Counts the visible rows for three banners, and the else-if chain puts each row in at most
     * one count, looking only at the first allocation's swaps. A swap requested by the user counts
     * as a swap asked for. Failing that, a swap addressed to a user not allocated counts as an
     * offer received. Failing that, a row counts as an application when the user is not allocated,
     * has a known entry, and the row's application carries that entry's id.
     */
    private void updateNotifications() {
        int swapsCount = 0;
        int swapRequests = 0;
        int applicationsCount = 0;

        for (ShiftEventModel shiftEventModel : finalDisplayingShiftEventModelList) {
            if (shiftEventModel.getAllocations() != null && shiftEventModel.getAllocations().size() > 0 && shiftEventModel.getAllocations().get(0) != null && shiftEventModel.getAllocations().get(0).getShift_swaps() != null && shiftEventModel.getAllocations().get(0).getShift_swaps().size() > 0
                    && dutyRosterProcess.isAnyOfSwapsRequestedByCurrentUser(shiftEventModel.getAllocations().get(0).getShift_swaps())) {
                swapsCount++;
            } else if (shiftEventModel.getAllocations() != null && !dutyRosterProcess.isUserAllocatedToShift(shiftEventModel.getAllocations(), shiftUserModel)
                    && shiftEventModel.getAllocations().size() > 0 && shiftEventModel.getAllocations().get(0) != null && shiftEventModel.getAllocations().get(0).getShift_swaps() != null && shiftEventModel.getAllocations().get(0).getShift_swaps().size() > 0
                    && dutyRosterProcess.isAnyOfSwapsRequestedForCurrentUser(shiftEventModel.getAllocations().get(0).getShift_swaps())) {
                swapRequests++;
            } else if ((shiftUserModel != null && shiftEventModel.getAllocations() != null && dutyRosterProcess.isUserAllocatedToShift(shiftEventModel.getAllocations(), shiftUserModel)) || shiftEventModel.getShiftApplicationModel() == null || shiftUserModel == null || shiftEventModel.getShiftApplicationModel().getUser_id() != shiftUserModel.getId()) {

            } else {
                applicationsCount++;
            }
        }
        // Each banner uses its plural string from two up and its singular string for exactly one,
        // and is hidden at zero.
        if (swapsCount > 0) {
            ffNotificationShiftSwapsWrapper.setVisibility(View.VISIBLE);
            if (swapsCount > 1) {
                tvNotificationShiftSwaps.setText(String.format(getString(R.string.shift_swaps_requested_plural), swapsCount));
            } else {
                tvNotificationShiftSwaps.setText(String.format(getString(R.string.shift_swaps_requested), swapsCount));
            }
        } else {
            ffNotificationShiftSwapsWrapper.setVisibility(View.GONE);
        }
        if (swapRequests > 0) {
            ffNotificationShiftSwapRequestsWrapper.setVisibility(View.VISIBLE);
            if (swapRequests > 1) {
                tvNotificationShiftSwapRequests.setText(String.format(getString(R.string.shift_swap_offered_plural), swapRequests));
            } else {
                tvNotificationShiftSwapRequests.setText(String.format(getString(R.string.shift_swap_offered), swapRequests));
            }
        } else {
            ffNotificationShiftSwapRequestsWrapper.setVisibility(View.GONE);
        }
        if (applicationsCount > 0) {
            ffNotificationShiftsAppliedWrapper.setVisibility(View.VISIBLE);
            if (applicationsCount > 1) {
                tvNotificationShiftsApplied.setText(String.format(getString(R.string.shifts_applied_plural), applicationsCount));
            } else {
                tvNotificationShiftsApplied.setText(String.format(getString(R.string.shifts_applied), applicationsCount));
            }
        } else {
            ffNotificationShiftsAppliedWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh fetches again without emptying the adapter first, unlike
     * clearItemsAndCallApi.
     */
    @Override
    public void onRefreshTriggered() {
        callGetShiftsAPI();
    }

    /**
     * Empty; the FAB's behaviour comes from the click listeners that updateFloatingActionButton
     * installs.
     */
    @Override
    public void onFabButtonClicked() {

    }
}
