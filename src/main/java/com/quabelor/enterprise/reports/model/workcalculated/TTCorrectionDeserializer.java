/*
 * Turns a response holding a "corrections" array into a TTHoursCorrection. It adds up each entry's
 * countHours value, a decimal hour string, and stores the total as whole seconds.
 */
package com.quabelor.enterprise.reports.model.workcalculated;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/** Liest die Korrekturstunden aus dem Array ("corrections"): { "corrections": [ {"countHours": "0.00"} ] } */
public class TTCorrectionDeserializer implements JsonDeserializer<TTHoursCorrection> {
    @Override
    public TTHoursCorrection deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        TTHoursCorrection hoursCorrection = new TTHoursCorrection();

        JsonArray all = jsonObject.getAsJsonArray("corrections");
        double hoursCountSummary = 0.0;
        for (int i = 0; i < all.size(); i++) {
            JsonObject correctionJsonObj = (JsonObject) all.get(i);
            // Parsing goes through the string form, so countHours is read as text and then
            // converted to a double before it is added.
            hoursCountSummary += Double.valueOf(correctionJsonObj.get("countHours").getAsString());
        }
        // Hours become seconds, rounded to the nearest whole second. For example, entries "1.25"
        // and "0.50" sum to 1.75 h, and 1.75 × 3600 = 6300. An empty array leaves the sum at 0, so
        // the correction is 0.
        hoursCorrection.setCorrection((int) Math.round(hoursCountSummary * 3600));
        return hoursCorrection;
    }
}
