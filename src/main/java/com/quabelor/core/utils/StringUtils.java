/*
 * Replaces every single quote with a double quote; null passes through.
 */
package com.quabelor.core.utils;

public class StringUtils {

    public static String escapeForSQL(String stringToEscape) {
        if(stringToEscape == null)
            return null;

        return stringToEscape.replace("'", "\"");
    }
}
