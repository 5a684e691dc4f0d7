/*
 * Singleton holding the one time-attendance entry being created or edited, shared between screens.
 * getEintrag lazily creates a new entry dated now. editClockInOut swaps in an existing entry and
 * keeps its dates. deleteClockInOut marks the held entry deleted and clears it, so the next
 * getEintrag starts fresh.
 */
package com.quabelor.enterprise.attendences;

import com.quabelor.enterprise.clock.ClockInOutProcess;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.Date;

public class NewTimeAttendanceProcess {

    private static final String TAG = "NewTimeAttendanceProcess";

    private static NewTimeAttendanceProcess instance = null;

    private TTClockInOut clockInOutEntry;
    /**
     * True only while an existing entry is loaded; initDate uses it to decide whether to keep the
     * dates.
     */
    private boolean editing;

    public static synchronized NewTimeAttendanceProcess getInstance() {
        if (instance == null) {
            instance = new NewTimeAttendanceProcess();
        }
        return instance;
    }

    public TTClockInOut getEintrag() {
        if (clockInOutEntry == null) {
            initNewClockInOut();
        }
        return clockInOutEntry;
    }


    public void initNewClockInOut() {
        clockInOutEntry = new TTClockInOut();
        editing = false;

        initDate();
    }

    public void initNewClockInOutWithDateAndTime(Date startDate, Date endDate) {
        clockInOutEntry = new TTClockInOut();
        editing = false;

        clockInOutEntry.setDateStart(startDate);
        clockInOutEntry.setDateEnd(endDate);
        // The worked minutes come from the given range through TTEUtil.
        clockInOutEntry.setSecondsWorked(TTEUtil.berechneAnzahlMinutenFuerClockInOut(clockInOutEntry));
    }

    private void initDate() {
        // New entries get start and end set to now. Entries being edited keep their dates but
        // still have their worked minutes recomputed.
        if (!editing) {
            clockInOutEntry.setDateStart(new Date());
            clockInOutEntry.setDateEnd(new Date());
        }
        clockInOutEntry.setSecondsWorked(TTEUtil.berechneAnzahlMinutenFuerClockInOut(clockInOutEntry));
    }

    public void editClockInOut(TTClockInOut clockInOutEntry) {
        this.clockInOutEntry = clockInOutEntry;
        editing = true;

        initDate();
    }


    public void deleteClockInOut() {
        if (clockInOutEntry != null) {
            TTDAO.getInstance().markCloudEntityDeleted( clockInOutEntry );
            // The entry is also dropped from ClockInOutProcess's in-memory list, so that list no
            // longer shows it.
            if (ClockInOutProcess.getInstance().getClockInOutList().contains(clockInOutEntry)) {
                ClockInOutProcess.getInstance().getClockInOutList().remove(clockInOutEntry);
            }
        }
        clockInOutEntry = null;
    }

}
