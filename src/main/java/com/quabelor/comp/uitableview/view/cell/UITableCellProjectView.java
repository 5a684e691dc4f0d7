/*
 * Builds a project row from the table_cell_project layout, with a title, a text value, two
 * subtitle lines, a colour strip, a lock icon and an accessory indicator. The constructor loads
 * the shared border colour when no cell has loaded it yet. It then inflates the layout, binds the
 * views and applies the default background. Last, it posts a touch-area expansion for the
 * accessory.
 */
package com.quabelor.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.comp.uitableview.model.IndexPath;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.ColorUtil;

/**
 * Project row inflated from table_cell_project.
 */
public class UITableCellProjectView extends UITableCellBaseView {
    public final static String TAG = "UITableCellProjectView";

    protected LinearLayout colorView;
    protected TextView textValueSubtitle1View;
    protected TextView textValueSubtitle2View;
    protected ImageView lockView;

    public UITableCellProjectView(Context context, IndexPath indexPath)
    {
        super(context, indexPath);
        // Only the border colour is loaded here; the shared line colour arrays are filled by other
        // cell types.
        if (borderColor == Integer.MIN_VALUE)
        {
            borderColor = getColor(R.color.cell_border);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
        {
            // Inflating with this as root attaches the layout's views to this cell, which
            // findViewById below relies on.
            inflater.inflate(R.layout.table_cell_project, this);
        }

        titleView = (TextView) findViewById(R.id.title);
        textValueView = (TextView) findViewById(R.id.text1);
        textValueSubtitle1View = (TextView) findViewById(R.id.subtitle1);
        textValueSubtitle2View = (TextView) findViewById(R.id.subtitle2);
        colorView = (LinearLayout) findViewById(R.id.color);
        lockView = (ImageView) findViewById(R.id.lock);
        accessoryView = (ImageView) findViewById(R.id.indicator);

        setDefaultBackgroundColor();

        // Posting runs the action later, after construction, so getHitRect reads the accessory's
        // bounds once it has been laid out rather than as all zeros.
        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));
    }

    public TextView getTextValueSubtitle1View()
    {
        return textValueSubtitle1View;
    }

    public TextView getTextValueSubtitle2View() {
        return textValueSubtitle2View;
    }

    public void setSubtitle1Text(String subtitle1Text) {
        // Always shows the line, even for an empty or null string.
        textValueSubtitle1View.setVisibility(View.VISIBLE);
        textValueSubtitle1View.setText(subtitle1Text);
    }

    public void setSubtitle2Text(String subtitle2Text) {
        textValueSubtitle2View.setVisibility(View.VISIBLE);
        textValueSubtitle2View.setText(subtitle2Text);
    }

    public void setColor(String color) {
        // The colour string is converted by ColorUtil.rgbaToColor before it is applied to the
        // strip.
        colorView.setBackgroundColor(ColorUtil.rgbaToColor(color));
    }

    public void setLocked(boolean isLocked) {
        if (isLocked) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }
    }
}
