package com.kizitonwose.calendarview.ui;

import android.view.View;

/**
 * Stand-in for the calendarview library (com.kizitonwose.calendarview, not served by any
 * registry here): holds the view of one day cell, made by a DayBinder and reused on rebinding.
 */
public abstract class ViewContainer {

    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
