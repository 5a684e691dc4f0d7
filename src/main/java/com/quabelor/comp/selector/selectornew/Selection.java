/*
 * Serializable state of a multi-step selection, passed between activities through an intent. It
 * holds a stack of SingleSelection steps still to show and a map of values chosen so far. Callers
 * advance by popping getSelections() and record choices through addSelectedValue and
 * removeSelectedValue. Whoever pops the last step then returns the whole object as the result.
 */
package com.quabelor.comp.selector.selectornew;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.selector.SelectableElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class Selection implements Serializable {
    private static final String TAG = "Selection";

    /**
     * Old values are marked selected and keyed by title. Null entries are skipped, a null title
     * becomes the key "null", and a later element with the same title replaces an earlier one.
     */
    public Selection(boolean isMultiselect,
                     List<SelectableElement> selectableOldValues,
                     SingleSelection... selections) {

        this.isMultiselect = isMultiselect;
        this.selections = new Stack<>();
        this.selectedValues = new HashMap<>();

        if (selectableOldValues != null) {
            TTLog.d(TAG, "FLOW_CEE_ preselect, oldSize: " + selectableOldValues.size());
            for (SelectableElement selectableElement : selectableOldValues) {
                if (selectableElement == null) continue;
                selectableElement.setSelected(true);
                TTLog.d(TAG, "FLOW_CEE_ preselect" + selectableElement.getTitle());
                selectedValues.put("" + selectableElement.getTitle(), selectableElement);
            }
        }

        // Steps are pushed in reverse so the first argument is popped first. For example, steps A,
        // B, C are pushed as C, B, A, and pop() yields A.
        for (int i = selections.length - 1; i >= 0; i--) {
            SingleSelection selection = selections[i];
            TTLog.d(TAG, "" + selection.getSourceName());
            this.selections.add(selection);
        }
    }

    Stack<SingleSelection> selections;
    /**
     * The keys come from callers. SelectorActivityNew uses the step's source name in single-select
     * mode and the element title in multiselect mode.
     */
    HashMap<String, SelectableElement> selectedValues;
    private boolean isMultiselect;

    public Stack<SingleSelection> getSelections() {
        return selections;
    }

    public void setSelections(Stack<SingleSelection> selections) {
        this.selections = selections;
    }

    public HashMap<String, SelectableElement> getSelectedValues() {
        return selectedValues;
    }

    public void addSelectedValue(String sourceName, SelectableElement selectableElement) {
        // An existing entry under the same key is replaced.
        selectedValues.put(sourceName, selectableElement);
    }

    public void removeSelectedValue(String sourceName) {
        for (String key : selectedValues.keySet()) {
            TTLog.d(TAG, "FLOW_CEE available key: " + sourceName);
        }

        TTLog.d(TAG, "FLOW_CEE removeSelected value by key: " + sourceName + " size: " + selectedValues.size());
        // Removing a key that is not present leaves the map unchanged.
        selectedValues.remove(sourceName);
        TTLog.d(TAG, "FLOW_CEE removeSelected value by key: " + sourceName + " size after removal: " + selectedValues.size());
    }

    public boolean isMultiselect() {
        return isMultiselect;
    }
}
