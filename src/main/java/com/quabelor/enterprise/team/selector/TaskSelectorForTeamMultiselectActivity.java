/*
 * Multiselect counterpart of the team task selector, storing the chosen task title in
 * TeamMultiselectProcess and returning it as a RESULT_OK "selectedElement" result.
 */
package com.quabelor.enterprise.team.selector;

import android.app.Activity;
import android.content.Intent;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.selector.TaskSelectorActivity;
import com.quabelor.enterprise.team.TeamMultiselectProcess;

public class TaskSelectorForTeamMultiselectActivity extends TaskSelectorActivity {


    private static final String TAG = "TaskSelectorForTeamMultiselectActivity";

    @Override
    public void finishAndClose() {
        TTLog.d(TAG, "FLOW_TEAM_TIMER_ onActivityResult finishAndClose");
        Intent result = new Intent();
        // A null selection becomes an empty title, which is still stored in TeamMultiselectProcess
        // and returned with RESULT_OK.
        String selectedTitle = selectedElement != null ? selectedElement.getTitle() : "";
        TeamMultiselectProcess.getInstance().setSelectedTask(selectedTitle);
        result.putExtra("selectedElement", selectedTitle);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

}
