/*
 * Turns a two-element JSON array such as ["edit","1"] into a TTCloudUserRight, taking the first
 * element's text as the right name and the second element's text as the flag.
 */
package com.quabelor.enterprise.cloud.auth.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TTCloudUserRightDeserializer implements JsonDeserializer<TTCloudUserRight>{

    @Override
    public TTCloudUserRight deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {

        JsonArray rightArray = json.getAsJsonArray();

        // toString yields the element's JSON text, so a string arrives wrapped in quotes; removing
        // every quote leaves the bare value, which makes the number 1 and the string "1" both read
        // as 1.
        String right = rightArray.get(0).toString().replaceAll("\"","");

        String is = rightArray.get(1).toString().replaceAll("\"","");
        // Only the exact text 1 grants the right, so a JSON true becomes the text true and counts
        // as not allowed.
        boolean allowed = "1".equals(is);

        return new TTCloudUserRight(right,allowed);
    }
}
