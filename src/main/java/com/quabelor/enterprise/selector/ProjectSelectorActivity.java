/*
 * Project picker on the shared SelectorActivity list. When the "plusButtonEnabled" extra is set,
 * it shows both an add button and an add menu item. The button checks PR_CREATE and opens the
 * project-add screen for result 1345. It forwards the client received under "selectedElement" and
 * any typed search text. The menu item instead seeds the new project with an hour rate of 100 and
 * starts the add screen with neither extra. onResume resets the filtered list to the full list.
 */
package com.quabelor.enterprise.selector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.projects.ProjectProcess;
import com.quabelor.enterprise.projects.add.ProjectAddActivity;
import com.quabelor.enterprise.settings.TTUserSettings;

import java.math.BigDecimal;

public class ProjectSelectorActivity extends SelectorActivity {

    private static final String TAG ="ProjectSelectorActivity";
    /**
     * Looked up only when plusButtonEnabled is true, so it stays null otherwise and the button is
     * never shown.
     */
    private FrameLayout add;
    protected boolean plusButtonEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        plusButtonEnabled = getIntent().getBooleanExtra("plusButtonEnabled", false);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.project);

        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Holds the element a client selector passes under "selectedElement", for example the
        // StringSelectableElement built in ClientSelectorActivity.performFinishAndClose, and stays
        // null when the extra is missing.
        SelectableElement selectedClient = null;

        if(getIntent().hasExtra("selectedElement")) {
            selectedClient = (SelectableElement) getIntent().getExtras().get("selectedElement");
        }

        if(plusButtonEnabled) {
            add = (FrameLayout) findViewById(R.id.add);
        }

        if (add != null) {
            add.setVisibility(View.VISIBLE);
            // The anonymous listener needs a final copy, so the client captured here is fixed at
            // onCreate time.
            final SelectableElement finalSelectedClient = selectedClient;
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.add) {
                        // The right is re-checked on each press; without PR_CREATE only a toast is
                        // shown and no process state is reset.
                        if(!TTUserSettings.getInstance().hasRight("PR_CREATE")) {
                            Toast.makeText(getBaseContext(),
                                    getString(R.string.user_no_right),
                                    Toast.LENGTH_SHORT).show();
                        }
                        else {
                            ProjectProcess.getInstance().initProject();
                            Intent intent = new Intent(ProjectSelectorActivity.this, ProjectAddActivity.class);

                            // The client and the search text are each added only when present, so
                            // the add screen must cope with either extra being absent.
                            if(finalSelectedClient != null)
                                intent.putExtra("selectedElement", finalSelectedClient);
                            if(et.getText().toString().length() > 0)
                                intent.putExtra("searchValue", et.getText().toString());
                            startActivityForResult(intent, 1345);
                        }
                    }

                }
            });
        }
    }

    @Override
    protected void onResume(){
        tempElements.clear();
        tempElements.addAll(elements);
        selectorAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * This matches the Activity signature and so overrides it. Returning false keeps the options
     * menu from showing when the add item is disabled.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (plusButtonEnabled)
            menu.add(R.string.menu_button_add)
                    .setIcon(R.drawable.ic_add)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        if(plusButtonEnabled)return true;
        else return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, item.getTitle() + "");

        // The item is identified by its title text, so it must use the same string resource as in
        // onCreateOptionsMenu. Any other item falls through and is still reported as handled by
        // returning true.
        if (item.getTitle().equals(getString(R.string.menu_button_add))) {
            TTLog.i(TAG, "newProjectButtonPressed");
            // initProject returns the project being built, so for example a project started from
            // the menu begins with an hour rate of 100. Unlike the button path, no client or
            // search value is passed and no result is requested.
            ProjectProcess.getInstance().initProject().setHourRate(new BigDecimal(100));
            startActivity(new Intent(this, ProjectAddActivity.class));
        }

        return true;
    }

    public boolean isPlusButtonEnabled() {
        return plusButtonEnabled;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
