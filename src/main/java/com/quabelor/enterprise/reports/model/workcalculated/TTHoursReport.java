/*
 * Holds a worked-hours report. It keeps target, worked and surcharged worked time in seconds, a
 * worked difference, and holiday and absence counts, each an int with its own getter and setter.
 */
package com.quabelor.enterprise.reports.model.workcalculated;

public class TTHoursReport {

    private static final String TAG = "TTUserOverview";

    private int targetSeconds;
    private int workedSeconds;
    private int workedSurchargedSeconds;
    /**
     * TTHoursReportDeserializer fills only this field. Every other field keeps its default of 0
     * unless a caller sets it.
     */
    private int workedDifference;
    /**
     * The holiday and absence fields are counts, not durations; their setters store the value with
     * no unit conversion.
     */
    private int countHoliday;
    private int countAbsence;

    /**
     * The no-argument constructor leaves every field at 0.
     */
    public TTHoursReport() {

    }

    public int getTargetSeconds() {
        return targetSeconds;
    }

    public void setTargetSeconds(int targetSeconds) {
        this.targetSeconds = targetSeconds;
    }

    public int getWorkedSeconds() {
        return workedSeconds;
    }

    public void setWorkedSeconds(int workedSeconds) {
        this.workedSeconds = workedSeconds;
    }

    public int getWorkedSurchargedSeconds() {
        return workedSurchargedSeconds;
    }

    public void setWorkedSurchargedSeconds(int workedSurchargedSeconds) {
        this.workedSurchargedSeconds = workedSurchargedSeconds;
    }

    public int getWorkedDifference() {
        return workedDifference;
    }

    public void setWorkedDifference(int workedDifference) {
        this.workedDifference = workedDifference;
    }


    public int getCountHoliday() {
        return countHoliday;
    }

    public void setCountHoliday(int countHoliday) {
        this.countHoliday = countHoliday;
    }

    public int getCountAbsence() {
        return countAbsence;
    }

    public void setCountAbsence(int countAbsence) {
        this.countAbsence = countAbsence;
    }


}
