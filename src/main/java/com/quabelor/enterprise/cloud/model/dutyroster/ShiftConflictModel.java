/*
 * Minimal selectable item made of an id and a name: the id becomes the selectable id and the name
 * serves as both short and long title. Selection is not stored, search text is empty and no filter
 * values are supplied, so callers can only list and pick these items by id or name.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class ShiftConflictModel implements SelectableElement {
    int id;
    String name = "";


    @Override
    public String getSelectableId() {
        return ""+id;
    }

    @Override
    public void setSelected(boolean selected) {

    }
    public boolean isSelected() {
        return false;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getTitleLong() {
        return name;
    }

    @Override
    public String getSearchableString(Context context) {
        return "";
    }


    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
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
        return this;
    }

    @Override
    public String toString() {
        return "ShiftWorkAreaModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
