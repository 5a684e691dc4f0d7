/*
 * Chooses the first real screen from the stored start-screen setting and the signed-in cloud user,
 * launches it and finishes. The value "1" opens the timer, "2" opens clock in/out for users whose
 * timesheet source is attendance and the timer for everyone else, and any other value or missing
 * setting keeps the overview.
 */
package com.quabelor.enterprise.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clock.ClockInOutActivity;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerActivity;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Overview is the default, used whenever no branch below replaces this intent.
        Intent intent = new Intent(this, OverviewActivity.class);

        TTSettingsWrapper settings = TTDAO.getInstance().getSettings();
        TTCloudUser user = TTUserSettings.getInstance().getUser();

        if (settings != null && settings.getStartScreen() != null) {
            if (settings.getStartScreen().equals("1")) {
                intent = new Intent(this, TimerActivity.class);
            } else if (settings.getStartScreen().equals("2")) {
                if (user.isTimesheetSourceAttendance()) {
                    intent = new Intent(this, ClockInOutActivity.class);
                } else {
                    intent = new Intent(this, TimerActivity.class);
                }
            }
        }

        startActivity(intent);
        // Finishing removes the splash, so Back from the launched screen cannot return to it.
        finish();
    }
}
