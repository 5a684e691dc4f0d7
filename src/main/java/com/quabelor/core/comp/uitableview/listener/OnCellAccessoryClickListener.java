/*
 * Callback for a tap on a cell's accessory; the cell is identified by its group and row.
 */
package com.quabelor.core.comp.uitableview.listener;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Told of a click on a table cell's accessory.
 */
public interface OnCellAccessoryClickListener {

    void onCellAccessoryClick(IndexPath indexPath);
}
