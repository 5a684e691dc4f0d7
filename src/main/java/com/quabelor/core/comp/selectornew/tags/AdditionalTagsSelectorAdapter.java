/*
 * Shows each element as a tag cell with a plus control; tapping the plus reports the element and
 * the adapter's source through a separate OnAdditionalTagSelectedListener. Every row uses the same
 * cell, and binding replaces the parent's entirely: the title is set, the indicator is hidden but
 * keeps its space, and no check mark or arrow is shown. The inherited click listener and onClick
 * are still passed to and held by the parent.
 */
package com.quabelor.core.comp.selectornew.tags;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SelectorAdapterNew;

import java.util.List;

public class AdditionalTagsSelectorAdapter extends SelectorAdapterNew {

    private static String TAG = "AddTagSelectorAdapter";

    public class AdditionalTagCell extends BaseRecyclerCell {
        /**
         * The plus control whose tap reports the tag.
         */
        ImageView tagPlusIndicator;

        public AdditionalTagCell(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.table_cell_selector_title);
            tagPlusIndicator = itemView.findViewById(R.id.tagPlusindicator);

        }

        /**
         * INVISIBLE rather than GONE keeps the icon's space, so cell widths do not change.
         */
        public void setIndicatorDrawableIfNullLeaveSpace(Drawable drawable) {
            if(drawable == null) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setImageDrawable(drawable);
            }
        }
    }

    private OnAdditionalTagSelectedListener onAdditionalTagSelectedListener;

    /**
     * Package-private, so only code in this package can supply the plus-tap listener.
     */
    interface OnAdditionalTagSelectedListener {
        void onAdditionalTagSelected(String source, SelectableElement selectableElement);
    }

    public AdditionalTagsSelectorAdapter(List<SelectableElement> collection, SelectorActivityNew selectorActivity, boolean multiselect, OnSelectableElementClickListener listener, OnAdditionalTagSelectedListener onAdditionalTagSelectedListener) {
        super(collection, selectorActivity, multiselect, listener);
        this.onAdditionalTagSelectedListener = onAdditionalTagSelectedListener;

    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AdditionalTagCell(LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_selector_additional_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerCell holder, int position) {
        SelectableElement element = filteredList.get(position);
        // The cast holds because onCreateViewHolder only ever creates AdditionalTagCell.
        AdditionalTagCell cell = (AdditionalTagCell)holder;
        cell.setTitle(isLongTitle ? element.getTitleLong() : element.getTitle());
        TTLog.d(TAG, "FLOW_CEE onBindViewHolder: " + element.getTitle() + " isSelected=" + element.isSelected());

        // The indicator is always hidden here, whatever the selection state.
        cell.setIndicatorDrawableIfNullLeaveSpace(null);

        // The click listener is set again on each bind, so a recycled cell reports the element it
        // now shows; source is read at tap time.
        cell.tagPlusIndicator.setOnClickListener((v) -> {
          onAdditionalTagSelectedListener.onAdditionalTagSelected(source, element);
        });


    }



}
