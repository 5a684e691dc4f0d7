/*
 * Client picker built on the shared SelectorActivity list, titled with the client string. The
 * "plusButtonEnabled" extra decides whether an add button appears, and the CL_CREATE right is
 * checked when it is pressed. Pressing it resets ClientProcess and opens the client-add screen
 * with request code 1132, carrying any typed search text. performFinishAndClose(Intent, String)
 * forwards a chosen name, the incoming "source" and project-search settings into a caller-supplied
 * intent, starts it and closes this screen.
 */
package com.quabelor.enterprise.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.clients.ClientProcess;
import com.quabelor.enterprise.clients.add.ClientAddActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

public class ClientSelectorActivity extends SelectorActivity {

    private static final String TAG = "ClientSelectorActivity";
    /**
     * Read from the intent in onCreate and false when the extra is absent.
     */
    protected boolean plusButtonEnabled;
    /**
     * Copied from the "source" extra and forwarded unchanged under the same key in
     * performFinishAndClose.
     */
    protected String messageSource;
    /**
     * Stays null unless plusButtonEnabled is true and the layout has R.id.add; the null check in
     * onCreate relies on this to skip wiring the button.
     */
    protected FrameLayout add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        plusButtonEnabled = getIntent().getBooleanExtra("plusButtonEnabled", false);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.client);

        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        messageSource = getIntent().getStringExtra("source");

        if(plusButtonEnabled) {
            add = (FrameLayout) findViewById(R.id.add);
        }

        if (add != null) {
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(v.getId() == R.id.add) {
                        // The right is checked on each press, not when the screen is built, so a
                        // user without CL_CREATE still sees the button but only gets a toast.
                        if(!TTUserSettings.getInstance().hasRight("CL_CREATE")) {
                            Toast.makeText(getBaseContext(),
                                    getString(R.string.user_no_right),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            TTLog.i(TAG, "newClientButtonPressed");
                            ClientProcess.getInstance().initClient();
                            Intent intent = new Intent(ClientSelectorActivity.this, ClientAddActivity.class);
                            // The search text is forwarded only when non-empty, so the add screen
                            // sees no "searchValue" extra for a blank box.
                            if(et.getText().toString().length() > 0)
                                intent.putExtra("searchValue", et.getText().toString());
                            startActivityForResult(intent, 1132);
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onResume(){
        // tempElements is the filtered list the adapter shows and elements the full list.
        // Refilling it on resume drops any narrowing left by a previous search before
        // super.onResume runs.
        tempElements.clear();
        tempElements.addAll(elements);
        selectorAdapter.notifyDataSetChanged();
        super.onResume();
        TTLog.d(TAG, "onResume");
    }

    public boolean isPlusButtonEnabled() {
        return plusButtonEnabled;
    }

    /**
     * The target activity comes from the caller's intent. The next screen's plusButtonEnabled is
     * taken from the PR_CREATE right, not from this screen's flag. finish() runs right after the
     * start, so this selector leaves the back stack.
     */
    public void performFinishAndClose(Intent data,String clientNameNew){
        data.putExtra("source",messageSource);
        data.putExtra("hint", getString(R.string.search_projects));
        data.putExtra("searchBoxEnabled",true);
        data.putExtra("plusButtonEnabled", TTUserSettings
                .getInstance()
                .hasRight("PR_CREATE"));
        // The name is wrapped in a StringSelectableElement; ProjectSelectorActivity reads the same
        // "selectedElement" key as a SelectableElement and passes it on to project creation.
        data.putExtra("selectedElement", new StringSelectableElement(clientNameNew));
        startActivityForResult(data, 1);
        finish();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


}
