/*
 * Runs the same selector flow as SelectorActivityNew, but lays the list out with RecyclerUtil's
 * flexbox layout manager instead of a vertical list. Only getLayoutManager changes.
 */
package com.quabelor.core.comp.selectornew;

import android.text.TextWatcher;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.utils.RecyclerUtil;

public class SelectorActivityNewWithFlexboxLayout extends SelectorActivityNew implements TextWatcher, View.OnKeyListener,
        View.OnClickListener, SelectorAdapterNew.OnSelectableElementClickListener, SelectorRecycable, Selectable {


    public SelectorActivityNewWithFlexboxLayout() {
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return RecyclerUtil.getFlexboxLayoutManager(getBaseContext());
    }

}
