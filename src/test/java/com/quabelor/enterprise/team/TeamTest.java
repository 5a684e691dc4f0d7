/*
 * Drives the team screen for a signed-in team lead against a stub server. It starts, pauses,
 * resumes and stops a member's timer, clocks an attendance member in and out, and starts timers
 * for two members through the multiselect screen. It also checks the filter tabs and that only
 * leads see the Team menu entry. Helpers find a member's row by its shown name, tap its buttons
 * and read its status dot, while state reads the member's timer straight from the stub store. Each
 * change is awaited with idleUntil, first on the server and then in the reloaded list.
 */
package com.quabelor.enterprise.team;

import static com.quabelor.enterprise.AdminTestSupport.idleUntil;
import static com.quabelor.enterprise.AdminTestSupport.row;
import static com.quabelor.enterprise.AdminTestSupport.select;
import static com.quabelor.enterprise.AdminTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTTeamUser;
import com.quabelor.enterprise.timer.TimerTestSupport;
import com.quabelor.enterprise.settings.SettingsActivity;
import com.quabelor.stubserver.Store;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeamTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private StubServer server;

    /**
     * Each test gets one saved client with one project and ClientProject selection mode, so
     * starting a timer asks for that client and then that project.
     */
    @Before
    public void setUp() throws Exception {
        server = AdminTestSupport.signedIn("lena@example.com", "lena-pass");
        TimerTestSupport.saveProject("Globex", "Warehouse");
        TTDAO.getInstance().updateSettings("selectionMode", "ClientProject");
    }

    @After
    public void tearDown() throws Exception {
        AdminTestSupport.finish(server);
    }

    /**
     * Waits until the adapter holds at least one member, so no test reads the list before the
     * members have arrived.
     */
    private static TeamActivity start() {
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        idleUntil(() -> list(team).getAdapter().getItemCount() > 0);
        return team;
    }

    private static RecyclerView list(TeamActivity team) {
        return team.findViewById(R.id.recyclerView);
    }

    private static void tap(TeamActivity team, String member, int button) {
        row(list(team), member).findViewById(button).performClick();
    }

    /** The colour of a member's state dot: green, yellow or red. */
    private static String dot(TeamActivity team, String member) {
        // The shadow reports the resource id the drawable was created from. Any other drawable
        // maps to "?", so a wait for a colour keeps polling instead of matching by accident.
        int id = shadowOf(((ImageView) row(list(team), member).findViewById(R.id.user_status_image_view)).getDrawable()).getCreatedFromResId();
        return id == R.drawable.ic_circle_green ? "green" : id == R.drawable.ic_circle_yellow ? "yellow" : id == R.drawable.ic_circle_red ? "red" : "?";
    }

    private int state(String username) {
        JsonObject timer = server.store().timer(username);
        // A user with no timer in the store gives -1. The lead gets this in the multiselect test
        // because the lead was not chosen.
        return timer == null ? -1 : timer.get("state").getAsInt();
    }

    /** Waits for the server state, then for the reloaded list to show the member in that colour. */
    private void expect(TeamActivity team, String username, int state, String member, String colour) {
        // The server state is checked first, so the dot is read only after the change has been
        // stored. The second wait covers the list reload that follows.
        idleUntil(() -> state(username) == state);
        idleUntil(() -> colour.equals(dot(team, member)));
    }

    @Test
    public void startsPausesResumesAndStopsAMembersTimerAndClocksAMemberInAndOut() {
        TeamActivity team = start();
        assertEquals("[Lena Lead, Mia Member, Max Member, Ada Attendance]", names(team).toString());
        // A member with nothing running starts red.
        assertEquals("red", dot(team, "Mia Member"));

        // Without a running timer the start button opens the selector, and the chosen client and
        // project reach the server as state 1, shown green.
        tap(team, "Mia Member", R.id.clock_start_pause_image_view);
        select(team, "Globex", "Warehouse");
        expect(team, "mia@example.com", 1, "Mia Member", "green");
        assertTrue(texts(row(list(team), "Mia Member")).contains("Globex, Warehouse"));

        // The same button toggles: a working timer pauses to state 2 (yellow), and a paused one
        // resumes to state 1.
        tap(team, "Mia Member", R.id.clock_start_pause_image_view);
        expect(team, "mia@example.com", 2, "Mia Member", "yellow");
        tap(team, "Mia Member", R.id.clock_start_pause_image_view);
        expect(team, "mia@example.com", 1, "Mia Member", "green");
        // Stopping gives state 0, and the row no longer shows the client and project.
        tap(team, "Mia Member", R.id.clock_stop_image_view);
        expect(team, "mia@example.com", 0, "Mia Member", "red");
        assertTrue(!texts(row(list(team), "Mia Member")).contains("Globex, Warehouse"));

        // an attendance member is clocked in and out
        tap(team, "Ada Attendance", R.id.clock_start_pause_image_view);
        idleUntil(() -> "green".equals(dot(team, "Ada Attendance")));
        // For this member the tap records a clock-in on the server rather than a timer. Exactly
        // one record exists, and the later stop gives it a dateEnd.
        assertEquals(1, server.store().clockInOuts("ada@example.com").size());
        tap(team, "Ada Attendance", R.id.clock_stop_image_view);
        idleUntil(() -> "red".equals(dot(team, "Ada Attendance")));
        assertTrue(server.store().clockInOuts("ada@example.com").get(0).has("dateEnd"));
    }

    @Test
    public void multiselectStartsBothMembersTimersWhichTheMembersDeviceTakesOver() throws Exception {
        TeamActivity team = start();
        // The fake menu item carries the string resource as its id and returns that string's text
        // as its title, so it stands in for the real multiselect entry.
        team.onOptionsItemSelected(new RoboMenuItem(R.string.team_multiselect) {
            @Override
            public CharSequence getTitle() {
                return team.getString(R.string.team_multiselect);
            }
        });
        TeamMultiselectActivity multiselect = AdminTestSupport.next(team, TeamMultiselectActivity.class);
        // start without a project opens the project selector first
        multiselect.findViewById(R.id.multiselect_start_image_view).performClick();
        select(multiselect, "Globex", "Warehouse");
        multiselect.findViewById(R.id.multiselect_users_text_view).performClick();
        select(multiselect, "Mia Member", "Max Member");
        multiselect.findViewById(R.id.multiselect_start_image_view).performClick();
        idleUntil(multiselect::isFinishing);
        assertEquals(1, state("mia@example.com"));
        assertEquals(1, state("max@example.com"));
        assertEquals(-1, state("lena@example.com"));

        // on Mia's own device the next sync brings the running timer
        AdminTestSupport.signedIn(server, "mia@example.com", "mia-pass");
        TimerTestSupport.saveProject("Globex", "Warehouse");
        TTSyncManager.getInstance().syncTimer();
        // Both the presence and the working state of the first timer are polled, because the sync
        // completes later.
        idleUntil(() -> !TTDAO.getInstance().getAllTimers().isEmpty() && TTDAO.getInstance().getAllTimers().get(0).isWorking());
        assertEquals("Warehouse", TTDAO.getInstance().getAllTimers().get(0).getProjectName());
    }

    @Test
    public void filterTabsAndTheStateShownPerMember() {
        // Mia works, Max pauses, Ada is clocked in, Lena has nothing running
        String hourAgo = Store.utc(System.currentTimeMillis() - 3600000);
        // The store is seeded before the screen opens, with every start an hour ago. State 1 shows
        // green, state 2 shows yellow, and the clock-in without a dateEnd shows the attendance
        // member green.
        server.store().saveTimer("mia@example.com", StubServer.obj("clientName", "Globex", "projectName", "Warehouse", "startDate", hourAgo, "state", 1));
        server.store().saveTimer("max@example.com", StubServer.obj("clientName", "Globex", "projectName", "Warehouse", "startDate", hourAgo, "state", 2));
        server.store().save("ada@example.com", "SLClockInOut", StubServer.obj("dateStart", hourAgo, "pause", 0));
        TeamActivity team = start();
        assertEquals("[green, yellow, green, red]", Arrays.asList(dot(team, "Mia Member"), dot(team, "Max Member"),
                dot(team, "Ada Attendance"), dot(team, "Lena Lead")).toString());

        // Active keeps working and clocked-in members, break keeps pausing ones, inactive keeps
        // members with nothing running, and all restores the four.
        team.findViewById(R.id.filter_team_active).performClick();
        assertEquals("[Mia Member, Ada Attendance]", names(team).toString());
        team.findViewById(R.id.filter_team_break).performClick();
        assertEquals("[Max Member]", names(team).toString());
        team.findViewById(R.id.filter_team_inactive).performClick();
        assertEquals("[Lena Lead]", names(team).toString());
        team.findViewById(R.id.filter_team_all).performClick();
        assertEquals(4, names(team).size());
    }

    @Test
    public void onlyTeamLeadsAndAdminsHaveTheTeamItem() throws Exception {
        // The lead's side menu has a Team entry. After signing in as a plain member, the rebuilt
        // menu has none.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertTrue(AdminTestSupport.sideMenu().contains("Team"));
        AdminTestSupport.signedIn(server, "mia@example.com", "mia-pass");
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertFalse(AdminTestSupport.sideMenu().contains("Team"));
    }

    /**
     * Titles are read from the adapter's filteredList up to getItemCount, so the result follows
     * the current filter tab. The cast requires every item to be a TTTeamUser.
     */
    private static List<String> names(TeamActivity team) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(team);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TTTeamUser) ((TeamAdapter) list.getAdapter()).filteredList.get(i)).getTitle());
        }
        return names;
    }
}
