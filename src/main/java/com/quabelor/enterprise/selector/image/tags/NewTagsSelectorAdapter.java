/*
 * Feeds the suggested-tag list, showing each element of the filtered list as a row whose tap goes
 * to an OnAdditionalTagSelectedListener instead of toggling selection. The list, filter, source
 * and long-title flag come from SelectorAdapterNew. Each row is an AdditionalTagCell, which hides
 * the standard indicator but keeps its space.
 */
package com.quabelor.enterprise.selector.image.tags;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SelectorAdapterNew;
import com.quabelor.enterprise.R;

import java.util.List;

public class NewTagsSelectorAdapter extends SelectorAdapterNew
{
    private static String TAG = "AddTagSelectorAdapter";

    /**
     * Set only in the constructor and called without a null check whenever a row is tapped.
     */
    private OnAdditionalTagSelectedListener onAdditionalTagSelectedListener;

    /**
     * Receives the adapter's source together with the tapped suggestion.
     */
    interface OnAdditionalTagSelectedListener {
        void onAdditionalTagSelected(String source, SelectableElement element);
    }

    public NewTagsSelectorAdapter(List<SelectableElement> elements,
                                  SelectorActivityNew selectorActivity,
                                  boolean isMultiSelect,
                                  SelectorAdapterNew.OnSelectableElementClickListener onSelectableElementClickListener,
                                  OnAdditionalTagSelectedListener onAdditionalTagSelectedListener) {
        super(elements, selectorActivity, isMultiSelect, onSelectableElementClickListener);
        this.onAdditionalTagSelectedListener = onAdditionalTagSelectedListener;
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.table_cell_selector_additional_tag, parent, false);
        return new AdditionalTagCell(view);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerCell holder, int position) {
        // The position indexes filteredList, so rows follow the current filter rather than the
        // full list.
        final SelectableElement element = filteredList.get(position);
        final AdditionalTagCell tagCell = (AdditionalTagCell) holder;

        // isLongTitle picks between the long and the short form of the title.
        tagCell.setTitle(isLongTitle ? element.getTitleLong() : element.getTitle());

        TTLog.d(TAG, "FLOW_CEE onBindViewHolder: "+element.getTitle()+" isSelected="+element.isSelected());
        // Passing null makes the indicator invisible while its space is kept, so titles stay
        // aligned.
        tagCell.setIndicatorDrawableIfNullLeaveSpace(null);

        // The listener is set again on every bind, so a recycled row reports the element now bound
        // to it.
        tagCell.tableCellClientLL.setOnClickListener(v -> {
            onAdditionalTagSelectedListener.onAdditionalTagSelected(source, element);
        });
    }

    /**
     * Finds the title, the plus indicator and the clickable layout inside
     * table_cell_selector_additional_tag.
     */
    public class AdditionalTagCell extends BaseRecyclerCell
    {
        ImageView tagPlusIndicator;
        LinearLayout tableCellClientLL;

        public AdditionalTagCell(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.table_cell_selector_title);
            tagPlusIndicator = (ImageView) itemView.findViewById(R.id.tagPlusindicator);
            tableCellClientLL = (LinearLayout) itemView.findViewById(R.id.table_cell_client_linearLayout1);
        }

        /**
         * Uses INVISIBLE rather than GONE when there is no drawable, so the row width does not
         * change.
         */
        public void setIndicatorDrawableIfNullLeaveSpace(Drawable drawable) {
            if (drawable == null) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setImageDrawable(drawable);
            }
        }
    }
}
