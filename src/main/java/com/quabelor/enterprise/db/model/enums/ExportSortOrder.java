/*
 * Pairs each export sort choice with a lower-case property name, which getProperty returns.
 */
package com.quabelor.enterprise.db.model.enums;

public enum ExportSortOrder {
    PROJECT("project"),
    DATE("date");

    private String property;

    ExportSortOrder(String property) {
        this.property = property;
    }

    ExportSortOrder() {

    }

    public String getProperty() {
        return property;
    }
}
