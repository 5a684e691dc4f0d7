/*
 * Contract for a screen that supplies its RecyclerView layout manager, creates its
 * RecycableAdapter and exposes it afterwards. SelectorActivityNew provides all three methods and
 * builds its adapter once, through initRecyclerAdapter.
 */
package com.quabelor.core.utils.widgets.recycler;

import androidx.recyclerview.widget.RecyclerView;

public interface Recycable {
    RecyclerView.LayoutManager getLayoutManager();
    RecycableAdapter initRecyclerAdapter();
    RecycableAdapter getRecyclerAdapter();
}
