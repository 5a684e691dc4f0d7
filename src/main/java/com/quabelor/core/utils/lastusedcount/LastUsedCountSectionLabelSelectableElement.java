/*
 * Marker element for the leading header, which LastUsedCount always places at index 0 of its list.
 * It returns null or false from every getter and ignores selection. Its only meaningful answer is
 * the HEADER group, which lets an adapter render it as a section label.
 */
package com.quabelor.core.utils.lastusedcount;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class LastUsedCountSectionLabelSelectableElement implements SelectableElement {
    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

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
        // The HEADER group is the only signal an adapter gets, since the id, title and object are
        // all null.
        return BaseRecyclerItemViewType.HEADER;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
