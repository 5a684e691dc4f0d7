/*
 * Drives sign-in, sign-out and refused sign-ins through the real CloudActivity against a local
 * test server. It checks what each path leaves behind: the activity started next, the stored user
 * and rights, local data, and the server's token store. Each test gets a fresh server from
 * CloudTestSupport. It then uses that class's typeAndSignIn and idleUntil helpers, because login
 * and sync finish asynchronously on Volley's thread and the main looper.
 */
package com.quabelor.enterprise.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.enterprise.utils.TTEUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CloudActivityTest extends CloudTestSupport {

    @Before
    public void setUp() throws Exception {
        // Must run before typeAndSignIn, which types server.url() into the form.
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void signInStoresUserAndRightsBringsDataAndOpensOverview() {
        // Done before the click, as CloudTestSupport.signIn also does; the refusal tests below
        // leave it out.
        TimerTestSupport.markPaid(server, ANNA);
        // The receiver is registered before the click so the sync's broadcast cannot arrive
        // unheard.
        AtomicReference<String> sync = syncResult();
        CloudActivity activity = typeAndSignIn(ANNA, "anna-pass").get();

        // Opening the overview and the sync's broadcast are separate async events that can come in
        // either order, so the wait covers both.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null && sync.get() != null);
        // getNextStartedActivity consumes the intent, so it is read once after the peek-based
        // wait.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OverviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("just_logged_in", false));
        assertEquals("sync-finished", sync.get());
        assertEquals(ANNA, TTUserSettings.getInstance().getUser().getUsername());
        assertTrue(TTUserSettings.getInstance().hasRight("TE_CREATE"));
        // Acme/Website and the Design task exist only because the sync after sign-in brought the
        // server's data down.
        assertNotNull(TTDAO.getInstance().getProject("Acme", "Website"));
        assertNotNull(TTDAO.getInstance().getTask("Design"));
    }

    @Test
    public void signOutClearsUserAndLocalDataAndShowsTheLogin() {
        signIn(ANNA, "anna-pass");
        // The token is kept so that, after signing out, the server can be asked whether it still
        // accepts it.
        String token = TTUserSettings.getInstance().getUser().getAuth_token();
        // A new activity is built while a user is stored, so its button acts as sign-out and asks
        // for confirmation.
        CloudActivity activity = Robolectric.buildActivity(CloudActivity.class).setup().get();

        activity.findViewById(R.id.cloud_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !TTUserSettings.getInstance().isLoggedIn());

        assertNull(TTEUtil.readSharedPreference("TTSyncUserAuthResponse"));
        assertTrue(TTDAO.getInstance().getAllProjects().isEmpty());
        // authenticate returning null shows the server revoked the token during sign-out.
        assertNull(server.store().authenticate(ANNA, token));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cloud_username_editText).getVisibility());
        assertEquals(activity.getString(R.string.sign_in), ((TextView) activity.findViewById(R.id.cloud_button)).getText().toString());
    }

    @Test
    public void expiredSubscriptionIsRefused() {
        // markPaid is not called and a different account is used; the sign-in must stop at the
        // subscription check.
        CloudActivity activity = typeAndSignIn("olga@example.com", "olga-pass").get();

        // The toast comes only after the server has answered, so the test waits for it before
        // reading its text.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.subscription_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(TTUserSettings.getInstance().isLoggedIn());
        assertNull(TTEUtil.readSharedPreference("TTSyncUserAuthResponse"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordGetsTheFailureMessage() {
        CloudActivity activity = typeAndSignIn(ANNA, "wrong").get();

        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.sync_message_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(TTUserSettings.getInstance().isLoggedIn());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
