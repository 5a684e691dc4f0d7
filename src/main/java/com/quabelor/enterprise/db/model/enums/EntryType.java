/*
 * Lists the kinds of entry, each with a fixed int code, and maps a stored code back to its
 * constant.
 */
package com.quabelor.enterprise.db.model.enums;

import com.google.gson.annotations.SerializedName;

public enum EntryType {
    /**
     * Stored in the entryType column and sent to the cloud as its int value.
     */
    @SerializedName("0") NORMAL(0);

    private int value;

    EntryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any unknown value falls back to NORMAL.
     */
    public static EntryType getForValue(int value) {
        // For example, getForValue(5) returns NORMAL, so every int yields a constant and this
        // method never returns null.
        switch (value) {
            case 0:
                return NORMAL;
            default:
                return NORMAL;
        }
    }
}
