/*
 * Subclass of the shared JSON array request whose only change is its headers. Each call takes them
 * from the cloud API client, so array responses carry the same auth, app and device headers as the
 * other cloud requests.
 */
package com.quabelor.enterprise.cloud.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.quabelor.core.comp.api.TTJsonArrayRequest;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTEJsonArrayRequest extends TTJsonArrayRequest {

    public TTEJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * The header map is rebuilt on every call, so the time and token values match the moment
     * Volley asks for them.
     */
    @Override
    public Map getHeaders() throws AuthFailureError {
        return TTCloudApiClient.getInstance().getDefaultHeaders();
    }
}
