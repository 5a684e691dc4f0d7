/*
 * Multi-select element wrapping one string, which serves as both title and object, always in group
 * 0, with a selection flag set only by the constructor.
 */
package com.quabelor.comp.selector;

import android.content.Context;

public class StringMultiSelectableElement implements MultiSelectableElement {

	private String value;
	private boolean selected;

	/**
	 * Leaves value null and selected false.
	 */
	public StringMultiSelectableElement() {
	}

	public StringMultiSelectableElement(String value, boolean selected) {
		this.value = value;
		this.selected = selected;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getTitle() {
		return value;
	}

	@Override
	public String getTitleLong() {
		return null;
	}

	/**
	 * Narrows the return type to String, so callers need no cast.
	 */
	@Override
	public String getObject() {
		return value;
	}

	@Override
	public int getGroup() {
		return 0;
	}

	@Override
	public String getSearchableString(Context context) {
		return null;
	}

	@Override
	public String getSelectableId() {
		return null;
	}

	/**
	 * The argument is ignored, so isSelected keeps the value given to the constructor.
	 */
	@Override
	public void setSelected(boolean selected) {

	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public String getFilterValuePrevious() {
		return null;
	}

	@Override
	public String getFilterValueAfter() {
		return null;
	}
}
