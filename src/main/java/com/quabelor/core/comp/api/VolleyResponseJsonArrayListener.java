/*
 * Listener that adds a JSON array success callback to the shared error callback.
 */
package com.quabelor.core.comp.api;

import org.json.JSONArray;

public interface VolleyResponseJsonArrayListener extends VolleyResponseListener  {
    void onResponse(JSONArray response);
}
