/*
 * Callback for a tap on a table cell, given the cell's group and row position.
 */
package com.quabelor.core.comp.uitableview.listener;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Told of a click on a table cell.
 */
public interface OnCellClickListener {

    void onCellClick(IndexPath indexPath);
}
