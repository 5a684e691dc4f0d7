/*
 * Holds a team's timers from a response; the getter reads the timers field.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.db.model.TTTimer;

import java.util.ArrayList;

public class TeamTimersWrapper {
    ArrayList<TTTimer> timers;

    public ArrayList<TTTimer> getTeamTimers() {
        return timers;
    }
}
