/*
 * Checks how the expenses overview works out amounts and how its tag filter works. The expenses
 * are stored directly with ExpensesTest.stored, the overview is opened, and the adapter's filtered
 * list is then read; setup signs in with only EX_CREATE and adds the Roof and Shop projects.
 */
package com.quabelor.enterprise.expenses;

import static com.quabelor.enterprise.entries.Screens.*;
import static com.quabelor.enterprise.expenses.ExpensesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.settings.TTUserSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExpensesRulesTest {

    @org.junit.Rule public final com.quabelor.enterprise.FinishedSyncs syncs = new com.quabelor.enterprise.FinishedSyncs();

    @After
    public void tearDown() {
        finishSyncs();
    }

    @Before
    public void setUp() throws Exception {
        signIn("EX_CREATE");
        project("Acme", "Roof", null);
        project("Beta", "Shop", null);
    }

    @Test
    public void anAmountIsPriceTimesQuantityWhateverTheTax() {
        // Fuel is 12.50 × 2 = 25.00 whatever its 19 tax; Hotel is 100 × 1.5 = 150.00; both fall on
        // day 1, so they share one week whose sum, 175.00, is the last row and the subtitle.
        TTExpense fuel = stored("Fuel", "Roof", 0, 1, null);
        fuel.setPrice(new BigDecimal("12.50"));
        fuel.setQuantity(new BigDecimal(2));
        fuel.setTax(new BigDecimal(19));
        TTDAO.getInstance().update(fuel);
        TTExpense hotel = stored("Hotel", "Shop", 100, 1, null);
        hotel.setQuantity(new BigDecimal("1.5"));
        TTDAO.getInstance().update(hotel);

        ExpensesOverviewActivity list = overview();
        List<String> rows = rows(list);

        // a week header, the two rows and the week's sum
        assertEquals(4, rows.size());
        assertTrue(rows.containsAll(Arrays.asList("Fuel Roof 25.00", "Hotel Shop 150.00")));
        assertEquals("$175.00", rows.get(3));
        assertEquals("$175.00", text(list, R.id.navigationSubtitle1));
    }

    @Test
    public void theTagFilterKeepsEveryWeekAndMatchesWholeTags() {
        // The days 1, 10 and 22 lie in three different weeks; ascending weeks fixes their order,
        // and every week must stay after filtering.
        TTDAO.getInstance().updateSettings("overviewDaysDirection", "WEEKS_ASC_DAYS_ASC");
        TTUserSettings.reinit();
        stored("Fuel", "Roof", 10, 1, "car");
        stored("Tyres", "Roof", 30, 22, "car;repair");
        stored("Oil", "Roof", 20, 10, "car");
        stored("Bus", "Roof", 5, 10, "carpool");
        ExpensesOverviewActivity list = overview();
        ExpensesAdapter adapter = (ExpensesAdapter) ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();

        // Filtering on car keeps Fuel, Oil and Tyres, because car;repair holds car as one of its
        // ;-separated tags; Bus is dropped because carpool only begins with car.
        adapter.initWocheExpenses(Arrays.asList("car"));

        assertEquals(Arrays.asList("Fuel", "Oil", "Tyres"), names(adapter));
    }

    static List<String> names(ExpensesAdapter adapter) {
        List<String> names = new java.util.ArrayList<>();
        // Only TTExpense rows count, not headers or sums; sorting makes the check independent of
        // week order.
        for (Object row : adapter.filteredList) {
            if (row instanceof TTExpense) names.add(((TTExpense) row).getName());
        }
        java.util.Collections.sort(names);
        return names;
    }
}
