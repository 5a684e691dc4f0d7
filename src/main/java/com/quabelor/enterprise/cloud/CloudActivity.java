/*
 * Sign-in and sign-out screen for the cloud sync server. One button does both actions, and its
 * tag, set by updateUI from the login state, decides which one performAction runs. Sign-in stores
 * the server address, sends the credentials through simpleLogin and checks the subscription in the
 * reply. It then stores the auth response and user, wipes the local database, starts a sync and
 * moves on to OverviewActivity. Sign-out asks for confirmation, then clears the stored auth, user
 * and local data whether or not the server logout succeeds. The sync listener re-enables the
 * button and shows the result in syncMessage.
 */
package com.quabelor.enterprise.cloud;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.auth.TTCloudApiClient;
import com.quabelor.enterprise.cloud.auth.TTCloudSimpleLogin;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudActivity extends TTEAppCompatActivity {

    private static final String TAG = "CloudActivity";

    /**
     * Tag values that performAction compares against the button's tag to pick sign-in or sign-out.
     */
    private final String BTN_SIGN_IN = "SIGN_IN";
    private final String BTN_SIGN_OUT = "SIGN_OUT";

    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText serverEditText;

    private TextView syncMessage;
    private TextView cloudFUllAddressTextView;

    private TextView button;

    private TTCloudSimpleLogin simpleLogin;

    protected void onCreate(Bundle savedInstanceState) {
        TTLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setTitle("Info");
        setContentView(R.layout.activity_cloud);

        simpleLogin = new TTCloudSimpleLogin(this);

        usernameEditText = findViewById(R.id.cloud_username_editText);
        passwordEditText = findViewById(R.id.cloud_password_editText);
        serverEditText = findViewById(R.id.cloud_server_editText);

        syncMessage = findViewById(R.id.sync_message);
        cloudFUllAddressTextView = findViewById(R.id.cloud_full_address);

        TTEUtil.readSharedPreference("TTSyncServer");

        button = findViewById(R.id.cloud_button);
        button.setText(getString(R.string.sign_in));
        // Starts in the sign-in state; updateUI below switches to sign-out when a user is already
        // logged in.
        button.setTag(BTN_SIGN_IN);

        button.setOnClickListener(v -> performAction(v));

        // The callbacks run when a sync finishes, including the one started by
        // removeLocalDataAndSync after sign-in.
        TTCoreUtils.initSyncListener(this, new TTSwipeRefreshListener() {
            @Override
            public void syncFinished() {
                syncFinishedSuccessfuly();
            }

            @Override
            public void syncFinishedWithError(String errMessage) {
                syncFinishedWithErrorMessage(errMessage);
            }
        });

        updateUI();

        String prop = TTEUtil.readSharedPreference("TTE_INFO_NOTE");
        // The info dialog appears only while the preference is unset; confirming it writes "1", so
        // it is not shown again.
        if (prop == null) {
            alertDialog = DialogUtil.openConfirmDialog(
                    -1,
                    this,
                    getLayoutInflater(),
                    R.string.tte_info_title,
                    R.string.tte_info,
                    R.string.iap_ok,
                    -1,
                    R.drawable.ic_info,
                    which -> TTEUtil.writeSharedPreference("TTE_INFO_NOTE", "1")
            );
        }

    }

    private void syncFinishedSuccessfuly() {
        enableButton();
        syncMessage.setVisibility(View.VISIBLE);
        syncMessage.setText(getString(R.string.sync_message_sync_successfull));
        // User settings are reloaded after a successful sync.
        TTUserSettings.getInstance().reinit();
    }

    private void syncFinishedWithErrorMessage(String errMessage) {
        enableButton();
        syncMessage.setVisibility(View.VISIBLE);
        syncMessage.setText(getString(R.string.sync_message_finished_with_error));
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");
        super.onResume();
        // Hiding the message first lets checkUserInfoIfSignedIn rebuild the signed-in text, which
        // it writes only while the view is GONE.
        syncMessage.setVisibility(View.GONE);
        checkUserInfoIfSignedIn();
    }

    private void checkUserInfoIfSignedIn() {
        if (TTUserSettings.getInstance().isLoggedIn()) {
            if (TTSyncManager.getInstance().isSyncRunning()) {
                syncMessage.setVisibility(View.VISIBLE);
                syncMessage.setText(getString(R.string.sync_message_in_progress));
            } else {
                // A visible message, such as a sync result, is left in place rather than
                // overwritten with the signed-in details.
                if (syncMessage.getVisibility() == View.GONE) {
                    String message = getString(R.string.signed_in_as) + "\n" + TTUserSettings.getInstance().getUser().getUsername() + "\n" + TTEUtil.getCloudServerAddress();
                    syncMessage.setText(message);
                    syncMessage.setVisibility(View.VISIBLE);
                }
            }
        }
        // A separate check, not an else, so a logged-out user always sees the sign-in hint.
        if (!TTUserSettings.getInstance().isLoggedIn()) {
            syncMessage.setText(getString(R.string.user_must_sign_in_info));
            syncMessage.setVisibility(View.VISIBLE);
        }
    }

    private void enableButton() {
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
    }

    /**
     * The button is hidden during sign-in so it cannot be pressed again while local data is
     * cleared and resynced.
     */
    private void disableButton() {
        button.setVisibility(View.GONE);
        button.setEnabled(false);
    }

    private void performAction(View v) {
        if (v.getTag() == BTN_SIGN_IN) {
            String username = usernameEditText.getText().toString();
            String password = passwordEditText.getText().toString();

            String server = serverEditText.getText().toString();
            // A server entry without a dot is treated as a short name, so "acme" becomes
            // "acme.sync-server.example"; an entry with a dot is stored as typed.
            if (!server.contains(".")) {
                server += ".sync-server.example";
            }
            // The server address is saved before the login request is sent.
            TTEUtil.writeSharedPreference("TTSyncServer", server);

            TTEUtil.hideKeyboard(this.getCurrentFocus());
            simpleLogin.login(username, password, new TTEVolleyResponseJsonObjectListener() {
                public void onError(String errorMessage) {
                    TTLog.i(TAG, "Error: " + errorMessage);
                    // Three messages: a server-specific one for unknown-host errors, the raw error
                    // text for other errors, and a generic login failure when there is no text.
                    if (errorMessage != null && errorMessage.contains("UnknownHostException")) {
                        Toast.makeText(CloudActivity.this, CloudActivity.this.getString(R.string.sync_message_login_failed_server), Toast.LENGTH_LONG).show();
                    } else if (errorMessage != null) {
                        Toast.makeText(CloudActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(CloudActivity.this, CloudActivity.this.getString(R.string.sync_message_login_failed), Toast.LENGTH_LONG).show();
                    }
                }

                public void onResponse(JSONObject response) {
                    try {
                        TTLog.i(TAG, "FLOW_LOGIN_ onResponse Object: " + response.toString(4));

                        // get user data from response
                        Gson gson = TTCloudApiClient.getInstance().getDefaultGson();
                        TTCloudUser user = gson.fromJson(response.toString(), TTCloudUser.class);
                        // A reply that parses to no user, or a user whose subscription is not
                        // valid, only shows a toast; nothing is stored and the screen stays on
                        // sign-in.
                        if (user == null || !user.isSubscriptionValid()) {
                            Toast.makeText(getApplicationContext(), R.string.subscription_expired, Toast.LENGTH_LONG).show();
                        } else {
                            performSignIn(response, user);
                        }
                    } catch (JSONException je) {
                        // A JSON error while logging the reply ends the handler before parsing, so
                        // no sign-in happens.
                        je.printStackTrace();
                    }
                }
            });
        } else if (v.getTag() == BTN_SIGN_OUT) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.sign_out))
                    .setMessage(getString(R.string.cloud_logout_warning))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The local sign-out runs on both error and success, so the user is
                            // signed out locally even when the server cannot be reached.
                            simpleLogin.logout(new TTEVolleyResponseJsonObjectListener() {
                                public void onError(String errorMessage) {
                                    TTLog.i(TAG, "Error: " + errorMessage);
                                    performSignOut();
                                }

                                public void onResponse(JSONObject response) {
                                    try {
                                        TTLog.i(TAG, "RESPONSE Object: " + response.toString(4));
                                        performSignOut();
                                    } catch (JSONException je) {
                                        je.printStackTrace();
                                    }
                                }
                            });
                        }
                    })
                    .setNegativeButton(getString(R.string.no), null)
                    .show();
        }
    }

    private void performSignIn(JSONObject jsonObject, TTCloudUser user) {
        disableButton();

        // The raw auth response is kept in shared preferences next to the user set in
        // TTUserSettings.
        TTEUtil.writeSharedPreference("TTSyncUserAuthResponse", jsonObject.toString());
        TTUserSettings.getInstance().setUser(user);
        updateUI();

        // The user is stored before local data is deleted and the sync is started. The activity
        // then finishes and opens OverviewActivity with just_logged_in set to true.
        removeLocalDataAndSync();
        TTUserSettings.getInstance().reloadAndUpdateUserRights();
        finish();
        Intent intent = new Intent(CloudActivity.this, OverviewActivity.class);
        intent.putExtra("just_logged_in", true);
        startActivity(intent);
    }

    private void removeLocalDataAndSync() {
        try {
            syncMessage.setVisibility(View.VISIBLE);
            syncMessage.setText(getString(R.string.sync_message_in_progress));
            // Local records are deleted before the sync, so the sync starts from an empty local
            // store.
            TTDAO.getInstance().deleteAll();
            TTSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure during delete or sync is shown by putting the exception's message into the
            // error string.
            syncMessage.setText(String.format(getString(R.string.sync_message_finished_with_error), e.getLocalizedMessage()));
        }
    }

    private void performSignOut() {
        // Sign-out clears the auth response, the user and all local records, then returns the
        // screen to the sign-in state.
        TTEUtil.writeSharedPreference("TTSyncUserAuthResponse", null);
        TTUserSettings.getInstance().setUser(null);
        TTDAO.getInstance().deleteAll();
        updateUI();
        enableButton();
    }

    /**
     * Keeps the fields, the button text and the button tag in step with the login state, and
     * performAction relies on that tag.
     */
    private void updateUI() {
        if (TTUserSettings.getInstance().isLoggedIn()) {
            usernameEditText.setVisibility(View.GONE);
            passwordEditText.setVisibility(View.GONE);
            serverEditText.setVisibility(View.GONE);
            button.setText(R.string.sign_out);
            button.setTag(BTN_SIGN_OUT);
        } else {
            usernameEditText.setVisibility(View.VISIBLE);
            passwordEditText.setVisibility(View.VISIBLE);
            serverEditText.setVisibility(View.VISIBLE);
            button.setText(R.string.sign_in);
            button.setTag(BTN_SIGN_IN);
            // Logged out, the status line is hidden; onResume's check then shows the sign-in hint.
            syncMessage.setVisibility(View.GONE);
        }
    }
}
