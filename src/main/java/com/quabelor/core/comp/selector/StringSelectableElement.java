/*
 * Wraps a single string as a selectable list element. Its id, both titles, its search text and its
 * payload all return the same value, its group is always SELECTABLE, and a mutable flag records
 * selection. Equality and hash use only the string, so a selected and an unselected element with
 * the same value are equal.
 */
package com.quabelor.core.comp.selector;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;

/**
 * String element of a selection: the value is both its title and its object. Equality uses only
 * the value.
 */
public class StringSelectableElement implements SelectableElement {

    private static final long serialVersionUID = 4712356091377230451L;
    private String value;
    private boolean selected;

    public StringSelectableElement() {

    }

    public StringSelectableElement(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getSelectableId() {
        return value;
    }

    @Override
    public String getTitle() {
        return value;
    }

    @Override
    public String getTitleLong() {
        return value;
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
    public Object getObject() {
        return value;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getSearchableString(Context context) {
        // A null value is searched as the empty string.
        return value == null ? "" : value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StringSelectableElement)) return false;
        String other = ((StringSelectableElement) obj).value;
        // Two null values count as equal, which is consistent with hashCode mapping null to 0.
        return value == null ? other == null : value.equals(other);
    }

    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value;
    }
}
