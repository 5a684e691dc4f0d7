/*
 * Runs a chain of selection steps held in a Selection received by Intent, showing one RecyclerView
 * screen per step. proceedNext pops the next SingleSelection, filters its values by an earlier
 * choice, hands them to the adapter and refreshes the toolbar, add button and search box. Once the
 * stack is empty, finishAndClose returns the Selection with RESULT_OK. In single-select mode each
 * pick is stored under the step's source and the flow advances at once. In multiselect mode picks
 * are added or removed by element id, and the add button, shown as a check, advances. selection
 * and currentSelection are static, so every instance shares them.
 */
package com.quabelor.core.comp.selectornew;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.TTAppCompatCoreActivity;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.core.utils.widgets.recycler.RecycableAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectorActivityNew extends TTAppCompatCoreActivity implements TextWatcher, View.OnKeyListener,
        View.OnClickListener, SelectorAdapterNew.OnSelectableElementClickListener, SelectorRecycable, Selectable {


    /**
     * Extra key under which the last picked element is passed to the add-new screen.
     */
    public static final String SELECTOR_NEW_LAST_SELECTED_ELEMENT_INTENT_KEY = "SELECTOR_NEW_LAST_SELECTED_ELEMENT_INTENT_KEY";


    /**
     * Extra key for the Selection, used both in the starting intent and in the returned result.
     */
    public static final String SELECTION = "selection";
    private static final String TAG = "SelectorActivityNew";
    /**
     * These fields are static, so they survive recreation of the activity. initSelection only
     * reads the intent on first creation or when the Selection was lost, and otherwise keeps them.
     */
    protected static Selection selection;
    protected static SingleSelection currentSelection;
    protected EditText et;
    protected SelectableRecyclerAdapter selectorAdapter;
    protected FrameLayout add;
    protected ImageView addImageView;
    /**
     * The current step's values. proceedNext clears this list and replaces it with a freshly
     * filtered one.
     */
    protected List<SelectableElement> elements = new ArrayList<>();
    /**
     * Updated on every onSelected call and forwarded to the add-new screen.
     */
    protected SelectableElement lastSelectedElement = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");
        setContentView(getSelectorLayoutId());
        initUi();
        // Must run before initRecycler, because initRecyclerAdapter reads
        // selection.isMultiselect().
        initSelection(savedInstanceState);
        if (selection != null) {
            initRecycler();
            if (savedInstanceState != null && currentSelection != null) {
                // The current step is pushed back so that proceedNext pops it again and the same
                // step reappears.
                selection.selections.push(currentSelection);
            }
            proceedNext();
            if (selection.isMultiselect()) {
                addImageView.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.check));
            }
        } else {
            // Without a Selection there are no steps to show, so the activity closes at once
            // without setting a result.
            finish();
        }
    }

    protected int getSelectorLayoutId() {
        return R.layout.activity_selector;
    }

    protected void initUi() {
        findViewById(R.id.back).setOnClickListener(this);
        add = findViewById(R.id.add);
        addImageView = findViewById(R.id.add_Image_view);
    }

    protected void initSelection(Bundle savedInstanceState) {
        if (getIntent().hasExtra(SELECTION) && (savedInstanceState == null || selection == null)) {
            selection = (Selection) getIntent().getSerializableExtra(SELECTION);
        }
    }

    protected void refreshUi() {
        TextView title = findViewById(R.id.toolbarTitle);
        // Relies on currentSelection being set; proceedNext assigns it just before calling this.
        title.setText(currentSelection.getTitleRes());
        if (selection.isMultiselect()) {
            add.setVisibility(View.VISIBLE);
            // In multiselect mode the add button acts as "done" for the step: it shows the next
            // step or finishes.
            add.setOnClickListener(view -> proceedNext());
        } else {
            if (!currentSelection.isAddNewEnabled()) {
                add.setVisibility(View.INVISIBLE);
            } else {
                if (currentSelection.getClassOfAddNewIntent() != null) {
                    add.setVisibility(View.VISIBLE);
                    // The add-new screen gets the current search text and the last picked element.
                    // Its result returns through onActivityResult, which does not check the
                    // request code.
                    add.setOnClickListener(view -> {
                        Intent intent = new Intent(SelectorActivityNew.this, currentSelection.getClassOfAddNewIntent());
                        intent.putExtra("searchValue", et.getText().toString());
                        intent.putExtra(SELECTOR_NEW_LAST_SELECTED_ELEMENT_INTENT_KEY, lastSelectedElement);
                        startActivityForResult(intent, 1);
                    });
                } else {
                    add.setVisibility(View.INVISIBLE);
                }

            }
        }
        initSearchbox();
        selectorAdapter.addNewList(elements);
    }

    protected void proceedNext() {
        // An empty stack means every step is done. This also happens right after the last step's
        // single-select pick.
        if (selection.getSelections().isEmpty()) {
            finishAndClose();
        } else {
            SingleSelection current = selection.getSelections().pop();
            currentSelection = current;
            selectorAdapter.setSource(current.getSourceName());
            selectorAdapter.setLongTitle(currentSelection.isLongTitle());
            // True when this pop emptied the stack. Example: with two steps, the second pop leaves
            // size 0, so the adapter is told this is the last step.
            selectorAdapter.setLastSelection(selection.getSelections().size() == 0);
            if (elements != null) {
                elements.clear();
            }
            elements = filter(current);
            refreshUi();

        }

        // Clearing the text also resets the adapter filter through afterTextChanged while the
        // watcher is attached.
        if (et != null) {
            et.setText("");
        }
    }

    /**
     * If the step names a filter source, only values whose getFilterValuePrevious equals the
     * getFilterValueAfter of the element stored under that name are kept. Example: an earlier pick
     * with after-value "7" keeps only values with previous-value "7". If nothing is stored under
     * the name, or its after-value is null, every value passes.
     */
    public List<SelectableElement> filter(SingleSelection singleSelection) {
        String dependency = singleSelection.getFilterSourceName();
        SelectableElement selectedSource = null;
        if (dependency != null) {
            selectedSource = selection.getSelectedValues().get(singleSelection.getFilterSourceName());
        }
        String id = selectedSource != null ? selectedSource.getFilterValueAfter() : null;
        List<SelectableElement> result = new ArrayList<>();
        for (SelectableElement element : singleSelection.getSelectableValues()) {
            if (id != null) {

                element.getFilterValuePrevious();
                if (id.equals(element.getFilterValuePrevious())) {
                    result.add(element);
                }
            } else {
                result.add(element);
            }
        }
        // Marks as selected every result whose id matches the id of an already chosen element, so
        // earlier picks show as checked.
        if (selection.getSelectedValues() != null) {
            for (SelectableElement newElement : result) {
                for (SelectableElement addedElement : selection.getSelectedValues().values()) {
                    if (newElement.getSelectableId() != null && addedElement.getSelectableId() != null &&
                            newElement.getSelectableId().equals(addedElement.getSelectableId())) {
                        newElement.setSelected(true);
                    }
                }
            }
        }
        return result;
    }

    /**
     * et is only looked up when a step enables search. Hiding it later relies on that earlier
     * reference; if no step ever enabled search, nothing happens here.
     */
    protected void initSearchbox() {
        if (currentSelection != null && currentSelection.isSearchEnabled()) {
            et = findViewById(R.id.selector_editText);
            et.setVisibility(View.VISIBLE);
            et.addTextChangedListener(this);
            et.setOnKeyListener(this);
            et.setSingleLine(true);
            et.setSelection(et.getText().length());
            et.setHint(currentSelection.getSearchHintRes());
            // Focus goes to the search box only when the step has no values, leaving typing as the
            // only way to pick.
            if (elements.size() == 0) {
                et.requestFocus();
            }
        } else if (et != null) {
            et.removeTextChangedListener(this);
            et.setOnKeyListener(null);
            et.setVisibility(View.GONE);
        }
    }

    protected void initRecycler() {
        // Subclasses that override initRecyclerAdapter must return an adapter that also implements
        // SelectableRecyclerAdapter, or this cast fails.
        selectorAdapter = (SelectableRecyclerAdapter) initRecyclerAdapter();
        RecyclerUtil.setupRecycler(R.id.recyclerView, getLayoutManager(), selectorAdapter, this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every text change re-filters the adapter's list with the full current text.
        selectorAdapter.getFilter().filter(editable.toString());
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Handles only key-down events. Enter on empty text hides the keyboard. With text and no
        // add-new class, the typed text is picked as a new StringSelectableElement; with an
        // add-new class, Enter only hides the keyboard. Enter is consumed only in the free-text
        // pick.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            switch (i) {
                case KeyEvent.KEYCODE_ENTER:
                    if (TextUtils.isEmpty(et.getText())) {
                        view.clearFocus();
                        hideKeyboard(view);
                        return false;
                    } else {
                        if (currentSelection.getClassOfAddNewIntent() == null) {
                            onSelected(currentSelection.getSourceName(), new StringSelectableElement(et.getText().toString()));
                            return true;
                        } else {
                            view.clearFocus();
                            hideKeyboard(view);
                        }
                    }
                    break;

            }
        }
        return false;
    }

    public void finishAndClose() {
        Intent returnIntent = new Intent();
        // The whole Selection goes back, including every chosen value in selectedValues.
        returnIntent.putExtra(SELECTION, selection);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            // Finishes without setting a result, so the caller receives the default
            // RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onSelectableElementClicked(String source, SelectableElement element) {
        onSelected(source, element);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.hasExtra("selectedElement") && data.hasExtra("source")) {
            String source = data.getStringExtra("source");
            SelectableElement element = (SelectableElement) data.getSerializableExtra("selectedElement");
            TTLog.d(TAG, "FLOW_SEL4_ onActivityResult -> added new element: " + element);


            // Drop the next queued selection if it has the same source as the current one.
            if (!selection.selections.isEmpty() && currentSelection.getSourceName().equals(selection.selections.peek().getSourceName())) {
                // Without this pop, the proceedNext call inside onSelected would show that
                // same-source step next.
                selection.selections.pop();
            }
            onSelected(source, element);
        }
    }

    @Override
    public void onSelected(String source, SelectableElement selectedElement) {
        lastSelectedElement = selectedElement;

        // In single-select mode the key is the source and the flow advances. In multiselect mode
        // the element's own isSelected state decides whether it is added or removed by id, and the
        // step stays.
        if (!selection.isMultiselect()) {
            selection.addSelectedValue(source, selectedElement);
            proceedNext();
        } else {
            if (selectedElement.isSelected()) {
                selection.addSelectedValue(selectedElement.getSelectableId(), selectedElement);
            } else {
                selection.removeSelectedValue(selectedElement.getSelectableId());
            }
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public RecycableAdapter getRecyclerAdapter() {
        return selectorAdapter;
    }

    @Override
    public RecycableAdapter initRecyclerAdapter() {
        // Called from initRecycler after selection is set, since it reads isMultiselect. The
        // adapter starts with the current elements list.
        return new SelectorAdapterNew(elements, this, selection.isMultiselect(), this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
