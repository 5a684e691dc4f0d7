/*
 * Holds a team's clock-in/out entries from a response; the getter name differs from the field,
 * clockInOuts.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.db.model.TTClockInOut;

import java.util.ArrayList;

public class TeamClockInOutsWrapper {
    ArrayList<TTClockInOut> clockInOuts;

    public ArrayList<TTClockInOut> getTeamClockInOuts() {
        return clockInOuts;
    }
}
