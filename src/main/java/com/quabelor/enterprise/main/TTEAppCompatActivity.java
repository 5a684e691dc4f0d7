/*
 * Gives every screen of the app three shared behaviours. It registers itself with the application
 * object as the current activity from onResume to onPause, builds the action bar and side menu
 * from the layout's toolbar and toolbarTitle views, and turns away a user who is not signed in.
 * The registration is the shared state: onResume sets it, and onPause and onDestroy clear it only
 * while it still points to this screen. Subclasses call handleToolbarAndDrawer, or handleDrawer
 * with a toolbar they have set up, after the layout is in place, and call checkSignedIn where a
 * screen needs a user.
 */
package com.quabelor.enterprise.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.materialdrawer.Drawer;
import com.quabelor.core.main.TTAppCompatActivity;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.CloudActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.DrawerUtil;

/**
 * Base of the app's screens: registers itself as the application's current activity while
 * resumed, sets up the toolbar with the side menu, and sends a signed-out user to the login.
 */
public abstract class TTEAppCompatActivity extends TTAppCompatActivity {

    private static final String TAG = "TTEAppCompatActivity";

    /**
     * Screens created without a permission set get an empty one, so permissionsUtil is always
     * assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, new String[]{});
    }

    @Override
    protected void onResume() {
        // Registers on every resume, so returning to this screen makes it the current activity
        // again.
        super.onResume();
        ((QuabeLor) getApplicationContext()).setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Clearing on pause as well as on destroy means a paused screen does not stay registered.
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After onPause this usually finds another activity, or none, registered, and so changes
        // nothing.
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences() {
        QuabeLor application = (QuabeLor) getApplicationContext();
        // Clears only if this activity is still the registered one. The next activity's onResume
        // may already have registered itself, and that must not be erased.
        if (this.equals(application.getCurrentActivity())) {
            application.setCurrentActivity(null);
        }
    }

    /**
     * The layout's toolbar (id toolbar) becomes the action bar with the given title, shown in its
     * centred toolbarTitle when it has one, and gets the side menu.
     */
    public Drawer handleToolbarAndDrawer(int toolbarTitleResId) {
        Toolbar toolbar = handleToolbar(R.id.toolbar);
        // setTitle keeps the activity title, and with it the action bar's, in step with the
        // centred text.
        setTitle(toolbarTitleResId);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        if (toolbarTitle != null) {
            toolbarTitle.setText(toolbarTitleResId);
        }
        return handleDrawer(toolbar);
    }

    /**
     * Adds the side menu to the toolbar, which must already be the action bar. A toolbar with its
     * own centred toolbarTitle hides the action bar's title.
     */
    public Drawer handleDrawer(Toolbar toolbar) {
        // Nothing is hidden when the layout has no toolbarTitle view or no action bar has been
        // set.
        if (findViewById(R.id.toolbarTitle) != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        return DrawerUtil.createDrawer(this, toolbar);
    }

    /**
     * Without a signed-in user the screen closes and the login opens. Returns whether someone is
     * signed in.
     */
    public boolean checkSignedIn() {
        if (!TTUserSettings.getInstance().isLoggedIn()) {
            // finish() only schedules the close, so startActivity and the toast still run with
            // this context.
            finish();
            Intent intent = new Intent(this, CloudActivity.class);
            // Opens the login screen without a transition animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            Toast.makeText(this, getString(R.string.user_must_sign_in), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
