package com.quabelor.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's server (test code only): one incoming call, with its decoded query, its
 * JSON body and the signed-in user (null on public routes).
 */
public class Request {

    public final String method;
    /** Path under /api/v2/, without leading slash, repeated slashes collapsed. */
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final JsonElement body;
    /** The authenticated user's username (null on public routes). */
    public final String username;

    Request(String method, String path, Map<String, String> query, Map<String, String> headers, JsonElement body, String username) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body == null ? JsonNull.INSTANCE : body;
        this.username = username;
    }

    /** The query value (decoded leniently), or null. */
    public String param(String name) {
        return query.get(name);
    }

    /** The JSON body as an object; empty when the body is no object. */
    public JsonObject json() {
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /** A header by name, case-insensitive. */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }
}
