/*
 * Pairs a display title with any payload object so it can be offered in a selector, and its group
 * is always SELECTABLE. Identity rests on the payload alone: equals and hashCode ignore the title,
 * so an element can be found in a list by its object. The remaining interface members return null,
 * an empty string or false, and setSelected has no effect.
 */
package com.quabelor.core.comp.selector;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;

public class ObjectSelectableElement implements SelectableElement {

    private static final long serialVersionUID = -2821308942700383323L;
    private Object object;
    private String title;

    public ObjectSelectableElement() {

    }

    public ObjectSelectableElement(String newTitle, Object newObject) {
        this.title = newTitle;
        this.object = newObject;
    }

    public Object getObject() {
        return object;
    }

    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Only instances of exactly this class can be equal, and then they are compared by payload.
     * For example, ("A", 5) equals ("B", 5), and two null payloads are equal whatever their
     * titles.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        if (object == null) {
            return ((ObjectSelectableElement) obj).object == null;
        }
        return object.equals(((ObjectSelectableElement) obj).object);
    }

    @Override
    public int hashCode() {
        // A null payload hashes to 0, which matches equals treating all null payloads as equal.
        return object != null ? object.hashCode() : 0;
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
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public String getFilterValueAfter() {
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
