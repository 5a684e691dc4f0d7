/*
 * Base activity that keeps the QuabeLor application's current-activity pointer in step with the
 * lifecycle. It also wraps the context with ViewPump and applies the user's language setting.
 * onResume registers this activity, and onPause and onDestroy clear the pointer only while it
 * still points here. When shouldFinish is set, the activity finishes itself as soon as it is
 * stopped.
 */
package com.quabelor.enterprise.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.DialogUtil;
import com.quabelor.enterprise.utils.TTUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class TTAppCompatActivity extends AppCompatActivity {

    private static final String TAG = "TTAppCompatActivity";

    /**
     * When true, onStop calls finish(), so the activity closes once it is no longer visible
     * instead of staying in the back stack.
     */
    private boolean shouldFinish;

    public boolean isShouldFinish() {
        return shouldFinish;
    }

    public void setShouldFinish(boolean shouldFinish) {
        this.shouldFinish = shouldFinish;
    }

    @Override
    public void onStop() {
        super.onStop();
        TTLog.i(TAG, "onStop");
        if (this.shouldFinish) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        QuabeLor application = (QuabeLor)this.getApplicationContext();
        application.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        this.clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.clearReferences();
        super.onDestroy();
    }

    private void clearReferences() {
        QuabeLor application = (QuabeLor)this.getApplicationContext();
        // The pointer is cleared only if it is still this activity. onDestroy can run after
        // another activity has resumed and registered itself, and that registration must not be
        // wiped.
        if (this.equals(application.getCurrentActivity())) {
            application.setCurrentActivity(null);
        }
    }

    /**
     * wraps the base context with ViewPump and applies the user's language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        // The locale is changed on the original newBase, using the language stored in
        // TTUserSettings.
        TTUtils.changeLocale(newBase, TTUserSettings.getInstance().getSettings().getLanguage());
    }

    /**
     * default implementation for network request fails.
     */
    public void onRequestFailedDefault(int statusCode) {
        // Failure handling stops at hiding any progress dialog and logging the status code; the
        // user sees no message here.
        DialogUtil.hideProgressDialog();
        Log.d(TAG, "FLOW_REST_ statusCode: " + statusCode);
    }
}
