/*
 * Callbacks a team list row raises so its host can act on one member's timer or attendance.
 */
package com.quabelor.enterprise.team;

import com.quabelor.enterprise.db.model.TTTeamUser;

public interface OnTimerSelectedListener {
    void onTimerStartClicked(TTTeamUser teamUser);
    void onTimerStopClicked(TTTeamUser teamUser);
    void onTimerPauseClicked(TTTeamUser teamUser);
    void onTimerResumeClicked(TTTeamUser teamUser);
    void toggleAttendanceTracker(TTTeamUser teamUser);
}
