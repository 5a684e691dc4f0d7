package com.quabelor.core.comp.selector;

/**
 * Redeclares isSelected and adds nothing else beyond SelectableElement.
 */
public interface MultiSelectableElement extends SelectableElement {

    /**
     * Returns true, if it's selected in the list
     *
     * @return
     */
    boolean isSelected();

}
