/*
 * Single-method callback through which network code hands an untyped list result to its caller.
 */
package com.quabelor.core.comp.api;

import java.util.ArrayList;

/**
 * Callback receiving a list result; the raw ArrayList has no element type.
 */
public interface NetworkArrayListCallback {
    public void call(ArrayList array);
}
