/*
 * Toolbar subclass whose title goes into a TextView of its own that is kept centered horizontally.
 * The constructors chain to the three-argument one, which styles the view with the theme's
 * titleTextAppearance and adds it. setTitle writes into this view rather than the built-in title,
 * and onLayout re-centers it after each layout pass.
 */
package com.quabelor.core.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quabelor.core.R;

/**
 * Helper class for centering toolbar view
 */
public class CenteredToolbar extends Toolbar {

    private TextView titleView;

    public CenteredToolbar(Context context) {
        this(context, null);
    }

    public CenteredToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.toolbarStyle);
    }

    public CenteredToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The superclass constructor can call the overridden setTitle before this body runs, so
        // the view may already exist; reusing it keeps that title.
        if (titleView == null) {
            titleView = new TextView(getContext());
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, new int[]{R.attr.titleTextAppearance}, defStyleAttr, 0);

        int textAppearance;
        try {
            textAppearance = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }

        // A resource id of 0 means no appearance was found, so the default text style is kept.
        if (textAppearance > 0) {
            titleView.setTextAppearance(context, textAppearance);
        }

        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // For example, a 400 px toolbar with a 120 px title places the title at x = 140.
        titleView.setX((getWidth() - titleView.getWidth()) / 2);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            titleView = new TextView(getContext());
        }
        titleView.setText(title);
    }
}
