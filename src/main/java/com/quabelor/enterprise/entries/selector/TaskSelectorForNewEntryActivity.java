/*
 * Last step of the new-entry chain: retitles the task picker and keeps the soft keyboard hidden on
 * open. It stores the chosen task title in NewEntryProcess before the base class finishes.
 */
package com.quabelor.enterprise.entries.selector;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.selector.TaskSelectorActivity;

public class TaskSelectorForNewEntryActivity extends TaskSelectorActivity {

    private static final String TAG = "TaskSelectorForNewEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // change toolbar title
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.activity);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void finishAndClose() {
        // With nothing selected an empty string is stored, never null.
        String task = (selectedElement != null) ? selectedElement.getTitle() : "";

        NewEntryProcess.getInstance().setSelectedTask(task);
        super.finishAndClose();
    }

}
