/*
 * Maps each CSV separator constant to its literal character, and maps a string back to a constant,
 * falling back to semicolon.
 */
package com.quabelor.enterprise.db.model.enums;

public enum CSVFieldSeparator {
    SEMICOLON(";"),
    COLON(",");

    private String stringValue;

    CSVFieldSeparator(String stringValue) {
        this.stringValue = stringValue;
    }

    CSVFieldSeparator() {

    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Null or unrecognised input yields SEMICOLON; for example, "|" returns SEMICOLON.
     */
    public static CSVFieldSeparator valueForProperty(String s) {
        if (SEMICOLON.getStringValue().equals(s)) return SEMICOLON;
        if (COLON.getStringValue().equals(s)) return COLON;
        return SEMICOLON;
    }
}
