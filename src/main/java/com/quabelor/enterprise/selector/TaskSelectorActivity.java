/*
 * Activity (task) picker whose rows come from the "elements" array extra rather than the base
 * class. The rows are passed through TTEUtil.alterListWithLastUsed together with the DAO's
 * last-used task names. The result fills elements and is copied into tempElements before the
 * search box and recycler are initialised. An optional done menu item finishes with the selected
 * row, or with the typed search text when no row was picked.
 */
package com.quabelor.enterprise.selector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorActivity;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskSelectorActivity extends SelectorActivity {

    private static final String TAG = "TaskSelectorActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.activity);

        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        List<SelectableElement> activities = new ArrayList<>();

        // Every entry of the array is cast to SelectableElement below, so the extra must hold only
        // such objects. A null or empty array yields an empty base list.
        Object[] passedObjects = (Object[]) getIntent().getExtras().get("elements");
        if (passedObjects != null && passedObjects.length > 0) {

            for (Object obj:passedObjects) {

                SelectableElement element = (SelectableElement) obj;
                TTLog.i(TAG, "adding element "+element.getTitle());
                activities.add(element);
            }
        }

        // Both branches store the same altered list; the first reuses an existing elements
        // instance rather than replacing it.
        if (elements != null) {
            elements.clear();
            elements.addAll(TTEUtil.alterListWithLastUsed(activities, TTDAO.getInstance().getLastUsedTaskNames(), false));
        } else {
            elements = new ArrayList<>();
            elements.addAll(TTEUtil.alterListWithLastUsed(activities, TTDAO.getInstance().getLastUsedTaskNames(), false));
        }

        // tempElements is the filtered list the adapter shows, and it is filled from elements here
        // before initSearchbox and initRecycler run.
        tempElements = new ArrayList<>();
        tempElements.addAll(elements);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initSearchbox();
        initRecycler();
    }

    @Override
    protected void onResume(){
        tempElements.clear();
        tempElements.addAll(elements);
        selectorAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * doneButtonEnabled is inherited state; returning false keeps the menu from being shown at
     * all.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (doneButtonEnabled)
            menu.add(R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        if(doneButtonEnabled)return true;
        else return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        TTLog.i(TAG, item.getTitle() + "");

        if (item.getTitle().equals(getString(R.string.done))) {

            // A selected row wins over the typed text. With no selection and an empty box,
            // selectedElement stays null and finishAndClose is still called.
            if(selectedElement == null) {
                if(et != null && !TextUtils.isEmpty(et.getText().toString()))
                    selectedElement = new StringSelectableElement(et.getText().toString());
            }

            finishAndClose();
        }
        // Every item is reported as handled, including ones other than done.
        return true;
    }
}
