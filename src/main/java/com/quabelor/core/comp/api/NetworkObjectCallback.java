/*
 * Callback that receives one response object of unspecified type.
 */
package com.quabelor.core.comp.api;

public interface NetworkObjectCallback {
    void call(Object response);
}
