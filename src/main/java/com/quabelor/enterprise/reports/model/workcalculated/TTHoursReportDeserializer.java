/*
 * Builds a TTHoursReport from a response with a "reports" array. It takes workedDifference from
 * the first report only and ignores any further reports.
 */
package com.quabelor.enterprise.reports.model.workcalculated;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class TTHoursReportDeserializer implements JsonDeserializer<TTHoursReport> {

    public static final String TAG = "TTUserOverviewDeser..";

    @Override
    public TTHoursReport deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = json.getAsJsonObject();
        TTHoursReport hoursResponse = new TTHoursReport();

        JsonArray all = jsonObject.getAsJsonArray("reports");
        // An empty array yields 0. The value's JSON text is parsed as an int, so a numeric field
        // such as 3600 gives 3600.
        int workedDifference = all.size() > 0 ? Integer.valueOf(((JsonObject) all.get(0)).get("workedDifference").toString()) : 0;
        hoursResponse.setWorkedDifference(workedDifference);

        return hoursResponse;
    }
}
