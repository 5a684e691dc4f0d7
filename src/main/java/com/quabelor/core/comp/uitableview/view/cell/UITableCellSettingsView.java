/*
 * Settings row that shows either a text value or a check box on its right side. The constructor
 * loads the shared colours if none are set yet, inflates table_cell_settings, binds the views and
 * starts with the value visible. setTextValue and setCheckBox then switch between the two, so
 * whichever was called last decides which one is shown.
 */
package com.quabelor.core.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Settings cell
 */
public class UITableCellSettingsView extends UITableCellBaseView {

    public static final String TAG = "UITableCellSettingsView";

    protected CheckBox checkBox;

    public UITableCellSettingsView(Context context, IndexPath indexPath) {
        super(context, indexPath);

        // The first cell created while the border colour still holds its sentinel loads it
        // together with the default and pressed line colour pairs used by every cell type.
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
            inflater.inflate(R.layout.table_cell_settings, this);
        }

        titleView = (TextView) findViewById(R.id.table_cell_settings_title);
        subtitleView = (TextView) findViewById(R.id.table_cell_settings_subtitle);
        textValueView = (TextView) findViewById(R.id.table_cell_settings_text_value);
        accessoryView = (ImageView) findViewById(R.id.table_cell_settings_accessory);
        checkBox = (CheckBox) findViewById(R.id.table_cell_settings_checkBox);

        // Starts in value mode; the check box stays as the layout defines it until setTextValue or
        // setCheckBox runs.
        textValueView.setVisibility(VISIBLE);

        setDefaultBackgroundColor();

        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));

    }

    /**
     * Showing a value hides the check box; setCheckBox does the reverse.
     */
    @Override
    public void setTextValue(String value) {
        super.setTextValue(value);
        checkBox.setVisibility(GONE);
    }

    /**
     * The check state is set before the new listener is attached. If the state changes, setChecked
     * here notifies only a listener left from an earlier binding, never the one passed in. The tag
     * goes on the check box itself, so the listener can read it from the CompoundButton it
     * receives.
     */
    public void setCheckBox(boolean value, String tag, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

        checkBox.setChecked(value);
        checkBox.setVisibility(VISIBLE);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);

        checkBox.setTag(tag);

        textValueView.setVisibility(GONE);
    }

}
