/*
 * Turns a JSON object into a TTClockInOut for Gson, reading each known key by name. Date strings
 * are parsed with a single SimpleDateFormat. Missing or JSON-null values fall back to the current
 * time for created_at, updated_at and insertTimestamp, to null for the other dates and strings,
 * and to 0 or false for numbers and flags. The entity is built with the constructor that takes no
 * id, then gets its uniqueIdentifier and id set afterwards.
 */
package com.quabelor.enterprise.db.model;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TTClockInOutDeserializer implements JsonDeserializer<TTClockInOut> {

    public static final String TAG = "TTClockInOutDeser..";


    @Override
    public TTClockInOut deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jsonObject = json.getAsJsonObject();
        TTClockInOut clockInOut = null;
        try {
            // The quoted 'Z' is matched as a literal character, not read as a zone, so parsed
            // times take the formatter's default time zone. A new formatter is created on each
            // call.
            final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The audit dates use the snake_case keys created_at and updated_at, while every other
            // key is camelCase.
            Date createdAt = (jsonObject.get("created_at") != null && !jsonObject.get("created_at").isJsonNull()) ? format.parse(jsonObject.get("created_at").getAsString()) : new Date();
            Date updatedAt = (jsonObject.get("updated_at") != null && !jsonObject.get("updated_at").isJsonNull()) ? format.parse(jsonObject.get("updated_at").getAsString()) : new Date();
            Date insertTimestamp = (jsonObject.get("insertTimestamp") != null && !jsonObject.get("insertTimestamp").isJsonNull()) ? format.parse(jsonObject.get("insertTimestamp").getAsString()) : new Date();
            Date dateStart = (jsonObject.get("dateStart") != null && !jsonObject.get("dateStart").isJsonNull()) ? format.parse(jsonObject.get("dateStart").getAsString()) : null;
            Date dateEnd = (jsonObject.get("dateEnd") != null && !jsonObject.get("dateEnd").isJsonNull()) ? format.parse(jsonObject.get("dateEnd").getAsString()) : null;
            String latitudeStart = (jsonObject.get("latitudeStart") != null && !jsonObject.get("latitudeStart").isJsonNull()) ? jsonObject.get("latitudeStart").getAsString() : null;
            String latitudeEnd = (jsonObject.get("latitudeEnd") != null && !jsonObject.get("latitudeEnd").isJsonNull()) ? jsonObject.get("latitudeEnd").getAsString() : null;
            String longitudeStart = (jsonObject.get("longitudeStart") != null && !jsonObject.get("longitudeStart").isJsonNull()) ? jsonObject.get("longitudeStart").getAsString() : null;
            String longitudeEnd = (jsonObject.get("longitudeEnd") != null && !jsonObject.get("longitudeEnd").isJsonNull()) ? jsonObject.get("longitudeEnd").getAsString() : null;
            String field1 = (jsonObject.get("field1") != null && !jsonObject.get("field1").isJsonNull()) ? jsonObject.get("field1").getAsString() : null;
            String field2 = (jsonObject.get("field2") != null && !jsonObject.get("field2").isJsonNull()) ? jsonObject.get("field2").getAsString() : null;
            String notes = (jsonObject.get("notes") != null && !jsonObject.get("notes").isJsonNull()) ? jsonObject.get("notes").getAsString() : null;
            String tags = (jsonObject.get("tags") != null && !jsonObject.get("tags").isJsonNull()) ? jsonObject.get("tags").getAsString() : null;
            // Unlike every other key, uniqueIdentifier has no presence or null check, so the JSON
            // must contain it.
            String uniqueIdentifier = jsonObject.get("uniqueIdentifier").getAsString();
            // pause and id are read as strings and then parsed, so both 15 and "15" give 15. A
            // non-numeric value throws NumberFormatException, which the ParseException catch below
            // does not handle.
            int pause = (jsonObject.get("pause") != null && !jsonObject.get("pause").isJsonNull()) ? Integer.parseInt(jsonObject.get("pause").getAsString()) : 0;
            // A missing id becomes 0. The value is parsed as an int and then widened to long.
            long appId = (jsonObject.get("id") != null && !jsonObject.get("id").isJsonNull()) ? Integer.parseInt(jsonObject.get("id").getAsString()) : 0;
            boolean pauseUpdated = (jsonObject.get("pause_updated") != null && !jsonObject.get("pause_updated").isJsonNull()) ? jsonObject.get("pause_updated").getAsBoolean() : false;
            clockInOut = new TTClockInOut(
                    dateStart,
                    dateEnd,
                    latitudeStart,
                    longitudeStart,
                    latitudeEnd,
                    longitudeEnd,
                    field1,
                    field2,
                    notes,
                    insertTimestamp,
                    createdAt,
                    updatedAt,
                    pause,
                    pauseUpdated,
                    tags
            );
            clockInOut.setUniqueIdentifier(uniqueIdentifier);
            clockInOut.setId(appId);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return clockInOut;
    }
}
