/*
 * Serializable state of a multi-step selection that travels between activities inside an Intent.
 * Pending steps are kept on a stack, and chosen elements are kept in a map keyed by string.
 * Preselected elements are marked selected and entered into the map at construction. Steps are
 * pushed in reverse order, so the first step passed in is the first one popped.
 */
package com.quabelor.core.comp.selectornew;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class Selection implements Serializable {

    private static final String TAG = "Selection";

    private boolean isMultiselect;
    /**
     * Pending steps, with the top being the next one to show. It is package-private so
     * SelectorActivityNew can push and pop it directly.
     */
    Stack<SingleSelection> selections;
    /**
     * In single-select mode the keys are source names; in multiselect mode they are element ids,
     * as set by SelectorActivityNew.onSelected.
     */
    HashMap<String, SelectableElement> selectedValues;

    private List<SelectableElement> additionalTags = new ArrayList<>();

    public Selection(boolean isMultiselect, List<? extends SelectableElement> preselectedTags, List<SelectableElement> additionalTags, SingleSelection... singleSelections) {
        this.isMultiselect = isMultiselect;
        selections = new Stack<>();
        selectedValues = new HashMap<>();
        this.additionalTags = additionalTags;

        if (preselectedTags != null) {
            TTLog.d(TAG, "FLOW_CEE_ preselect, oldSize: " + preselectedTags.size());
            for (SelectableElement element : preselectedTags) {
                if (element == null) continue;

                element.setSelected(true);
                TTLog.d(TAG, "FLOW_CEE_ preselect" + element.getTitle());
                // Keyed by the id as a string, the same keys multiselect later adds and removes.
                // Null elements are skipped above.
                selectedValues.put(element.getSelectableId() + "", element);
            }
        }

        // Example: steps A, B, C are pushed as C, B, A, so the first pop returns A.
        for (int i = singleSelections.length - 1; i >= 0; i--) {
            SingleSelection singleSelection = singleSelections[i];
            TTLog.d(TAG, singleSelection.getSourceName() + "");
            selections.add(singleSelection);
        }
    }

    public Stack<SingleSelection> getSelections() {
        return selections;
    }

    public void setSelections(Stack<SingleSelection> selections) {
        this.selections = selections;
    }

    public HashMap<String, SelectableElement> getSelectedValues() {
        return selectedValues;
    }

    /**
     * Overwrites any earlier value under the same key. For example, a second single-select pick
     * for one source replaces the first.
     */
    public void addSelectedValue(String key, SelectableElement o) {
        selectedValues.put(key, o);
    }

    public void removeSelectedValue(String key) {
        for (String value : selectedValues.keySet()) {
            TTLog.d(TAG, "FLOW_CEE available key: " + value);
        }

        TTLog.d(TAG, "FLOW_CEE removeSelected value by key: " + key + " size: " + selectedValues.size());
        selectedValues.remove(key);
        TTLog.d(TAG, "FLOW_CEE removeSelected value by key: " + key + " size after removal: " + selectedValues.size());
    }

    public boolean isMultiselect() {
        return isMultiselect;
    }

    public List<SelectableElement> getAdditionalTags() {
        return additionalTags;
    }
}
