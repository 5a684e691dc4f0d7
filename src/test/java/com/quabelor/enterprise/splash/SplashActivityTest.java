/*
 * Launches SplashActivity twice with the launcher intent and checks which screen it opens. With
 * default settings it opens OverviewActivity, and once the startScreen setting is stored as "1" it
 * opens TimerActivity.
 */
package com.quabelor.enterprise.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.timer.TimerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * The launcher's start: SplashActivity opens the start screen of the settings and finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    /**
     * Runs the splash screen through setup, requires it to be finishing already, and returns the
     * intent it started so the caller can compare the target class name.
     */
    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertEquals(true, splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void routesToOverviewByDefaultAndToTheTimerWithStartScreenOne() {
        assertEquals(OverviewActivity.class.getName(), launch().getComponent().getClassName());

        // Only this setting differs between the two launches, so the different target of the
        // second launch comes from it alone.
        TTDAO.getInstance().updateSettings("startScreen", "1");

        assertEquals(TimerActivity.class.getName(), launch().getComponent().getClassName());
    }
}
