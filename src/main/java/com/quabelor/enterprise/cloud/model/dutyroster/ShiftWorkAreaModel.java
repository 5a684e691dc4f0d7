/*
 * A work area record carrying its location, parent area, colour and descriptive text, offered to
 * selectors by id with the name as title. None of the extra fields affects selection or display
 * here: search text is empty, filter values are null and setSelected does nothing, so they appear
 * only in toString.
 */
package com.quabelor.enterprise.cloud.model.dutyroster;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class ShiftWorkAreaModel implements SelectableElement {
    int id;
    String name = "";
    /**
     * Location and parent ids stay -1 when nothing sets them, so toString shows -1 for an area
     * without those links.
     */
    int shift_location_id = -1;
    int parent_id = -1;
    boolean disabled = false;
    String color = "";
    String tags = "";
    String notes = "";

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
                ", shift_location_id=" + shift_location_id +
                ", parent_id=" + parent_id +
                ", disabled=" + disabled +
                ", color='" + color + '\'' +
                ", tags='" + tags + '\'' +
                ", notes='" + notes + '\'' +
                '}';
    }
}
