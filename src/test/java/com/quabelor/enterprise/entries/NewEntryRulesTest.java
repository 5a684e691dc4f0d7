/*
 * Checks the rules applied to a new time entry: when two entries overlap, that an overlap only
 * warns, how a pause and hours worked move the end time on the date screen, when notes or a task
 * are required, and which hour rate an entry takes. Most helpers are imported from
 * NewEntryActivityTest and Screens, and NewEntryProcess holds the entry being edited, which each
 * screen and check reads. setUp signs in with the create and update rights and stores the project
 * Acme/Roof, which every test uses.
 */
package com.quabelor.enterprise.entries;

import static com.quabelor.enterprise.entries.NewEntryActivityTest.*;
import static com.quabelor.enterprise.entries.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTProjectPlanTask;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.entries.date.NewEntryDateActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NewEntryRulesTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    @After
    public void tearDown() {
        finishSyncs();
    }

    @Before
    public void setUp() throws Exception {
        signIn("TE_CREATE", "TE_UPDATE");
        project("Acme", "Roof", null);
    }

    /**
     * Seconds and milliseconds are cleared so that times built here compare equal to the end times
     * the screens compute.
     */
    static Date today(int hour, int minute) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, minute);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    /**
     * Each call starts a fresh entry, so one check's times never carry into the next.
     */
    static boolean overlaps(int fromHour, int fromMinute, int toHour, int toMinute) {
        NewEntryProcess.getInstance().initNewEntry();
        NewEntryProcess.getInstance().getEintrag().setVon(today(fromHour, fromMinute));
        NewEntryProcess.getInstance().getEintrag().setBis(today(toHour, toMinute));
        return NewEntryProcess.getInstance().isOverlappingEntriesExist();
    }

    @Test
    public void overlapMeansSharedTimeWithAnotherEntry() {
        TTEntry existing = stored(); // 08:00 to 12:30
        assertTrue(overlaps(12, 0, 13, 0));
        assertTrue(overlaps(9, 0, 10, 0));
        assertTrue(overlaps(7, 0, 13, 0));
        // An entry that starts exactly when the stored one ends, at 12:30, only touches it and is
        // not an overlap; the same holds for one that ends at its 08:00 start.
        assertFalse(overlaps(12, 30, 13, 0));
        assertFalse(overlaps(6, 0, 8, 0));

        NewEntryProcess.getInstance().editEntry(existing);
        // When the stored entry itself is being edited, it is not compared with itself.
        assertFalse(NewEntryProcess.getInstance().isOverlappingEntriesExist());
    }

    @Test
    public void savingAnOverlappingEntryWarnsAndSaves() {
        stored();
        NewEntryActivity editor = openNew();
        TTEntry entry = NewEntryProcess.getInstance().getEintrag();
        entry.setProject(TTDAO.getInstance().getProject("Acme", "Roof"));
        entry.setVon(today(12, 0));
        entry.setBis(today(13, 0));
        entry.setAnzahlMinuten(60);

        click(editor, R.id.add);

        assertEquals("Overlapping entry", ShadowToast.getTextOfLatestToast());
        // Two saved entries show that the warning does not stop the save.
        assertEquals(2, saved().size());
    }

    /** Opens the date screen of a new entry starting at 08:00 and ending at the given time. */
    static NewEntryDateActivity dates(NewEntryActivity editor, int endHour, int endMinute) {
        click(editor, R.id.date);
        NewEntryDateActivity screen = next(editor, NewEntryDateActivity.class);
        pickTime(screen, R.id.start_time_value, "tvTimeStart", 8, 0);
        pickTime(screen, R.id.end_time_value, "tvTimeEnd", endHour, endMinute);
        return screen;
    }

    /**
     * Opens the dialog found by its tag, presses the preset button found by its view tag, confirms
     * with the positive button, and runs the pending main-thread work so that the screen shows the
     * result.
     */
    static void pickButton(NewEntryDateActivity screen, int viewId, String tag, String button) {
        click(screen, viewId);
        AlertDialog dialog = (AlertDialog) dialog(screen, tag).getDialog();
        dialog.findViewById(R.id.time_picker_fragment_layout).findViewWithTag(button).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aPauseLongerThanTheSpanMovesTheEndAndHoursWorkedMoveTheEnd() {
        NewEntryActivity editor = openNew();
        NewEntryDateActivity screen = dates(editor, 8, 20);
        pickButton(screen, R.id.pause, "buttonHoursPaused", "BTN_60_MIN");
        click(screen, R.id.add);
        TTEntry entry = NewEntryProcess.getInstance().getEintrag();
        assertEquals(0, entry.getAnzahlMinuten());
        assertEquals(today(9, 0), entry.getBis());

        // The second round reopens the date screen of the same editor, so it changes the same
        // entry read before.
        screen = dates(editor, 17, 0);
        pickButton(screen, R.id.pause, "buttonHoursPaused", "BTN_30_MIN");
        assertEquals("08:30", text(screen, R.id.hours_worked_value));
        pickButton(screen, R.id.hours_worked_value, "buttonHoursWorked", "BTN_4_HOURS");
        click(screen, R.id.add);
        assertEquals(240, entry.getAnzahlMinuten());
        assertEquals("00:30", entry.getPause());
        assertEquals(today(12, 30), entry.getBis());
    }

    @Test
    public void theLastSelectionPresetWithoutAnEarlierEntryKeepsTheHoursWorked() {
        NewEntryDateActivity screen = dates(openNew(), 12, 30);
        // 08:00 to 12:30 is 270 minutes, shown as "04:30"; with no earlier entry to take a last
        // selection from, the preset leaves that value as it is.
        pickButton(screen, R.id.hours_worked_value, "buttonHoursWorked", "BTN_LAST_SELECTION");
        assertEquals("04:30", text(screen, R.id.hours_worked_value));
    }

    /** A new entry of the project, 08:00 to 10:00, saved with the given notes. */
    static NewEntryActivity save(String projectName, String notes) {
        NewEntryActivity editor = openNew();
        TTEntry entry = NewEntryProcess.getInstance().getEintrag();
        entry.setProject(TTDAO.getInstance().getProject("Acme", projectName));
        entry.setVon(today(8, 0));
        entry.setBis(today(10, 0));
        entry.setAnzahlMinuten(120);
        ((EditText) editor.findViewById(R.id.et_notes)).setText(notes);
        click(editor, R.id.add);
        return editor;
    }

    @Test
    public void notesAndTaskAreRequiredWhereTheProjectOrTheSettingsSaySo() {
        // "Notes" requires notes through its own settings, and "Free" turns off the task
        // requirement, which takes effect once the user settings require a task.
        project("Acme", "Notes", "{\"timeEntryNotesRequired\":true}");
        project("Acme", "Free", "{\"timeEntryTaskRequired\":false}");
        assertFalse(save("Notes", "").isFinishing());
        assertEquals("Please enter notes.", ShadowToast.getTextOfLatestToast());
        assertTrue(save("Notes", "Checked the roof").isFinishing());

        TTDAO.getInstance().updateSettings("timeEntryTaskRequired", "1");
        // The settings are read again after the database change, so the new requirement applies to
        // the next save.
        TTUserSettings.reinit();
        // Roof has no project settings, so the user setting requiring a task applies and the save
        // is refused.
        assertFalse(save("Roof", "").isFinishing());
        assertEquals("Please select an activity.", ShadowToast.getTextOfLatestToast());
        assertTrue(save("Free", "").isFinishing());
        // Only the save with notes and the one on "Free" went through, so two entries are stored.
        assertEquals(2, saved().size());
    }

    /**
     * Design has its own rate of 90, which wins. Planning has no rate of its own, so the project's
     * rate is used and gives 80. Survey is a planned task of the tracked project, so its budget is
     * spread over its planned time: 1200 over 1800 minutes, that is 30 hours, gives 40 per hour.
     */
    @Test
    public void theRateIsATasksAboveZeroElseTheProjectsElseAPlannedTasksBudgetPerHour() {
        TTTask design = new TTTask("Design");
        design.setHourRate(new BigDecimal(90));
        TTDAO.getInstance().persist(design);
        task("Planning");
        TTProject roof = TTDAO.getInstance().getProject("Acme", "Roof");
        // Project tracking is turned on so that the project's planned task, Survey, is taken into
        // account for the rate.
        roof.setProjectTrackingEnabled(true);
        TTDAO.getInstance().update(roof);
        TTProjectPlanTask survey = new TTProjectPlanTask();
        survey.setClientName("Acme");
        survey.setProjectName("Roof");
        survey.setTaskName("Survey");
        survey.setPlanedBudget(new BigDecimal(1200));
        survey.setPlanedTime(1800);
        TTDAO.getInstance().persist(survey);

        NewEntryProcess.getInstance().initNewEntry();
        NewEntryProcess.getInstance().getEintrag().setProject(roof);
        String rates = "";
        for (String task : new String[]{"Design", "Planning", "Survey"}) {
            NewEntryProcess.getInstance().setSelectedTask(task);
            rates += NewEntryProcess.getInstance().getEintrag().getHourRate().intValue() + " ";
        }
        assertEquals("90 80 40 ", rates);
    }
}
