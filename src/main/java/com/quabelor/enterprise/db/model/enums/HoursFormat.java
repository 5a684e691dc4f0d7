/*
 * Links each hour display format to an integer code, and valueForProperty turns a code back into a
 * constant.
 */
package com.quabelor.enterprise.db.model.enums;

public enum HoursFormat {
    HOURS_MINUTES(0),
    DECIMAL(1);

    private int property;

    HoursFormat(int property) {
        this.property = property;
    }

    HoursFormat() {

    }

    public int getProperty() {
        return property;
    }


    /**
     * Only 1 maps to DECIMAL; 0 and any other code, such as 5, fall back to HOURS_MINUTES.
     */
    public static HoursFormat valueForProperty(int property) {
        switch (property) {
            case 1:
                return DECIMAL;
            case 0:
            default:
                return HOURS_MINUTES;
        }
    }
}
