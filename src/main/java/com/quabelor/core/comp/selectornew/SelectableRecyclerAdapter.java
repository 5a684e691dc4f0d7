/*
 * Contract for a recycler adapter of selectable elements. It can extend or replace its list and
 * holds the source key, long-title flag and last-step flag that the selector activity sets before
 * each step.
 */
package com.quabelor.core.comp.selectornew;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

import java.util.List;

public interface SelectableRecyclerAdapter extends RecycableAdapter {
    public void addElementToList(SelectableElement element);

    public void addNewList(List<SelectableElement> list);
    public String getSource();

    void setSource(String source);
    public boolean isLongTitle();
    public void setLongTitle(boolean longTitle);

    void setLastSelection(boolean lastSelection);
}
