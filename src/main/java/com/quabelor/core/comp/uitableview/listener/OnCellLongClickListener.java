/*
 * Callback for a long press on a table cell at a given group and row, answering with a boolean.
 */
package com.quabelor.core.comp.uitableview.listener;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Told of a long click on a table cell.
 */
public interface OnCellLongClickListener {

    boolean onCellLongClick(IndexPath indexPath);
}
