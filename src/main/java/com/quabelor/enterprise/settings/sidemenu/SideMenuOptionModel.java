/*
 * A row model for one side menu option. It gives its settings key as the selectable id, and its
 * name as the title, long title and search text. The activity sorts on position and saves
 * settingsId, while the adapter toggles isSelected and draws the check mark from it.
 */
package com.quabelor.enterprise.settings.sidemenu;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class SideMenuOptionModel implements SelectableElement {


    /**
     * These fields are package-private because the activity and the adapter read them directly.
     */
    String name;
    int position;
    /**
     * Starts false, so rows made with the three-argument constructor are unselected.
     */
    boolean isSelected = false;
    String settingsId;

    public SideMenuOptionModel(int position, String name, String settingsId){

        this.position = position;
        this.name = name;
        this.settingsId = settingsId;

    }

    public SideMenuOptionModel(int position, String name, String settingsId, boolean isSelected){

        this.position = position;
        this.name = name;
        this.isSelected = isSelected;
        this.settingsId = settingsId;

    }

    @Override
    public String getSelectableId() {
        return settingsId;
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
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public String getSearchableString(Context context) {
        return name;
    }

    /**
     * There are no filter values; both getters return null.
     */
    @Override
    public String getFilterValueAfter() {
        return null;
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }
}
