/*
 * Extends Recycable without adding any members.
 */
package com.quabelor.core.comp.selectornew;

import com.quabelor.core.utils.widgets.recycler.Recycable;

public interface SelectorRecycable extends Recycable {

}
