/*
 * Minimal SelectableElement for rows that only need a group and a title, such as headers, footers
 * and separators. Every other getter returns null or false, and setSelected does nothing, so
 * select-all loops leave these rows unchanged. Because getObject returns null, BaseRecyclerAdapter
 * attaches no click listener to them.
 */
package com.quabelor.comp.uitableview.adapter;

import android.content.Context;

import com.quabelor.comp.selector.SelectableElement;

public class BaseRecyclerHeaderFooterModel implements SelectableElement {

    int recyclerGroup;
    String title;

    public BaseRecyclerHeaderFooterModel(int recyclerGroup, String title) {
        this.recyclerGroup = recyclerGroup;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getGroup() {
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
        return null;
    }

    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitleLong() {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public Object getObject() {
        return null;
    }
}
