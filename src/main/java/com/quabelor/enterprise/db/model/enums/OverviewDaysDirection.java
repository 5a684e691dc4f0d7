/*
 * Pairs each combination of week order and day order, ascending or descending, with the string
 * property value that getPropertyValue returns.
 */
package com.quabelor.enterprise.db.model.enums;

public enum OverviewDaysDirection {
    WEEKS_ASC_DAYS_ASC("set_order_1"),
    WEEKS_ASC_DAYS_DESC("set_order_2"),
    WEEKS_DESC_DAYS_ASC("set_order_3"),
    WEEKS_DESC_DAYS_DESC("set_order_4");

    private String propertyValue;

    OverviewDaysDirection(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    OverviewDaysDirection() {

    }

    public String getPropertyValue() {
        return propertyValue;
    }
}
