/*
 * Exercises the expense list screen and its add and edit screen under Robolectric. Each test signs
 * in with the expense rights and creates the Acme/Roof and Beta/Shop client-project pairs before
 * it runs. Expenses are made either through the screens, by add and pickType, or straight in
 * storage through TTDAO, by stored. rows turns the adapter's filtered list into plain strings for
 * the asserts. Tests then check those strings, the total in the subtitle, what TTDAO holds and the
 * dialogs that are shown.
 */
package com.quabelor.enterprise.expenses;

import static com.quabelor.enterprise.entries.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.selector.image.tags.NewTagSelectorActivity;
import com.quabelor.enterprise.utils.selectornew.TTESelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    /**
     * JUnit applies the rule only because it is a public field, so it wraps every test in this
     * class.
     */
    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    @After
    public void tearDown() {
        finishSyncs();
    }

    @Before
    public void setUp() throws Exception {
        // These rights are granted at sign-in; project() then stores the two pairs that the
        // project selector and stored() look up by client and project name.
        signIn("EX_CREATE", "EX_UPDATE", "EX_DELETE", "EX_NAME_CREATE", "TE_CREATE");
        project("Acme", "Roof", null);
        project("Beta", "Shop", null);
    }

    static ExpensesOverviewActivity overview() {
        // Uses an explicit intent built on the Robolectric application, so no caller activity is
        // needed.
        return start(ExpensesOverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExpensesOverviewActivity.class));
    }

    /** A new expense type typed into the type selector and confirmed with Enter. */
    static void pickType(ExpenseAddActivity screen, String name) {
        click(screen, R.id.tv_expense_type);
        TTESelectorActivity types = next(screen, TTESelectorActivity.class);
        EditText typed = types.findViewById(R.id.selector_editText);
        typed.setText(name);
        // The name is confirmed by an Enter key event on the search field rather than by a row
        // tap, so a type that does not exist yet can be picked.
        typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Returning from the selector is what hands the picked type back to the add screen.
        back(screen, types);
    }

    /** Type, project, price and quantity entered on the add screen, then saved. */
    static void add(ExpensesOverviewActivity list, String name, String client, String project, String price, String quantity) {
        click(list, R.id.fab_add);
        ExpenseAddActivity screen = next(list, ExpenseAddActivity.class);
        pickType(screen, name);
        click(screen, R.id.tv_project);
        TTESelectorActivity projects = next(screen, TTESelectorActivity.class);
        // The project selector has two levels: the client row is tapped first, then the project
        // row on the next level.
        row(projects, R.id.recyclerView, client);
        row(projects, R.id.recyclerView, project);
        back(screen, projects);
        // The add screen is resumed after the selector returns, as it would be on a device, before
        // price and quantity are typed.
        resume(screen);
        ((EditText) screen.findViewById(R.id.et_price)).setText(price);
        ((EditText) screen.findViewById(R.id.et_quantity)).setText(quantity);
        click(screen, R.id.add);
        // The screen finishes only when the save is accepted; the no-name test below shows that a
        // rejected save leaves it open.
        assertTrue(screen.isFinishing());
        back(list, screen);
        resume(list);
    }

    @Test
    public void valuesTypedBeforeTheTypeIsPickedStay() {
        ExpensesOverviewActivity list = overview();
        click(list, R.id.fab_add);
        ExpenseAddActivity screen = next(list, ExpenseAddActivity.class);
        ((EditText) screen.findViewById(R.id.et_price)).setText("12.50");
        ((EditText) screen.findViewById(R.id.et_notes)).setText("Nails");
        pickType(screen, "Material");
        resume(screen);
        // Joining the three fields checks in one assert that the type pick and the resume left the
        // price and notes alone.
        assertEquals("Material 12.50 Nails", text(screen, R.id.tv_expense_type) + " " + text(screen, R.id.et_price) + " " + text(screen, R.id.et_notes));
    }

    /** The list as shown: week headers, "name project amount" rows and week sums. */
    static List<String> rows(ExpensesOverviewActivity list) {
        List<String> rows = new ArrayList<>();
        ExpensesAdapter adapter = (ExpensesAdapter) ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        // filteredList mixes week headers, expenses and week sums, so each element's type is
        // checked.
        for (SelectableElement element : adapter.filteredList) {
            // An expense row is "name project amount", where the amount is sumExpenses over that
            // one expense, scaled to two places with HALF_UP; price 12.50 and quantity 2 give
            // "Fuel Roof 25.00". Any other element adds its title.
            rows.add(element instanceof TTExpense ? ((TTExpense) element).getName() + " " + ((TTExpense) element).getProjectName()
                    + " " + adapter.sumExpenses(java.util.Collections.singletonList(element)).setScale(2, java.math.RoundingMode.HALF_UP)
                    : element.getTitle());
        }
        return rows;
    }

    @Test
    public void addedExpensesAreListedWithTheirAmounts() {
        ExpensesOverviewActivity list = overview();
        add(list, "Fuel", "Acme", "Roof", "12.50", "2");
        add(list, "Hotel", "Beta", "Shop", "100", "1");

        List<String> rows = rows(list);
        assertTrue(rows.contains("Fuel Roof 25.00"));
        assertTrue(rows.contains("Hotel Shop 100.00"));
        // The subtitle total is 25.00 + 100.00 over both expenses.
        assertEquals("$125.00", text(list, R.id.navigationSubtitle1));
    }

    /** A stored expense of the given day of this month. */
    static TTExpense stored(String name, String project, int price, int day, String tags) {
        TTExpense expense = new TTExpense();
        expense.setName(name);
        // Only "Roof" maps to client Acme; any other project name is looked up under Beta.
        expense.setProject(TTDAO.getInstance().getProject(project.equals("Roof") ? "Acme" : "Beta", project));
        expense.setPrice(new BigDecimal(price));
        Calendar date = Calendar.getInstance();
        // Only the day of the month is set, so the date keeps the current month, year and time of
        // day.
        date.set(Calendar.DAY_OF_MONTH, day);
        expense.setDate(date.getTime());
        // Called after setDate so the derived date fields match the new date.
        expense.updateDateFields();
        expense.setTags(tags);
        // The persisted object is returned so that tests can change it and save it again.
        return (TTExpense) TTDAO.getInstance().persist(expense);
    }

    @Test
    public void aReusedRowShowsNoClientColourForAnExpenseWhoseClientIsNotStored() {
        TTClient acme = TTDAO.getInstance().getClient("Acme");
        // The colour is stored as four comma-separated components.
        acme.setColor("0.2,0.4,0.8,1");
        TTDAO.getInstance().saveOrUpdate(acme);
        stored("Fuel", "Roof", 10, 1, null);
        TTExpense hotel = stored("Hotel", "Roof", 90, 1, null);
        // "Gone" has no stored client, so the Hotel row cannot find a colour.
        hotel.setClientName("Gone");
        TTDAO.getInstance().saveOrUpdate(hotel);

        ExpensesOverviewActivity list = overview();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        int fuel = rows(list).indexOf("Fuel Roof 10.00");
        // One view holder is created with Fuel's view type and bound twice: first to Fuel, which
        // shows Acme's colour, then to Hotel. The assert checks that the reused row drops the old
        // colour and becomes transparent.
        RecyclerView.ViewHolder row = recycler.getAdapter().createViewHolder(recycler, recycler.getAdapter().getItemViewType(fuel));
        recycler.getAdapter().bindViewHolder(row, fuel);
        recycler.getAdapter().bindViewHolder(row, rows(list).indexOf("Hotel Roof 90.00"));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.itemView.findViewById(R.id.color).getBackground()).getColor());
    }

    @Test
    public void editingAnExpenseChangesItAndDeletingRemovesIt() {
        stored("Fuel", "Roof", 10, 1, null);
        ExpensesOverviewActivity list = overview();

        // Tapping an existing row opens the add screen in edit mode for that expense.
        row(list, R.id.recyclerView, "Fuel");
        ExpenseAddActivity screen = next(list, ExpenseAddActivity.class);
        ((EditText) screen.findViewById(R.id.et_price)).setText("15");
        click(screen, R.id.add);
        resume(list);
        // The list total follows the edited price.
        assertEquals("$15.00", text(list, R.id.navigationSubtitle1));

        row(list, R.id.recyclerView, "Fuel");
        screen = next(list, ExpenseAddActivity.class);
        click(screen, R.id.delete_icon);
        // The delete confirmation is the screen's own alertDialog; btn_continue confirms it.
        screen.alertDialog.findViewById(R.id.btn_continue).performClick();
        resume(list);
        assertTrue(screen.isFinishing());
        assertEquals(0, TTDAO.getInstance().getAllExpenses().size());
        assertEquals("$0.00", text(list, R.id.navigationSubtitle1));
    }

    @Test
    public void theTagFilterAndTheSearchNarrowTheList() {
        stored("Fuel", "Roof", 10, 1, "car");
        stored("Parking", "Roof", 5, 2, "carpool");
        stored("Hotel", "Shop", 100, 3, "car;travel");
        ExpensesOverviewActivity list = overview();

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(100, 0);
        click(list, R.id.tags_text_view);
        NewTagSelectorActivity tags = next(list, NewTagSelectorActivity.class);
        // Picking "car" keeps Fuel ("car") and Hotel ("car;travel") but not Parking ("carpool"):
        // 10 + 100 = $110.00, so a tag matches only as a whole entry between semicolons.
        row(tags, R.id.rvAdditionalTags, "car");
        click(tags, R.id.add);
        back(list, tags);
        resume(list);
        assertEquals("$110.00", text(list, R.id.navigationSubtitle1));

        ((EditText) list.findViewById(R.id.selector_editText)).setText("hot");
        // The search result is not there at once, so the loop sleeps 20 ms and idles up to 50
        // times, about one second, until the total reads $100.00; the assert after it reports a
        // timeout.
        for (int i = 0; i < 50 && !text(list, R.id.navigationSubtitle1).equals("$100.00"); i++) {
            SystemClock.sleep(20);
            idle();
        }
        assertEquals("$100.00", text(list, R.id.navigationSubtitle1));
    }

    @Test
    public void savingWithoutNameOrProjectShowsTheInfoAndSavesNothing() {
        ExpensesOverviewActivity list = overview();
        click(list, R.id.fab_add);
        ExpenseAddActivity screen = next(list, ExpenseAddActivity.class);
        ((EditText) screen.findViewById(R.id.et_price)).setText("10");

        // Only a price is given: no type and no project are picked.
        click(screen, R.id.add);

        // A rejected save keeps the screen open and shows the "Cannot save" dialog.
        assertFalse(screen.isFinishing());
        assertEquals("Cannot save", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, TTDAO.getInstance().getAllExpenses().size());
    }

    @Test
    public void anExpenseFromAnEntryCarriesTheEntrysProject() {
        ExpensesOverviewActivity list = overview();
        // An expense on Beta/Shop already exists, so the new expense can be checked for not taking
        // that project.
        add(list, "Fuel", "Beta", "Shop", "12", "1");
        NewEntryProcess.getInstance().initNewEntry();
        // The entry being created is set to Acme/Roof before the entry screen opens.
        NewEntryProcess.getInstance().getEintrag().setProject(TTDAO.getInstance().getProject("Acme", "Roof"));
        NewEntryActivity entry = start(NewEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewEntryActivity.class));

        click(entry, R.id.add_expense);
        ExpenseAddActivity screen = next(entry, ExpenseAddActivity.class);
        assertEquals("Roof", text(screen, R.id.tv_project));
        // The name is set through the ExpensesProcess singleton instead of the type selector.
        ExpensesProcess.getInstance().setExpenseName("Nails");
        ((EditText) screen.findViewById(R.id.et_price)).setText("3");
        click(screen, R.id.add);

        List<TTExpense> saved = TTDAO.getInstance().getAllExpenses();
        assertEquals(2, saved.size());
        // The order of getAllExpenses is not relied on; the Nails expense is found by its name.
        TTExpense nails = saved.get(0).getName().equals("Nails") ? saved.get(0) : saved.get(1);
        assertEquals("Acme Roof", nails.getClientName() + " " + nails.getProjectName());
        // The two saves must produce different identifiers.
        assertFalse(saved.get(0).getUniqueIdentifier().equals(saved.get(1).getUniqueIdentifier()));
    }
}
