/*
 * Holds one correction amount as an int, in seconds when TTCorrectionDeserializer fills it.
 */
package com.quabelor.enterprise.reports.model.workcalculated;

public class TTHoursCorrection {

    private int correction;

    public int getCorrection() {
        return correction;
    }

    public void setCorrection(int correction) {
        this.correction = correction;
    }
}
