/*
 * Builds the attendance list and the clock button from local storage. onCreate sets up the view
 * only after checkSignedIn passes. initUi binds the adapter to the list object held by the
 * ClockInOutProcess singleton, and refreshAll refills that same object from TTDAO, sorts it, hands
 * it to the adapter and recolours the button. onFabButtonClicked chooses between clock out, clock
 * in and a no-right toast from TTDAO's last known record, then calls refreshAll so the list and
 * button show the result of the tap.
 */
package com.quabelor.enterprise.clock;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mikepenz.materialdrawer.Drawer;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.DrawerUtil;

import java.util.List;

/**
 * Attendance screen: the clock in/out records, the newest first, and a button that clocks in (a
 * new record at now, with the last cached location) or, while clocked in, clocks out the open
 * record. A record opens NewTimeAttendanceActivity through ClockAdapter.
 */
public class ClockInOutActivity extends TTEAppCompatOverviewSyncActivity {

    private static final String TAG = "ClockInOutActivity";

    private ClockAdapter clockAdapter;
    private FloatingActionButton fabClock;
    private Drawer drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");
        // Stops here when checkSignedIn fails, so the layout is never set, initUi never runs and
        // clockAdapter, fabClock and drawer stay null.
        if (!checkSignedIn()) {
            return;
        }
        setContentView(R.layout.activity_clock_in_out);
        initUi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also picks up records changed or deleted in NewTimeAttendanceActivity.
        if (clockAdapter != null) {
            // Guarded because refreshAll would dereference the null adapter and button left behind
            // when onCreate returned before initUi.
            refreshAll();
        }
    }

    @Override
    public void initUi() {
        super.initUi();
        drawer = handleToolbarAndDrawer(R.string.clockInClockOut);
        fabClock = findViewById(R.id.fab_add);
        // The adapter gets the singleton's list object itself, which refreshAll later clears and
        // refills in place rather than replacing.
        clockAdapter = new ClockAdapter(this, ClockInOutProcess.getInstance().getClockInOutList());
        RecyclerUtil.setupLinearRecycler(R.id.recyclerView, clockAdapter, this);
    }

    /**
     * Reloads the records that are not marked deleted, the latest start first, so a running
     * record is at the top.
     */
    @Override
    public void refreshAll() {
        List<TTClockInOut> clockInOuts = ClockInOutProcess.getInstance().getClockInOutList();
        // Cleared in place because the adapter and ClockInOutProcess hold this same list object; a
        // new list would leave them with stale contents.
        clockInOuts.clear();
        for (TTClockInOut clockInOut : TTDAO.getInstance().getAllClockInOuts()) {
            // Records without a start are left out, which also keeps the comparator below from
            // calling compareTo on a null date.
            if (!clockInOut.isSyncDeleted() && clockInOut.getDateStart() != null) {
                clockInOuts.add(clockInOut);
            }
        }
        // Descending by start: with starts at 08:00 and 13:00 the 13:00 record comes first.
        clockInOuts.sort((a, b) -> b.getDateStart().compareTo(a.getDateStart()));
        clockAdapter.addNewList(clockInOuts);
        updateClockButton();
    }

    private void updateClockButton() {
        // The button reads TTDAO's last known record on its own, not the sorted list. It is a red
        // stop icon while that record is clocked in and a green play icon otherwise, including
        // when no record exists; the drawer icon follows the same flag.
        TTClockInOut lastClockInOut = TTDAO.getInstance().getLastKnownClockInOut();
        boolean clockedIn = lastClockInOut != null && lastClockInOut.isClockedIn();
        fabClock.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getBaseContext(),
                clockedIn ? R.color.default_red : R.color.default_green)));
        fabClock.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), clockedIn ? R.drawable.stop : R.drawable.ic_play_white));
        DrawerUtil.updateClockInOutIcon(this, drawer, clockedIn);
    }

    /**
     * Clocks out the open record (which also stops a running timer), else clocks in with the
     * right CLOCK_CREATE.
     */
    @Override
    public void onFabButtonClicked() {
        TTClockInOut lastClockInOut = TTDAO.getInstance().getLastKnownClockInOut();
        // isClockedOut is also true for a record with no start, so such a record leads to the
        // clock-in branch, not to a clock out.
        if (lastClockInOut != null && !lastClockInOut.isClockedOut()) {
            TTLog.d(TAG, "FLOW_CIO_ : clockOut and save..");
            ClockInOutProcess.getInstance().performClockOut(lastClockInOut);
        } else if (TTUserSettings.getInstance().hasRight("CLOCK_CREATE")) {
            ClockInOutProcess.getInstance().createNewClockInOutEntry();
        } else {
            Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, the toast one included, so the list and button match storage after
        // any tap.
        refreshAll();
    }
}
