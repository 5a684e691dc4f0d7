/*
 * Base activity for the core screens; it adds one helper that passes a view and this activity, as
 * the context, to TTCoreUtils to dismiss the soft keyboard.
 */
package com.quabelor.core;

import android.view.View;

import com.quabelor.core.main.TTAppCompatActivity;
import com.quabelor.core.utils.TTCoreUtils;

/**
 * The core screens' base: TTAppCompatActivity, plus hiding the keyboard of a given view.
 */
public abstract class TTAppCompatCoreActivity extends TTAppCompatActivity {

    protected void hideKeyboard(View view) {
        TTCoreUtils.hideKeyboard(view, this);
    }
}
