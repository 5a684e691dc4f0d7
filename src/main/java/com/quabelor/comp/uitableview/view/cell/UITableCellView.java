/*
 * Builds the general table row from the table_cell layout, with an optional image, a title, a
 * subtitle, a text value, an accessory and a checkbox that takes the text value's place. On the
 * first construction of any cell, the constructor loads the shared colours. It then inflates and
 * binds the views, applies the default background and posts a touch-area expansion for the
 * accessory. The two setters switch between text and checkbox by hiding the other control.
 */
package com.quabelor.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.comp.uitableview.model.IndexPath;
import com.quabelor.enterprise.R;

public class UITableCellView extends UITableCellBaseView
{
    public final static String TAG = "UITableCellView";
    protected CheckBox checkBox;

    public UITableCellView(Context context, IndexPath indexPath)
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
            inflater.inflate(R.layout.table_cell, this);
        }

        // This is the cell type that binds imageView, so the base image setters find a view here.
        imageView = (ImageView) findViewById(R.id.table_cell_image);
        titleView = (TextView) findViewById(R.id.table_cell_title);
        subtitleView = (TextView) findViewById(R.id.table_cell_subtitle);
        textValueView = (TextView) findViewById(R.id.table_cell_text_value);
        accessoryView = (ImageView) findViewById(R.id.table_cell_accessory);
        checkBox = (CheckBox) findViewById(R.id.table_cell_checkBox);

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

    public void setCheckBox(boolean checked, String id, View.OnClickListener listener)
    {
        checkBox.setChecked(checked);
        checkBox.setVisibility(View.VISIBLE);

        // A click listener runs on user taps only, so the setChecked call above does not trigger
        // it.
        checkBox.setOnClickListener(listener);
        // The id stored as the checkbox tag lets one shared listener tell which row was tapped
        // from the view it receives.
        checkBox.setTag(id);

        textValueView.setVisibility(View.GONE);
    }

    public CheckBox getCheckBox()
    {
        return checkBox;
    }
}
