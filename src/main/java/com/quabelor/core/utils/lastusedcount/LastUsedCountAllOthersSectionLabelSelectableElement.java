/*
 * Marker element for the second header, which LastUsedCount inserts after the chosen position.
 * Every getter returns null or false, and calls to setSelected are ignored. Only getGroup carries
 * information: it reports HEADER so a recycler adapter can tell this row apart from normal items.
 */
package com.quabelor.core.utils.lastusedcount;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class LastUsedCountAllOthersSectionLabelSelectableElement implements SelectableElement {
    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Selection is ignored, so isSelected stays false whatever a caller passes, and the header
     * cannot become a selected value.
     */
    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getTitleLong() {
        return null;
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        return null;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.HEADER;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
