/*
 * Keeps one process-wide clock-in/out record and carries out clock-out. performClockOut reloads
 * the given record through TTDAO, and the stored copy then replaces the shared field. If that copy
 * is still clocked in, it gets an end time, the STOPPED state and end coordinates from the last
 * cached location, and is saved again. Then any running timer is stopped and synced, the active
 * timer is stopped, and a full sync is started. getClockInOut creates an empty record when none is
 * held yet.
 */
package com.quabelor.enterprise.clock;

import android.location.Location;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.enums.TimerState;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TTLocationManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClockInOutProcess {

    private static final String TAG = "ClockInOutProcess";

    private static ClockInOutProcess instance;

    private List<TTClockInOut> clockInOutList;
    private TTClockInOut clockInOut;

    private ClockInOutProcess() {
    }

    /**
     * Synchronized, so two threads calling this for the first time at once still get a single
     * shared instance.
     */
    public synchronized static ClockInOutProcess getInstance() {
        if (instance == null) {
            instance = new ClockInOutProcess();
        }
        return instance;
    }

    public List<TTClockInOut> getClockInOutList() {
        if (clockInOutList == null) {
            clockInOutList = new ArrayList<>();
        }
        return clockInOutList;
    }

    /**
     * Never returns null: a missing record, including one cleared with setClockInOut(null), is
     * replaced by a new empty one.
     */
    public TTClockInOut getClockInOut() {
        if (clockInOut == null) {
            initClockInOut();
        }
        return clockInOut;
    }

    public void setClockInOut(TTClockInOut clockInOut) {
        this.clockInOut = clockInOut;
    }

    public TTClockInOut initClockInOut() {
        TTLog.i(TAG, "about to init new clockInOut");
        clockInOut = new TTClockInOut();
        return clockInOut;
    }

    public void createNewClockInOutEntry() {
        TTEUtil.updateClockInOutWithLatestCachedLocation();

        TTSyncManager.getInstance().sync();
    }

    public TTClockInOut performClockOut(TTClockInOut clockInOut) {
        TTLog.d(TAG, "FLOW_CIO_ performClockOut: ");
        // The record is read back from the database, so the clocked-in check below sees the stored
        // state, not the caller's copy.
        this.clockInOut = (TTClockInOut) TTDAO.getInstance().get(clockInOut);
        if (this.clockInOut.isClockedIn()) {
            this.clockInOut.setDateEnd(new Date());
            this.clockInOut.setState(TimerState.STOPPED);

            Location lastLocation = TTLocationManager.getInstance().getLastCachedLocation();
            // Without a cached location the end coordinates keep whatever values the stored record
            // already had.
            if (lastLocation != null) {
                this.clockInOut.setLatitudeEnd("" + lastLocation.getLatitude());
                this.clockInOut.setLongitudeEnd("" + lastLocation.getLongitude());
            }
            this.clockInOut = (TTClockInOut) TTDAO.getInstance().saveOrUpdate(this.clockInOut);
        }
        // The timer is synced on its own only when one was running; the full sync below runs in
        // every case.
        if (TimerProcess.getInstance().isTimerRunning()) {
            TimerProcess.getInstance().stopTimer();
            TTSyncManager.getInstance().syncTimer();
        }
        TTEUtil.stopActiveTimer();

        TTSyncManager.getInstance().sync();
        // This is the reloaded record, saved again only if it was clocked in.
        return this.clockInOut;
    }
}
