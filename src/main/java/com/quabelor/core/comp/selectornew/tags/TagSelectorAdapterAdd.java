/*
 * Shows the tags being added, using the tag-add layout. Binding runs the parent's binding and then
 * shows a close icon on selected elements, hiding it but keeping its space otherwise. The filter
 * ignores every query, so filteredList changes only through the list methods and removeElement.
 * removeElement takes out the first element whose short title matches, and only from filteredList.
 */
package com.quabelor.core.comp.selectornew.tags;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.quabelor.core.R;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SelectorAdapterNew;

import java.util.List;

public class TagSelectorAdapterAdd extends SelectorAdapterNew {
   private static final String TAG = "TagSelectorAdapterAdd";

    public TagSelectorAdapterAdd(List<SelectableElement> collection, SelectorActivityNew selectorActivity, boolean multiselect, OnSelectableElementClickListener listener) {
        super(collection, selectorActivity, multiselect, listener);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectorCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_selector_tag_add, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerCell holder, int position) {
        super.onBindViewHolder(holder, position);

        SelectableElement element = filteredList.get(position);

        SelectorAdapterNew.SelectorCell cell = (SelectorAdapterNew.SelectorCell)holder;
        if (element.isSelected()) {
            // Selected tags show a close icon in place of the check mark.
            cell.setIndicatorDrawableIfNullLeaveSpace(ContextCompat.getDrawable(context, R.drawable.close));
        } else {
            cell.setIndicatorDrawableIfNullLeaveSpace(null);
        }
    }

    // Filtering is disabled for this adapter.
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // A null result, paired with an empty publishResults, leaves filteredList and the
                // display exactly as they were.
                return null;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            }
        };

        return filter;
    }

    public void removeElement(String val) {
        // -1 marks "not found".
        int index = -1;
        for(int i=0;i<filteredList.size();i++) {
            // Uses an exact, case-sensitive equals on the short title and stops at the first
            // match, so only one of several duplicates is removed.
            if(filteredList.get(i).getTitle().equals(val)) {
                index = i;
                break;
            }
        }

        // With no match nothing changes and no redraw is requested.
        if(index >= 0) {
            // fullList still holds the element.
            filteredList.remove(index);
            notifyDataSetChanged();
        }

    }


}
