/*
 * Shows tags as chips: every row is a SelectorCell with the tag layout. Binding first runs the
 * parent's binding, then overrides the indicator and background from the element's selection flag:
 * a selected tag gets a check mark and a bordered background, and an unselected one gets the plain
 * background and a hidden indicator that still keeps its space.
 */
package com.quabelor.core.comp.selectornew.tags;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SelectorAdapterNew;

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

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerCell holder, int position) {
        // The parent sets the title and its own indicator first; the lines below replace that
        // indicator.
        super.onBindViewHolder(holder, position);

        SelectableElement element = filteredList.get(position);

        SelectorCell cell = (SelectorCell)holder;
        // Both branches set the background and the indicator, so a recycled cell never keeps the
        // previous tag's look.
        if (element.isSelected()) {
            cell.setIndicatorDrawableIfNullLeaveSpace(ContextCompat.getDrawable(context, R.drawable.check_blue));
            cell.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.cell_tag_background_with_border));
        } else {
            cell.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.cell_tag_background));
            cell.setIndicatorDrawableIfNullLeaveSpace(null);
        }
    }


}
