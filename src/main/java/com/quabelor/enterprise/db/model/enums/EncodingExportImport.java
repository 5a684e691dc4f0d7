/*
 * Pairs each export and import encoding constant with its string label, which getStringValue
 * returns.
 */
package com.quabelor.enterprise.db.model.enums;

public enum EncodingExportImport {
    UTF8("UTF8"),
    UTF16("UTF16");

    private String stringValue;

    EncodingExportImport(String stringValue) {
        this.stringValue = stringValue;
    }

    EncodingExportImport() {

    }

    public String getStringValue() {
        return stringValue;
    }
}
