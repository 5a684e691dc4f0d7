/*
 * Static helpers for week numbers, week years and week bounds. Each call builds a fresh Calendar
 * from getWeekCalendar, so a change of the week-start setting takes effect on the next call.
 * getWeekOfYear and getWeekYear must be used together, because a week number alone is ambiguous at
 * year ends. getWeekEndDate is built on getWeekStartDate.
 */
package com.quabelor.enterprise.utils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.LocalDate;

/**
 * Week arithmetic after the user's week-start setting. Week 1 is the first week with at least
 * four days of the new year (ISO 8601 with Monday as week start), so a year has 52 or 53 weeks
 * and the first or last days of a year can belong to a week of the neighbouring year.
 */
public class TTEDateUtil {

    private static final String TAG = "TTEDateUtil";

    /**
     * A calendar with the week-start setting and at least four days in the first week.
     */
    private static Calendar getWeekCalendar() {
        Calendar calendar = Calendar.getInstance();
        // Four minimal days, together with a Monday start, give the ISO 8601 numbering.
        calendar.setMinimalDaysInFirstWeek(4);
        // getPosition() is 1 = Monday ... 7 = Sunday, the numbering setWeekStartDayForCalendar uses.
        DateUtil.setWeekStartDayForCalendar(calendar, TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition());
        return calendar;
    }

    /**
     * YEAR is set on today's date, and getActualMaximum then counts that year's weeks. Under a
     * Monday start, a year whose 1 January is a Thursday has 53 weeks.
     */
    public static int getNumberOfWeeksInYear(int year) {
        Calendar calendar = getWeekCalendar();
        calendar.set(Calendar.YEAR, year);
        int numWeeks = calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
        TTLog.i(TAG, "getNumberOfWeeksInYear " + year + ", Weeks: " + numWeeks);
        return numWeeks;
    }

    /**
     * A late December day can return 1 here. getWeekYear gives the year that week belongs to.
     */
    public static int getWeekOfYear(Date date) {
        Calendar calendar = getWeekCalendar();
        calendar.setTime(date);
        return calendar.get(Calendar.WEEK_OF_YEAR);
    }

    /**
     * The year the week of the given day belongs to: 1 January may lie in the last week of the
     * year before, 31 December in week 1 of the next year.
     */
    public static int getWeekYear(Date date) {
        Calendar calendar = getWeekCalendar();
        calendar.setTime(date);
        return calendar.getWeekYear();
    }

    /**
     * Start (00:00) of the first day of the given week of the given (week) year.
     */
    public static Date getWeekStartDate(int year, int week) {
        Calendar calendar = getWeekCalendar();
        // The day of week is the calendar's own first day, so the result is the start of the week
        // under the user's setting.
        calendar.setWeekDate(year, week, calendar.getFirstDayOfWeek());
        return DateUtil.getStartOfDay(calendar).getTime();
    }

    /**
     * End (23:59:59.999) of the last day of the given week, six days after its start.
     */
    public static Date getWeekEndDate(int year, int week) {
        // A plain calendar is enough, because it only adds days to a start already computed under
        // the week rules.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getWeekStartDate(year, week));
        // Adding to DAY_OF_MONTH moves by calendar days, so a daylight-saving change inside the
        // week does not shift the result. getEndOfDay then sets the time.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return DateUtil.getEndOfDay(calendar).getTime();
    }

    /**
     * Local midnight of the given day.
     */
    public static Date localDateToDate(LocalDate localDate) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so the result is exactly midnight in
        // the default time zone.
        calendar.clear();
        // LocalDate months run 1-12, while Calendar.MONTH runs 0-11.
        calendar.set(localDate.getYear(), localDate.getMonthValue() - 1, localDate.getDayOfMonth());
        return calendar.getTime();
    }
}
