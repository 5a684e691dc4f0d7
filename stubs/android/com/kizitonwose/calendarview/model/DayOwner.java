package com.kizitonwose.calendarview.model;

/**
 * Stand-in for the calendarview library (com.kizitonwose.calendarview, not served by any
 * registry here): which month a day shown in a month's grid belongs to.
 */
public enum DayOwner {
    PREVIOUS_MONTH, THIS_MONTH, NEXT_MONTH
}
