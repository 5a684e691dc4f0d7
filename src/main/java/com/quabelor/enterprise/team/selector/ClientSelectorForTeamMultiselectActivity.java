/*
 * Keeps the team client selector's screen but records the chosen client in TeamMultiselectProcess
 * instead of TeamProcess, then continues to the multiselect project selector with that process's
 * selectable projects.
 */
package com.quabelor.enterprise.team.selector;

import android.content.Intent;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.team.TeamMultiselectProcess;

public class ClientSelectorForTeamMultiselectActivity extends ClientSelectorForTeamActivity {

    private static final String TAG = "ClientSelectorForTeamMultiselectActivity";


    @Override
    public void performFinishAndClose(String selectedClientName) {
        TeamMultiselectProcess.getInstance().setSelectedClientName(selectedClientName);
        TTLog.d("SELECTION_MODE_", "client selection: " + messageSource);
        Intent intent = new Intent(this, ProjectSelectorForTeamMultiselectActivity.class);
        intent.putExtra("elements", TeamMultiselectProcess.getInstance().getSelectableProjectsList().toArray());

        super.performFinishAndClose(intent, selectedClientName);
    }
}
