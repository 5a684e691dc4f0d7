/*
 * Builds the week-grouped list behind the expenses screen for one month. initWocheExpenses loads
 * the month's expenses, optionally narrows them by tags, then walks a range of week numbers
 * through initWrapper, which fills mapWocheExpenses (week to expenses) and mapSectionWoche
 * (section index to week). parseExpenseToOverviewAdapterModelList then turns those maps into
 * fullList and filteredList as a header, the expense rows and a sum footer for each week. The two
 * maps and both lists are rebuilt together on every call, and jahr and monat, which the activity
 * changes, choose the month.
 */
package com.quabelor.enterprise.expenses;

import android.graphics.Color;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerAdapter;
import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCell;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCellFooter;
import com.quabelor.core.comp.recycler.cell.BaseRecyclerCellHeader;
import com.quabelor.core.comp.recycler.model.BaseRecyclerHeaderFooterModel;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.enums.OverviewDaysDirection;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEDateUtil;
import com.quabelor.enterprise.utils.TagsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExpensesAdapter extends BaseRecyclerAdapter {

    private static final String TAG = "Expenses_MyTVA";
    /**
     * After initWocheExpenses these hold the shifted loop bounds, not plain week numbers.
     */
    public int wocheStart;
    public int wocheEnd;

    private Map<Integer, List<TTExpense>> mapWocheExpenses = new HashMap<>();
    /**
     * Section position to week number. Filled in loop order, so it follows the direction setting
     * and gives the display order.
     */
    private Map<Integer, Integer> mapSectionWoche = new HashMap<>();
    public List<TTExpense> allExpensesSortiertNachWoche = new ArrayList<>();
    /**
     * monat is zero-based (0 to 11), as Calendar gives it. Both start at today's date and are
     * moved by the activity's arrow buttons.
     */
    public int jahr;
    public int monat;
    public String searchString;

    public ExpensesAdapter(ExpensesOverviewActivity recyclerActivity, List<SelectableElement> fullList) {
        super(recyclerActivity, fullList);
        updateDate();
        initWocheExpenses(new ArrayList<>()); // init all expenses
    }

    private void updateDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        jahr = c.get(Calendar.YEAR);
        monat = c.get(Calendar.MONTH);
    }

    @Override
    public BaseRecyclerCell onCreateViewHolder(ViewGroup parent, int index) {
        // index is the view type, so header and footer rows get their own layouts and every other
        // row is an expense cell.
        View view = null;
        if (index == BaseRecyclerItemViewType.HEADER.getValue()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_overview_header, parent, false);
            return new BaseRecyclerCellHeader(view);
        } else if (index == BaseRecyclerItemViewType.FOOTER.getValue()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_overview_footer, parent, false);
            return new BaseRecyclerCellFooter(view);
        }

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_cell_expense, parent, false);
        BaseRecyclerCell cell = new BaseRecyclerCell(view);
        return cell;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell holder, int position) {
        if (holder instanceof BaseRecyclerCellHeader) {
            BaseRecyclerHeaderFooterModel overviewAdapterModel = (BaseRecyclerHeaderFooterModel) filteredList.get(position);
            BaseRecyclerCellHeader viewHolder = (BaseRecyclerCellHeader) holder;

            viewHolder.title.setText(overviewAdapterModel.getTitle());
        } else if (holder instanceof BaseRecyclerCellFooter) {
            BaseRecyclerHeaderFooterModel overviewAdapterModel = (BaseRecyclerHeaderFooterModel) filteredList.get(position);
            BaseRecyclerCellFooter viewHolder = (BaseRecyclerCellFooter) holder;

            viewHolder.title.setText(overviewAdapterModel.getTitle());
        } else {
            TTExpense expense = (TTExpense) filteredList.get(position);
            if (expense != null) {
                try {
                    holder.setTitle(expense.getName());
                    holder.setSubtitle1(expense.getProjectName());
                    // Also passes the activity, so the date text can use its context.
                    holder.setSubtitle2(DateUtil.getDateWithWeekday(expense.getDate(), activity));

                    // Priced through sumExpenses, so a single row uses the same price × quantity
                    // rule as the totals.
                    BigDecimal price = sumExpenses(Arrays.asList(new SelectableElement[]{expense}));
                    String priceString = NumberUtil.getStringFromNumber(price, 2, true, TTUserSettings.getInstance().getCurrency());
                    holder.setText1(priceString);

                    TTClient client = TTDAO.getInstance().getClient(expense.getClientName());
                    // The color comes from the client with that name, if one exists.
                    if (client != null) {
                        holder.setColor(client.getColor());
                    } else {
                        holder.setColor(Color.TRANSPARENT);
                    }
                } catch (Exception e) {
                    TTLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onClick(View view, Object item, int position) {
        // Week headers and footers open nothing.
        if (!(item instanceof TTExpense)) return;
        TTExpense expense = (TTExpense) item;
        // The expense is handed over through ExpensesProcess, because the intent below carries no
        // extras; it has to be set before the edit screen starts.
        ExpensesProcess.getInstance().editExpense(expense);

        Intent intent = new Intent(activity, ExpenseAddActivity.class);
        activity.startActivity(intent);
    }

    /***
     * Initializes 2 maps with the woche and the corresponding expenses for it
     */
    public void initWocheExpenses(List<String> tags) {
        // CLEAR
        fullList.clear();
        filteredList.clear();
        allExpensesSortiertNachWoche.clear();
        // Both maps are replaced before the rebuild, because
        // parseExpenseToOverviewAdapterModelList needs section keys that run without gaps from 0.
        mapWocheExpenses = new HashMap<>();
        mapSectionWoche = new HashMap<>();

        // GET EXPENSES
        allExpensesSortiertNachWoche = TTDAO.getInstance().getAllExpensesForMonthAndYear(jahr, monat + 1, searchString);
        allExpensesSortiertNachWoche = filterExpensesByTags(allExpensesSortiertNachWoche, tags);

        if (allExpensesSortiertNachWoche.size() > 0) {
            // The week range is read from the first and last entries only, so it relies on the
            // list order.
            wocheStart = TTEDateUtil.getWeekOfYear(allExpensesSortiertNachWoche.get(0).getDate());
            wocheEnd = TTEDateUtil.getWeekOfYear(allExpensesSortiertNachWoche.get(allExpensesSortiertNachWoche.size() - 1).getDate());

            TTLog.i(TAG, "WeekStart: " + wocheStart + "  WeekEnd: " + wocheEnd);

            int sectionIndex = 0;
            // Both bounds are shifted up by a year's weeks, and initWrapper takes the shift off
            // again. For example, with 52 weeks, a first week of 10 and a last week of 14 become
            // 62 and 66, and the loop visits weeks 10 to 14.
            int weeksInYear = TTEDateUtil.getNumberOfWeeksInYear(jahr);
            wocheStart = wocheStart + weeksInYear;
            wocheEnd = wocheEnd + weeksInYear;

            TTLog.i(TAG, "WeekStart after adding weeksInYear: " + wocheStart + "  WeekEnd: " + wocheEnd);

            // Load Weeks
            OverviewDaysDirection overviewDaysDirection = TTUserSettings.getInstance().getOverviewDaysDirection();
            if (OverviewDaysDirection.WEEKS_ASC_DAYS_ASC.equals(overviewDaysDirection)
                    || OverviewDaysDirection.WEEKS_ASC_DAYS_DESC.equals(overviewDaysDirection)) {

                // Worked wrap with 52 weeks: first week 49 and last week 2 give 101 and 54. The
                // end is lower, so the start drops back to 49, and the loop runs 49..54, which
                // initWrapper maps to 49, 50, 51, 52, 1, 2.
                int weekendasc = wocheEnd;
                int weekstartasc = wocheStart;
                if (weekendasc < weekstartasc) {
                    // situation that weekStart is 49 and WeekEnd is 2. Then we cannot loop. have to subtract weeksInYeear
                    wocheStart = wocheStart - weeksInYear;
                }
                TTLog.i(TAG, "WeekStart: " + wocheStart + "  WeekEnd: " + wocheEnd);

                for (int i = wocheStart; i <= wocheEnd; i++) {
                    sectionIndex = initWrapper(allExpensesSortiertNachWoche, i, sectionIndex);
                }
            } else {

                int weekend = wocheEnd;
                int weekstart = wocheStart;
                if (weekstart < weekend) {
                    // descending loop: when weekStart is lower than weekEnd, subtract weeksInYear from weekEnd
                    wocheEnd = wocheEnd - weeksInYear;
                }
                TTLog.i(TAG, "WeekStart: " + wocheStart + "  WeekEnd: " + wocheEnd);

                // Each step yields a section only if some expense falls in that week, so empty
                // candidate weeks leave no gaps in the section index.
                for (int i = wocheStart; i >= wocheEnd; i--) {
                    sectionIndex = initWrapper(allExpensesSortiertNachWoche, i, sectionIndex);
                }
            }
        }

        // An empty month skips the loops, so the lists stay empty and no header or footer is
        // built.
        parseExpenseToOverviewAdapterModelList();
    }

    private List<TTExpense> filterExpensesByTags(List<TTExpense> allExpenses, List<String> tags) {
        Set<TTExpense> set = new LinkedHashSet<>();

        // Null or empty tags return the input list itself. Otherwise an expense is kept if any one
        // of its parsed tags matches any selected tag.
        if (tags != null && tags.size() != 0) {
            for (TTExpense expense : allExpenses) {
                if (tags != null && tags.size() != 0) {
                    for (String tag : tags) {
                        if (TagsUtil.parseTags(expense.getTags()).contains(tag)) {
                            // A set, so an expense matching several tags is added only once. It
                            // keeps the date order, from which the week range is read.
                            set.add(expense);
                        }
                    }
                } else {
                    set.add(expense);
                }
            }
            return new ArrayList<>(set);
        }

        return allExpenses;
    }

    /**
     * The rows are appended to fullList and filteredList, so this is only run after
     * initWocheExpenses has cleared them.
     */
    public void parseExpenseToOverviewAdapterModelList() {
        TTLog.d("FLOW_", "WeekOverviewAdapter -> init project wrappers size: " + allExpensesSortiertNachWoche.size());

        // Display order follows the section order, i.e. the loop direction in initWocheExpenses.
        ArrayList<Integer> sortedKeys = new ArrayList<>();
        for (int s = 0; s < mapSectionWoche.size(); s++) {
            // This relies on sections 0..size-1 all being present, which holds because initWrapper
            // only increments the index when it stores a week. A missing key would give null here
            // and fail on unboxing.
            sortedKeys.add(mapSectionWoche.get(s));
        }

        // ORDER section 0 -> last section
        for (int i = 0; i < sortedKeys.size(); i++) {
            int week = sortedKeys.get(i);
            List<TTExpense> exp = mapWocheExpenses.get(week);
            if (exp != null && exp.size() > 0) {
                // For sections for weeks 49, 1 and 2, the list becomes header "Week 49", its
                // expenses, a footer with their sum, and then the same pattern for week 1 and week
                // 2.
                String datesCurrentWeek = String.format("%s %s", activity.getString(R.string.week), week);
                fullList.add(new BaseRecyclerHeaderFooterModel(BaseRecyclerItemViewType.HEADER, datesCurrentWeek));

                double weeklySum = 0;
                for (TTExpense expense : exp) {
                    // Each week's footer sums price × quantity over that week's expenses only.
                    weeklySum += expense.getPrice().multiply(expense.getQuantity()).doubleValue();
                    fullList.add(expense);
                }

                BigDecimal weeklySumBigDecimal = new BigDecimal(weeklySum);
                String weeklySumString = NumberUtil.getStringFromNumber(weeklySumBigDecimal, 2, true, TTUserSettings.getInstance().getCurrency());
                fullList.add(new BaseRecyclerHeaderFooterModel(BaseRecyclerItemViewType.FOOTER, weeklySumString));
            }
        }

        filteredList.addAll(fullList);
    }

    /**
     * Each element's getObject() is cast to TTExpense, and null objects are skipped. The total
     * goes through a double before it becomes a BigDecimal again.
     */
    public BigDecimal sumExpenses(List<SelectableElement> expenses) {
        double sum = 0;
        for (SelectableElement expense : expenses) {
            TTExpense element = (TTExpense) expense.getObject();
            if (element != null) {
                sum = sum + element.getPrice().multiply(element.getQuantity()).doubleValue();
            }
        }
        return new BigDecimal(sum);
    }

    /**
     * Takes a candidate week that may be shifted up by a year, and returns the next free section
     * index. That index is unchanged when the week has no expenses.
     */
    private int initWrapper(List<TTExpense> allProjectExpenseses, int weekCandidate, int sectionIndex) {
        TTLog.i(TAG, "initWrapper: " + weekCandidate + "  " + sectionIndex);

        int weeksInYear = TTEDateUtil.getNumberOfWeeksInYear(jahr);
        // Only one year's worth of weeks is taken off, which is enough for candidates up to twice
        // weeksInYear.
        if (weekCandidate > weeksInYear) {
            weekCandidate = weekCandidate - weeksInYear;
        }

        List<TTExpense> expenseLinkedList = new ArrayList<>();
        // Scans the whole list for each candidate week and keeps the list order inside the week.
        for (TTExpense expense : allProjectExpenseses) {
            int week = TTEDateUtil.getWeekOfYear(expense.getDate());
            if (week == weekCandidate) {
                expenseLinkedList.add(expense);
            }
        }

        if (expenseLinkedList.size() > 0) {
            mapWocheExpenses.put(weekCandidate, expenseLinkedList);
            mapSectionWoche.put(sectionIndex, weekCandidate);
            sectionIndex++;

        }
        return sectionIndex;
    }

    public String getSum() {
        // Sums filteredList, so after a search only the rows still shown are counted.
        BigDecimal sum = sumExpenses(filteredList);
        String string = NumberUtil.getStringFromNumber(sum, 2, true, TTUserSettings.getInstance().getCurrency());
        return string;
    }
}
