/*
 * Base listener with one error callback taking a message string; subtypes add typed responses.
 */
package com.quabelor.core.comp.api;

public interface VolleyResponseListener {
    void onError(String message);
}
