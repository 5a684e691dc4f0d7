/*
 * Callback that receives a chosen element together with the source key it was chosen for.
 */
package com.quabelor.core.comp.selectornew;

import com.quabelor.core.comp.selector.SelectableElement;

public interface Selectable {
    void onSelected(String source, SelectableElement selectedElement);
}
