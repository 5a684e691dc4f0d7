/*
 * Tests the time entry editor end to end: creating an entry from the Overview, changing the end of
 * a stored entry, deleting it, and refusing an entry that has no project or no minutes. setUp
 * signs in with create, update, delete and hashtag rights and creates a client, project and task.
 * Editors are opened after NewEntryProcess has been primed, either for a new entry or for a stored
 * one; EntryPhotosTest reuses stored and openStored. Times go through the date screen's picker
 * dialogs, and the result is checked by reading every stored entry back through TTDAO.
 */
package com.quabelor.enterprise.entries;

import static com.quabelor.enterprise.entries.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.entries.date.NewEntryDateActivity;
import com.quabelor.enterprise.overview.OverviewActivity;
import com.quabelor.enterprise.selector.image.tags.NewTagSelectorActivity;
import com.quabelor.enterprise.utils.selectornew.TTESelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NewEntryActivityTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    @After
    public void tearDown() {
        finishSyncs();
    }

    @Before
    public void setUp() throws Exception {
        signIn("TE_CREATE", "TE_UPDATE", "TE_DELETE", "HASHTAGS_CREATE");
        project("Acme", "Roof", null);
        task("Planning");
    }

    /** Opens the editor as the Overview's add button does. */
    static NewEntryActivity openNew() {
        // The editor takes its entry from the NewEntryProcess singleton, so it has to be primed
        // before the activity starts.
        NewEntryProcess.getInstance().initNewEntry();
        return start(NewEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewEntryActivity.class));
    }

    /** Sets a time in the picker that the view opens and confirms it. */
    static void pickTime(NewEntryDateActivity screen, int viewId, String tag, int hour, int minute) {
        click(screen, viewId);
        // The picker is a dialog fragment found by its tag, and the dialog inside it holds the
        // TimePicker.
        AlertDialog dialog = (AlertDialog) dialog(screen, tag).getDialog();
        TimePicker picker = dialog.findViewById(R.id.time_picker_fragment_timePicker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks that the positive button posted, so the picked time is applied before the
        // next step.
        idle();
    }

    /** Start, end and pause through the date screen. */
    static void pickTimes(NewEntryActivity editor, int endHour, int endMinute, boolean pause30) {
        click(editor, R.id.date);
        NewEntryDateActivity screen = next(editor, NewEntryDateActivity.class);
        // The start is always 08:00, so the end and the pause alone set the minutes, for example
        // 12:30 with a 30-minute pause gives 240.
        pickTime(screen, R.id.start_time_value, "tvTimeStart", 8, 0);
        pickTime(screen, R.id.end_time_value, "tvTimeEnd", endHour, endMinute);
        if (pause30) {
            click(screen, R.id.pause);
            AlertDialog dialog = (AlertDialog) dialog(screen, "buttonHoursPaused").getDialog();
            // The 30-minute choice is a button found by its tag inside the pause picker's layout.
            dialog.findViewById(R.id.time_picker_fragment_layout).findViewWithTag("BTN_30_MIN").performClick();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        click(screen, R.id.add);
        // Clears the next started intent recorded on the editor's shadow after the date screen is
        // confirmed.
        shadowOf(editor).getNextStartedActivity();
    }

    static List<TTEntry> saved() {
        // A range from the epoch to half of Long.MAX_VALUE covers any entry date the tests store.
        return TTDAO.getInstance().getEntriesBetweenDates(new java.util.Date(0), new java.util.Date(Long.MAX_VALUE / 2));
    }

    @Test
    public void newEntryFromTheOverviewIsSavedAndShownWithFourHours() {
        OverviewActivity overview = start(OverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), OverviewActivity.class));
        click(overview, R.id.fab_add);
        NewEntryActivity editor = next(overview, NewEntryActivity.class);

        click(editor, R.id.project);
        TTESelectorActivity selector = next(editor, TTESelectorActivity.class);
        // The selector moves from client to project to task, and each is picked by its row text in
        // turn.
        row(selector, R.id.recyclerView, "Acme");
        row(selector, R.id.recyclerView, "Roof");
        row(selector, R.id.recyclerView, "Planning");
        back(editor, selector);

        pickTimes(editor, 12, 30, true);
        // The editor is resumed after the date screen, before the tags are set.
        resume(editor);

        click(editor, R.id.tags_edit_text);
        NewTagSelectorActivity tags = next(editor, NewTagSelectorActivity.class);
        ((EditText) tags.findViewById(R.id.selector_editText)).setText("site");
        click(tags, R.id.iv_new_tag_plus_icon);
        click(tags, R.id.add);
        back(editor, tags);

        ((EditText) editor.findViewById(R.id.et_notes)).setText("Roof inspection");
        click(editor, R.id.add);

        assertTrue(editor.isFinishing());
        TTEntry entry = saved().get(0);
        assertEquals("Acme Roof Planning", entry.getClientName() + " " + entry.getProjectName() + " " + entry.getTask());
        // 08:00 to 12:30 is 270 minutes, less the 30-minute pause, which gives 240.
        assertEquals(240, entry.getAnzahlMinuten());
        assertEquals("00:30", entry.getPause());
        assertEquals("site", entry.getTags());
        assertEquals("Roof inspection", entry.getDetails());
        back(overview, editor);
        resume(overview);
        // The Overview subtitle shows the 240 minutes as "4h 0m " with a trailing space.
        assertEquals("4h 0m ", text(overview, R.id.navigationSubtitle1));
    }

    /** A stored entry of today, 08:00 to 12:30 with a pause of 30 minutes. */
    static TTEntry stored() {
        Date von = NewEntryRulesTest.today(8, 0);
        // The start is passed both as the entry's date and as its from time; the end is 270
        // minutes later, at 12:30.
        TTEntry entry = new TTEntry("Acme", "Roof", "Planning", EntryType.NORMAL, new BigDecimal(80), von, von,
                new Date(von.getTime() + 270 * 60000L), TimeZone.getDefault().getID(), "notes");
        entry.setPause("00:30");
        // 270 minutes less the 30-minute pause gives the stored 240.
        entry.setAnzahlMinuten(240);
        // persist returns the stored entry, which callers pass to openStored.
        return (TTEntry) TTDAO.getInstance().persist(entry);
    }

    /** Opens a stored entry as a row of the Overview's entries does. */
    static NewEntryActivity openStored(TTEntry entry) {
        NewEntryProcess.getInstance().editEntry(entry);
        return start(NewEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewEntryActivity.class));
    }

    @Test
    public void changingTheEndTimeOfAnEntryUpdatesIt() {
        NewEntryActivity editor = openStored(stored());

        // The new end of 13:00 makes 300 minutes; the stored 30-minute pause stays, so the entry
        // should hold 270.
        pickTimes(editor, 13, 0, false);
        resume(editor);
        click(editor, R.id.add);

        // Saving an opened entry updates its row and does not add a second one.
        assertEquals(1, saved().size());
        assertEquals(270, saved().get(0).getAnzahlMinuten());
    }

    @Test
    public void deletingAnEntryRemovesIt() {
        NewEntryActivity editor = openStored(stored());

        click(editor, R.id.delete_icon);
        // Deletion goes ahead only after Continue in the confirmation dialog.
        editor.alertDialog.findViewById(R.id.btn_continue).performClick();

        assertTrue(editor.isFinishing());
        assertEquals(0, saved().size());
    }

    @Test
    public void anEntryWithoutProjectOrMinutesIsNotSaved() {
        NewEntryActivity editor = openNew();
        click(editor, R.id.add);
        // An entry with no project is refused with a toast, and the editor stays open.
        assertEquals("The time entry cannot be saved.", ShadowToast.getTextOfLatestToast());

        TTEntry entry = NewEntryProcess.getInstance().getEintrag();
        entry.setProject(TTDAO.getInstance().getProject("Acme", "Roof"));
        // Now a project is set, but the end equals the start and the minutes are 0, which is the
        // second reason to refuse.
        entry.setBis(entry.getVon());
        entry.setAnzahlMinuten(0);
        // The reset makes sure that the toast checked below comes from the second click.
        ShadowToast.reset();
        click(editor, R.id.add);

        assertEquals("The time entry cannot be saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, saved().size());
    }
}
