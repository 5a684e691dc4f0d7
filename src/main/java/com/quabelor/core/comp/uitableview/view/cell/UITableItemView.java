/*
 * Abstract LinearLayout base for table cells, headers and footers that stores the IndexPath of the
 * item it shows. setIndexPath replaces that position after construction.
 */
package com.quabelor.core.comp.uitableview.view.cell;

import android.content.Context;
import android.widget.LinearLayout;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Base of every table item (cell, header, footer): a view that knows its position in the table.
 * Subclasses inflate their layout into it.
 */
public abstract class UITableItemView extends LinearLayout {

    protected IndexPath indexPath;

    public UITableItemView(Context context, IndexPath indexPath) {
        super(context);
        this.indexPath = indexPath;
    }

    public void setIndexPath(IndexPath indexPath) {
        this.indexPath = indexPath;
    }
}
