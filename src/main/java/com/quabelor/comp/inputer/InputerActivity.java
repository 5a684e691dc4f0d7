/*
 * Shows one text field filled from the starting intent's extras (title, original value, hint,
 * minimum line count, hide-action-bar flag) and returns the edited text to the activity that
 * started it. The keyboard's action key, the Done menu item and the custom done view all call
 * onEditorAction. That method builds the result intent from the current text plus the source
 * extra, unchanged, sets RESULT_OK and finishes. The activity keeps no other state between these
 * steps besides the fields read in onCreate.
 */
package com.quabelor.comp.inputer;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.utils.TTUtils;

/**
 * Registers itself as the field's editor-action listener, so the soft keyboard's action key ends
 * the activity the same way the Done button does.
 */
public class InputerActivity extends AppCompatActivity implements TextView.OnEditorActionListener {
	private static final String TAG = "InputerActivity";

	public static final String PROP_HINT = "hint";
	/**
	 * The extra is read with getIntExtra, default 1, and used as a minimum line count, not a
	 * boolean.
	 */
	public static final String PROP_MIN_LINES = "multiline";
	public static final String PROP_COMMENT = "comment";
	public static final String PROP_IS_PASSWORD_FIELD = "isPasswordField";
	public static final String PROP_HIDE_ACTION_BAR = "hideActionBar";
	/**
	 * Read from the intent in onCreate; it only decides whether onCreateOptionsMenu adds the Done
	 * item.
	 */
	protected boolean hideActionBar;
	
	public static final String MESSAGE_SOURCE = "source";
	/**
	 * Copied from the starting intent and put back into the result intent as it was received.
	 */
	protected String source;
	
	public static final String MESSAGE_TITLE = "title";
	
	public static final String MESSAGE_ORIGINAL_VALUE = "originalValue";
	protected String originalValue;
	
	public static final String MESSAGE_VALUE = "value";
	protected String value;
	
	protected EditText editText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTLog.i(TAG, "onCreate");	
		
		
		// Only API levels 7 to 10 get the no-title window feature; it must be requested before
		// setContentView or the framework rejects it.
		if ((Build.VERSION.SDK_INT < 11) && (Build.VERSION.SDK_INT > 6)) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);	
		} 
		
		setContentView(R.layout.activity_inputer);
		
		// Hides any action bar that exists before the toolbar is installed; the toolbar then
		// becomes the support action bar whose title is set below.
		if (getSupportActionBar() != null) {			
			getSupportActionBar().hide();
		}
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);		
		setSupportActionBar(toolbar);
		
		
		// A null or empty title falls back to the app_name string resource.
		String title = getIntent().getStringExtra(MESSAGE_TITLE);
		if (!TextUtils.isEmpty(title)) 
			getSupportActionBar().setTitle(title);
		else
			getSupportActionBar().setTitle(com.mikepenz.iconics.core.R.string.app_name);
			
		
	    hideActionBar = getIntent().getBooleanExtra(PROP_HIDE_ACTION_BAR, false);
		
	    
	    source = getIntent().getStringExtra(MESSAGE_SOURCE);
	    originalValue = getIntent().getStringExtra(MESSAGE_ORIGINAL_VALUE);
	    
	    editText = (EditText) findViewById(R.id.inputer_editText);
	    editText.setOnEditorActionListener(this);
	    
	    editText.setText(originalValue);
	    editText.setTextSize(19);	    	
	    
	    String hint = getIntent().getStringExtra(PROP_HINT);
    	editText.setHint(hint);
	    
	    // A value above 1 switches the field to multi-line with a Done IME action; every value,
	    // including the default 1, is then applied as the minimum line count.
	    int multiline = getIntent().getIntExtra(PROP_MIN_LINES, 1);	    
	    if (multiline > 1) {	    	
		    editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);	    
		    editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		    editText.setSingleLine(false);	
	    }
	    editText.setMinLines(multiline);	   
		// Puts the cursor after the seeded text; with no original value the length is 0.
		editText.setSelection(editText.getText().length());			
	}
	
	@Override
	public void onStart() {
		TTLog.i(TAG, "onStart");
		super.onStart();

		// Bring up the soft keyboard for the input field
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Runs on every start, so the keyboard is forced up again whenever the activity returns to
		// the foreground.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false shows no menu, so with hideActionBar set the only way to finish with a
		// result is the keyboard action.
		if (!hideActionBar) {
			MenuItem done = menu.add(0, 100, 1, R.string.done);
			done.setIcon(R.drawable.ic_action_done);
			done.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT|MenuItem.SHOW_AS_ACTION_ALWAYS);			
			
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		TTLog.i(TAG, "onOptionsItemSelected: " + item.getTitle());

		// Propagate selection as if the user select ENTER key
		if (item.getTitle().equals(getString(R.string.done))) {
			TTLog.i(TAG, "done");
			
			TTUtils.hideKeyboard(editText);
    		
			// A null event is fine here because IME_ACTION_DONE alone meets the condition in
			// onEditorAction.
			onEditorAction(editText, EditorInfo.IME_ACTION_DONE, null);
		}

		// Returns true for every item, so none fall through to default handling.
		return true;
	}
	
	public String getSource(){
		return source; 
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Accepts the Done action or any key-down event; other actions do nothing. Returns false
		// even after finishing, so the event is not reported as consumed.
		if ((actionId == EditorInfo.IME_ACTION_DONE) || 
				(event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
				
				TTLog.i(TAG, "onEditorAction, value = " + editText.getText().toString());
				
				// finish returning parameters
				Intent returnIntent = new Intent();
				returnIntent.putExtra(MESSAGE_VALUE, editText.getText().toString());
				returnIntent.putExtra(MESSAGE_SOURCE, source);
				setResult(RESULT_OK,returnIntent);     
			    finish();
		}
				
		return false;
	}	
	
	/**
	 * Replaces the action bar's home and title with an inflated custom view; the mask turns
	 * SHOW_CUSTOM on and clears the other two.
	 */
	private void initDoneActionBar(){
		LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
	            .getSystemService(LAYOUT_INFLATER_SERVICE);
		View customNav = inflater.inflate(R.layout.actionbar_custom_view_done, null);
		
		View doneView = customNav.findViewById(R.id.actionbar_done);
		doneView.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	TTUtils.hideKeyboard(editText);
	    		
	        	onEditorAction(editText, EditorInfo.IME_ACTION_DONE, null);
	        }
	    });
		
		ActionBar actionBar = getSupportActionBar();
	    actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
	            ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
	            | ActionBar.DISPLAY_SHOW_CUSTOM);
	    actionBar.setCustomView(customNav);
		
	}

}
