/*
 * A screen that collects one text value and returns it to the activity that launched it for a
 * result. The launching intent supplies the title, starting text, hint, minimum line count, input
 * type flags and a source label. When the user confirms, onEditorAction returns the typed text
 * together with the unchanged source label as RESULT_OK and finishes. Confirmation can come from
 * the keyboard action, from a key press, or from the done menu item; the menu item routes into
 * onEditorAction. onStart forces the soft keyboard open.
 */
package com.quabelor.core.comp.inputer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.TTCoreUtils;

public class InputerActivity extends AppCompatActivity implements TextView.OnEditorActionListener {

    private static final String TAG                = "InputerActivity";
    public static final String  MESSAGE_TITLE      = "title";
    public static final String  MESSAGE_VALUE      = "value";
    public static final String  MESSAGE_SOURCE     = "source";
    public static final String  MESSAGE_ORIGINAL_VALUE = "originalValue";
    /**
     * Only the presence of this extra matters, because onCreate tests it with hasExtra and never
     * reads its value.
     */
    public static final String  PROP_IS_DECIMAL_NUMBER = "isDecimalNumber";

    public static final String  PROP_HIDE_ACTION_BAR = "hideActionBar";
    /**
     * Despite its string value, this key carries an int line count read with getIntExtra; the
     * default is 1.
     */
    public static final String  PROP_MIN_LINES       = "multiline";
    public static final String  PROP_IS_PASSWORD_FIELD = "isPasswordField";
    public static final String  PROP_HINT            = "hint";
    public static final String  PROP_COMMENT         = "comment";

    protected EditText       editText;
    protected String         originalValue;
    protected String         value;
    protected String         source;
    /**
     * Read from the intent in onCreate; when true, onCreateOptionsMenu adds no done item.
     */
    protected boolean        hideActionBar;    

    /**
     * On Create
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        setContentView(R.layout.activity_inputer);
        // hide initial library actionbar
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // set new custom toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The title extra is applied only when it is non-empty, so a missing title keeps the
        // toolbar's default.
        String title = getIntent().getStringExtra(MESSAGE_TITLE);
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
        hideActionBar = getIntent().getBooleanExtra(PROP_HIDE_ACTION_BAR, false);
        
        source = getIntent().getStringExtra(MESSAGE_SOURCE);
        originalValue = getIntent().getStringExtra(MESSAGE_ORIGINAL_VALUE);
        editText = (EditText) findViewById(R.id.inputer_editText);
        editText.setOnEditorActionListener(this);
        editText.setText(originalValue);
        editText.setTextSize(16);
        editText.setHint(getIntent().getStringExtra(PROP_HINT));
        
        // multiline input
        int lines = getIntent().getIntExtra(PROP_MIN_LINES, 1);
        // Only counts above 1 switch the field to multi-line text with a done action; 1 or less
        // keeps the layout's input settings.
        if (lines > 1) {
            // The text class is set with this flag and replaces the previous input type.
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            editText.setSingleLine(false);
        }
        
        // Checked after the multi-line block, so with both extras the decimal number type replaces
        // the multi-line text type.
        if (getIntent().hasExtra(PROP_IS_DECIMAL_NUMBER))
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Applied for every count, including the default of 1, after any input type change.
        editText.setMinLines(lines);
        // Puts the cursor after the prefilled text so typing appends to it.
        editText.setSelection(editText.getText().length());
    }

    /**
     * On Start
     */
    @Override
    public void onStart() {
        TTLog.i(TAG, "onStart");
        super.onStart();
        // show keyboard immediateley
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard without waiting for the user to tap the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        if (!hideActionBar) {
            // The item uses id 100 and order 1, but onOptionsItemSelected identifies it by its
            // title string, not by the id.
            menu.add(Menu.NONE, 100, 1, R.string.done)
                    .setIcon(R.drawable.ic_action_done)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            return true;
        }
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, "onOptionsItemSelected: " + item.getTitle());
        // Any other item is ignored, yet the method still returns true, which marks every
        // selection as handled.
        if (item.getTitle().equals(getString(R.string.done))) {
            TTLog.i(TAG, "done");
            TTCoreUtils.hideKeyboard(editText, getBaseContext());
            // A null event is fine here, because IME_ACTION_DONE alone satisfies the check in
            // onEditorAction.
            onEditorAction(editText, EditorInfo.IME_ACTION_DONE, null);
        }
        return true;
    }

    public String getSource() {
        return source;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Also confirms on any key-down event, whatever the action id. For example, Enter on a
        // hardware keyboard while the action is not done still returns the value.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
            TTLog.i(TAG, "onEditorAction, value = " + editText.getText().toString());
            Intent returnIntent = new Intent();
            returnIntent.putExtra(MESSAGE_VALUE, editText.getText().toString());
            // The source is echoed back unchanged, so the caller can tell which field the value
            // belongs to.
            returnIntent.putExtra(MESSAGE_SOURCE, source);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
        // Returns false even after finishing, so the editor's default action handling still runs.
        return false;
    }

    /**
     * Builds a custom action bar view whose done button hides the keyboard and confirms in the
     * same way as the menu item.
     */
    private void initDoneActionBar() {
        LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View actionbarView = inflater.inflate(R.layout.actionbar_custom_view_done, null);
        actionbarView.findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                TTCoreUtils.hideKeyboard(editText, getBaseContext());
                onEditorAction(editText, EditorInfo.IME_ACTION_DONE, null);
            }
        });
        ActionBar ab = getSupportActionBar();
        // show only the custom view, hiding home and title
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        ab.setCustomView(actionbarView);
    }
}
