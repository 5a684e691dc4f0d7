/*
 * Row view for a client entry. The constructor inflates table_cell_client into this view and binds
 * the title, the value, two subtitle lines, a colour strip, a lock icon and the accessory
 * indicator. It then applies the default background and posts the enlarged accessory touch area.
 * The subtitle setters always make their line visible, so hiding a line means using the view
 * returned by its getter.
 */
package com.quabelor.core.comp.uitableview.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.utils.ColorUtil;

public class UITableCellClientView extends UITableCellBaseView{

    public static final String TAG = "UITableCellClientView";

    protected TextView textValueSubtitle1View;
    protected TextView textValueSubtitle2View;
    protected LinearLayout colorView;
    protected ImageView lockView;

    public TextView getTextValueSubtitle1View() {
        return textValueSubtitle1View;
    }

    public TextView getTextValueSubtitle2View() {
        return textValueSubtitle2View;
    }

    public void setSubtitle1Text(String textValue) {
        textValueSubtitle1View.setVisibility(VISIBLE);
        textValueSubtitle1View.setText(textValue);
    }

    public void setSubtitle2Text(String textValue) {
        textValueSubtitle2View.setVisibility(VISIBLE);
        textValueSubtitle2View.setText(textValue);
    }

    /**
     * Converts the colour string with ColorUtil.rgbaToColor and paints the strip's background with
     * the result.
     */
    public void setColor(String color) {
        colorView.setBackgroundColor(ColorUtil.rgbaToColor(color));
    }

    /**
     * true shows the lock icon; false removes it from the layout with GONE.
     */
    public void setLocked(boolean lock) {
        if(lock) {
            lockView.setVisibility(View.VISIBLE);
        } else {
            lockView.setVisibility(View.GONE);
        }
    }

    public UITableCellClientView(Context context, IndexPath indexPath) {
        super(context, indexPath);

        // Loads only the shared border colour, and only while it still holds the sentinel; the
        // shared line colour arrays are not touched here.
        if (borderColor == Integer.MIN_VALUE) {
            borderColor = getColor(R.color.cell_border);
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as the root attaches the layout's views as children, which the
        // findViewById calls below depend on.
        if (inflater != null) {
            inflater.inflate(R.layout.table_cell_client, this);
        }

        titleView = (TextView) findViewById(R.id.title);
        textValueView = (TextView) findViewById(R.id.text1);
        textValueSubtitle1View = (TextView) findViewById(R.id.subtitle1);
        textValueSubtitle2View = (TextView) findViewById(R.id.subtitle2);
        colorView = (LinearLayout) findViewById(R.id.color);
        lockView = (ImageView) findViewById(R.id.lock);
        accessoryView = (ImageView) findViewById(R.id.indicator);


        setDefaultBackgroundColor();

        // Posted so the 30-pixel margin on every side is measured from the accessory's laid-out
        // bounds.
        post(getTouchDelegateAction(this, accessoryView, 30, 30, 30, 30));

    }
}
