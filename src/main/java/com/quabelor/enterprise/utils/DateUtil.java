/*
 * Formats dates and times for display and does calendar arithmetic on java.util.Date and Calendar
 * for the rest of the app. Most date strings go through getDefaultDateFormat, so a date pattern in
 * the user settings changes them all, while time-of-day parts use the device's system time format
 * from the app context. Week calculations read the configured week start day from the user
 * settings and apply it to each Calendar through setWeekStartDayForCalendar before any week field
 * is read or set. Times of day are also passed around as integer minutes from midnight, which
 * getMinutes, getDateForDateAndMinutes and the getTime24Hours helpers convert to and from.
 */
package com.quabelor.enterprise.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.threeten.bp.LocalDate;

public class DateUtil {

    private static final String TAG = "DateUtil";

    /**
     * A new DateFormat is built on every call, so callers never share one mutable formatter. Any
     * exception, such as SimpleDateFormat rejecting a malformed pattern from the settings, is
     * logged and falls back to the device's date format.
     */
    public static DateFormat getDefaultDateFormat() {
        // Use the pattern from the user settings if present, otherwise the system date format
        try {
            String dateFormatPattern = TTUserSettings.getInstance().getSettings().getDateFormat();
            if (!TextUtils.isEmpty(dateFormatPattern)) {
                return new SimpleDateFormat(dateFormatPattern);
            } else {
                return android.text.format.DateFormat.getDateFormat(QuabeLor.getAppContext());
            }
        } catch (Exception ex) {
            TTLog.e(TAG, "Error in getDefaultDateFormat " + ex);
            return android.text.format.DateFormat.getDateFormat(QuabeLor.getAppContext());
        }
    }

    public static String getDateWithWeekday(Date date) {
        // The weekday comes from the "EEE" pattern, e.g. "Mon, " followed by the date in the
        // default format.
        return android.text.format.DateFormat.format("EEE", date) + ", " + getDefaultDateFormat().format(date);
    }

    public static String getDateWithWeekdayWithoutYear(Date date) {
        return android.text.format.DateFormat.format("EEE", date) + ", " + getDateWithoutYear(date);
    }

    public static String getDateTimeWithWeekday(Date date) {
        return android.text.format.DateFormat.format("EEE", date) + ", " + getDateTimeString(date);
    }

    public static String getDateString(Date date) {
        return getDefaultDateFormat().format(date);
    }

    public static String getDateTimeString(Date date) {
        // The date part follows the user setting and the time part follows the device's 12 or 24
        // hour format, so the two can use different conventions.
        return getDefaultDateFormat().format(date) + " " + android.text.format.DateFormat.getTimeFormat(QuabeLor.getAppContext()).format(date);
    }

    /**
     * monthOfYear uses Calendar numbering, where 0 is January. The time of day stays at the
     * current time but is not part of the formatted result.
     */
    public static String getDate(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        Date date = calendar.getTime();

        return getDefaultDateFormat().format(date);
    }

    public static Date generateDateInPast(int numberOfDays) {
        Calendar calendar = Calendar.getInstance();
        // Subtracting from DAY_OF_YEAR crosses year boundaries and keeps the current time of day.
        // For example, 0 returns now, and a negative value returns a date in the future.
        calendar.add(Calendar.DAY_OF_YEAR, -numberOfDays);
        Date date = calendar.getTime();
        return date;
    }

    public static String getDateWithWeekday(int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        return getDateWithWeekday(calendar.getTime());
    }

    public static String getTime24Hours(Date time) {
        return new SimpleDateFormat("HH:mm").format(time);
    }

    public static String getTime24Hours(int minutesFromMidnight) {
        // Zero and negative values both give midnight. Values of 1440 or more are not wrapped, so
        // 1500 gives "25:00".
        if (minutesFromMidnight <= 0) {
            return "00:00";
        }
        // Example: 615 minutes gives 615 / 60 = 10 and 615 % 60 = 15, which formats as "10:15".
        return String.format("%02d:%02d", minutesFromMidnight / 60, minutesFromMidnight % 60);
    }

    public static String getTime24HoursWithSeconds(int minutesFromMidnight) {
        // The value is split as seconds: 3725 gives 3725 / 3600 = 1, (3725 % 3600) / 60 = 2 and
        // 3725 % 60 = 5, which formats as "01:02:05".
        return String.format("%02d:%02d:%02d", minutesFromMidnight / 3600, (minutesFromMidnight % 3600) / 60, (minutesFromMidnight % 60));
    }

    public static String getTime24HoursWithSecondsAndSpace(int minutesFromMidnight) {
        return String.format("%02d : %02d : %02d", minutesFromMidnight / 3600, (minutesFromMidnight % 3600) / 60, (minutesFromMidnight % 60));
    }

