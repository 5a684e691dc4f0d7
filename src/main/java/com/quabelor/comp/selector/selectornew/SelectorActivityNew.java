/*
 * Walks the user through the steps of a Selection received under SELECTION, showing one list per
 * step, and returns the updated Selection as the result. initSelector builds the adapter and calls
 * proceedNext. proceedNext pops the next step, configures the adapter, filters the step's values
 * against earlier choices and redraws; once the stack is empty it finishes. Clicks, Enter in the
 * search box and add-new results all end in onSelected. In single-select mode it stores the value
 * under the step's source and advances. In multiselect mode it toggles entries keyed by title, and
 * only the add button advances.
 */
package com.quabelor.comp.selector.selectornew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.selector.SelectableElement;
import com.quabelor.comp.selector.StringSelectableElement;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.main.TTAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class SelectorActivityNew extends TTAppCompatActivity implements
        TextWatcher, View.OnKeyListener, View.OnClickListener,
        SelectorAdapterNew.OnSelectableElementClickListener,
        SelectorRecycable,
        Selectable {
    private static final String TAG = "SelectorActivity";

    /**
     * The same key carries the Selection into this activity and back out in the result.
     */
    public static final String SELECTION = "selection";

    protected Selection selection;
    protected SingleSelection currentSelection;
    protected EditText et;
    protected FrameLayout add;
    protected ImageView addImageView;
    /**
     * Holds the current step's filtered elements. The adapter is built with this list and later
     * receives each new list through addNewList.
     */
    protected List<SelectableElement> elements = new ArrayList<>();

    protected SelectableRecyclerAdapter selectorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTLog.i(TAG, "onCreate");

        setContentView(getSelectorLayoutId());

        // initUi must run first, because initSelector reaches refreshUi, which uses add.
        initUi();
        initSelector();

        // Requires the launching intent to carry SELECTION; otherwise initSelector never sets
        // selection.
        if (selection.isMultiselect()) {
            // In multiselect mode the add button shows a check icon because it confirms the
            // current step.
            addImageView.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.check));
        }
    }

    protected void initUi() {
        findViewById(R.id.back).setOnClickListener(this);

        add = (FrameLayout) findViewById(R.id.add);
        addImageView = (ImageView) findViewById(R.id.add_image_view);
    }

    protected void initSelector() {
        if (getIntent().hasExtra(SELECTION)) {
            this.selection = (Selection) getIntent().getSerializableExtra(SELECTION);
            TTLog.d(TAG, "FLOW_CE selecton selections: " + selection.getSelectedValues().size());
            // The adapter must exist before proceedNext sets its source and flags.
            initRecycler();
            proceedNext();
        }
    }

    protected int getSelectorLayoutId() {
        return R.layout.activity_selector_new;
    }

    protected void refreshUi() {
        ((TextView) findViewById(R.id.toolbarTitle)).setText(currentSelection.titleRes);

        // In multiselect mode the add button advances to the next step. Otherwise it appears only
        // when the step can add new entries and names an activity class for that. That activity's
        // result comes back in onActivityResult.
        if (selection.isMultiselect()) {
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(view -> proceedNext());
        }
        else if (currentSelection.isAddNewEnabled()) {
            if (currentSelection.getClassOfAddNewIntent() != null) {
                add.setVisibility(View.VISIBLE);
                add.setOnClickListener(view -> {
                    Intent data = new Intent(this, currentSelection.getClassOfAddNewIntent());
                    startActivityForResult(data, 1);
                });
            }
            else add.setVisibility(View.INVISIBLE);
        }
        else add.setVisibility(View.INVISIBLE);

        initSearchbox();

        selectorAdapter.addNewList(elements);
    }

    protected void proceedNext() {
        // With no steps left the Selection is returned at once. This also applies on the first
        // call if the Selection had no steps.
        if (selection.getSelections().isEmpty()) {
            finishAndClose();
        }
        else {
            currentSelection = selection.getSelections().pop();
            selectorAdapter.setSource(currentSelection.getSourceName());
            selectorAdapter.setLongTitle(currentSelection.isLongTitle());
            // The step just popped is the last one exactly when the stack is now empty.
            selectorAdapter.setLastSelection(selection.getSelections().size() == 0);
            // The previous list is cleared in place before the field is pointed at the new list.
            if (elements != null) elements.clear();

            this.elements = filter(currentSelection);
            refreshUi();
        }

        // Clearing the text fires afterTextChanged while the search listener is attached, so the
        // adapter filter resets to an empty query.
        if (et != null) et.setText("");
    }

    /**
     * A step's values are all kept when it has no filterSourceName, when nothing is stored under
     * that name, or when the stored element's getFilterValueAfter() is null. Otherwise only values
     * whose getFilterValuePrevious() equals that value are kept. For example, with "X" stored,
     * only values whose previous value is "X" remain. Kept values whose selectableId matches any
     * stored value are then marked selected. No value is ever unmarked here.
     */
    public List<SelectableElement> filter(SingleSelection singleSelection) {
        List<SelectableElement> filteredElements = new ArrayList<>();

        String sourceName = singleSelection.filterSourceName;
        SelectableElement filterSourceElement = null;

        if (sourceName != null) {
            filterSourceElement = selection.getSelectedValues().get(singleSelection.filterSourceName);
        }
        else
            filterSourceElement = null;

        String sourceElementFilterValue = filterSourceElement != null ? filterSourceElement.getFilterValueAfter() : null;

        for (SelectableElement element : singleSelection.getSelectableValues()) {
            TTLog.d(TAG, "FLOW_SF_ filterValue: " + sourceElementFilterValue + " == " + element.getFilterValuePrevious());
            if (sourceElementFilterValue != null) {
                if (sourceElementFilterValue.equals(element.getFilterValuePrevious())) {
                    filteredElements.add(element);
                    continue;
                }
            }
            else filteredElements.add(element);
        }

        if (selection.getSelectedValues() != null) {
            for (SelectableElement filteredEl : filteredElements) {
                for (SelectableElement oldSelectableElement : selection.getSelectedValues().values()) {
                    TTLog.d(TAG, "FLOW_CE filter oldSelectableElement: " + oldSelectableElement.isSelected() + " " + oldSelectableElement);

                    // A null id on either side never counts as a match.
                    if (filteredEl.getSelectableId() != null && oldSelectableElement.getSelectableId() != null) {
                        if (filteredEl.getSelectableId().equals(oldSelectableElement.getSelectableId())) {
                            filteredEl.setSelected(true);
                        }
                    }
                }
            }
        }

        return filteredElements;
    }

    protected void initSearchbox() {
        boolean isSearchbox = currentSelection.isSearchEnabled();
        if (isSearchbox) {
            et = (EditText) findViewById(R.id.selector_editText);
            et.setVisibility(View.VISIBLE);
            et.addTextChangedListener(this);
            et.setOnKeyListener(this);
            et.setSingleLine();
            // Puts the cursor at the end of any text already in the box.
            et.setSelection(et.getText().length());
            et.setHint(currentSelection.getSearchHintRes());
            // Focus is requested only when the step has no elements, since typing is then the only
            // way to enter a value.
            if (elements.size() == 0) et.requestFocus();
        }
        else if (et != null) {
            et.removeTextChangedListener(this);
            et.setOnKeyListener(null);
            et.setVisibility(View.GONE);
        }
    }

    protected void initRecycler() {
        this.selectorAdapter = (SelectableRecyclerAdapter)initRecyclerAdapter();
        setupRecycler(R.id.recyclerView, getLayoutManager(), (SelectableRecyclerAdapter) selectorAdapter, this);
    }

    /**
     * Static, so other screens can reuse it. The RecyclerView receives the wrapped adapter from
     * getAdapter(), not the RecycableAdapter itself.
     */
    public static RecyclerView setupRecycler(int recViewResId, RecyclerView.LayoutManager layoutManager, RecycableAdapter selectorAdapter, AppCompatActivity activity) {
        RecyclerView recyclerView = activity.findViewById(recViewResId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(selectorAdapter.getAdapter());
        return recyclerView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every text change re-filters the adapter with the full current text.
        selectorAdapter.getFilter().filter(s.toString());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down counts, so one Enter press adds a single entry. The typed text is wrapped
        // as a StringSelectableElement under the current step's source.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            onSelected(currentSelection.sourceName, new StringSelectableElement(et.getText().toString()));
            return true;
        }
        return false;
    }

    public void finishAndClose() {
        Intent data = new Intent();
        Log.d(TAG, "FLOW_CE finishAndClose setResult: selection: " + this.selection);
        // The whole Selection, including every choice stored along the way, is returned under
        // SELECTION.
        data.putExtra(SELECTION, this.selection);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Finishing without setResult gives the caller RESULT_CANCELED, so the choices made
            // here are dropped.
            finish();
        }
    }

    @Override
    public void onSelectableElementClicked(String source, SelectableElement selectableElement) {
        onSelected(source, selectableElement);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. Any OK result carrying both extras, such as the ones
        // ColorAdapter sends, is treated as a selection.
        if ((resultCode == RESULT_OK) && data.hasExtra("selectedElement") && data.hasExtra("source")) {
            String source = data.getStringExtra("source");
            SelectableElement selectableElement = (SelectableElement) data.getSerializableExtra("selectedElement");
            TTLog.d(TAG,  "FLOW_onActivityResult -> added new element: " + selectableElement);
            onSelected(source, selectableElement);
        }
    }

    @Override
    public void onSelected(String source, SelectableElement selectableElement) {
        TTLog.d(TAG, "FLOW_CEE onSelect " + (!selection.isMultiselect()) + " " + selectableElement.isSelected());

        // Single-select stores the value under the given source and moves on at once.
        if (!selection.isMultiselect()) {
            selection.addSelectedValue(source, selectableElement);
            proceedNext();
        }
        else {
            if (selectableElement.isSelected()) {
                TTLog.d(TAG, "FLOW_CEE addSelectedValue: " + selectableElement.getTitle());
                // Multiselect keys by title, like the Selection constructor, so two elements with
                // the same title share one slot.
                selection.addSelectedValue(selectableElement.getTitle(), selectableElement);
            }
            else {
                TTLog.d(TAG, "FLOW_CEE removeSelectedValue: " + selectableElement.getTitle());
                selection.removeSelectedValue(selectableElement.getTitle());
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Returns a new vertical layout manager on each call.
        return new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public RecycableAdapter getRecyclerAdapter() {
        return selectorAdapter;
    }

    @Override
    public RecycableAdapter initRecyclerAdapter() {
        // Built from the current elements list and the multiselect flag, with this activity passed
        // for both callback parameters.
        return new SelectorAdapterNew(elements, this, selection.isMultiselect(), this);
    }
}
