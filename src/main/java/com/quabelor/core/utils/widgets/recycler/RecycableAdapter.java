/*
 * Pairs a RecyclerView adapter with a text Filter. setupRecycler attaches getAdapter(), and
 * afterTextChanged sends search text through getFilter().
 */
package com.quabelor.core.utils.widgets.recycler;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

public interface RecycableAdapter {
    RecyclerView.Adapter getAdapter();
    Filter getFilter();
}
