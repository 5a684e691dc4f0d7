/*
 * Serializable bundle of the options a single-selection screen is set up with, plus the element
 * picked on it. The ten-argument constructor fills every option, while selectedElement is only set
 * later through its setter. Serializing an instance succeeds only if the value list and each
 * element in it are serializable too.
 */
package com.quabelor.comp.selector.selectornew;

import com.quabelor.comp.selector.SelectableElement;

import java.io.Serializable;
import java.util.List;

public class SingleSelection implements Serializable {

    SelectableElement selectedElement;
    String sourceName;
    List<SelectableElement> selectableValues;
    int titleRes;
    int searchHintRes;
    /**
     * These Boolean wrappers stay null after the no-argument constructor, so callers that unbox
     * them need values set first.
     */
    Boolean searchEnabled;
    Boolean addNewEnabled;
    private Class<?> classOfAddNewIntent;
    Boolean emptySelectionEnabled;
    String filterSourceName;
    /**
     * Set only by the ten-argument constructor; there is no setter.
     */
    private boolean isLongTitle;

    public SingleSelection(String sourceName, List<SelectableElement> selectableValues, int titleRes, int searchHintRes,
                           Boolean searchEnabled, Boolean addNewEnabled, Class<?> classOfAddNewIntent,
                           Boolean emptySelectionEnabled, String filterSourceName, boolean isLongTitle) {
        this.sourceName = sourceName;
        this.selectableValues = selectableValues;
        this.titleRes = titleRes;
        this.searchHintRes = searchHintRes;
        this.searchEnabled = searchEnabled;
        this.addNewEnabled = addNewEnabled;
        this.classOfAddNewIntent = classOfAddNewIntent;
        this.emptySelectionEnabled = emptySelectionEnabled;
        this.filterSourceName = filterSourceName;
        this.isLongTitle = isLongTitle;
    }

    /**
     * Leaves every field at its default: null for objects and wrappers, 0 for the resource ids,
     * false for isLongTitle.
     */
    public SingleSelection() {
    }

    public static final int URI_TYPE_CONTACTS = 1;
    public static final int URI_TYPE_CALENDAR_EVENTS = 2;

    public SelectableElement getSelectedElement() {
        return selectedElement;
    }

    public void setSelectedElement(SelectableElement selectedElement) {
        this.selectedElement = selectedElement;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getSearchHintRes() {
        return searchHintRes;
    }

    public void setSearchHintRes(int searchHintRes) {
        this.searchHintRes = searchHintRes;
    }

    public Boolean isSearchEnabled() {
        return searchEnabled;
    }

    public void setSearchEnabled(Boolean searchEnabled) {
        this.searchEnabled = searchEnabled;
    }

    public Boolean isAddNewEnabled() {
        return addNewEnabled;
    }

    public void setAddNewEnabled(Boolean addNewEnabled) {
        this.addNewEnabled = addNewEnabled;
    }

    public Boolean isEmptySelectionEnabled() {
        return emptySelectionEnabled;
    }

    public void setEmptySelectionEnabled(Boolean emptySelectionEnabled) {
        this.emptySelectionEnabled = emptySelectionEnabled;
    }

    public Class<?> getClassOfAddNewIntent() {
        return classOfAddNewIntent;
    }

    public void setClassOfAddNewIntent(Class<?> classOfAddNewIntent) {
        this.classOfAddNewIntent = classOfAddNewIntent;
    }

    /**
     * Returns the stored list itself, so changes by the caller show up here; the list has no
     * setter.
     */
    public List<SelectableElement> getSelectableValues() {
        return selectableValues;
    }

    @Override
    public String toString() {
        // Only sourceName appears, after a leading space.
        return " sourceName: " + sourceName;
    }

    public boolean isLongTitle() {
        return isLongTitle;
    }
}
