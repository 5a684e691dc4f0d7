/*
 * Marker interface that extends Recycable without adding members.
 */
package com.quabelor.comp.selector.selectornew;

import com.quabelor.core.utils.widgets.recycler.Recycable;

public interface SelectorRecycable extends Recycable {
}
