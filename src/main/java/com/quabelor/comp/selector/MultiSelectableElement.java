/*
 * Marks an element used in multi-selection; adds no members of its own.
 */
package com.quabelor.comp.selector;

public interface MultiSelectableElement extends SelectableElement {

	@Override
	public boolean isSelected();

}
