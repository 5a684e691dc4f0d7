/*
 * Lets the user pick a project in a team process and uses the "source" extra it was started with
 * to decide whether the flow ends here or goes on to task selection. For sources "ClientProject"
 * and "ClientProjectTask" the list is TeamProcess's selectable projects, and for other sources it
 * is all selectable projects, in both cases reordered by last used project names. The choice is
 * written to TeamProcess. For sources other than "ClientProject" and "Project", the task selector
 * is started with that project's tasks and this screen finishes.
 */
package com.quabelor.enterprise.team.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.selector.ProjectSelectorActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.team.TeamProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelectorForTeamActivity extends ProjectSelectorActivity {

    private static final String TAG = "ProjectSelectorActivity";


    /**
     * Holds the "source" extra, which must be non-null because onCreate and performFinishAndClose
     * call equals on it.
     */
    String messageSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTLog.i(TAG, "onCreate");

        messageSource = getIntent().getStringExtra("source");

        List<String> lastUsedProjectNames = TTDAO.getInstance().getLastUsedProjectNames();

        elements = new ArrayList<>();
        // Example: source "ClientProjectTask" shows only getSelectableProjectsList, while source
        // "Project" falls through to the all-projects list.
        if (messageSource.equals("ClientProject") || messageSource.equals("ClientProjectTask")) {
            elements.addAll(TTEUtil.alterListWithLastUsed(TeamProcess.getInstance().getSelectableProjectsList(), lastUsedProjectNames, true));
        } else {
            elements.addAll(TTEUtil.alterListWithLastUsed(TeamProcess.getInstance().getSelectableAllProjectsList(), lastUsedProjectNames, true));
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

        // The returned intent may lack "selectedClientName", in which case getStringExtra yields
        // null and only the project name is stored.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("selectedElement")) {
            String selectedProjectName = data.getStringExtra("selectedElement");
            String selectedClientName = data.getStringExtra("selectedClientName");
            TTLog.d(TAG, "onActivityResult -> project; " + selectedProjectName + " client: " + selectedClientName);
            performFinishAndClose(selectedProjectName, selectedClientName);
        }
    }

    @Override
    public void finishAndClose() {
        // The selected element wraps a TTProject; when that object is null, nulls are passed on
        // and TeamProcess receives a null project name.
        TTProject project = (TTProject) selectedElement.getObject();
        if (project != null) {
            performFinishAndClose(project.getProjectName(), project.getClientName());
        } else {
            performFinishAndClose(null, null);
        }
    }

    public void performFinishAndClose(String projectName, String clientName) {
        if (clientName == null) {
            TeamProcess.getInstance().setSelectedProjectName(projectName);
        } else {
            TeamProcess.getInstance().setSelectedProjectAndClientName(projectName, clientName);
        }

        Intent intent = new Intent(this, TaskSelectorForTeamActivity.class);
        TTLog.d("SELECTION_MODE_", "project selection: " + messageSource + " " + TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
        // Sources "ClientProject" and "Project" end the flow at the project, so the task intent
        // built above is never started and this screen just closes.
        if (messageSource.equals("ClientProject") || messageSource.equals("Project")) {
            finish();
        } else {
            // The project is looked up by client and project name to get its task list. The task
            // selector receives source "Task", the hint text, a plus button only if the user holds
            // the TE_TASK_CREATE right, and an enabled search box.
            TTProject newProject = TTDAO.getInstance().getProject(clientName, projectName);
            intent.putExtra("source", "Task");
            intent.putExtra("elements", TeamProcess.getInstance().getSelectableTasksList(newProject).toArray());
            intent.putExtra("hint", getString(R.string.new_info_activity));
            intent.putExtra("plusButtonEnabled", TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
            intent.putExtra("searchBoxEnabled", true);

            // This screen finishes straight after starting the task selector with request code 1.
            startActivityForResult(intent, 1);

            finish();
        }
    }

}
