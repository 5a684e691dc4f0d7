/*
 * Task selector for the team flow that sets the toolbar title to the activity label and keeps the
 * soft keyboard hidden. On close it stores the chosen task title in TeamProcess and returns it as
 * a RESULT_OK "selectedElement" extra.
 */
package com.quabelor.enterprise.team.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.selector.TaskSelectorActivity;
import com.quabelor.enterprise.team.TeamProcess;

public class TaskSelectorForTeamActivity extends TaskSelectorActivity {

    private static final String TAG = "TaskSelectorForNewEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView titleTV = findViewById(R.id.toolbarTitle);
        titleTV.setText(R.string.activity);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void finishAndClose() {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onActivityResult finishAndClose");
        Intent result = new Intent();
        // With nothing selected, an empty title is stored and returned, so the caller still
        // receives RESULT_OK.
        String selectedTitle = selectedElement != null ? selectedElement.getTitle() : "";
        TeamProcess.getInstance().setSelectedTask(selectedTitle);
        result.putExtra("selectedElement", selectedTitle);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

}
