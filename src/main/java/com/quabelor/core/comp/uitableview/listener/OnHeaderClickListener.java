/*
 * Callback for a tap on a group header, given its position as an IndexPath.
 */
package com.quabelor.core.comp.uitableview.listener;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Told of a click on a table header.
 */
public interface OnHeaderClickListener {

    void onHeaderClick(IndexPath indexPath);
}
