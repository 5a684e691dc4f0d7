/*
 * Multiselect variant of the team project selector that uses the same list building and the same
 * branching on the "source" extra. It reads from and writes to TeamMultiselectProcess and
 * continues to the multiselect task selector. Its onCreate runs the parent's setup first and then
 * rebuilds the lists from the multiselect process, so the projects shown come from this class.
 */
package com.quabelor.enterprise.team.selector;

import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.team.TeamMultiselectProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelectorForTeamMultiselectActivity extends ProjectSelectorForTeamActivity {

    private static final String TAG = "ProjectSelectorForTeamMultiselectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs in full first, including its list setup from TeamProcess. The
        // lines below then replace elements and tempElements and run the init calls again.
        super.onCreate(savedInstanceState);

        TTLog.i(TAG, "onCreate");

        // This writes the messageSource field declared in the parent, which must be non-null for
        // the equals checks here and in performFinishAndClose.
        messageSource = getIntent().getStringExtra("source");

        List<String> lastUsedProjectNames = TTDAO.getInstance().getLastUsedProjectNames();

        elements = new ArrayList<>();

        if (messageSource.equals("ClientProject") || messageSource.equals("ClientProjectTask")) {
            elements.addAll(TTEUtil.alterListWithLastUsed(TeamMultiselectProcess.getInstance().getSelectableProjectsList(), lastUsedProjectNames, true));
        } else {
            elements.addAll(TTEUtil.alterListWithLastUsed(TeamMultiselectProcess.getInstance().getSelectableAllProjectsList(), lastUsedProjectNames, true));
        }


        tempElements = new ArrayList<>();
        tempElements.addAll(elements);

        initSearchbox();
        initEmptySection();
        initRecycler();

    }

    @Override
    public void performFinishAndClose(String projectName, String clientName) {
        if (clientName == null) {
            TeamMultiselectProcess.getInstance().setSelectedProjectName(projectName);
        } else {
            TeamMultiselectProcess.getInstance().setSelectedProjectAndClientName(projectName, clientName);
        }

        Intent intent = new Intent(this, TaskSelectorForTeamMultiselectActivity.class);
        TTLog.d(TAG, "FLOW_SDF_ finish and close project selection: " + messageSource + " " + TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
        // Example: source "ClientProjectTask" skips this branch, so the project is looked up and
        // the multiselect task selector is started.
        if (messageSource.equals("ClientProject") || messageSource.equals("Project")) {
            finish();
        } else {
            TTProject newProject = TTDAO.getInstance().getProject(clientName, projectName);
            intent.putExtra("source", "Task");
            intent.putExtra("elements", TeamMultiselectProcess.getInstance().getSelectableTasksList(newProject).toArray());
            intent.putExtra("hint", getString(R.string.new_info_activity));
            intent.putExtra("plusButtonEnabled", TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
            intent.putExtra("searchBoxEnabled", true);

            startActivityForResult(intent, 1);

            finish();
        }
    }
}
