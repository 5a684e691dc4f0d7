package com.kizitonwose.calendarview.model;

/**
 * Stand-in for the calendarview library (com.kizitonwose.calendarview, not served by any
 * registry here): PAGED snaps to one month per swipe, CONTINUOUS scrolls freely.
 */
public enum ScrollMode {
    CONTINUOUS, PAGED
}
