/*
 * Contract for an item shown in the selector list: display titles, a wrapped object, a group
 * number, search and filter strings, and a selection flag. It is Serializable so it can travel in
 * intent extras.
 */
package com.quabelor.comp.selector;

import android.content.Context;

import java.io.Serializable;

public interface SelectableElement extends Serializable {


	public String getTitle();

	public String getTitleLong();

	public Object getObject();

	public int getGroup();

	public String getSearchableString(Context context);

	public String getSelectableId();

	public void setSelected(boolean selected);

	public boolean isSelected();

	public String getFilterValuePrevious();

	public String getFilterValueAfter();
}