    public static String getTimeDisplayHours(int displayMinutesDurations) {
        // Example: 135 gives "2h 15m". Java's % keeps the sign of the dividend, so -75 gives "-1h
        // -15m".
        return String.format("%dh %dm", displayMinutesDurations / 60, displayMinutesDurations % 60);
    }

    public static String getTimeDisplayLongHours(int displayMinutesDurations) {
        return String.format("%02d h %02d min.", displayMinutesDurations / 60, displayMinutesDurations % 60);
    }


    public static String getTime(Date time) {
        return android.text.format.DateFormat.getTimeFormat(QuabeLor.getAppContext()).format(time);
    }

    /**
     * Seconds and milliseconds keep their current values; only the hour and minute are set before
     * the date is formatted in the device's time format.
     */
    public static String getTime(int hourOfDay, int minuteOfHour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minuteOfHour);

        return android.text.format.DateFormat.getTimeFormat(QuabeLor.getAppContext()).format(calendar.getTime());
    }

    /**
     * The weekday and date come only from `from`; `to` contributes only its time, so the result
     * reads like "Mon, 01.01.2000 14:30 - 16:15".
     */
    public static String getDateVonBisWithWeekday(Date from, Date to) {
        Context context = QuabeLor.getAppContext();
        return android.text.format.DateFormat.format("EEE", from) + ", "
                + getDefaultDateFormat().format(from) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(from)
                + " - " + android.text.format.DateFormat.getTimeFormat(context).format(to);
    }

    public static String getDateVonBisWithFromTo(Date from, Date to) {
        Context context = QuabeLor.getAppContext();
        // The "from" and "to" words come from string resources, so they follow the app's language.
        return context.getString(R.string.from) + " " + getDefaultDateFormat().format(from) +
                " " + context.getString(R.string.to) + " " + getDefaultDateFormat().format(to);
    }

    public static String getDateFromToWithSlash(Date from, Date to) {
        Context context = QuabeLor.getAppContext();
        return getDefaultDateFormat().format(from) + " - " + getDefaultDateFormat().format(to);
    }

    public static String getDateVonBis(Date from, Date to) {
        Context context = QuabeLor.getAppContext();
        return getDefaultDateFormat().format(from) + " "
                + android.text.format.DateFormat.getTimeFormat(context).format(from)
                + " - " + android.text.format.DateFormat.getTimeFormat(context).format(to);
    }

    public static String getTimeVonBis(Date from, Date to) {
        Context context = QuabeLor.getAppContext();
        return android.text.format.DateFormat.getTimeFormat(context).format(from)
                + " - " + android.text.format.DateFormat.getTimeFormat(context).format(to);
    }

    /**
     * Returns minutes since local midnight, e.g. 14:30 gives 14 * 60 + 30 = 870. Seconds are
     * dropped.
     */
    public static int getMinutes(Date minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minutes);
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Transformation: date: 01.01.2000 14:30:00
     * time: 16:15:00
     * Result: 01.01.2000 16:15:00
     *
     * @param date
     * @param time
     * @return
     */
    public static Date getDateForDateAndTime(Date date, Date time) {
        TTLog.d(TAG, "getDateForDateAndTime: " + date + "  " + time);
        // A null argument does not throw; the caller gets the current date and time instead.
        if (date == null || time == null) {
            TTLog.e(TAG, "Date or time is null");
            return new Date();
        }
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);

        Calendar timeCalendar = Calendar.getInstance();
        timeCalendar.setTime(time);
        dateCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE));
        // Seconds and milliseconds are zeroed, so the result is on an exact minute even if `time`
        // had seconds.
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        return dateCalendar.getTime();
    }

    /**
     * Transform date & minutes as Int
     *
     * @param date
     * @param minutesFromMidnight 0 - 1440
     * @return Date with 00 seconds
     */
    public static Date getDateForDateAndMinutes(Date date, int minutesFromMidnight) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Calendar is lenient by default, so 1440 sets hour 24 and rolls over to 00:00 on the next
        // day.
        dateCalendar.set(Calendar.HOUR_OF_DAY, minutesFromMidnight / 60);
        dateCalendar.set(Calendar.MINUTE, minutesFromMidnight % 60);
        dateCalendar.set(Calendar.SECOND, 0);
        dateCalendar.set(Calendar.MILLISECOND, 0);
        TTLog.d(TAG, "getDateForDateAndMinutes returns " + dateCalendar.getTime());
        return dateCalendar.getTime();
    }

    public static int getDifferenceInMinutes(Date dateFrom, Date dateTo) {
        // Integer division truncates toward zero, so 90 seconds gives 1 and -90 seconds gives -1.
        return (int) ((dateTo.getTime() - dateFrom.getTime()) / (60 * 1000));
    }

    public static Date getDateWithMinutesAdded(Date dateFrom, int minutesToAdd) {
        // The sum is computed in int arithmetic before it is widened to long. The result is then
        // cut back to the whole minute.
        Date newDate =  new Date(dateFrom.getTime() + (minutesToAdd * 1000 * 60));
        return getDateWithNullSeconds(newDate);
    }

    public static Date getDateWithSecondsRemoved(Date dateFrom, int secondsToRemove) {
        // Example: 10:00:30 minus 45 seconds is 09:59:45, which getDateWithNullSeconds cuts to
        // 09:59:00.
        Date newDate =  new Date(dateFrom.getTime() - (secondsToRemove * 1000));
        return getDateWithNullSeconds(newDate);
    }

    public static int getNumberOfWeeksInYear(int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // With a minimum of four days in the first week and the configured first weekday,
        // getActualMaximum returns the last week number of the year, 52 or 53.
        calendar.setMinimalDaysInFirstWeek(4);
        setWeekStartDayForCalendar(calendar, TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition());
        int numWeeks = calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
        TTLog.i(TAG, "getNumberOfWeeksInYear " + year + ", Weeks: " + numWeeks);
        return numWeeks;
    }

    public static int getWeekOfYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setMinimalDaysInFirstWeek(4);
        // getPosition uses the 1 = Monday numbering that setWeekStartDayForCalendar expects.
        setWeekStartDayForCalendar(calendar, TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition());
        int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        TTLog.i(TAG, "getNumberOfWeeksInYear for Date: " + date + " is " + weekOfYear);
        return weekOfYear;
    }

    public static String getMonthString(Date date) {
        return new SimpleDateFormat("MMMM").format(date);
    }

    public static String getWeekdayString(int position) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        Calendar calendar = Calendar.getInstance();
        // position uses Calendar numbering, where 1 is SUNDAY and 7 is SATURDAY. The weekday is
        // picked within the current week, and only its name is formatted.
        calendar.set(Calendar.DAY_OF_WEEK, position);
        return sdf.format(calendar.getTime());
    }

    public static String getWeekdayString(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    public static String getMonthString(int position) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month so that a current day of 31 cannot roll a short
        // month such as February over into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, position);
        return new SimpleDateFormat("MMMM").format(calendar.getTime());
    }

    public static Date time10YearsAgo() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // Calendar.add clamps to the end of the month, so 29 February goes to 28 February ten
        // years earlier.
        calendar.add(Calendar.YEAR, -10); // to get value from past
        return calendar.getTime();
    }

    public static Date getDateObjectForHour(int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // The date is today. Because Calendar is lenient, an hourOfDay of 24 gives midnight on the
        // next day.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Date getMonthStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        // The Calendar built here is changed in place by getStartOfDay(Calendar), which gives
        // 00:00:00.000 on day 1.
        return getStartOfDay(calendar).getTime();
    }

    public static Date getMonthEndDate(Date date) {
        Date monthStartDate = getMonthStartDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthStartDate);
        // Going to the first of the next month and then back one day gives the last day for any
        // month length. For example, 15 Feb 2024 gives 1 Feb, then 1 Mar, then 29 Feb at
        // 23:59:59.999.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return getEndOfDay(calendar).getTime();
    }

    public static Date getWeekStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The first weekday must be set before DAY_OF_WEEK, so that the day chosen in the next
        // line falls inside the week that begins on the configured day.
        setWeekStartDayForCalendar(calendar, TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition());
        // getCalendarPosition gives the Calendar constant for the same setting whose 1 = Monday
        // position was used just above. Setting it moves the date back to the first day of that
        // week.
        calendar.set(Calendar.DAY_OF_WEEK, TTUserSettings.getInstance().getSettings().getWeekStartDay().getCalendarPosition());
        return getStartOfDay(calendar).getTime();
    }

    public static Date getWeekEndDate(Date date) {
        Date weekStartDate = getWeekStartDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(weekStartDate);

        // The week end is always six days after the week start, at 23:59:59.999.
        calendar.add(Calendar.DAY_OF_MONTH, 6);

        return getEndOfDay(calendar).getTime();
    }

    /**
     * week is read with the rule of at least four days in the first week and the configured first
     * weekday. The day is then moved to the week start at midnight.
     */
    public static Date getWeekStartDate(int year, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.WEEK_OF_YEAR, week);
        calendar.setMinimalDaysInFirstWeek(4);
        setWeekStartDayForCalendar(calendar, TTUserSettings.getInstance().getSettings().getWeekStartDay().getPosition());
        calendar.set(Calendar.DAY_OF_WEEK, TTUserSettings.getInstance().getSettings().getWeekStartDay().getCalendarPosition());
        return getStartOfDay(calendar).getTime();
    }

    public static Date getWeekEndDate(int year, int week) {
        Date weekStartDate = getWeekStartDate(year, week);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(weekStartDate);

        calendar.add(Calendar.DAY_OF_MONTH, 6);

        return getEndOfDay(calendar).getTime();
    }

    public static Calendar getStartOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Unlike the Date overload, this one changes the given Calendar in place and returns the same
     * instance, so callers must not expect to get a copy back.
     */
    public static Calendar getStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Calendar getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    /**
     * Changes the given Calendar in place to 23:59:59.999, the inclusive end of its day.
     */
    public static Calendar getEndOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    /**
     * Changes the given Calendar in place, like the other Calendar overloads.
     */
    public static Calendar getWithNullSeconds(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static Date getDateWithNullSeconds(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public static Calendar getDateByAddingDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries over into months and years, e.g. 30 Jan plus 3 days gives
        // 2 Feb.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /**
     * Method to return the timestamp
     *
     * @return timestamp string
     */
    public static String getTimestamp() {
        Date date = new Date();
        // Fixed-width digits make these strings sort in time order, e.g. 18 characters including
        // the underscore.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(date);
    }

    public static String getTimestampWithoutMillis() {
        Date date = new Date();
        return new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
    }

    public static String getTimeFromDateAndTimeString(String todFullDateString) {
        try {
            // Only the first colon is used: the two characters before it are read as hours and the
            // two after it as minutes, so "2000-01-01 14:30:00" gives "14:30".
            int indexTodFullDate = todFullDateString.indexOf(":");
            return getTime24Hours(Integer.parseInt(todFullDateString.substring(indexTodFullDate - 2, indexTodFullDate)) * 60 +
                    Integer.parseInt(todFullDateString.substring(indexTodFullDate + 1, indexTodFullDate + 3)));
        } catch (Exception ex) {
            // A missing colon, a single-digit hour such as "8:30", non-digits or null input all
            // end here and give null.
            return null;
        }
    }

    public static int getMinutesFromTimeString(String todTimeString) {
        try {
            int indexTodFullDate = todTimeString.indexOf(":");
            // Example: "08:30" gives 8 * 60 + 30 = 510, the same minutes-from-midnight value that
            // getMinutes produces.
            return Integer.parseInt(todTimeString.substring(indexTodFullDate - 2, indexTodFullDate)) * 60 +
                    Integer.parseInt(todTimeString.substring(indexTodFullDate + 1, indexTodFullDate + 3));
        } catch (Exception ex) {
            // -1 marks text that cannot be read, because a valid result is never negative.
            return -1;
        }
    }

    /**
     * Set the first day of the week in a Calendar object
     *
     * @param calendar
     * @param weekStartDay - position of the week start day, 1 = Monday ... 7 = Sunday; anything else means Monday
     * @return the same calendar with the first day of the week set
     */
    public static Calendar setWeekStartDayForCalendar(Calendar calendar, int weekStartDay) {

        switch (weekStartDay) {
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

    public static Date getDateFromString(String stringDate, String dateFormat) {
        // Only ParseException is caught. A malformed dateFormat throws from the constructor before
        // the try block is reached.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        try {
            return simpleDateFormat.parse(stringDate);
        } catch (ParseException ex) {
            Log.e(TAG, "FLOW_getDateFromString: catch: " + ex.toString());
            return null;
        }
    }


    public static String getDateWithoutYear(Date dateStart) {
        SimpleDateFormat englishShortFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
        // "M/d/yy"
        final String shortFormatPattern = englishShortFormat.toLocalizedPattern();

        // strip the year and an adjacent separator from the pattern
        final String yearRegex = ".?[Yy].?";
        // With "M/d/yy", the regex matches "/yy", which is the year letters and the separator in
        // front of them, and leaves "M/d".
        final String formatPatternWithoutYear = shortFormatPattern.replaceAll(yearRegex, "");
        final SimpleDateFormat sdfShortWithoutYear = new SimpleDateFormat(formatPatternWithoutYear);

        final String formattedDate = sdfShortWithoutYear.format(dateStart);
        //e.g. "5/13"

        return formattedDate;

    }


    public static Calendar localDateToCalendar(LocalDate localDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // clear() first zeroes the time fields, so the result is midnight in the default time
        // zone. The month is reduced by one because LocalDate counts 1 to 12 and Calendar counts 0
        // to 11; e.g. 2024-03-05 becomes set(2024, 2, 5).
        calendar.set(localDate.getYear(), localDate.getMonthValue() - 1, localDate.getDayOfMonth());
        return calendar;
    }

    public static Date localDateToDate(LocalDate localDate) {
        return localDateToCalendar(localDate).getTime();
    }

}
