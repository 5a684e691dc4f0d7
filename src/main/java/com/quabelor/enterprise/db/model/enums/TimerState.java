/*
 * Gives each timer state an integer code from 0 to 2; through SerializedName, Gson writes and
 * reads each state as its code in string form.
 */
package com.quabelor.enterprise.db.model.enums;

import com.google.gson.annotations.SerializedName;

public enum TimerState {
    @SerializedName("0") STOPPED(0),
    @SerializedName("1") WORKING(1),
    @SerializedName("2") PAUSING(2);

    private int value;

    TimerState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reverses getValue; a code outside 0 to 2, such as -1 or 3, returns STOPPED.
     */
    public static TimerState getForValue(int value) {
        switch (value){
            case 0:
                return STOPPED;
            case 1:
                return WORKING;
            case 2:
                return PAUSING;
            default:
                return STOPPED;
        }
    }
}
