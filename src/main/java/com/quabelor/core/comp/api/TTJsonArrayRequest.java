/*
 * Volley request that sends an optional JSONObject as its string body and parses the response
 * bytes into a JSONArray. Decoding and JSON failures are turned into Volley parse errors instead
 * of being thrown.
 */
package com.quabelor.core.comp.api;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON request with a JSONObject body (or none) whose answer is a JSONArray.
 */
public class TTJsonArrayRequest extends JsonRequest<JSONArray> {

    public TTJsonArrayRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // A null body object becomes a null body string, so requests without a payload send no
        // body.
        super(method, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header and falls back to PROTOCOL_CHARSET,
            // JsonRequest's utf-8, when none is declared.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // Cache metadata taken from the response headers is passed along, so Volley can cache
            // the parsed array.
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
