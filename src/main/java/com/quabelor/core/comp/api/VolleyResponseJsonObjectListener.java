/*
 * Listener that adds a JSON object success callback to the shared error callback.
 */
package com.quabelor.core.comp.api;

import org.json.JSONObject;

public interface VolleyResponseJsonObjectListener extends VolleyResponseListener {
    void onResponse(JSONObject response);
}
