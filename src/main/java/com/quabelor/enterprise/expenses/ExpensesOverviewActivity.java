/*
 * Shows one month of expenses grouped by week, with a total label and month navigation. Each time
 * the screen resumes, reinitTableRefreshLabel has the adapter rebuild its rows for the adapter's
 * current month and the selected tags, then refreshes the title and sum. Typing in the search
 * field runs the adapter's filter and updates the sum, while tags picked in a separate selector
 * screen come back through onActivityResult. The arrow buttons change the adapter's monat and jahr
 * directly before rebuilding.
 */
package com.quabelor.enterprise.expenses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TagsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ExpensesOverviewActivity  extends TTEAppCompatOverviewSyncActivity {

    private static final Integer TAG_ADD_BUTTON = 100;
    private static final String TAG = "OverviewMonthActivity";

    protected TextView titleLabel;
    protected TextView subtitleLabel;

    private TextView tagsTextView;

    private ExpensesAdapter expensesAdapter;
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Matches the request code passed to the tag selector, so onActivityResult can tell its result
     * apart.
     */
    private static final int ADD_TAGS_REQUEST_CODE = 1256;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        setContentView(R.layout.activity_expenses);
        initUi();
        TTLog.i(TAG, "created");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding on every resume makes edits from ExpenseAddActivity and a new tag selection
        // appear when this screen returns.
        refreshAll();
    }

    @Override
    public void initUi() {
        super.initUi();
        handleToolbarAndDrawer(R.string.expenses);

        tagsTextView = findViewById(R.id.tags_text_view);
        tagsTextView.setOnClickListener(this::onTagsClicked);

        expensesAdapter = new ExpensesAdapter(this, new ArrayList<>());
        // The adapter exists before initComponents runs, and reinitTableRefreshLabel needs both it
        // and the labels.
        RecyclerUtil.setupLinearRecycler(R.id.recyclerView, expensesAdapter, this);

        initComponents();
        initSearch();
    }

    @Override
    public void refreshAll(){
        reinitTableRefreshLabel();
    }

    public void initSearch() {
        search = findViewById(R.id.selector_editText);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // nothing
            }

            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // The sum label is updated in the filter's completion callback, so it reflects the
                // filtered rows.
                expensesAdapter.getFilter().filter(chars, result -> ExpensesOverviewActivity.this.setSumLabel());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // nothing
            }
        });
    }

    public void initComponents() {
        titleLabel = findViewById(R.id.navigationTitle);
        TextView textView3 = findViewById(R.id.navigationSubtitle);
        textView3.setVisibility(View.GONE);
        subtitleLabel = findViewById(R.id.navigationSubtitle1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, TAG_ADD_BUTTON, 1, R.string.menu_button_search).setIcon(R.drawable.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, "onOptionsItemSelected: " + item.getTitle());
        // The item is matched by its title, not by TAG_ADD_BUTTON.
        if (item.getTitle().equals(getString(R.string.menu_button_search))) {
            if (search.getVisibility() == View.GONE) {
                search.setVisibility(View.VISIBLE);
                search.setHint(R.string.search_expenses);
                search.requestFocus();
                TTEUtil.toggleSoftInput(getBaseContext());
                tagsTextView.setVisibility(View.VISIBLE);
            } else {
                // Hiding the search also clears the text and the selected tags and rebuilds the
                // list, so the full month shows again.
                search.setVisibility(View.GONE);
                search.setText("");
                selectedTags.clear();
                if (selectedTags.size() == 0) {
                    tagsTextView.setText(R.string.select_tags);
                } else {
                    tagsTextView.setText(selectedTags.size() + " " + getString(R.string.selected_tags));
                }

                reinitTableRefreshLabel();
                search.clearFocus();
                TTEUtil.toggleSoftInput(getBaseContext());
                tagsTextView.setVisibility(View.GONE);
            }
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        List<SelectableElement> selectedCandidates = new ArrayList<>();
        // SELECTION
        if (resultCode == Activity.RESULT_OK && data.hasExtra("selection")) {
            Selection selection = (Selection) data.getSerializableExtra("selection");
            selectedCandidates = new ArrayList<>(selection.getSelectedValues().values());

            if (requestCode == ADD_TAGS_REQUEST_CODE) {
                // The selection replaces the earlier tags completely, using the title of each
                // selected element as its tag. The list itself is rebuilt in onResume.
                this.selectedTags.clear();
                for (int i = 0; i < selectedCandidates.size(); i++) {
                    this.selectedTags.add(selectedCandidates.get(i).getTitle());
                }
            }
        }

        updateTagsLabel();
    }

    private void updateTagsLabel() {
        if (selectedTags.size() == 0) {
            tagsTextView.setText(R.string.select_tags);
        } else {
            tagsTextView.setText(selectedTags.size() + " " + getString(R.string.selected_tags));
        }
    }

    public void reinitTableRefreshLabel() {
        // DateUtil.getMonthString gets the adapter's zero-based monat.
        titleLabel.setText(String.format("%s %s", DateUtil.getMonthString(expensesAdapter.monat), expensesAdapter.jahr));
        expensesAdapter.initWocheExpenses(this.selectedTags);
        expensesAdapter.notifyDataSetChanged();
        setSumLabel();
    }

    public void setSumLabel(){
        subtitleLabel.setText(expensesAdapter.getSum());
    }

    public void rightArrowButtonPressed(View view) {
        // Past December the month moves to 0 and the year goes up by one, so the month always
        // stays within 0..11.
        if (expensesAdapter.monat < 11) {
            expensesAdapter.monat = expensesAdapter.monat + 1;
        } else {
            expensesAdapter.monat = 0;
            expensesAdapter.jahr += 1;
        }
        reinitTableRefreshLabel();
    }

    public void leftArrowButtonPressed(View view) {
        // Before January the month moves to 11 and the year goes down by one.
        if (expensesAdapter.monat > 0) {
            expensesAdapter.monat = expensesAdapter.monat - 1;
        } else {
            expensesAdapter.monat = 11;
            expensesAdapter.jahr -= 1;
        }
        reinitTableRefreshLabel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void onTagsClicked(View view) {
        // The currently selected tags are passed along as the preselection.
        TagsUtil.startNewTagSelectorActivity(this, ADD_TAGS_REQUEST_CODE, TTEUtil.getStringSelectableElementsList(this.selectedTags),
                getSelectableElementsTagsFromExpenses(), true, false);
    }

    /**
     * Offers every tag used by any stored expense, not only this month's. The HashSet removes
     * duplicates but gives no fixed order.
     */
    public static List<SelectableElement> getSelectableElementsTagsFromExpenses() {
        Set<String> tags = new HashSet<>();
        List<SelectableElement> selectableElements = new ArrayList<>();
        for (TTExpense expense : TTDAO.getInstance().getAllExpenses()) {
            for (String tag : TagsUtil.parseTags(expense.getTags())) {
                tags.add(tag);
            }
        }

        for (String tag : tags) {
            selectableElements.add(new StringSelectableElement(tag));
        }

        return selectableElements;
    }

    @Override
    public void onFabButtonClicked() {
        // Users without the EX_CREATE right only get a toast. Otherwise a new expense is set up in
        // ExpensesProcess before the add screen opens.
        if (!TTUserSettings.getInstance().hasRight("EX_CREATE")){
            Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        } else {
            ExpensesProcess.getInstance().initNewExpense();
            Intent intent1 = new Intent(this, ExpenseAddActivity.class);
            startActivityForResult(intent1, 1);
        }
    }
}
