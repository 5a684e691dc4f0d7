/*
 * A row model for the selector adapter, built either for a synthetic row from a view type and a
 * title, or by wrapping a caller's SelectableElement. The wrapping form fixes the group to
 * SELECTABLE and copies the title, long title and id once, so later changes to the wrapped element
 * are not seen there. The two filter values, by contrast, are read live from the wrapped element.
 * Selection and search text are not kept: isSelected is always false and the searchable string is
 * empty.
 */
package com.quabelor.core.comp.selector;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;

public class SelectorAdapterModel implements SelectableElement {

    BaseRecyclerItemViewType type;
    String title;
    String titleLong;
    Object obj;
    String id;

    public SelectorAdapterModel(BaseRecyclerItemViewType newType, String newTitle) {
        this.type = newType;
        this.title = newTitle;
        this.titleLong = newTitle;
        // A synthetic row's id is the type's numeric value as text; for example, a value of 3
        // gives "3".
        this.id = "" + newType.getValue();
    }

    public SelectorAdapterModel(SelectableElement selectableElement) {
        this.type = BaseRecyclerItemViewType.SELECTABLE;
        this.title = selectableElement.getTitle();
        this.titleLong = selectableElement.getTitleLong();
        this.obj = selectableElement;
        this.id = selectableElement.getSelectableId();
    }

    @Override
    public String getSelectableId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTitleLong() {
        return titleLong;
    }

    @Override
    public Object getObject() {
        return obj;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return type;
    }

    @Override
    public String getFilterValuePrevious() {
        if (obj instanceof SelectableElement) {
            return ((SelectableElement) obj).getFilterValuePrevious();
        }
        return null;
    }

    @Override
    public String getFilterValueAfter() {
        if (obj instanceof SelectableElement) {
            return ((SelectableElement) obj).getFilterValueAfter();
        }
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
    public String getSearchableString(Context context) {
        return "";
    }
}
