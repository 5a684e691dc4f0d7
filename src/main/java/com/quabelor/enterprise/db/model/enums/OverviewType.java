/*
 * Lists the overview kinds: month, week, overall, calendar and overtime.
 */
package com.quabelor.enterprise.db.model.enums;

public enum OverviewType {
    MONTH,
    WEEK,
    OVERALL,
    CALENDAR,
    OVERTIME
}
