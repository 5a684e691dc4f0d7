package com.quabelor.enterprise.expenses;

import static com.quabelor.enterprise.entries.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.entries.NewEntryActivity;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.selector.image.tags.NewTagSelectorActivity;
import com.quabelor.enterprise.utils.selectornew.TTESelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpensesTest {

    @Before
    public void setUp() throws Exception {
        signIn("EX_CREATE", "EX_UPDATE", "EX_DELETE", "EX_NAME_CREATE", "TE_CREATE");
        project("Acme", "Roof", null);
        project("Beta", "Shop", null);
    }

    static ExpensesOverviewActivity overview() {
        return start(ExpensesOverviewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ExpensesOverviewActivity.class));
    }

    /** Type, project, price and quantity entered on the add screen, then saved. */
    static void add(ExpensesOverviewActivity list, String name, String client, String project, String price, String quantity) {
        click(list, R.id.fab_add);
        ExpenseAddActivity screen = next(list, ExpenseAddActivity.class);
        click(screen, R.id.tv_expense_type);
        TTESelectorActivity types = next(screen, TTESelectorActivity.class);
        EditText typed = types.findViewById(R.id.selector_editText);
        typed.setText(name);
        typed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        back(screen, types);
        click(screen, R.id.tv_project);
        TTESelectorActivity projects = next(screen, TTESelectorActivity.class);
        row(projects, R.id.recyclerView, client);
        row(projects, R.id.recyclerView, project);
        back(screen, projects);
        resume(screen);
        ((EditText) screen.findViewById(R.id.et_price)).setText(price);
        ((EditText) screen.findViewById(R.id.et_quantity)).setText(quantity);
        click(screen, R.id.add);
        assertTrue(screen.isFinishing());
        back(list, screen);
        resume(list);
    }

    /** The list as shown: week headers, "name project amount" rows and week sums. */
    static List<String> rows(ExpensesOverviewActivity list) {
        List<String> rows = new ArrayList<>();
        ExpensesAdapter adapter = (ExpensesAdapter) ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        for (SelectableElement element : adapter.filteredList) {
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
        assertEquals("$125.00", text(list, R.id.navigationSubtitle1));
    }
}
