package com.quabelor.comp.selector.selectornew;

/**
 * Marker type that adds nothing to Recycable.
 */
public interface SelectorRecycable extends Recycable {
}
