/*
 * Carries the result of an absence-day calculation: the computed number of days and an absence
 * that overlaps. It has plain accessors and a toString that prints both fields for logging.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.cloud.model.WorkAbsenceModel;

public class AbsencesCalculatorWrapper {
    /**
     * Defaults to 0 until it is set.
     */
    int calculated_number_of_absence_days;
    /**
     * Stays null unless it is set; toString then prints "null".
     */
    WorkAbsenceModel overlapping_absence;

    public int getCalculated_number_of_absence_days() {
        return calculated_number_of_absence_days;
    }

    public void setCalculated_number_of_absence_days(int calculated_number_of_absence_days) {
        this.calculated_number_of_absence_days = calculated_number_of_absence_days;
    }

    public WorkAbsenceModel getOverlapping_absence() {
        return overlapping_absence;
    }

    public void setOverlapping_absence(WorkAbsenceModel overlapping_absence) {
        this.overlapping_absence = overlapping_absence;
    }

    @Override
    public String toString() {
        return "AbsencesCalculatorWrapper{" +
                "calculated_number_of_absence_days=" + calculated_number_of_absence_days +
                ", overlapping_absence=" + overlapping_absence +
                '}';
    }
}
