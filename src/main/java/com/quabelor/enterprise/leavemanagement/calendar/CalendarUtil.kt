/*
 * Holds the listener contract for calendar month scrolling and the shared formatter that renders a
 * month's full name.
 */
package com.quabelor.enterprise.leavemanagement.calendar

import com.kizitonwose.calendarview.model.CalendarMonth
import org.threeten.bp.format.DateTimeFormatter

class CalendarUtil {
    interface OnMonthScrooledListener {
        fun onMonthScrooled(month: CalendarMonth)
    }
    companion object{
        val monthTitleFormatter = DateTimeFormatter.ofPattern("MMMM")
    }
}
