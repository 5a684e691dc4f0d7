/*
 * Locale-aware conversions between numbers and strings for amounts and hours, each falling back to
 * zero on null or unparseable input.
 */
package com.quabelor.enterprise.utils;

import android.util.Log;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {
    public static final String TAG = NumberUtil.class.getName();

    /**
     * Minimum and maximum fraction digits are both set, so the output always has exactly
     * nrOfFractionDigits decimals: 1234.5 with 2 digits in an English locale gives "1,234.50". The
     * currency symbol is prepended with no space.
     */
    public static String getStringFromNumber(BigDecimal number, int nrOfFractionDigits, boolean withSymbol) {
        if (number == null) {
            number = new BigDecimal(0);
        }

        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());

        TTUserSettings ttUserSettings = TTUserSettings.getInstance();

        String currency = withSymbol ? ttUserSettings.getCurrency() : "";
        formatter.setMaximumFractionDigits(nrOfFractionDigits);
        formatter.setMinimumFractionDigits(nrOfFractionDigits);
        String output = formatter.format(number);
        
        return currency + output;
    }

    public static int getMinutesFromHoursString(String hoursString){
        Double hours;
        try {
            hours = Double.valueOf(Double.parseDouble(hoursString));
        } catch (Exception e) {
            TTLog.e(TAG,"FLOW_cannot parse " + hoursString + " to minutes");
            return 0;
        }
        // "1.5" hours gives 90 minutes. The cast truncates, so "0.01" gives 0.6 and then 0. Null
        // or unparseable input has already returned 0 above.
        double v = hours * 60;
        int minutes = (int)v;
        return minutes;
    }

    public static BigDecimal getBigDecimalFromString(String rateString) {
        BigDecimal bigDecimalRate;
        try {
            // Dots become commas so that "12.5" and "12,5" both read as 12.5 under the German
            // format, where the comma is the decimal separator. Any failure, including null input,
            // yields 0.
            NumberFormat nf = NumberFormat.getInstance(new Locale("de", "DE"));
            String s = rateString.replace(".", ",");
            bigDecimalRate = new BigDecimal(nf.parse(s).toString());
            TTLog.d(TAG,"FLOW_" + bigDecimalRate.toString());
            return bigDecimalRate;
        } catch (Exception e){
            Log.e(TAG,"FLOW_" + e.toString());
            return new BigDecimal(0);
        }
    }
}
