package com.kizitonwose.calendarview.model;

import org.threeten.bp.LocalDate;

/**
 * Stand-in for the calendarview library (com.kizitonwose.calendarview, not served by any
 * registry here): one cell of a month's grid, its date and the month that owns it.
 */
public final class CalendarDay {

    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay other = (CalendarDay) o;
        return date.equals(other.date) && owner == other.owner;
    }

    @Override
    public int hashCode() {
        return date.hashCode() * 31 + owner.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{date=" + date + ", owner=" + owner + "}";
    }
}
