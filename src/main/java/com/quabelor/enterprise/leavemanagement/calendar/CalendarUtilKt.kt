/*
 * Builds a calendar month title from the month's full name, a space, then the year.
 */
@file:JvmName("CalendarUtilKt")

package com.quabelor.enterprise.leavemanagement.calendar

import com.kizitonwose.calendarview.model.CalendarMonth

internal fun formatMonth(month: CalendarMonth): String {
    return "${CalendarUtil.monthTitleFormatter.format(month.yearMonth)} ${month.yearMonth.year}"
}
