package com.quabelor.stubserver;

import com.google.gson.JsonElement;

/**
 * Stand-in for the app's server (test code only): answers one route. Return the JSON body of a
 * 200 answer, or throw {@link StubServer.HttpError} for any other status.
 */
public interface Handler {
    JsonElement handle(Request request) throws Exception;
}
