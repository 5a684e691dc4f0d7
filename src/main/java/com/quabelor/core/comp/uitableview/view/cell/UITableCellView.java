/*
 * General-purpose row with an optional image, title, subtitle, a text value or a check box, and an
 * accessory. The constructor loads the shared colours if still unset, inflates table_cell, binds
 * the six views, sets the default background and posts the enlarged accessory touch area. The text
 * value and the check box replace each other: whichever of setTextValue and setCheckBox ran last
 * is the one left visible.
 */
package com.quabelor.core.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Basic cell, can have image, title, subtitle, text value, checkbox, accessory button
 */
public class UITableCellView extends UITableCellBaseView {

    public static final String TAG = "UITableCellView";

    protected CheckBox checkBox;

    public UITableCellView(Context context, IndexPath indexPath) {
        super(context, indexPath);

        // Only a cell constructed while the border colour is still unset loads it along with the
        // two line colour pairs; later cells of any type reuse them.
        if (borderColor == Integer.MIN_VALUE) {
            borderColor = getColor(R.color.cell_border);

            colorLineDefault = new int[]{
                    getResources().getColor(R.color.base_start_color_line_default),
                    getResources().getColor(R.color.base_end_color_line_default)
            };

            colorLinePressed = new int[]{
                getResources().getColor(R.color.base_start_color_line_pressed),
                getResources().getColor(R.color.base_end_color_line_pressed)
            };
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.table_cell, this);
        }

        imageView = (ImageView) findViewById(R.id.table_cell_image);
        titleView = (TextView) findViewById(R.id.table_cell_title);
        subtitleView = (TextView) findViewById(R.id.table_cell_subtitle);
        textValueView = (TextView) findViewById(R.id.table_cell_text_value);
        accessoryView = (ImageView) findViewById(R.id.table_cell_accessory);
        checkBox = (CheckBox) findViewById(R.id.table_cell_checkBox);

        setDefaultBackgroundColor();

        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));
    }

    /**
     * Showing a value always hides the check box, even when the value itself is empty and hidden
     * too.
     */
    @Override
    public void setTextValue(String value) {
        super.setTextValue(value);
        checkBox.setVisibility(GONE);
    }

    /**
     * Uses a click listener rather than a checked-change listener, so it fires on user taps but
     * not on the setChecked call here or on later programmatic changes. The tag is set on the
     * check box, so the listener can find it through the View it receives.
     */
    public void setCheckBox(boolean value, String tag, View.OnClickListener  onClickListener) {

        checkBox.setChecked(value);
        checkBox.setVisibility(VISIBLE);
        checkBox.setOnClickListener(onClickListener);
        checkBox.setTag(tag);

        textValueView.setVisibility(GONE);
    }

    /**
     * Exposed so callers can read or change the check state directly without going through
     * setCheckBox.
     */
    public CheckBox getCheckBox() {
        return checkBox;
    }
}
