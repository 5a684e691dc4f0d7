/*
 * Callback receiving a chosen element together with a caller-supplied tag.
 */
package com.quabelor.comp.selector;

public interface SelectorListener {


	void didSelectObject(String tag, SelectableElement element);

}
