package com.quabelor.enterprise.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.enterprise.workspace.add.NewWorkspaceActivity;
import com.quabelor.enterprise.workspace.add.WorkspaceMapActivity;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkspacesTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TimerTestSupport.resetApp();
        server = StubServer.startOnFreePort();
        TimerTestSupport.signIn(server, "cleo@example.com", "cleo-pass");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void explore() throws Exception {
        WorkspacesActivity list = Robolectric.buildActivity(WorkspacesActivity.class).setup().get();
        idle();
        list.findViewById(R.id.fab_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        NewWorkspaceActivity add = Robolectric.buildActivity(NewWorkspaceActivity.class, addIntent).setup().get();
        idle();
        ((EditText) add.findViewById(R.id.nameEditText)).setText("Office");
        add.findViewById(R.id.gps_location_edit_text).performClick();
        Intent mapIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        WorkspaceMapActivity map = Robolectric.buildActivity(WorkspaceMapActivity.class, mapIntent).setup().get();
        idle();
        AutoCompleteTextView search = map.findViewById(R.id.search_auto_complete_text_view);
        search.requestFocus();
        search.setText("Marienplatz");
        for (int i = 0; i < 50 && !search.isPopupShowing(); i++) { Thread.sleep(50); idle(); }
        System.out.println("POPUP " + search.isPopupShowing() + " count " + search.getAdapter().getCount() + " focus " + search.hasFocus() + " wf " + search.hasWindowFocus());
        search.setListSelection(0);
        search.performCompletion();
        idle();
        System.out.println("TEXT " + search.getText());
        ((SeekBar) map.findViewById(R.id.range_seekbar)).setProgress(20);
        map.findViewById(R.id.add).performClick();
        System.out.println("RESULT " + shadowOf(map).getResultCode() + " " + shadowOf(map).getResultIntent().getExtras());
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        idle();
        System.out.println("ADDR " + ((EditText) add.findViewById(R.id.gps_location_edit_text)).getText());
        add.findViewById(R.id.add).performClick();
        for (int i = 0; i < 40 && !add.isFinishing(); i++) { Thread.sleep(50); idle(); }
        System.out.println("FINISHING " + add.isFinishing() + " toast " + ShadowToast.getTextOfLatestToast() + " ws " + TTDAO.getInstance().getAllWorkspaces());
    }
}
