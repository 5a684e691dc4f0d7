/*
 * Callback through which the picker fragments return a chosen Date with the caller's tag.
 */
package com.quabelor.comp.picker;

import java.util.Date;

public interface DateTimeSetHandler {
	
	void onDateTimeSet(String tag, Date date);
}
