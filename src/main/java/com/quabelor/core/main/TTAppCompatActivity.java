/*
 * Base activity that other screens extend: it wires runtime permission results into a
 * PermissionsUtil, applies a context wrapper, can finish itself when stopped, and cleans up
 * dialogs on destroy. Subclasses call onCreate(Bundle, String[]) so that permissionsUtil exists
 * before any permission result arrives. onRequestPermissionsResult then forwards to it, and the
 * utility reports back through the listener methods here. A denial ends in a toast asking for all
 * permissions.
 */
package com.quabelor.core.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.permission.OnRequestPermissionsFinishedListener;
import com.quabelor.core.utils.permission.PermissionsUtil;

/**
 * This activity has minimum functionality for every activity
 */
public abstract class TTAppCompatActivity extends AppCompatActivity implements OnRequestPermissionsFinishedListener {

    private static final String TAG = "TTAppCompatActivity";


    /**
     * When true, the next onStop calls finish(), so the activity closes once it leaves the screen
     * rather than right away.
     */
    private boolean shouldFinish;
    protected PermissionsUtil permissionsUtil;
    private ProgressDialog progressDialog;

    public AlertDialog alertDialog;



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

        //finish this activity once it is stopped if it was marked to finish
        if (shouldFinish) {
            finish();
        }
    }

    /**
     * Use this overload in place of the plain onCreate. This activity is passed as both the
     * context and the listener, so PermissionsUtil reports back to onPermissionRequestFinished and
     * onAllPermissionsRequestFinished.
     */
    protected void onCreate(Bundle savedInstanceState, String[] permissions) {
        super.onCreate(savedInstanceState);

        permissionsUtil = new PermissionsUtil(permissions, TTAppCompatActivity.this, this);

        // Does nothing if no view has focus yet.
        hideKeyboard();
    }

    @Override
    protected void onDestroy() {
        //hide progress dialog if exists
        DialogUtil.hideProgressDialog();

        // The dialog is released before super.onDestroy so it is not left attached to a window
        // that is going away.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog.cancel();
            alertDialog = null;
        }

        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and inflation lookup in this activity goes through the wrapped context.
        super.attachBaseContext(TTCoreUtils.wrapContextWithCalliographyWrapper(newBase));
    }

    /**
     * Set the toolbar as support action bar
     */
    public Toolbar handleToolbar(int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);

        return toolbar;
    }

    /**
     * Same as the single-argument version, but it also sets the title from a string resource
     * through the support action bar that was just installed.
     */
    public Toolbar handleToolbar(int toolbarId, int toolbarTitleResId) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(toolbarTitleResId);
        return toolbar;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Relies on permissionsUtil having been created by onCreate(Bundle, String[]).
        permissionsUtil.handleOnRequestPermissionsResult(permissions, grantResults, requestCode);
    }

    @Override
    public void onPermissionRequestFinished(boolean areAllGranted, int requestCode) {

    }

    @Override
    public void onAllPermissionsRequestFinished(boolean isGranted) {
        // Only a denial produces feedback; a full grant does nothing here.
        if (!isGranted) {
            showEnablePermissionsMessage();
        }
    }

    public void showEnablePermissionsMessage() {
        Toast.makeText(getBaseContext(), R.string.please_grant_all_required_permissions, Toast.LENGTH_LONG).show();
    }

    /**
     * Always logs, but shows a toast only for a non-null, non-empty message.
     */
    protected void updateMessage(String TAG, String mess) {
        TTLog.i(TAG, "MESSAGE: " + mess);
        if (mess != null && mess.length() > 0)
            Toast.makeText(getBaseContext(), mess, Toast.LENGTH_LONG).show();
    }


    protected void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
