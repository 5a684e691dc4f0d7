/*
 * Keeps all of SelectorAdapterNew's binding and click handling but creates every row, whatever its
 * view type, as a SelectorCell with the tag layout. Because the parent binds by cell class, rows
 * from the EMPTY or HEADER group are also bound as selectable rows.
 */
package com.quabelor.core.comp.selectornew;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;

import java.util.List;

public class TagSelectorAdapter extends SelectorAdapterNew {

    private static String TAG = "TagSelectorAdapter";

    public TagSelectorAdapter(List<SelectableElement> collection, SelectorActivityNew selectorActivity, boolean multiselect, OnSelectableElementClickListener listener) {
        super(collection, selectorActivity, multiselect, listener);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectorCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_selector_tag, parent, false));
    }
}
