/*
 * A multi-selectable element whose title and payload are both the same plain string, always in the
 * SELECTABLE group. Its selected state is fixed by the constructor because setSelected ignores its
 * argument. The no-argument constructor leaves the value null and the state unselected.
 */
package com.quabelor.core.comp.selector;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;

public class StringMultiSelectableElement implements MultiSelectableElement {

    private boolean selected;
    private String value;

    public StringMultiSelectableElement() {

    }

    public StringMultiSelectableElement(String newObject, boolean newSelected) {
        this.value = newObject;
        this.selected = newSelected;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String newValue) {
        this.value = newValue;
    }

    @Override
    public String getSelectableId() {
        return null;
    }

    @Override
    public String getTitle() {
        return value;
    }

    @Override
    public String getTitleLong() {
        return null;
    }

    /**
     * Narrows the return type to String, so callers need no cast to read the value.
     */
    @Override
    public String getObject() {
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
}
