/*
 * A minimal SelectableElement for header and footer rows, where only the title and the group given
 * to the constructor carry data. Every other accessor returns null, an empty string or false, and
 * setSelected ignores its argument. Such a row therefore never matches a text search and never
 * reports itself selected. getGroup returns the type passed in, which is what sets these rows
 * apart from SELECTABLE items.
 */
package com.quabelor.core.comp.recycler.model;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class BaseRecyclerHeaderFooterModel implements SelectableElement {

    String title;
    BaseRecyclerItemViewType recyclerGroup;

    public BaseRecyclerHeaderFooterModel(BaseRecyclerItemViewType newType, String newTitle) {
        this.recyclerGroup = newType;
        this.title = newTitle;
    }

    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitleLong() {
        return null;
    }

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return recyclerGroup;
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
        return "";
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }
}
