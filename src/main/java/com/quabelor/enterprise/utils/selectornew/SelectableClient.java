/*
 * Wraps a TTClient as a SelectableElement, copying its id and name once at construction, so later
 * changes to the client are not reflected here. The name serves as both the title and the trailing
 * filter value.
 */
package com.quabelor.enterprise.utils.selectornew;

import android.content.Context;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.db.model.TTClient;

public class SelectableClient implements SelectableElement {

    String id;
    String clientName;

    public SelectableClient(TTClient client) {
        // Concatenating with an empty string yields the id's text form, e.g. 42 becomes "42",
        // which getSelectableId returns unchanged.
        this.id = "" + client.getId();
        this.clientName = client.getName();
    }

    @Override
    public String getSelectableId() {
        return id;
    }

    @Override
    public String getTitle() {
        return clientName;
    }

    @Override
    public String getTitleLong() {
        return null;
    }

    @Override
    public BaseRecyclerItemViewType getGroup() {
        return BaseRecyclerItemViewType.SELECTABLE;
    }

    @Override
    public String getFilterValueAfter() {
        return clientName;
    }

    @Override
    public String getFilterValuePrevious() {
        return null;
    }

    @Override
    public Object getObject() {
        return null;
    }

    @Override
    public String getSearchableString(Context context) {
        return null;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public void setSelected(boolean selected) {

    }

}
