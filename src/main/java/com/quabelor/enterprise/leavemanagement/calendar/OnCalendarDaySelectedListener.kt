package com.quabelor.enterprise.leavemanagement.calendar

import com.kizitonwose.calendarview.model.CalendarDay

/** this is the listener that is going to handle a day click in the calendar */
interface OnCalendarDaySelectedListener{
    /**
     * Called only for days owned by the displayed month, because DayView ignores clicks on other
     * days.
     */
    fun onCalendarDaySelected(day: CalendarDay)
}
