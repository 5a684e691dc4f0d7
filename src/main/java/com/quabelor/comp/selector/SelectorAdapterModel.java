/*
 * Lightweight SelectableElement that SelectorActivity puts in its list: it carries a title, an
 * object and a group number stored in type, and returns null or false for everything else.
 */
package com.quabelor.comp.selector;

import android.content.Context;

public class SelectorAdapterModel implements SelectableElement {

	String title;
	Object obj;
	int type = 0;

	/**
	 * Title and object stay null; for example new SelectorAdapterModel(3) has group 3, which
	 * SelectorAdapter.onClick treats as the empty choice.
	 */
	public SelectorAdapterModel(int type) {
		this.type = type;
	}

	public SelectorAdapterModel(SelectableElement element) {
		this.title = element.getTitle();
		this.obj = element.getObject();
		// Group is forced to 0 whatever the source's group was, so SelectorAdapter.onClick returns
		// the copy when it is tapped.
		this.type = 0;
	}

	@Override
	public String getSearchableString(Context context) {
		return null;
	}

	@Override
	public String getSelectableId() {
		return null;
	}

	@Override
	public String getTitleLong() {
		return null;
	}


	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public Object getObject() {
		return obj;
	}

	@Override
	public int getGroup() {
		return type;
	}

	/**
	 * Selection is not stored, so isSelected always returns false.
	 */
	@Override
	public void setSelected(boolean selected) {

	}

	@Override
	public boolean isSelected() {
		return false;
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
