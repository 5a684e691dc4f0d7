/*
 * Thin subclass of Volley's JsonObjectRequest that only exposes its five-argument constructor and
 * passes every argument through unchanged.
 */
package com.quabelor.core.comp.api;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * JSON object request: a JSONObject body (or none) and a JSONObject answer.
 */
public class TTJsonObjectRequest extends JsonObjectRequest {

    public TTJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }
}
