/*
 * Builds a settings row from the table_cell_settings layout, whose right side shows either a text
 * value or a checkbox, never both. On the first construction of any cell, the constructor loads
 * the shared border and line colours. It then inflates the layout, binds the views and applies the
 * default background. The two setters switch between text mode and checkbox mode by hiding the
 * other control.
 */
package com.quabelor.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.comp.uitableview.model.IndexPath;
import com.quabelor.enterprise.R;

public class UITableCellSettingsView extends UITableCellBaseView
{
    public final static String TAG = "UITableCellSettingsView";
    protected CheckBox checkBox;

    public UITableCellSettingsView(Context context, IndexPath indexPath)
    {
        super(context, indexPath);
        if (borderColor == Integer.MIN_VALUE)
        {
            borderColor = getColor(R.color.cell_border);

            // Both arrays hold a start and an end colour and are shared by every cell, because
            // they are static fields of the base class.
            colorLineDefault = new int[]{getResources().getColor(R.color.base_start_color_line_default), getResources().getColor(R.color.base_end_color_line_default)};
            colorLinePressed = new int[]{getResources().getColor(R.color.base_start_color_line_pressed), getResources().getColor(R.color.base_end_color_line_pressed)};
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            inflater.inflate(R.layout.table_cell_settings, this);
        }

        titleView = (TextView) findViewById(R.id.table_cell_settings_title);
        subtitleView = (TextView) findViewById(R.id.table_cell_settings_subtitle);
        textValueView = (TextView) findViewById(R.id.table_cell_settings_text_value);
        accessoryView = (ImageView) findViewById(R.id.table_cell_settings_accessory);
        checkBox = (CheckBox) findViewById(R.id.table_cell_settings_checkBox);

        // The row begins in text mode, with the value visible until setCheckBox is called.
        textValueView.setVisibility(View.VISIBLE);

        setDefaultBackgroundColor();

        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));
    }

    @Override
    public void setTextValue(String text)
    {
        super.setTextValue(text);
        // Showing a text value hides the checkbox, keeping the two modes exclusive.
        checkBox.setVisibility(View.GONE);
    }

    public void setCheckBox(boolean checked, String id, CompoundButton.OnCheckedChangeListener listener)
    {
        // The state is set before the new listener is attached, so the listener passed in is not
        // called for this initial value.
        checkBox.setChecked(checked);
        checkBox.setVisibility(View.VISIBLE);

        checkBox.setOnCheckedChangeListener(listener);
        // The id stored as the checkbox tag lets one shared listener tell which setting changed
        // from the CompoundButton it receives.
        checkBox.setTag(id);

        textValueView.setVisibility(View.GONE);
    }
}
