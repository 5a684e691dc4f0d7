/*
 * A callback that receives the request's source tag and the element the user chose.
 */
package com.quabelor.core.comp.selector;

public interface SelectorListener {

    void didSelectObject(String source, SelectableElement selectedElement);

}
