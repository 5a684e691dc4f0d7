/*
 * Adapter contract driven by the selector screen. It replaces or extends the shown elements and
 * holds per-step settings, namely source name, long-title display and whether this is the last
 * step. SelectorActivityNew sets these before each list refresh.
 */
package com.quabelor.comp.selector.selectornew;

import com.quabelor.comp.selector.SelectableElement;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

import java.util.List;

public interface SelectableRecyclerAdapter extends RecycableAdapter {
    void addNewList(List<SelectableElement> elements);
    void addElementToList(SelectableElement elements);
    void setLongTitle(boolean isLongTitle);
    boolean isLongTitle();
    void setSource(String sourceName);
    String getSource();
    void setLastSelection(boolean isSetLastSelection);
}
