/*
 * Tags each workspace type with a fixed integer code, 0 or 1, which getValue returns.
 */
package com.quabelor.enterprise.db.model.enums;

public enum TTWorkspaceType {
    TIME_ATTENDANCE(0),
    PROJECT_TIMER(1);

    private int value;

    TTWorkspaceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
