/*
 * Builds a TTPhoto from a server JSON object when Gson deserializes that type. Dates are parsed
 * with the shared import format set to UTC, and missing or JSON-null dates become the current
 * time. A missing id becomes 0, and missing text fields become null. If a date string fails to
 * parse, the stack trace is printed and null is returned instead of a photo.
 */
package com.quabelor.enterprise.db.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class TTPhotoDeserializer implements JsonDeserializer<TTPhoto> {
    public static final String TAG = "TTPhotoDeser..";

    @Override
    public TTPhoto deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();

        TTPhoto photo = null;

        try {
            // date time format
            DateFormat dateFormat = TTCloudApiClient.DateFormatImport;
            // Setting the zone changes the shared TTCloudApiClient.DateFormatImport instance, so
            // UTC stays in effect for any other code that uses it.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date createdAt = jsonObject.get("created_at") != null && !jsonObject.get("created_at").isJsonNull() ? dateFormat.parse(jsonObject.get("created_at").getAsString()) : new Date();
            Date updatedAt = jsonObject.get("updated_at") != null && !jsonObject.get("updated_at").isJsonNull() ? dateFormat.parse(jsonObject.get("updated_at").getAsString()) : new Date();
            Date insertTimestamp = jsonObject.get("insertTimestamp") != null && !jsonObject.get("insertTimestamp").isJsonNull() ? dateFormat.parse(jsonObject.get("insertTimestamp").getAsString()) : new Date();

            // uniqueIdentifier has no fallback. If the key is absent, get returns null and the
            // call throws a NullPointerException, which the ParseException handler does not catch.
            String uniqueIdentifier = jsonObject.get("uniqueIdentifier").getAsString();

            // The id is read as a string and then parsed, so both 42 and "42" give 42L. A
            // non-numeric value throws NumberFormatException out of the method.
            Long id = jsonObject.get("id") != null && !jsonObject.get("id").isJsonNull() ? Long.parseLong(jsonObject.get("id").getAsString()) : 0L;
            String photoPath = jsonObject.get("photoPath") != null && !jsonObject.get("photoPath").isJsonNull() ? jsonObject.get("photoPath").getAsString() : null;
            String photoName = jsonObject.get("photoName") != null && !jsonObject.get("photoName").isJsonNull() ? jsonObject.get("photoName").getAsString() : null;
            String expenseUniqueIdentifier = jsonObject.get("expenseUniqueIdentifier") != null && !jsonObject.get("expenseUniqueIdentifier").isJsonNull() ? jsonObject.get("expenseUniqueIdentifier").getAsString() : null;
            String timeEntryUniqueIdentifier = jsonObject.get("timeEntryUniqueIdentifier") != null && !jsonObject.get("timeEntryUniqueIdentifier").isJsonNull() ? jsonObject.get("timeEntryUniqueIdentifier").getAsString() : null;
            String photoField1 = jsonObject.get("photoField1") != null && !jsonObject.get("photoField1").isJsonNull() ? jsonObject.get("photoField1").getAsString() : null;
            String photoField2 = jsonObject.get("photoField2") != null && !jsonObject.get("photoField2").isJsonNull() ? jsonObject.get("photoField2").getAsString() : null;
            String referenceUniqueIdentifier = jsonObject.get("referenceUniqueIdentifier") != null && !jsonObject.get("referenceUniqueIdentifier").isJsonNull() ? jsonObject.get("referenceUniqueIdentifier").getAsString() : null;
            String photoNote = jsonObject.get("photoNote") != null && !jsonObject.get("photoNote").isJsonNull() ? jsonObject.get("photoNote").getAsString() : null;

            // set photo properties
            photo = new TTPhoto(id, photoName, photoPath, photoNote, photoField1, photoField2, expenseUniqueIdentifier, timeEntryUniqueIdentifier, referenceUniqueIdentifier, insertTimestamp, createdAt, updatedAt);
            photo.setUniqueIdentifier(uniqueIdentifier);

        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        return photo;
    }
}
