/*
 * Callback for a long press on a group header at an IndexPath, answering with a boolean.
 */
package com.quabelor.core.comp.uitableview.listener;

import com.quabelor.core.comp.uitableview.model.IndexPath;

/**
 * Told of a long click on a table header.
 */
public interface OnHeaderLongClickListener {

    boolean onHeaderLongClick(IndexPath indexPath);
}
