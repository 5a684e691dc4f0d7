/*
 * Callback that receives a chosen element together with the source name it belongs to.
 * SelectorActivityNew routes list clicks, typed entries and add-new results through it.
 */
package com.quabelor.comp.selector.selectornew;

import com.quabelor.comp.selector.SelectableElement;

public interface Selectable {
    void onSelected(String source, SelectableElement selectableElement);
}
