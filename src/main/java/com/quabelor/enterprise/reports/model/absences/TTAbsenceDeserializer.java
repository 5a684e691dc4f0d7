/*
 * Gson deserializer that builds a TTAbsence from one JSON object. Each of the three keys is read
 * on its own. A null value goes to null for the two strings and to 0 for days.
 */
package com.quabelor.enterprise.reports.model.absences;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.math.BigDecimal;

/**
 * Reads one item of absenceWrapper.absence_wrappers: "name", "days" (a number) and "color". A
 * missing or null key leaves that value empty; days then count as 0.
 */
public class TTAbsenceDeserializer implements JsonDeserializer<TTAbsence> {

    @Override
    public TTAbsence deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the item is not a JSON object.
        JsonObject jobject = json.getAsJsonObject();
        TTAbsence absence = new TTAbsence();

        JsonElement name = jobject.get("name");
        JsonElement days = jobject.get("days");
        JsonElement color = jobject.get("color");

        absence.setName(name != null && !name.isJsonNull() ? name.getAsString() : null);
        // getAsBigDecimal keeps the text exactly: "1.5" becomes 1.5. A value that is not a number
        // throws NumberFormatException.
        absence.setDays(days != null && !days.isJsonNull() ? days.getAsBigDecimal() : new BigDecimal(0));
        absence.setColor(color != null && !color.isJsonNull() ? color.getAsString() : null);

        return absence;
    }
}
