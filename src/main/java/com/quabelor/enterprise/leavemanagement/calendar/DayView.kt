/*
 * Binds one calendar day cell. The constructor finds the day text and the indicator container, and
 * wires clicks on the text to the selection listener. The day field is read only when a click
 * happens, so it must be assigned before the first click. setIndicators can be called again on the
 * same cell and replaces whatever indicator it showed before.
 */
package com.quabelor.enterprise.leavemanagement.calendar

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import com.quabelor.core.utils.ColorUtil
import com.quabelor.enterprise.R

/** this is basically the View of a day inside the calendar view */
internal class DayView(
    view: View,
    onDaySelectedListener: OnCalendarDaySelectedListener
) : ViewContainer(view) {

    val TAG: String = "DayView"
    lateinit var layout_view: View
    lateinit var indicatorLinearLayout: LinearLayout
    lateinit var calendar_day_text_view : TextView
    /**
     * The click listener reads this at click time, so a click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var day: CalendarDay
    init {
        layout_view = view
        calendar_day_text_view = view.findViewById<TextView>(R.id.calendar_day_text_view)
        indicatorLinearLayout = view.findViewById<LinearLayout>(R.id.indicators_linear_layout)

        // only days of the displayed month can be selected
        calendar_day_text_view.setOnClickListener {
            if (day.owner == DayOwner.THIS_MONTH) {
                onDaySelectedListener.onCalendarDaySelected(day)
            }
        }
    }

    fun setIndicators(layoutInflater: LayoutInflater, rgbaColor: String) {
        // Clearing first keeps exactly one indicator, even when the cell already showed one from
        // an earlier call.
        indicatorLinearLayout.removeAllViews()
        // Inflated with attachToRoot false so the container supplies layout params, while the view
        // is added only once, by addView below.
        val indicatorView = layoutInflater.inflate(R.layout.day_calendar_indicator, indicatorLinearLayout, false)
        ColorUtil.convertViewToColoredCircle(indicatorView as TextView, rgbaColor)
        indicatorLinearLayout.addView(indicatorView as View)
    }


}
