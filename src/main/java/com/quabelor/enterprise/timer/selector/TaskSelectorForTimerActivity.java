/*
 * Last step of the timer selection: it retitles the inherited task selector and keeps the soft
 * keyboard hidden. On close it hands the chosen task title to
 * TimerProcess.setSelectedTempTaskAndPerformSelection and finishes.
 */
package com.quabelor.enterprise.timer.selector;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabelor.enterprise.R;
import com.quabelor.enterprise.selector.TaskSelectorActivity;
import com.quabelor.enterprise.timer.TimerProcess;

public class TaskSelectorForTimerActivity extends TaskSelectorActivity {

    private static final String TAG = "TaskSelectorForTimerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(R.string.activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void finishAndClose() {
        // With nothing selected an empty string is passed, the same value the project step uses
        // when no task step is needed.
        String taskName = selectedElement != null ? selectedElement.getTitle() : "";
        TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection(taskName);
        finish();
    }
}
