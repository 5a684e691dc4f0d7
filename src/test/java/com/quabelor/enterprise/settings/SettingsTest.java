/*
 * Robolectric tests of the settings screen. Each test signs in against a stub server, opens
 * SettingsActivity and waits for the first syncs, then checks that other screens follow the chosen
 * settings. choose() taps a settings card and clicks the dialog row whose only text matches. A
 * language change or a changed side menu restarts the activity, and next() picks up the new
 * instance. The tests also check what the settings store reads back, that a reset restores the
 * defaults, and how the side-menu choice is saved.
 */
package com.quabelor.enterprise.settings;

import static com.quabelor.enterprise.AdminTestSupport.next;
import static com.quabelor.enterprise.AdminTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.enterprise.AdminTestSupport;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTSettingsWrapper;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.overview.OverviewActivityTest;
import com.quabelor.enterprise.settings.sidemenu.SideMenuOptionActivity;
import com.quabelor.enterprise.settings.sidemenu.SideMenuOptionsAdapter;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.splash.SplashActivity;
import com.quabelor.enterprise.timer.TimerActivity;
import com.quabelor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The tall screen qualifier gives the activity a height of 1200dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class SettingsTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    private StubServer server;
    private SettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        server = AdminTestSupport.signedIn("anna@example.com", "anna-pass");
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // as after a sign-in: the first sync has ended before settings are chosen
        com.quabelor.enterprise.timer.TimerTestSupport.waitForSyncs();
    }

    @After
    public void tearDown() throws Exception {
        AdminTestSupport.finish(server);
    }

    /** Taps a settings card, then the list dialog's row with this text. */
    private void choose(int card, String text) {
        // The card's click opens the list dialog, and getLatestAlertDialog() returns it.
        settings.findViewById(card).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is inflated and reduced to the list of its texts. Only a row with exactly
            // one text equal to the wanted one matches "[text]".
            String row = texts(list.getAdapter().getView(i, null, list)).toString();
            rows.add(row);
            if (row.equals("[" + text + "]")) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // If nothing matched, the failure lists every row seen, so a changed label shows up in the
        // message.
        throw new AssertionError(text + " not in " + rows);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** "from M/d/yy" of the day of this week that falls on the given weekday. */
    private static String from(int weekday) {
        Calendar day = Calendar.getInstance();
        while (day.get(Calendar.DAY_OF_WEEK) != weekday) day.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("'from 'M/d/yy").format(day.getTime());
    }

    @Test
    public void weekStartMovesOverviewsFirstDayAndHoursFormatChangesItsHours() {
        OverviewActivityTest.saveProject("Acme", "Website", 40);
        // A 90-minute entry gives "1h 30m" in the default format and 90 / 60 = "1.50h" in format
        // 2.
        OverviewActivityTest.saveEntry("Acme", "Website", new Date(), 90, 40);
        OverviewActivity overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        // the defaults for en_US: the week starts on Sunday, hours as hours and minutes
        assertTrue(text(overview, R.id.navigationSubtitle).startsWith(from(Calendar.SUNDAY)));
        assertTrue(text(overview, R.id.navigationSubtitle1).startsWith("1h 30m"));

        choose(R.id.settings_week_starts_on, "Monday");
        choose(R.id.settings_time_format, settings.getString(R.string.set_hours_minutes_format_2));
        assertEquals("Monday", text(settings, R.id.week_start_value));
        assertEquals(settings.getString(R.string.set_hours_minutes_format_2), text(settings, R.id.time_format_value));

        // A new overview is built so it reads the settings saved by the two choices.
        overview = Robolectric.buildActivity(OverviewActivity.class).setup().get();
        assertTrue(text(overview, R.id.navigationSubtitle).startsWith(from(Calendar.MONDAY)));
        assertTrue(text(overview, R.id.navigationSubtitle1).startsWith("1.50h"));
    }

    @Test
    public void startScreenTimerMakesTheNextStartOpenTheTimer() {
        choose(R.id.settings_start_screen, settings.getString(R.string.timer));
        assertEquals(settings.getString(R.string.timer), text(settings, R.id.start_screen_value));

        // The splash screen reads the saved start screen and goes straight to the timer.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(TimerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languageSwitchesToGermanAndBack() {
        choose(R.id.settings_language, "German");
        // the screen starts again, in German
        SettingsActivity german = next(settings, SettingsActivity.class);
        assertEquals("Einstellungen", text(german, R.id.toolbarTitle));
        assertTrue(texts(german.findViewById(R.id.settings_view)).containsAll(Arrays.asList("Sprache", "Woche beginnt am")));
        assertEquals("de", TTUserSettings.getInstance().getSettings().getLanguage());

        // choose() works on the settings field, so the field is pointed at the German screen,
        // where the English option is labelled "Englisch".
        settings = german;
        choose(R.id.settings_language, "Englisch");
        SettingsActivity english = next(german, SettingsActivity.class);
        assertEquals("Settings", text(english, R.id.toolbarTitle));
        assertTrue(texts(english.findViewById(R.id.settings_view)).contains("Language"));
    }

    @Test
    public void sideMenuOptionsHideAndOrderTheSideMenu() throws Exception {
        assertTrue(AdminTestSupport.sideMenu().containsAll(Arrays.asList("Team", "Overview", "Projects", "Clients")));

        settings.findViewById(R.id.settings_side_menu_option_card_view).performClick();
        // The side-menu options screen is started for a result. It is built from that intent, and
        // its result is handed back to settings with receiveResult.
        Intent options = shadowOf(settings).getNextStartedActivityForResult().intent;
        SideMenuOptionActivity sideMenu = Robolectric.buildActivity(SideMenuOptionActivity.class, options).setup().get();
        // Tapping the row switches Clients off before saving.
        AdminTestSupport.row(sideMenu.findViewById(R.id.recyclerView), "Clients").performClick();
        sideMenu.findViewById(R.id.add).performClick();
        assertTrue(sideMenu.isFinishing());
        shadowOf(settings).receiveResult(options, shadowOf(sideMenu).getResultCode(), shadowOf(sideMenu).getResultIntent());

        // Settings starts again with the new side menu
        next(settings, SettingsActivity.class);
        assertTrue(AdminTestSupport.sideMenu().contains("Projects"));
        assertTrue(!AdminTestSupport.sideMenu().contains("Clients"));

        // the saved order is the menu's order
        TTDAO.getInstance().updateSettings("sideMenuOptions", "#clients#;#projects#;#overview#");
        TTUserSettings.getInstance().reload();
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals("[Clients, Projects, Overview]", AdminTestSupport.sideMenu().toString());
    }

    @Test
    public void settingsReadBackAsTheOtherScreensReadThemAndResetRestoresTheDefaults() {
        choose(R.id.settings_time_picker_increment, "10");
        choose(R.id.settings_last_used_count, "6");
        choose(R.id.settings_selection_mode, settings.getString(R.string.project));
        choose(R.id.settings_start_screen, settings.getString(R.string.clockInClockOut));

        // The settings are reinitialised so they are read back from the store rather than from
        // memory.
        TTUserSettings.reinit();
        TTSettingsWrapper read = TTUserSettings.getInstance().getSettings();
        // The start screen "clock in / clock out" is stored as 2.
        assertEquals("10 6 Project 2", read.getDatePickerMinutes() + " " + read.getLastUsedCount() + " " + read.getSelectionMode() + " " + read.getStartScreen());
        // TTEUtil reads the same last-used count, 6.
        assertEquals(6, TTEUtil.getLastUsedCount());
        assertEquals(settings.getString(R.string.project), text(settings, R.id.selection_mode_value));

        settings.findViewById(R.id.settings_reset_settings).performClick();
        // The reset asks for confirmation, and the continue button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_continue).performClick();
        TTUserSettings.reinit();
        read = TTUserSettings.getInstance().getSettings();
        // The defaults after the reset are a 15-minute picker step, a last-used count of 3,
        // client-project-task selection and start screen 0. The settings screen shows the 15 again
        // as well.
        assertEquals("15 3 ClientProjectTask 0", read.getDatePickerMinutes() + " " + read.getLastUsedCount() + " " + read.getSelectionMode() + " " + read.getStartScreen());
        assertEquals("15", text(settings, R.id.time_picker_increment_value));
    }

    private static List<String> chosen(SideMenuOptionActivity sideMenu) {
        List<String> keys = new ArrayList<>();
        RecyclerView list = sideMenu.findViewById(R.id.recyclerView);
        // The selected options are collected in the adapter's list order, which is the order the
        // menu is saved in.
        for (SelectableElement option : ((SideMenuOptionsAdapter) list.getAdapter()).filteredList) {
            if (option.isSelected()) keys.add(option.getSelectableId());
        }
        return keys;
    }

    @Test
    public void sideMenuOptionsAreSavedInMenuOrderAndNoChoiceAsABlank() throws Exception {
        // a saved string in any order, with a key this version does not know
        TTDAO.getInstance().updateSettings("sideMenuOptions", "#clients#;#unknown#;#team#");
        TTUserSettings.getInstance().reload();
        SideMenuOptionActivity sideMenu = Robolectric.buildActivity(SideMenuOptionActivity.class).setup().get();
        // The unknown key is dropped, and the chosen keys come back in the menu's own order, team
        // before clients, not in the saved order.
        assertEquals("[#team#, #clients#]", chosen(sideMenu).toString());
        sideMenu.findViewById(R.id.add).performClick();
        assertEquals("#team#;#clients#", TTUserSettings.getInstance().getSettings().getSideMenuOptions());

        sideMenu = Robolectric.buildActivity(SideMenuOptionActivity.class).setup().get();
        AdminTestSupport.row(sideMenu.findViewById(R.id.recyclerView), "Team").performClick();
        AdminTestSupport.row(sideMenu.findViewById(R.id.recyclerView), "Clients").performClick();
        sideMenu.findViewById(R.id.add).performClick();
        // When nothing is chosen, a single space is saved. Both the options screen and the side
        // menu read it as an empty choice.
        assertEquals(" ", TTUserSettings.getInstance().getSettings().getSideMenuOptions());
        assertEquals("[]", chosen(Robolectric.buildActivity(SideMenuOptionActivity.class).setup().get()).toString());
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals("[]", AdminTestSupport.sideMenu().toString());
    }
}
