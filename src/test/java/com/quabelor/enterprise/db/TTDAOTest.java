/*
 * Checks that TTDAO keeps each kind of local record intact, against a new database for every test.
 * setUp clears TTDAO's static instance field by reflection and reinitialises TTUserSettings, then
 * takes a new DAO. Each test persists model objects, reads them back by name, month, project or
 * recency, and then deletes them or marks them deleted. The at helper builds exact local dates, so
 * values read back can be compared with equals. The reset has to run before getInstance, because
 * each test relies on starting from an empty store.
 */
package com.quabelor.enterprise.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTHashtag;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.db.model.TTTask;
import com.quabelor.enterprise.db.model.enums.EntryType;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.selectornew.LastUsedModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Local data: what is saved through TTDAO reads back with its fields, and deleting removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TTDAOTest {

    /**
     * Set afresh in setUp for every test, so no test sees an object cached by an earlier one.
     */
    private TTDAO dao;

    @Before
    public void setUp() throws Exception {
        // TTDAO and TTUserSettings are singletons; each test has a fresh app and database.
        Field instance = TTDAO.class.getDeclaredField("instance");
        // getDeclaredField also finds a non-public field, and setAccessible lets reflection write
        // it whatever its access.
        instance.setAccessible(true);
        instance.set(null, null);
        TTUserSettings.reinit();
        // Must come after the reset and reinit above, or the DAO from an earlier test could be
        // returned.
        dao = TTDAO.getInstance();
    }

    /**
     * Builds a local-time Date with the month counted from 1.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        // clear() zeroes seconds and milliseconds, so two calls with the same arguments give equal
        // Dates, as the von and bis asserts need.
        cal.clear();
        // Calendar months start at 0, so at(y, 3, 5, 8, 0) gives the 5th of the third month at
        // 08:00.
        cal.set(year, month - 1, day, hour, minute);
        return cal.getTime();
    }

    @Test
    public void clientsProjectsAndTasksReadBackAndDeleteRemoves() {
        TTClient client = new TTClient("Acme");
        client.setEmail("office@acme.example");
        client.setAddressCity("Wien");
        client.setNotes("key account");
        client.setColor("0,0.5,1,1");
        dao.persist(client);
        // The project is tied to its client only by the client name "Acme".
        TTProject project = new TTProject("Acme", "Roof");
        project.setHourRate(new BigDecimal(45));
        dao.persist(project);
        TTTask task = new TTTask("Planning");
        // The task is tied to its project only by the project name.
        task.setProjectName("Roof");
        task.setHourRate(new BigDecimal(30));
        dao.persist(task);

        TTClient readClient = dao.getClient("Acme");
        assertEquals("office@acme.example", readClient.getEmail());
        assertEquals("Wien", readClient.getAddressCity());
        assertEquals("key account", readClient.getNotes());
        assertEquals("0,0.5,1,1", readClient.getColor());
        // Enabled and a unique identifier are never set in the test, so both come from
        // construction or persist.
        assertTrue(readClient.isClientEnabled());
        assertNotNull(readClient.getUniqueIdentifier());
        assertEquals(45, dao.getProject("Acme", "Roof").getHourRate().intValue());
        TTTask readTask = dao.getTask("Planning");
        assertEquals("Roof", readTask.getProjectName());
        assertEquals(30, readTask.getHourRate().intValue());
        // getAllTasks is checked for the task name as a string.
        assertTrue(dao.getAllTasks().contains("Planning"));

        // Deletion goes task, project, client, and each lookup afterwards must return null rather
        // than throw.
        dao.delete(readTask);
        dao.delete(dao.getProject("Acme", "Roof"));
        dao.delete(readClient);
        assertNull(dao.getTask("Planning"));
        assertNull(dao.getProject("Acme", "Roof"));
        assertNull(dao.getClient("Acme"));
    }

    @Test
    public void entriesAndExpensesReadBackInTheirMonthAndDeleteRemoves() {
        TTEntry entry = new TTEntry("Acme", "Roof", "Planning", EntryType.NORMAL, new BigDecimal(40),
                null, at(2024, 3, 5, 8, 0), at(2024, 3, 5, 12, 0), "Europe/Vienna", "site visit");
        // 08:00 to 12:00 is 240 minutes; less the 30-minute pause that gives the 210 stored next,
        // which the DAO keeps as given.
        entry.setPause("00:30");
        entry.setAnzahlMinuten(210);
        entry.setBillable(false);
        entry.setTags("urgent;roof");
        entry.updateDateFields();
        dao.persist(entry);
        TTExpense expense = new TTExpense();
        expense.setClientName("Acme");
        expense.setProjectName("Roof");
        expense.setName("Ladder");
        expense.setPrice(new BigDecimal(25));
        expense.setQuantity(new BigDecimal(2));
        expense.setDate(at(2024, 3, 6, 10, 0));
        expense.updateDateFields();
        dao.persist(expense);

        // This month argument counts from 1, unlike Calendar; the third argument is null here.
        List<TTEntry> entries = dao.getAllEntriesForMonthAndYear(2024, 3, null);
        assertEquals(1, entries.size());
        TTEntry read = entries.get(0);
        assertEquals("Planning", read.getTask());
        assertEquals(at(2024, 3, 5, 8, 0), read.getVon());
        assertEquals(at(2024, 3, 5, 12, 0), read.getBis());
        assertEquals(5, read.getTag());
        assertEquals("00:30", read.getPause());
        assertEquals(210, read.getAnzahlMinuten());
        assertEquals(40, read.getHourRate().intValue());
        assertFalse(read.isBillable());
        assertEquals("urgent;roof", read.getTags());
        assertEquals("site visit", read.getDetails());
        assertEquals("Europe/Vienna", read.getTimeZone());
        List<TTExpense> expenses = dao.getAllExpensesForMonthAndYear(2024, 3, null);
        assertEquals(1, expenses.size());
        assertEquals("Ladder", expenses.get(0).getName());
        // Price 25 times quantity 2 is 50; both values survive the round trip.
        assertEquals(50, expenses.get(0).getPrice().multiply(expenses.get(0).getQuantity()).intValue());
        // The entry is not returned for the following month, which shows that the month filter
        // applies.
        assertEquals(0, dao.getAllEntriesForMonthAndYear(2024, 4, null).size());

        // Never synced: marking them deleted removes them.
        dao.markCloudEntityDeleted(read);
        dao.markCloudEntityDeleted(expenses.get(0));
        assertEquals(0, dao.getAllEntries().size());
        assertEquals(0, dao.getAllExpenses().size());
    }

    @Test
    public void hashtagsAndClockInOutsReadBackAndDeleteRemoves() {
        TTHashtag hashtag = new TTHashtag("urgent");
        hashtag.setType("entry");
        dao.persist(hashtag);
        // A record with a start but a null end counts as clocked in.
        dao.persist(new TTClockInOut(at(2024, 3, 5, 8, 0), null));

        assertEquals("entry", dao.getHashtag("urgent").getType());
        // The list of general hashtags holds only the one persisted tag.
        assertEquals("[urgent]", dao.getHashtagsGeneral().toString());
        TTClockInOut running = dao.getLastKnownClockInOut();
        assertTrue(running.isClockedIn());

        running.setDateEnd(at(2024, 3, 5, 16, 30));
        running.setPause(30);
        running.setNotes("office");
        // Setting an end closes the record, and saveOrUpdate writes that change to the stored row.
        dao.saveOrUpdate(running);
        // Only a running record is the last known one.
        assertNull(dao.getLastKnownClockInOut());
        // The closed record is still stored; it is simply no longer the last known one.
        TTClockInOut closed = dao.getAllClockInOuts().get(0);
        assertTrue(closed.isClockedOut());
        assertEquals(at(2024, 3, 5, 16, 30), closed.getDateEnd());
        assertEquals(30, closed.getPause());
        assertEquals("office", closed.getNotes());

        dao.delete(closed);
        dao.delete(dao.getHashtag("urgent"));
        assertEquals(0, dao.getAllClockInOuts().size());
        assertNull(dao.getHashtag("urgent"));
    }

    @Test
    public void syncedObjectsAreOnlyMarkedDeletedUntilTheNextSync() {
        TTExpense expense = new TTExpense();
        expense.setClientName("Acme");
        expense.setProjectName("Roof");
        expense.setName("Paint");
        // persist returns the stored object, and later calls work on that object rather than on
        // the unsaved one.
        expense = (TTExpense) dao.persist(expense);
        // A sync timestamp makes the expense count as synced, and update writes it back.
        expense.updateSyncTimestamp(new Date());
        dao.update(expense);

        dao.markCloudEntityDeleted(dao.getAllExpenses().get(0));

        List<TTExpense> all = dao.getAllExpenses();
        // A synced row stays in the table with its sync-deleted flag set, so it can be sent at the
        // next sync.
        assertEquals(1, all.size());
        assertTrue(all.get(0).isSyncDeleted());
        // Queries by project already leave out rows that are flagged as deleted.
        assertEquals(0, dao.getExpensesForProject("Acme", "Roof").size());
    }

    @Test
    public void lastUsedClientsAreTheNewestDistinctOnesUpToTheCount() {
        for (String name : new String[]{"A", "B", "C", "D"}) {
            dao.persist(new TTClient(name));
        }
        // Entries of A, B, C, A, D, created in this order a minute apart.
        String[] used = {"A", "B", "C", "A", "D"};
        for (int i = 0; i < used.length; i++) {
            TTEntry entry = new TTEntry(used[i], "Roof", "", EntryType.NORMAL, new BigDecimal(0),
                    null, at(2024, 3, 5, 8, 0), at(2024, 3, 5, 9, 0), "UTC", "");
            // Each entry gets its own unique identifier, so the five persists produce five
            // separate rows.
            entry.setUniqueIdentifier("e" + i);
            // Creation times are 10:00 plus i minutes: D 10:04, A 10:03, C 10:02, B 10:01, A
            // 10:00.
            entry.setCreatedAt(at(2024, 3, 5, 10, i));
            dao.persist(entry);
        }
        // A client that no longer exists is left out.
        dao.delete(dao.getClient("D"));

        // Newest first and without duplicates, D is dropped as deleted, which leaves A, C, B; a
        // count of 2 keeps A and C.
        List<LastUsedModel> lastUsed = dao.getLastUsedClients(2);

        assertEquals(2, lastUsed.size());
        assertEquals("A", lastUsed.get(0).getName());
        assertEquals("C", lastUsed.get(1).getName());
    }

    @Test
    public void settingsReadBackAsTheScreensReadThem() {
        // These are the defaults, start screen "0" and last-used count 3, before any update.
        assertEquals("0", TTUserSettings.getInstance().getSettings().getStartScreen());
        assertEquals(3, TTUserSettings.getInstance().getSettings().getLastUsedCount());

        dao.updateSettings("startScreen", "1");
        dao.updateSettings("lastUsedCount", "5");

        // getSettingsNoCache reads the stored value directly, while getSettings on the next line
        // must also reflect the update.
        assertEquals("1", TTUserSettings.getInstance().getSettingsNoCache().getStartScreen());
        assertEquals(5, TTUserSettings.getInstance().getSettings().getLastUsedCount());
        // Updating an existing key replaces its row rather than adding a second one.
        assertEquals(1, countKey("startScreen"));
    }

    /**
     * Counts the stored settings rows whose key equals the given one; calling key.equals does not
     * fail when a row's key is null.
     */
    private int countKey(String key) {
        int n = 0;
        for (com.quabelor.enterprise.db.model.TTSettings s : dao.getAllSettings()) {
            if (key.equals(s.getKey())) n++;
        }
        return n;
    }
}
