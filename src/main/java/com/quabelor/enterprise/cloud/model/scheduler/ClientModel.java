/*
 * Holds one client's identity, display name, enabled flag and color, and presents it as a
 * selectable list row titled by its name. Fields have no setters, so their values come from direct
 * assignment within this package or stay at their defaults.
 */
package com.quabelor.enterprise.cloud.model.scheduler;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;

public class ClientModel implements SelectableElement{
    /**
     * No initializer, so an unassigned id is 0 and getSelectableId yields "0".
     */
    int id;
    String uniqueIdentifier="";
    String name="";
    /**
     * Defaults to false when never assigned.
     */
    boolean clientEnabled;
    String color="";


    public int getId() {
        return id;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getName() {
        return name;
    }

    public boolean isClientEnabled() {
        return clientEnabled;
    }

    public String getColor() {
        return color;
    }


    @Override
    public String getSelectableId() {
        return id+"";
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
    public boolean isSelected() {
        // Selection is not kept: setSelected discards its argument and this always reports false.
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

    @Override
    public Object getObject() {
        return this;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        // Clients always render as selectable rows, never as headers.
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String toString() {
        return "ClientModel{" +
                "id=" + id +
                ", uniqueIdentifier='" + uniqueIdentifier + '\'' +
                ", name='" + name + '\'' +
                ", clientEnabled=" + clientEnabled +
                ", color='" + color + '\'' +
                '}';
    }

    public String getClientDescription(){
        // Same text as getTitle and getTitleLong.
        return name;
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
    public String getSearchableString(Context c) {
        return "";
    }

}
