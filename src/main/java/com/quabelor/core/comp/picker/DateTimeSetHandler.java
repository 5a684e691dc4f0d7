/*
 * Receives a picked date or time together with the tag its picker was given.
 */
package com.quabelor.core.comp.picker;

import java.util.Date;

public interface DateTimeSetHandler {

	void onDateTimeSet(String tag, Date date);
}
