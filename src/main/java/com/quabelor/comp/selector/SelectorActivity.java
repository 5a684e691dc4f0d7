/*
 * Shows a list of selectable elements passed in the launching intent, optionally with a search
 * box, and returns the chosen one as the activity result. onCreate reads the extras, wraps each
 * element in a SelectorAdapterModel, copies them into tempElements, then sets up search, the
 * empty-section flag and the RecyclerView in that order. Typing filters rows through the adapter's
 * filter. A row tap (handled by SelectorAdapter) or Enter in the search box sets selectedElement
 * and calls finishAndClose, which puts the element and the source string into the result intent.
 * The back button closes the screen without a result.
 */
package com.quabelor.comp.selector;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

public class SelectorActivity extends AppCompatActivity implements TextWatcher, View.OnKeyListener, View.OnClickListener {


	public static final String MESSAGE_WITH_EMPTY_SECTION = "emptySection";
	public static final String MESSAGE_TITLE = "title";
	public static final String MESSAGE_ELEMENTS = "elements";
	public static final String MESSAGE_SELECTED_CLIENT_NAME = "selectedClientName";
	public static final String MESSAGE_SOURCE = "source";
	public static final String MESSAGE_ENABLE_SEARCH_BOX = "searchBoxEnabled";
	public static final String MESSAGE_ENABLE_DONE_BUTTON = "doneButtonEnabled";
	public static final String MESSAGE_ENABLE_PLUS_BUTTON = "plusButtonEnabled";
	public static final String MESSAGE_HINT = "hint";
	public static final String MESSAGE_SELECTED_ELEMENT = "selectedElement";

	public static final String TAG_DONE_BUTTON = "TAG_DONE_BUTTON";
	public static final String MESSAGE_SEARCH_VALUE = "searchValue";

	private static final String TAG = "SelectorActivity";

	protected String title;
	protected List<SelectableElement> elements;
	protected List<SelectableElement> tempElements;
	protected boolean searchBoxEnabled;
	protected SelectableElement selectedElement;
	protected SelectorAdapter selectorAdapter;
	protected RecyclerView selectorRecyclerView;
	protected boolean emptySectionEnabled;
	protected String source;
	protected FrameLayout back;

	protected EditText et;
	protected String hint;
	protected boolean plusButtonEnabled;
	protected boolean doneButtonEnabled;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTLog.i(TAG,"onCreate");

		setContentView(R.layout.activity_selector);

		// Read first because it decides whether Enter in the search box may submit typed text as a
		// new value.
		plusButtonEnabled = getIntent().getBooleanExtra(MESSAGE_ENABLE_PLUS_BUTTON, false);

		title = getIntent().getStringExtra(MESSAGE_TITLE);
		if (title == null) {
			TTLog.w(TAG, "Title is empty");
			title = getString(R.string.select);
		}
		((TextView) findViewById(R.id.toolbarTitle)).setText(title);

		back = findViewById(R.id.back);
		back.setOnClickListener(this);

		// Opaque string that is echoed back unchanged in the result so the caller can tell which
		// request is being answered.
		source = getIntent().getStringExtra(MESSAGE_SOURCE);

		elements = new ArrayList<>();
		// The extra must be an array whose entries are all SelectableElement, or the cast below
		// throws; a null or empty array leaves the list empty.
		Object[] obj_all = (Object[]) getIntent().getExtras().get(MESSAGE_ELEMENTS);
		if (obj_all!=null&&obj_all.length>0) {
			for (Object o : obj_all) {
				SelectableElement se = (SelectableElement) o;
				TTLog.i(TAG, "adding element " + se.getTitle());
				// The wrapper keeps only the title and object and sets group 0, so the source's
				// group, ids and filter strings are dropped and a later selection returns the
				// wrapper.
				elements.add(new SelectorAdapterModel(se));
			}
		}

		selectedElement = (SelectableElement) getIntent().getSerializableExtra(MESSAGE_SELECTED_ELEMENT);
		hint = getIntent().getStringExtra(MESSAGE_HINT);

		// Separate list handed to the adapter, so elements keeps the unfiltered input.
		tempElements = new ArrayList<>();
		tempElements.addAll(elements);
		// Order matters: hint is read before initSearchbox applies it, and initEmptySection must
		// run before initRecycler because the adapter constructor takes the flag.
		initSearchbox();
		initEmptySection();
		initRecycler();
	}

	protected void initEmptySection() {
		emptySectionEnabled = getIntent().getBooleanExtra(MESSAGE_WITH_EMPTY_SECTION, false);

	}

	protected void initSearchbox() {
		searchBoxEnabled = getIntent().getBooleanExtra(MESSAGE_ENABLE_SEARCH_BOX,false);

		if (searchBoxEnabled) {
			et = findViewById(R.id.selector_editText);
			et.setVisibility(View.VISIBLE);
			et.addTextChangedListener(this);
			et.setOnKeyListener(this);
			et.setSingleLine(true);
			et.setSelection(et.getText().length());
			if (hint != null)
				et.setHint(hint);

			// With nothing to pick, focus goes to the search box so the user can type a value.
			if (elements.size()==0)
				et.requestFocus();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with ViewPump so view inflation passes through its interceptors.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	protected void initRecycler() {
		selectorAdapter = new SelectorAdapter(this, emptySectionEnabled, getTempElements());

		selectorRecyclerView = findViewById(R.id.recyclerView);
		LinearLayoutManager lm = new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false);
		selectorRecyclerView.setLayoutManager(lm);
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
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit re-filters with the whole current text, not just the changed part.
		selectorAdapter.getFilter().filter(s.toString());
	}

	public SelectableElement getSelectedElement() {
		return selectedElement;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down is handled, so one Enter press submits once even though an up event
		// follows.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
					if (plusButtonEnabled) {
						selectedElement = new StringSelectableElement(et.getText().toString());
						finishAndClose();
					}
					else
						Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
					// Enter is consumed whether or not submitting is allowed; other keys return
					// false and keep normal EditText handling.
					return true;

			}
		}
		return false;
	}

	public void finishAndClose() {
		Intent intent = new Intent();
		TTLog.d(TAG, "FLOW_finishAndClose setResult..");
		// selectedElement must be set before this call, since its title is read here.
		TTLog.d(TAG, selectedElement.getTitle() + " " + source);

		intent.putExtra(MESSAGE_SELECTED_ELEMENT, selectedElement);
		intent.putExtra(MESSAGE_SOURCE, source);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		// finish without setResult leaves the result as RESULT_CANCELED, so the caller gets no
		// element.
		if (view.getId() == R.id.back)
			finish();
	}
}
