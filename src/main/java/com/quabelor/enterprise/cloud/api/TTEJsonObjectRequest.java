/*
 * JSON object request whose headers always come from the shared cloud API client. Sign-in,
 * sign-out and user-rights calls all send the same user, app and device headers through it.
 */
package com.quabelor.enterprise.cloud.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.quabelor.core.comp.api.TTJsonObjectRequest;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;

import java.util.Map;

import org.json.JSONObject;

public class TTEJsonObjectRequest extends TTJsonObjectRequest {

    public TTEJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    /**
     * A fresh map is built on each call, so the token and time values reflect current settings.
     */
    @Override
    public Map getHeaders() throws AuthFailureError {
        return TTCloudApiClient.getInstance().getDefaultHeaders();
    }
}
