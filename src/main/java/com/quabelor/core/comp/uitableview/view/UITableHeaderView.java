/*
 * Header view for a table group. It inflates a layout into itself and, if that layout contains the
 * table_header_title view, writes the title into it; otherwise setTitle does nothing.
 */
package com.quabelor.core.comp.uitableview.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.quabelor.core.R;
import com.quabelor.core.comp.uitableview.model.IndexPath;
import com.quabelor.core.comp.uitableview.view.cell.UITableItemView;

/**
 * A group's header, inflated from table_header or from the layout the caller names. Its title is the
 * view table_header_title, when the layout holds one.
 */
public class UITableHeaderView extends UITableItemView {

    protected TextView titleView;

    public UITableHeaderView(Context context, IndexPath indexPath) {
        this(context, indexPath, R.layout.table_header);
    }

    public UITableHeaderView(Context context, IndexPath indexPath, int layoutId) {
        super(context, indexPath);
        // Inflating with this view as the root attaches the layout's views as children of this
        // LinearLayout.
        LayoutInflater.from(context).inflate(layoutId, this);
        // Null when a custom layout lacks this id; setTitle checks for that case.
        titleView = (TextView) findViewById(R.id.table_header_title);
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
