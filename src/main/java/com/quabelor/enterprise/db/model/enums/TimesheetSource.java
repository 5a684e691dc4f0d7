/*
 * Marks where a timesheet came from, the attendance tracker (0) or the timer (1), through getId.
 */
package com.quabelor.enterprise.db.model.enums;

public enum TimesheetSource {
    TIME_SHEET_SOURCE_ATTENDANCE_TRACKER(0),
    TIME_SHEET_SOURCE_TIMER(1);

    int id;

    TimesheetSource(int identifier) {
        id = identifier;
    }

    public int getId() {
        return id;
    }
}
