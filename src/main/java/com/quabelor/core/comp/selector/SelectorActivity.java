/*
 * A full-screen list picker started for a result. The caller passes a title, a source tag, a hint,
 * a search flag and an array of selectable elements as intent extras. onCreate wraps each element
 * in a SelectorAdapterModel, copies the list into tempElements and hands that copy to a
 * SelectorAdapter, and typing in the optional search box feeds the adapter's filter. A choice ends
 * the activity through finishAndClose, which returns the chosen element together with the source
 * tag, so one caller can tell several pickers apart. Pressing Enter in the search box returns the
 * typed text instead of a list item.
 */
package com.quabelor.core.comp.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class SelectorActivity extends AppCompatActivity implements TextWatcher, View.OnKeyListener, View.OnClickListener {

    public static final String MESSAGE_TITLE = "title";
    public static final String MESSAGE_WITH_EMPTY_SECTION = "emptySection";
    public static final String MESSAGE_ENABLE_SEARCH_BOX = "searchBoxEnabled";
    public static final String MESSAGE_ELEMENTS = "elements";
    public static final String MESSAGE_EMPTY_SELECTION_TEXT = "emptySelectionText";
    public static final String MESSAGE_SELECTED_ELEMENT = "selectedElement";
    public static final String MESSAGE_HINT = "hint";
    public static final String MESSAGE_SOURCE = "source";
    public static final String MESSAGE_ENABLE_PLUS_BUTTON = "plusButtonEnabled";
    public static final String MESSAGE_ENABLE_DONE_BUTTON = "doneButtonEnabled";
    public static final String MESSAGE_SEARCH_VALUE = "searchValue";
    public static final String MESSAGE_SELECTED_CLIENT_NAME = "selectedClientName";
    private static final String TAG = "SelectorActivity";
    protected boolean searchBoxEnabled;
    protected boolean plusButtonEnabled;
    protected boolean doneButtonEnabled;
    protected boolean emptySectionEnabled;
    protected RecyclerView selectorRecyclerView;
    protected String title;
    protected String source;
    protected EditText et;
    /**
     * Holds the wrapped input elements in the order they arrived.
     */
    protected List<SelectableElement> elements;
    protected SelectorAdapter selectorAdapter;
    /**
     * A separate list holding the same element objects, and it is the one given to the adapter.
     */
    protected List<SelectableElement> tempElements;
    protected String hint;
    /**
     * Set by Enter in the search box or by the adapter's click handling, and it must be non-null
     * before finishAndClose runs.
     */
    protected SelectableElement selectedElement;
    protected FrameLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_selector);

        // Falls back to the generic select string when no title extra is present.
        this.title = getIntent().getStringExtra(MESSAGE_TITLE);
        if (title == null) {
            TTLog.w(TAG, "Title is empty");
            title = getString(R.string.select);
        }
        TextView tvTitle = (TextView) findViewById(R.id.toolbarTitle);
        tvTitle.setText(this.title);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        source = getIntent().getStringExtra(MESSAGE_SOURCE);
        elements = new ArrayList<SelectableElement>();
        // The launching intent must carry extras, and each array item must implement
        // SelectableElement or the cast throws. A missing or empty array yields an empty list.
        Object[] array = (Object[]) getIntent().getExtras().get(MESSAGE_ELEMENTS);
        if (array != null && array.length > 0) {
            for (Object object : array) {
                SelectableElement element = (SelectableElement) object;
                TTLog.i(TAG, "adding element " + element.getTitle());
                // The wrapper, not the caller's object, is what later comes back as the result,
                // and the original object is reached through getObject().
                elements.add(new SelectorAdapterModel(element));
            }
        }
        selectedElement = (SelectableElement) getIntent().getSerializableExtra(MESSAGE_SELECTED_ELEMENT);
        // Read before initSearchbox, which applies it to the edit text.
        this.hint = getIntent().getStringExtra(MESSAGE_HINT);
        tempElements = new ArrayList<SelectableElement>();
        // A shallow copy, so both lists share the same element objects.
        tempElements.addAll(elements);

        // The order matters here. initSearchbox checks elements.size(), so elements must be filled
        // first. initRecycler runs last and creates the adapter that afterTextChanged filters
        // through.
        initSearchbox();
        initEmptySection();
        initRecycler();
    }

    protected void initEmptySection() {
        emptySectionEnabled = getIntent().getBooleanExtra(MESSAGE_WITH_EMPTY_SECTION, false);
    }

    protected void initSearchbox() {
        searchBoxEnabled = getIntent().getBooleanExtra(MESSAGE_ENABLE_SEARCH_BOX, false);
        if (searchBoxEnabled) {
            et = (EditText) findViewById(R.id.selector_editText);
            et.setVisibility(View.VISIBLE);
            et.addTextChangedListener(this);
            et.setOnKeyListener(this);
            et.setSingleLine(true);
            et.setSelection(et.getText().length());
            if (this.hint != null) {
                et.setHint(this.hint);
            }
            // When there is nothing to list, focus goes to the search box so the user can type a
            // value and submit it with Enter.
            if (elements.size() == 0) {
                et.requestFocus();
            }
        }

    }

    /**
     * Wraps the base context with ViewPump so views inflated by this activity pass through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    protected void initRecycler() {
        selectorAdapter = new SelectorAdapter(this, getTempElements());
        selectorRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager viewManager = new LinearLayoutManager(this.getBaseContext(), RecyclerView.VERTICAL, false);
        selectorRecyclerView.setLayoutManager(viewManager);
        selectorRecyclerView.setAdapter(selectorAdapter);
    }

    public List<SelectableElement> getElements() {
        return elements;
    }

    public List<SelectableElement> getTempElements() {
        return tempElements;
    }

    public String getSource() {
        return source;
    }

    public boolean isSearchBoxEnabled() {
        return searchBoxEnabled;
    }

    public boolean isEmptySectionEnabled() {
        return emptySectionEnabled;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit reruns the adapter's filter with the whole current text, not just the change.
        selectorAdapter.getFilter().filter(s.toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public SelectableElement getSelectedElement() {
        return selectedElement;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed; it returns the typed text wrapped as a
        // StringSelectableElement. Returning true keeps the edit text from also handling Enter,
        // while every other key falls through.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                this.selectedElement = new StringSelectableElement(et.getText().toString());
                finishAndClose();
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the selection's title, so selectedElement must be non-null here. The result carries the
     * element, which is Serializable through SelectableElement, and the source tag echoed back
     * unchanged.
     */
    public void finishAndClose() {

        Intent returnIntent = new Intent();
        Log.d(TAG, "FLOW_finishAndClose setResult..");
        Log.d(TAG, selectedElement.getTitle() + " " + source);
        returnIntent.putExtra(SelectorActivity.MESSAGE_SELECTED_ELEMENT, selectedElement);
        returnIntent.putExtra(SelectorActivity.MESSAGE_SOURCE, source);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Leaving through back sets no result, so the caller receives RESULT_CANCELED with no
        // data.
        if (v.getId() == R.id.back) {
            finish();
        }
    }

}
