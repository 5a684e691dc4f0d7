/*
 * Converts numbers to strings using the default locale, and strings to minutes or BigDecimal. It
 * also rounds floats half up. Parse failures are logged and yield 0 rather than an exception. Each
 * call builds its own NumberFormat, so the methods share no state.
 */
package com.quabelor.core.utils;

import android.util.Log;

import com.quabelor.core.comp.logger.TTLog;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil {

    public static final String TAG = "com.quabelor.core.utils.NumberUtil";

    /**
     * Null is treated as zero, and digits sets both the minimum and maximum fraction digits. For
     * example, 1234.5 with 2 digits gives "1,234.50" in a US locale and "1.234,50" in a German
     * one.
     */
    public static String getStringFromNumber(BigDecimal tot, int digits) {
        if (tot == null) {
            tot = new BigDecimal(0);
        }
        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());
        formatter.setMaximumFractionDigits(digits);
        formatter.setMinimumFractionDigits(digits);
        return formatter.format(tot);
    }

    /**
     * When is_currency is true, currency_string is prefixed with no space; for example, "€" and 3
     * with 2 digits give "€3.00".
     */
    public static String getStringFromNumber(BigDecimal tot, int digits, boolean is_currency, String currency_string) {
        if (tot == null) {
            tot = new BigDecimal(0);
        }

        NumberFormat formatter = NumberFormat.getInstance(Locale.getDefault());

        formatter.setMaximumFractionDigits(digits);
        formatter.setMinimumFractionDigits(digits);

        return (is_currency ? currency_string : "") + formatter.format(tot);
    }

    /**
     * Parses decimal hours with a '.' separator regardless of locale, multiplies by 60 and
     * truncates toward zero. For example, "1.5" gives 90 and "0.01" gives 0.6, which becomes 0.
     * Null or non-numeric input gives 0.
     */
    public static int getMinutesFromHoursString(String tot) {
        try {
            return (int) ((Double.valueOf(Double.parseDouble(tot)) * 60));
        } catch (Exception ex) {
            TTLog.e(TAG, "FLOW_cannot parse " + tot + " to minutes");
            return 0;
        }
    }

    /**
     * Truncates toward zero, so "12.9" gives 12 and "-1.5" gives -1. Unparsable input gives 0.
     */
    public static int getMinutesFromString(String s) {
        try {
            return (int) (Double.parseDouble(s));
        } catch (Exception ex) {
            TTLog.d(TAG, "FLOW_PAUSE_ getMinutesFromString: " + s);
            return 0;
        }
    }

    /**
     * Parsing follows the default locale, so "1,5" gives 1.5 in a German locale.
     * NumberFormat.parse stops at the first unparsable character, so "12abc" gives 12. Failures
     * return 0.
     */
    public static BigDecimal getBigDecimalFromString(String s) {
        try {
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            BigDecimal new_bd = new BigDecimal(format.parse(s).toString());
            Log.d(TAG, "FLOW_VAT4_ rate: input: " + s + " , output: " + new_bd.toString());
            return new_bd;
        } catch (Exception e) {
            Log.e(TAG, "FLOW_VAT4_ " + e.toString());
            return new BigDecimal(0);
        }
    }

    /**
     * NaN returns 0. The float goes through Float.toString, so rounding works on its shortest
     * decimal form: 2.675f becomes "2.675", which rounds half up to 2.68 with 2 decimals.
     */
    public static float round(float d, int decimal) {
        if (new Float(d).isNaN()) {
            return 0;
        } else {
            TTLog.d(TAG, "FLOW_SF d: " + d);
            BigDecimal big = new BigDecimal(Float.toString(d));
            big = big.setScale(decimal, BigDecimal.ROUND_HALF_UP);
            return big.floatValue();
        }
    }

}
