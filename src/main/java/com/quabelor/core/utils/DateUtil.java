package com.quabelor.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Helper class for working with Java Date objects
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * @param date    Date
     * @param context Context
     * @return Date
     */
    public static String getDateWithWeekday(Date date, Context context) {

        // e.g. Apr/29/2014
        String weekdayAndDate = DateFormat.format("EEE", date) + ", ";
        // getDateFormat(context) follows the device's date format setting, unlike the fixed
        // patterns elsewhere in this class.
        weekdayAndDate += DateFormat.getDateFormat(context).format(date);
        return weekdayAndDate;
    }

    /**
     * @param date    Date
     * @param context Context
     * @return Date and time
     */
    public static String getDateTimeWithWeekday(Date date, Context context) {

        // e.g. Apr/29/2014  18:57
        String weekdayAndDateTime = DateFormat.format("EEE", date) + ", ";
        weekdayAndDateTime += getDateTimeString(date, context);
        return weekdayAndDateTime;
    }

    /**
     * @param date    Date
     * @param context Context
     * @return Date
     */
    public static String getDateString(Date date, Context context) {

        return DateFormat.getDateFormat(context).format(date);
    }

    /**
     * Formats the date with the given pattern, or with the default date format if the pattern is invalid
     *
     * @param date       Date
     * @param dateFormat String
     * @param context    Context
     * @return Formatted date
     */
    public static String getDateStringByFormatOrDefault(Date date, String dateFormat, Context context) {

        try {
            // A pattern the SimpleDateFormat constructor rejects, or a null pattern, throws. Both
            // cases fall back to the user's date format from getDateString.
            return new SimpleDateFormat(dateFormat).format(date);
        } catch (Exception e) {
            TTLog.e(TAG, "FLOW_SO_ getDateStringByFormatOrDefault catch: " + e);
            return getDateString(date, context);
        }
    }

    /**
     * @param date    Date
     * @param context Context
     * @return Date and time
     */
    public static String getDateTimeString(Date date, Context context) {
        // e.g. 02/23/2017 20:50
        return getDateString(date, context) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * @param date Date
     * @return Current time in milliseconds as string
     */
    public static String getDateNowTimeLong(Date date) {
        return "" + new Date().getTime();
    }

    /**
     * @param millis long
     * @return Date
     */
    public static Date getDateFromTimeMillisString(long millis) {
        return new Date(millis);
    }

    /**
     * @param year    int
     * @param month   int
     * @param day     int
     * @param context Context
     * @return Formated date
     */
    public static String getDate(int year, int month, int day, Context context) {
        // month is 0-based as in Calendar.MONTH, and the time of day is taken from now. A day past
        // the month's end rolls into the next month under the lenient calendar.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return DateFormat.getDateFormat(context).format(cal.getTime());
    }

    /**
     * @param daysAgo int
     * @return Date
     */
    public static Date generateDateInPast(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        // Only the date moves back; the current time of day is kept.
        int day = cal.get(Calendar.DAY_OF_YEAR) - daysAgo;
        // the lenient calendar rolls values below 1 into the previous year
        cal.set(Calendar.DAY_OF_YEAR, day);
        return cal.getTime();
    }

    /**
     * @param year    int
     * @param month   int
     * @param day     int
     * @param context Context
     * @return Date with weekday and day
     */
    public static String getDateWithWeekday(int year, int month, int day, Context context) {
        // Same construction as getDate(int, int, int, Context): a 0-based month, with the time of
        // day taken from now.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        return getDateWithWeekday(cal.getTime(), context);
    }

    /**
     * @param date Date
     * @return Date without year. e.g. Apr/29
     */
    public static String getDateWithoutYear(Date date) {
        // replace the year part which might differ depending on locale
        String pattern = ((SimpleDateFormat) SimpleDateFormat.getDateInstance(java.text.DateFormat.SHORT)).toLocalizedPattern().replaceAll(".?[Yy].?", "");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }


    /**
     * @param date Date
     * @return Date with weekday and without year. e.g. Mon, Apr/29
     */
    public static String getDateWithWeekdayWithoutYear(Date date) {
        String weekdayAndDate = DateFormat.format("EEE", date) + ", ";
        weekdayAndDate += getDateWithoutYear(date);
        return weekdayAndDate;
    }

    /**
     * will return in a format like 13:00 or 07:30
     *
     * @param date Date
     * @return static String
     */
    public static String getTime24Hours(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }


    /**
     * will return in a format like 13:00 or 07:30
     *
     * @param minutes int
     * @return Time as "HH:mm"
     */
    public static String getTime24Hours(int minutes) {
        // Zero and negative values both give "00:00". Hours are not wrapped at 24, so 870 gives
        // "14:30" and 1500 gives "25:00".
        if (minutes <= 0) {
            return "00:00";
        } else {
            int hours = minutes / 60;
            int mins = minutes % 60;
            return String.format("%02d:%02d", hours, mins);
        }
    }

    public static String getTime24HoursWithSeconds(int secs) {
        // For example, 3725 seconds gives "01:02:05". Hours keep growing past 24, and negative
        // input yields negative fields.
        int hours = secs / 3600;
        int minutes = (secs % 3600) / 60;
        int seconds = secs % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * e.g. 01 : 15 : 17
     *
     * @param secs int
     * @return String
     */
    public static String getTime24HoursWithSecondsAndSpace(int secs) {
        // Same split as getTime24HoursWithSeconds, with spaces around the colons: 4517 gives "01 :
        // 15 : 17".
        int hours = secs / 3600;
        int minutes = (secs % 3600) / 60;
        int seconds = secs % 60;
        return String.format("%02d : %02d : %02d", hours, minutes, seconds);
    }

    /**
     * Skip the hours if the minutes are < 60
     *
     * @param minutes to display
     * @return example "7h 20m" or "6m"
     */
    public static String getTimeDisplayHoursMinutesSkipHoursIfWeDoNotHaveThem(int minutes) {
        // Under 60 only minutes are shown, so 45 gives "45m" and negative values such as -5 give
        // "-5m". From 60 up, the format is that of getTimeDisplayHours, so 60 gives "1h 0m".
        if (minutes >= 60) {
            return DateUtil.getTimeDisplayHours(minutes);
        } else {
            int mins = minutes % 60;
            return String.format("%dm", mins);
        }
    }

    /**
     * Always return "xh xm"
     *
     * @param minutes to display
     * @return example "7h 20m" and "0h 16m" when minutes == 16 so we can have a consistent layout
     */
    public static String getTimeDisplayHours(int minutes) {
        // 16 gives "0h 16m", and 440 gives "7h 20m".
        int hours = minutes / 60;
        int mins = minutes % 60;
        return String.format("%dh %dm", hours, mins);
    }

    /**
     * @param minutes int
     * @return Long format hours
     */
    public static String getTimeDisplayLongHours(int minutes) {
        // Both fields are padded to two digits, so 75 gives "01 h 15 min.".
        int hours = minutes / 60;
        int mins = minutes % 60;
        return String.format("%02d h %02d min.", hours, mins);
    }

    /**
     * @param date    Date
     * @param context Context
     * @return Time format HH:mm or hh:mm based on locale
     */
    public static String getTime(Date date, Context context) {

        return DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * @param date Date
     * @return Time as "HH:mm:ss"
     */
    public static String getTimeWithSeconds(Date date) {

        return new SimpleDateFormat("HH:mm:ss").format(date);
    }

    /**
     * @param hour    int
     * @param minute  int
     * @param context Context
     * @return Time format HH:mm or hh:mm based on locale
     */
    public static String getTime(int hour, int minute, Context context) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return DateFormat.getTimeFormat(context).format(cal.getTime());
    }

    /**
     * @param startDate Date
     * @param endDate   Date
     * @param context   Context
     * @return Date von bis
     */
    public static String getDateVonBisWithWeekday(Date startDate, Date endDate, Context context) {
        // e.g. Apr/29/2014
        String weekdayAndDate = DateFormat.format("EEE", startDate) + ", ";
        weekdayAndDate += DateFormat.getDateFormat(context).format(startDate) + " ";
        weekdayAndDate += DateFormat.getTimeFormat(context).format(startDate) + " - ";
        weekdayAndDate += DateFormat.getTimeFormat(context).format(endDate);
        return weekdayAndDate;
    }

    /**
     * @param startDate Date
     * @param endDate   Date
     * @param context   Context
     * @return Date von bis
     */
    public static String getDateVonBisWithFromTo(Date startDate, Date endDate, Context context) {

        // e.g. Von 01.12.2016 bis 02.12.2016
        String fromToDate = context.getString(R.string.from) + " ";
        fromToDate += DateFormat.getDateFormat(context).format(startDate) + " ";
        fromToDate += context.getString(R.string.to) + " ";
        fromToDate += DateFormat.getDateFormat(context).format(endDate);
        return fromToDate;
    }

    /**
     * @param startDate Date
     * @param endDate   Date
     * @param context   Context
     * @return Date
     */
    public static String getDateVonBis(Date startDate, Date endDate, Context context) {
        String weekdayAndDate = DateFormat.getDateFormat(context).format(startDate) + " ";
        weekdayAndDate += DateFormat.getTimeFormat(context).format(startDate) + " - ";
        weekdayAndDate += DateFormat.getTimeFormat(context).format(endDate);
        return weekdayAndDate;
    }

    /**
     * @param startDate Date
     * @param endDate   Date
     * @param context   Context
     * @return Time as "HH:mm - HH:mm"
     */
    public static String getTimeVonBis(Date startDate, Date endDate, Context context) {
        return DateFormat.getTimeFormat(context).format(startDate) + " - " + DateFormat.getTimeFormat(context).format(endDate);
    }

    /**
     * @param date Date
     * @return int
     */
    public static int getMinutes(Date date) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date);
        // Minutes since midnight in the default time zone, so 14:30 gives 870. Seconds are
        // dropped.
        return c1.get(Calendar.HOUR_OF_DAY) * 60 + c1.get(Calendar.MINUTE);
    }

    public static Date getDateForDateAndTime(Date date, Date time) {
        TTLog.d(TAG, "getDateForDateAndTime: " + date + "  " + time);

        // On a null argument this logs and returns the current time rather than null. The result
        // keeps the day of date and takes only the hour and minute of time.
        if (date != null && time != null) {
            Calendar calToday = Calendar.getInstance();
            calToday.setTime(date);

            // now we get the time from "time"
            Calendar calStartTime = Calendar.getInstance();
            calStartTime.setTime(time);

            calToday.set(Calendar.HOUR_OF_DAY, calStartTime.get(Calendar.HOUR_OF_DAY));
            calToday.set(Calendar.MINUTE, calStartTime.get(Calendar.MINUTE));
            calToday.set(Calendar.SECOND, 0); // no seconds
            calToday.set(Calendar.MILLISECOND, 0); // and no milliseconds
            return calToday.getTime();

        } else {
            TTLog.e(TAG, "Date or time is null");
            return new Date();
        }
    }

    /**
     * @param date    Date
     * @param minutes int
     * @return Date
     */
    public static Date getDateForDateAndMinutes(Date date, int minutes) {
        Calendar calToday = Calendar.getInstance();
        calToday.setTime(date);

        // The lenient calendar carries overflow into the date. 870 gives 14:30 on the same day;
        // 1500 gives 01:00 on the next day.
        calToday.set(Calendar.HOUR_OF_DAY, (minutes / 60));
        calToday.set(Calendar.MINUTE, (minutes % 60));
        calToday.set(Calendar.SECOND, 0); // no seconds
        calToday.set(Calendar.MILLISECOND, 0); // and no milliseconds

        TTLog.d(TAG, "getDateForDateAndMinutes returns " + calToday.getTime());
        return calToday.getTime();
    }

    /**
     * Rounds off the seconds
     *
     * @param dateFrom Date
     * @param date     Date
     * @return Int
     */
    public static int getDifferenceInMinutes(Date dateFrom, Date date) {
        // Integer division truncates toward zero: 90 seconds gives 1, and -90 seconds gives -1.
        // The result is positive when date is after dateFrom.
        return (int) ((date.getTime() - dateFrom.getTime()) / (60 * 1000));
    }

    /**
     * @param startAt      Date
     * @param minutesToAdd Int
     * @return Date object
     */
    public static Date getDateWithMinutesAdded(Date startAt, int minutesToAdd) {
        // The result always has zero seconds and milliseconds, so 08:15:42 plus 30 minutes gives
        // 08:45:00.
        return getDateWithNullSeconds(new Date(startAt.getTime() + minutesToAdd * 1000 * 60));
    }

    /**
     * @param startAt            Date
     * @param minutesOfBreakTaken Int
     * @return Date object
     */
    public static Date getDateWithMinutesRemoved(Date startAt, int minutesOfBreakTaken) {
        // Same as getDateWithMinutesAdded in the other direction: 08:15:42 minus 30 minutes gives
        // 07:45:00.
        return getDateWithNullSeconds(new Date(startAt.getTime() - minutesOfBreakTaken * 1000 * 60));
    }

    /**
     * @param startAt         Date
     * @param secondsToRemove Int
     * @return Date object
     */
    public static Date getDateWithSecondsRemoved(Date startAt, int secondsToRemove) {
        // The seconds are subtracted before the seconds field is cleared. 08:15:42 minus 50
        // seconds is 08:14:52, returned as 08:14:00.
        return getDateWithNullSeconds(new Date(startAt.getTime() - secondsToRemove * 1000));
    }

    /**
     * @param year     int
     * @param firstDay int
     * @return The number of weeks in the given year
     */
    public static int getNumberOfWeeksInYear(int year, int firstDay) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.setMinimalDaysInFirstWeek(4); // ISO 8601: the first week of the year has at least 4 days
        Calendar calendarWithWeekStartDaySet = setWeekStartDayForCalendar(cal, firstDay);
        // A year has 52 or 53 weeks under these rules. Both the minimal days and the first weekday
        // are set before the actual maximum is read, because each of them changes the count.
        int weeksInYear = calendarWithWeekStartDaySet.getActualMaximum(Calendar.WEEK_OF_YEAR);
        TTLog.i(TAG, "getNumberOfWeeksInYear " + year + ", Weeks: " + weeksInYear);
        return weeksInYear;
    }


    /**
     * @param date     Date
     * @param firstDay int
     * @return The number of the week in the current year. example: If Jan. 12 is in the week 2 in year 2017 -> 2
     */
    public static int getWeekOfYear(Date date, int firstDay) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.setMinimalDaysInFirstWeek(4); // ISO 8601: the first week of the year has at least 4 days
        // firstDay uses the 1 = Monday numbering of setWeekStartDayForCalendar, not the Calendar
        // constants.
        int weekOfYear = setWeekStartDayForCalendar(cal, firstDay).get(Calendar.WEEK_OF_YEAR);
        TTLog.i(TAG, "getNumberOfWeeksInYear for Date: " + date + " is " + weekOfYear);
        return weekOfYear;
    }

    /**
     * @param date Date
     * @return Month of the year for given Date
     */
    public static int getMonthOfYear(Date date) {
        // Joda counts months 1 to 12, while the int month parameters in this class go through
        // Calendar.MONTH, which counts 0 to 11. The month is taken in the default time zone.
        DateTime dt = new DateTime(date);
        int monthOfYear = dt.getMonthOfYear();
        TTLog.i(TAG, "FLOW_Y_ getMonthOfYear for Date: " + date + " is " + monthOfYear);
        return monthOfYear;
    }

    /**
     * @param date Date
     * @return Int
     */
    public static int getDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        return dayOfMonth;
    }

    /**
     * @param month int
     * @param year  int
     * @return The first day of the month
     */
    public static int getFirstDayOfMonth(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        return cal.getActualMinimum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param month int
     * @param year  int
     * @return The last day of the month
     */
    public static int getLastDayOfMonth(int month, int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * @param month                  int
     * @param year                   int
     * @param firstDay               int
     * @param minDaysInCurrentFrame  int
     * @return The number of the first week of the year depending on the month and year
     */
    public static int getFirstWeekOfYearForMonth(int month, int year, int firstDay, int minDaysInCurrentFrame) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.HOUR_OF_DAY, 13); // set time for day
        cal.setMinimalDaysInFirstWeek(minDaysInCurrentFrame);
        int minimum = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
        // The week of the first day of a month can belong to the previous year. With Monday weeks
        // and four minimal days, 1 Jan 2021 (a Friday) gives 53, not 1. The month is 0-based as in
        // Calendar.MONTH.
        cal.set(Calendar.DAY_OF_MONTH, minimum);
        // calendar with week start day set
        int firstWeekOfYear = getWeekOfYear(cal.getTime(), firstDay);
        TTLog.d(TAG, "FLOW_OWMW_ firstWeek -> month: " + month + " firstDayOfMonth: " + minimum + " and weekOfYear: " + firstWeekOfYear);
        return firstWeekOfYear;
    }

    /**
     * @param month                  int
     * @param year                   int
     * @param firstDay               int
     * @param minDaysInCurrentFrame  int
     * @return The number of the last week of the year depending on the month and year
     */
    public static int getLastWeekOfYearForMonth(int month, int year, int firstDay, int minDaysInCurrentFrame) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.setMinimalDaysInFirstWeek(minDaysInCurrentFrame);
        int maximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Likewise the last day of a month can fall in week 1 of the next year. 31 Dec 2024 (a
        // Tuesday) gives 1 with Monday weeks.
        cal.set(Calendar.DAY_OF_MONTH, maximum);
        // calendar with week start day set
        int lastWeekOfYear = getWeekOfYear(cal.getTime(), firstDay);
        TTLog.d(TAG, "FLOW_OWMW_ lastWeek -> month: " + month + " lastDayOfMonth: " + maximum + " and weekOfYear: " + lastWeekOfYear);
        return lastWeekOfYear;
    }

    /**
     * @param date Date
     * @return month as string value
     */
    public static String getMonthString(Date date) {
        return new SimpleDateFormat("MMMM").format(date);
    }

    /**
     * @param day int
     * @return weekday as string value
     */
    public static String getWeekdayString(int day) {
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        Calendar cal = Calendar.getInstance();
        // day is a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY = 1), chosen inside the current
        // week and named in the default locale.
        cal.set(Calendar.DAY_OF_WEEK, day);
        return format.format(cal.getTime());
    }

    /**
     * @param date Date
     * @return Weekday as string
     */
    public static String getWeekdayString(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    /**
     * @param month int
     * @return month as string value
     */
    public static String getMonthString(int month) {
        // month is 0-based, so 0 gives the default-locale name of January.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, month);
        return new SimpleDateFormat("MMMM").format(cal.getTime());
    }

    /**
     * @param year int
     * @return e.g. 2017
     */
    public static String getYearStringTT(int year) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        return new SimpleDateFormat("yyyy").format(cal.getTime());
    }

    /**
     * @return Date 10 years ago
     */
    public static Date time10YearsAgo() {

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // add() clamps to the month's length, so 29 Feb 2024 minus 10 years gives 28 Feb 2014.
        now.add(Calendar.YEAR, -10);
        return now.getTime();
    }

    /**
     * @param hour int
     * @return Date of today at the given hour
     */
    public static Date getDateObjectForHour(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date()); // today
        // The date is today in the default time zone; only the hour is taken from the argument.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * @param date Date
     * @return Start of the first day of the month
     */
    public static Date getMonthStartDate(Date date) {
        Calendar monthStartCal = Calendar.getInstance();
        monthStartCal.setTime(date);
        int firstDay = monthStartCal.getActualMinimum(Calendar.DAY_OF_MONTH);
        monthStartCal.set(Calendar.DAY_OF_MONTH, firstDay);
        // The first day of the month at 00:00:00.000 in the default time zone.
        return getStartOfDay(monthStartCal).getTime();
    }

    public static Date getMonthEndDate(Date date) {

        Date monthStartDate = getMonthStartDate(date);

        Calendar monthEndCal = Calendar.getInstance();
        monthEndCal.setTime(monthStartDate);
        // Moving from the first of the month avoids month-end clamping. From 10 Feb 2024 this goes
        // 1 Feb, then 1 Mar, then 29 Feb, and ends at 23:59:59.999.
        monthEndCal.add(Calendar.MONTH, 1);
        monthEndCal.add(Calendar.DATE, -1);

        return getEndOfDay(monthEndCal).getTime();
    }

    /**
     * @param date     Date
     * @param firstDay int
     * @return Date
     */
    public static Date getWeekStartDate(Date date, int firstDay) {
        Calendar weekStartCal = Calendar.getInstance();
        weekStartCal.setTime(date);
        int firstDayOfWeek = firstDay;
        // Here firstDay is used directly as a Calendar.DAY_OF_WEEK value (Calendar.SUNDAY = 1 …
        // Calendar.SATURDAY = 7), not the 1 = Monday numbering of setWeekStartDayForCalendar. The
        // day is picked inside the calendar's current week, whose first weekday comes from the
        // default locale. So the result can lie after the given date, e.g. a Monday picked from a
        // Sunday in a Sunday-first locale.
        weekStartCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        return getStartOfDay(weekStartCal).getTime();
    }

    /**
     * @param date     Date
     * @param firstDay int
     * @return Date
     */
    public static Date getWeekEndDate(Date date, int firstDay) {
        Date weekStartDate = getWeekStartDate(date, firstDay);
        Calendar weekEndCal = Calendar.getInstance();
        weekEndCal.setTime(weekStartDate);
        weekEndCal.add(Calendar.DAY_OF_MONTH, +6); // because we want to end the week on the last day, and this depends from first week day of week
        // The week runs six days past the start day and ends at 23:59:59.999.
        return getEndOfDay(weekEndCal).getTime();
    }


    // static methods for retrieving start and end date of week depending on first week day
    // -----------------------------------------------------------------------------------------------------------------------------------------

    /**
     * @param year       int
     * @param weekOfYear int
     * @param startDay   int
     * @return Date
     */
    public static Date getWeekStartDate(int year, int weekOfYear, int startDay) {
        TTLog.d(TAG, "FLOW_CAL_2_ getWeekStartDate: " + year + ", " + weekOfYear + ", startDay: " + startDay);
        Calendar weekStartCal = Calendar.getInstance();
        weekStartCal.set(Calendar.YEAR, year);
        weekStartCal.set(Calendar.WEEK_OF_YEAR, weekOfYear);
        weekStartCal.setMinimalDaysInFirstWeek(4);
        // As in getWeekStartDate(Date, int), startDay is a Calendar.DAY_OF_WEEK value. No first
        // weekday is set here, so the week boundaries follow the default locale, and week 1 needs
        // at least four days of the new year.
        weekStartCal.set(Calendar.DAY_OF_WEEK, startDay);
        return getStartOfDay(weekStartCal).getTime();
    }

    /**
     * @param year       int
     * @param weekOfYear int
     * @param startDay   int
     * @return Date
     */
    public static Date getWeekEndDate(int year, int weekOfYear, int startDay) {
        Date weekStartDate = getWeekStartDate(year, weekOfYear, startDay);
        Calendar weekEndCal = Calendar.getInstance();
        weekEndCal.setTime(weekStartDate);
        weekEndCal.add(Calendar.DAY_OF_MONTH, +6); // because we want to end the week on the last day, and this depends from first week day of week
        return getEndOfDay(weekEndCal).getTime();
    }


    /**
     * @param date Date
     * @return Calendar
     */
    public static Calendar getStartOfDay(Date date) {
        Calendar startDayCal = Calendar.getInstance();
        startDayCal.setTime(date);
        startDayCal.set(Calendar.HOUR_OF_DAY, 0);
        startDayCal.set(Calendar.MINUTE, 0);
        startDayCal.set(Calendar.SECOND, 0);
        startDayCal.set(Calendar.MILLISECOND, 0);
        return startDayCal;
    }

    /**
     * @param calendar Calendar object
     * @return Calendar
     */
    public static Calendar getStartOfDay(Calendar calendar) {
        // Changes the passed calendar in place and returns the same instance.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * @param date Date
     * @return Calendar
     */
    public static Calendar getEndOfDay(Date date) {
        Calendar endDayCal = Calendar.getInstance();
        endDayCal.setTime(date);
        endDayCal.set(Calendar.HOUR_OF_DAY, 23);
        endDayCal.set(Calendar.MINUTE, 59);
        endDayCal.set(Calendar.SECOND, 59);
        // 23:59:59.999 is the last millisecond of the day, so an end of day and the next start of
        // day never overlap.
        endDayCal.set(Calendar.MILLISECOND, 999);
        return endDayCal;
    }

    /**
     * @param calendar Calendar
     * @return Calendar
     */
    public static Calendar getEndOfDay(Calendar calendar) {
        // Changes the passed calendar in place and returns the same instance.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    /**
     * @param calendar Calendar
     * @return Calendar
     */
    public static Calendar getWithNullSeconds(Calendar calendar) {
        // Changes the passed calendar in place and returns the same instance.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Removes seconds
     *
     * @param source Date
     * @return Date object
     */
    public static Date getDateWithNullSeconds(Date source) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(source);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * @param dateToAddTo Date
     * @param daysToAdd   int
     * @return Calendar
     */
    public static Calendar getDateByAddingDays(Date dateToAddTo, int daysToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateToAddTo);
        // Adding days keeps the wall-clock time across a daylight-saving change.
        calendar.add(Calendar.DAY_OF_MONTH, daysToAdd);
        return calendar;
    }

    /**
     * @param dateToAddTo  Date
     * @param hoursToAdd int
     * @return Calendar
     */
    public static Calendar getDateByAddingHours(Date dateToAddTo, int hoursToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateToAddTo);
        // Hours are added as elapsed time, so across a daylight-saving change the clock hour moves
        // by one more or one less.
        calendar.add(Calendar.HOUR, hoursToAdd);
        return calendar;
    }

    /**
     * @return Current timestamp e.g. 20161104_021812257
     */
    public static String getTimestamp() {

        Date dateNow = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String dateNowStr = dateFormat.format(dateNow);
        return dateNowStr;
    }

    /**
     * @return Current timestamp e.g. 20161104_021812
     */
    public static String getTimestampWithoutMillis() {

        Date dateNow = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String dateNowStr = dateFormat.format(dateNow);
        return dateNowStr;
    }

    /**
     * @param dateAndTime String
     * @return Time as "HH:mm", or null if no time could be read
     */
    public static String getTimeFromDateAndTimeString(String dateAndTime) {
        try {
            // Reads the two characters before and the two after the first colon, so "2017-02-23
            // 20:50:11" gives "20:50". A single-digit hour such as "9:30", a missing colon or a
            // null input throws inside the try and yields null. Values are not range-checked:
            // "99:99" gives "100:39".
            int posc = dateAndTime.indexOf(":");
            int hoursStart = Integer.parseInt(dateAndTime.substring(posc - 2, posc));
            int minutesStart = Integer.parseInt(dateAndTime.substring(posc + 1, posc + 3));
            return DateUtil.getTime24Hours(hoursStart * 60 + minutesStart);

        } catch (Exception e) {
            // no valid time in the string
            return null;
        }
    }

    /**
     * @param dateAndTime Date and Time
     * @return int -1 if exception
     */
    public static int getMinutesFromTimeString(String dateAndTime) {
        try {
            // Same parsing as getTimeFromDateAndTimeString. "08:30" gives 510, and any failure
            // gives -1.
            int posc = dateAndTime.indexOf(":");

            int hoursStart = Integer.parseInt(dateAndTime.substring(posc - 2, posc));
            int minutesStart = Integer.parseInt(dateAndTime.substring(posc + 1, posc + 3));
            return hoursStart * 60 + minutesStart;

        } catch (Exception e) {
            // no valid time in the string
            return -1;
        }
    }

    // -------------------------------------------- Helpers ---------------------------------------------------------

    /**
     * Modifies the current Calendar object to have the first week day set
     *
     * @param calendar Calendar
     * @param startDay int
     * @return Calendar with week start day set
     */
    public static Calendar setWeekStartDayForCalendar(Calendar calendar, int startDay) {
        // The numbering here is 1 = Monday through 7 = Sunday, not the Calendar constants where
        // Sunday is 1. Any other value, including 0, falls back to Monday. The passed calendar is
        // changed in place and also returned.
        switch (startDay) {
            case 1:
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                break;
            case 2:
                calendar.setFirstDayOfWeek(Calendar.TUESDAY);
                break;
            case 3:
                calendar.setFirstDayOfWeek(Calendar.WEDNESDAY);
                break;
            case 4:
                calendar.setFirstDayOfWeek(Calendar.THURSDAY);
                break;
            case 5:
                calendar.setFirstDayOfWeek(Calendar.FRIDAY);
                break;
            case 6:
                calendar.setFirstDayOfWeek(Calendar.SATURDAY);
                break;
            case 7:
                calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                break;
            default:
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                break;
        }
        return calendar;
    }

    /**
     * @param value  String to parse
     * @param format Date pattern
     * @return Parsed date, or null if parsing fails
     */
    public static Date getDateFromString(String value, String format) {
        // Only ParseException is caught. An unparseable value gives null, but an invalid or null
        // pattern throws out of this method. The default SimpleDateFormat parses leniently.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        try {
            Date date = simpleDateFormat.parse(value);
            return date;
        } catch (ParseException e) {
            Log.e(TAG, "FLOW_getDateFromString: catch: " + e.toString());
            return null;
        }
    }

    /**
     * @return Start day date
     */
    public static Date getStartDayDate() {
        Calendar calendarStartDay = Calendar.getInstance();
        calendarStartDay.set(Calendar.HOUR_OF_DAY, calendarStartDay.getActualMinimum(Calendar.HOUR_OF_DAY));
        calendarStartDay.set(Calendar.MINUTE, calendarStartDay.getActualMinimum(Calendar.MINUTE));
        calendarStartDay.set(Calendar.SECOND, calendarStartDay.getActualMinimum(Calendar.SECOND));
        calendarStartDay.set(Calendar.MILLISECOND, calendarStartDay.getActualMinimum(Calendar.MILLISECOND));
        return calendarStartDay.getTime();
    }
    /**
     * @return End day date
     */
    public static Date getEndDayDate() {
        Calendar calendarStartDay = Calendar.getInstance();
        calendarStartDay.set(Calendar.HOUR_OF_DAY, calendarStartDay.getActualMaximum(Calendar.HOUR_OF_DAY));
        calendarStartDay.set(Calendar.MINUTE, calendarStartDay.getActualMaximum(Calendar.MINUTE));
        calendarStartDay.set(Calendar.SECOND, calendarStartDay.getActualMaximum(Calendar.SECOND));
        return calendarStartDay.getTime();
    }

    /**
     * @param date Date
     * @return Calendar set to the given date
     */
    public static Calendar getCalendarFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * @param date Date
     * @return Joda DateTime for the given date
     */
    public static DateTime getJodaDateTime(Date date) {
        DateTime dateTime = new DateTime(date);
        return dateTime;
    }

    /**
     * @return Joda UTC time zone
     */
    public static DateTimeZone getJodaDateTimeZoneUTC() {
        return DateTimeZone.UTC;
    }

    public static Boolean compareDateWithoutTime(Date date1, Date date2) {
        // Compares the calendar day in the default time zone, so 23:30 and 00:10 of the next day
        // give false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String date1String = sdf.format(date1);
        String date2String = sdf.format(date2);
        return date1String.equals(date2String);
    }

    public static String getTimeWithCurrentTimeZone(Date utcDate, Context context)
    {
        java.text.DateFormat outputFmt = DateFormat.getTimeFormat(context);
        // A Date holds an instant, not a zone, so the output is that instant shown as local time
        // in the device's default zone.
        outputFmt.setTimeZone(TimeZone.getDefault());
        String humanReadableLocalTime = outputFmt.format(utcDate);
        return humanReadableLocalTime;
    }


    /**
     * @param dateFrom   Date
     * @param dateTo     Date
     * @param dateFormat Date pattern, default date format if empty
     * @param context    Context
     * @return Date range as "from - to"
     */
    public static String getDateFromToWithSlash(Date dateFrom, Date dateTo, String dateFormat, Context context) {
        // e.g. 2017/07/01 - 2017/07/31
        String dateFromTo = getDefaultDateFormat(dateFormat, context).format(dateFrom) + " - ";
        dateFromTo += getDefaultDateFormat(dateFormat, context).format(dateTo);
        return dateFromTo;
    }

    /**
     * @param format  Date pattern
     * @param context Context
     * @return Format for the pattern, or the default date format if the pattern is empty or invalid
     */
    public static java.text.DateFormat getDefaultDateFormat(String format, Context context) {
        try {
            // A null or empty pattern uses the user's date format without building a
            // SimpleDateFormat. A pattern that SimpleDateFormat rejects reaches the catch and gets
            // the same result.
            if (!TextUtils.isEmpty(format)) {
                return new SimpleDateFormat(format);
            } else {
                return DateFormat.getDateFormat(context);
            }
        } catch (Exception e) {
            TTLog.e(TAG, "Error in getDefaultDateFormat " + e);
            return DateFormat.getDateFormat(context);
        }
    }
}
