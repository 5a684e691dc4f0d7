/*
 * Static helpers for form widgets. One writes a top margin into a view's existing layout params.
 * The other attaches a text watcher that switches a TextInputLayout's hint text appearance between
 * a filled style and an empty style as the user types.
 */
package com.quabelor.core.utils;

import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.quabelor.core.R;

public class WidgetUtil {

    /**
     * The view's layout params must be MarginLayoutParams, or the cast throws ClassCastException;
     * the value is written into the params object the view already holds.
     */
    public static void setTopMargin(View view, int topMargin){
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) (view.getLayoutParams());
        params.topMargin=topMargin;
    }

    public static void setCustomTextWatcher(EditText editText, TextInputLayout textInputLayout){
        editText.getContext(); new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_enabled}, new int[0]},
                new int[]{R.color.text_color_clickable, R.color.default_green, R.color.default_red});
        ColorStateList csl = new ColorStateList(new int[][]{{android.R.attr.state_pressed, android.R.attr.state_enabled}},
                new int[]{R.color.text_color_clickable, R.color.default_red});
        ColorStateList fill = new ColorStateList(new int[][]{{android.R.attr.state_pressed, android.R.attr.state_enabled}},
                new int[]{R.color.text_color_default_light, R.color.default_green});
        // addTextChangedListener adds to any watchers already registered, so calling this twice on
        // the same field registers two watchers that both update the hint style.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the text after the change: "a" (length 1) keeps the empty style,
                // "ab" (length 2) switches to filled, and deleting back to one character returns
                // to empty.
                if(s.toString().length()>1){
                    Log.d("FLOW_HINT_",s.toString().length()+" > 1");
                    textInputLayout.setHintTextAppearance(R.style.TextAppearance_App_TextInputLayout_filled);
                } else {
                    textInputLayout.setHintTextAppearance(R.style.TextAppearance_App_TextInputLayout_empty);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
