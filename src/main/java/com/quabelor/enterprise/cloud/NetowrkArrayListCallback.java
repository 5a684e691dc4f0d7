package com.quabelor.enterprise.cloud;

import java.util.ArrayList;

/**
 * Callback receiving a list result; the raw ArrayList has no element type.
 */
public interface NetowrkArrayListCallback {
    public void call(ArrayList array);
}
