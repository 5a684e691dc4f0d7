/*
 * Gson deserializer that builds a TTVacationCalculated from a JSON object holding four numeric
 * totals, converting each to BigDecimal so decimal vacation values keep their exact digits.
 */
package com.quabelor.enterprise.reports.model.vacationcalculated;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class TTVacationCalculatedDeserializer implements JsonDeserializer<TTVacationCalculated> {

    @Override
    public TTVacationCalculated deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        JsonObject jobject = json.getAsJsonObject();
        // The constructor fills the username from settings, so any username in the JSON is not
        // read here.
        TTVacationCalculated overview = new TTVacationCalculated();

        JsonElement vacationOpenTotal = jobject.get("vacationOpenTotal");
        JsonElement vacationCarryTotal = jobject.get("vacationCarryTotal");
        JsonElement vacationUsedTotal = jobject.get("vacationUsedTotal");
        JsonElement entitlementTotal = jobject.get("entitlementTotal");

        // Every member must be present: a missing one makes get return null and the conversion
        // call throws, and a non-numeric value also fails, so the whole parse fails.
        BigDecimal vacationOpen = vacationOpenTotal.getAsBigDecimal();
        BigDecimal vacationUsed = vacationUsedTotal.getAsBigDecimal();
        BigDecimal vacationCarry = vacationCarryTotal.getAsBigDecimal();
        BigDecimal entitlement = entitlementTotal.getAsBigDecimal();

        overview.setVacationOpenTotal(vacationOpen);

        overview.setEntitlementTotal(entitlement);

        overview.setVacationCarryTotal(vacationCarry);

        overview.setVacationUsedTotal(vacationUsed);

        return overview;
    }
}
