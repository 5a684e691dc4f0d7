/*
 * Second step of the new-entry chain: lists projects and records the chosen project, plus its
 * client when known, in NewEntryProcess. It then either closes or moves on to the task step. The
 * source extra drives both choices: ClientProject and ClientProjectTask list
 * getSelectableProjectsList, and any other source lists getSelectableAllProjectsList. Only
 * ClientProject and Project stop before the task step. A choice comes from finishAndClose or from
 * an OK result carrying selectedElement and selectedClientName.
 */
package com.quabelor.enterprise.entries.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.selector.ProjectSelectorActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Project selector for new entry activity.
 */
public class ProjectSelectorForNewEntryActivity extends ProjectSelectorActivity {

    private static final String TAG = "ProjectSelectorActivity";

    String messageSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTLog.i(TAG, "onCreate");

        Intent intent = getIntent();
        // Read before anything else in onCreate uses it; performFinishAndClose relies on it later
        // as well.
        messageSource = intent.getStringExtra("source");

        List<String> lastUsedProjects = TTDAO.getInstance().getLastUsedProjectNames();

        elements = new ArrayList<>();
        // Example: source ClientProjectTask uses the scoped list, while source Project falls to
        // the else branch and uses the list of all projects.
        if (messageSource.equals("ClientProject") || messageSource.equals("ClientProjectTask")){
            elements.addAll(TTEUtil.alterListWithLastUsed(NewEntryProcess.getInstance().getSelectableProjectsList(), lastUsedProjects, true));
        } else {
            elements.addAll(TTEUtil.alterListWithLastUsed(NewEntryProcess.getInstance().getSelectableAllProjectsList(), lastUsedProjects, true));
        }

        tempElements = new ArrayList<>();
        tempElements.addAll(elements);

        initSearchbox();
        initEmptySection();
        initRecycler();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("selectedElement")) {
                String selectedProject = data.getStringExtra("selectedElement");
                String selectedClient = data.getStringExtra("selectedClientName");
                TTLog.d(TAG, "onActivityResult -> project; " + selectedProject + " client: " + selectedClient);
                performFinishAndClose(selectedProject, selectedClient);
            }
        }
    }

    /**
     * Finish and close.
     */
    @Override
    public void finishAndClose() {
        // The selected row carries its TTProject as the element object; a row without one finishes
        // with both names null.
        TTProject selectedProject = (TTProject) selectedElement.getObject();
        if (selectedProject != null) {
            performFinishAndClose(selectedProject.getProjectName(), selectedProject.getClientName());
        } else {
            performFinishAndClose(null, null);
        }
    }

    /**
     * Perform finish and close.
     *
     * @param selectedProject the selected project
     * @param selectedClient  the selected client
     */
    public void performFinishAndClose(String selectedProject, String selectedClient) {
        // A null client, e.g. from an OK result without selectedClientName, stores only the
        // project name.
        if (selectedClient == null) {
            NewEntryProcess.getInstance().setSelectedProjectName(selectedProject);
        } else {
            NewEntryProcess.getInstance().setSelectedProjectAndClientName(selectedProject, selectedClient);
        }

        Intent intent = new Intent(this, TaskSelectorForNewEntryActivity.class);

        TTLog.d("SELECTION_MODE_", "project selection: " + messageSource + " " + TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));

        // task selection follows only when the source includes a task
        if (messageSource.equals("ClientProject") || messageSource.equals("Project")) {
            finish();
            return;
        } else {
            // The project is looked up by client and project name so that its task list can be
            // passed as the elements extra.
            TTProject project = TTDAO.getInstance().getProject(selectedClient, selectedProject);
            intent.putExtra("source", "Task");
            intent.putExtra("elements", NewEntryProcess.getInstance().getSelectableTasksList(project).toArray());
            intent.putExtra("hint", getString(R.string.new_info_activity));
            // The plus button on the task picker follows the TE_TASK_CREATE right.
            intent.putExtra("plusButtonEnabled", TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
            intent.putExtra("searchBoxEnabled", true);
            // The task picker is started before finish(), so it opens in place of this activity.
            startActivityForResult(intent, 1);
            finish();
        }

    }
}
