/*
 * Every month always gets leading days and trailing days only up to the end of its last row. There
 * is no in-date or out-date style choice, and no indexInSameMonth or numberOfSameMonth, unlike the
 * library's CalendarMonth.
 */
package com.kizitonwose.calendarview.model;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.YearMonth;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the calendarview library (com.kizitonwose.calendarview, not served by any
 * registry here): a month laid out in weeks of seven days that begin on the given first day of
 * the week; the leading and trailing days of the neighbouring months fill the first and the last
 * week and carry their own owner.
 */
public final class CalendarMonth {

    private final YearMonth yearMonth;
    private final List<List<CalendarDay>> weekDays;

    public CalendarMonth(YearMonth yearMonth, DayOfWeek firstDayOfWeek) {
        this.yearMonth = yearMonth;
        LocalDate first = yearMonth.atDay(1);
        LocalDate last = yearMonth.atEndOfMonth();
        int leading = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        int trailing = (firstDayOfWeek.minus(1).getValue() - last.getDayOfWeek().getValue() + 7) % 7;
        List<List<CalendarDay>> weeks = new ArrayList<>();
        List<CalendarDay> week = null;
        for (LocalDate date = first.minusDays(leading); !date.isAfter(last.plusDays(trailing)); date = date.plusDays(1)) {
            if (week == null || week.size() == 7) {
                week = new ArrayList<>(7);
                weeks.add(week);
            }
            DayOwner owner = date.isBefore(first) ? DayOwner.PREVIOUS_MONTH
                    : date.isAfter(last) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
            week.add(new CalendarDay(date, owner));
        }
        this.weekDays = Collections.unmodifiableList(weeks);
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    public int getMonth() {
        return yearMonth.getMonthValue();
    }

    /** The weeks of the grid, each holding seven days. */
    public List<List<CalendarDay>> getWeekDays() {
        return weekDays;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarMonth && yearMonth.equals(((CalendarMonth) o).yearMonth)
                && weekDays.equals(((CalendarMonth) o).weekDays);
    }

    @Override
    public int hashCode() {
        return yearMonth.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarMonth{yearMonth=" + yearMonth + ", weeks=" + weekDays.size() + "}";
    }
}
