/*
 * Project step of the timer selection flow; the "source" extra decides which list is shown and
 * whether a task step follows. onCreate merges the project list with the last used project names.
 * A choice from the list or from a child result reaches performFinishAndClose, which stores the
 * project, with its client when known, in TimerProcess. For "ClientProject" or "Project" the
 * selection completes with an empty task; for any other source it opens
 * TaskSelectorForTimerActivity with the tasks of the looked-up project. The messageSource field
 * carries the source from onCreate to performFinishAndClose.
 */
package com.quabelor.enterprise.timer.selector;

import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.selector.ProjectSelectorActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectSelectorForTimerActivity extends ProjectSelectorActivity {

    private static final String TAG = "ProjectSelectorActivity";
    /**
     * Set in onCreate from the "source" extra and read again in performFinishAndClose; equals is
     * called on it, so a null source throws.
     */
    String messageSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        List<String> lastUsedProjectNames = TTDAO.getInstance().getLastUsedProjectNames();

        Intent intent = getIntent();
        messageSource = intent.getStringExtra("source");

        elements = new ArrayList<>();
        // "ClientProject" and "ClientProjectTask" take the list from getSelectableProjectsList;
        // any other source, such as "Project", takes getSelectableAllProjectsList. Both lists are
        // merged with the last used names with the flag set to true.
        if (messageSource.equals("ClientProject") || messageSource.equals("ClientProjectTask")) {
            List<SelectableElement> selectableElements = TTEUtil.alterListWithLastUsed(TimerProcess.getInstance().getSelectableProjectsList(), lastUsedProjectNames, true);
            elements.addAll(selectableElements);
        } else {
            List<SelectableElement> selectableElements = TTEUtil.alterListWithLastUsed(TimerProcess.getInstance().getSelectableAllProjectsList(), lastUsedProjectNames, true);
            elements.addAll(selectableElements);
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
        TTLog.d(TAG, "onActivityResult ->");
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("selectedElement")) {
                String projectName = data.getStringExtra("selectedElement");
                // The client name is optional in the result; when it is absent it is null and only
                // the project is stored.
                String clientName = data.getStringExtra("selectedClientName");
                TTLog.d(TAG, "onActivityResult -> clientName; " + projectName);
                performFinishAndClose(projectName, clientName);
            }
        }
    }

    @Override
    public void finishAndClose() {
        // An element without an object passes null for both names, so TimerProcess receives a null
        // project.
        TTProject project = selectedElement.getObject() == null ? null : (TTProject) selectedElement.getObject();

        TTLog.d(TAG, "FLOW_ProjectSelectorForTImerAct _> finish and close: " + project);
        if (project != null) {
            performFinishAndClose(project.getProjectName(), project.getClientName());
        } else {
            performFinishAndClose(null, null);
        }

    }

    public void performFinishAndClose(String projectName, String clientName) {
        TTLog.e(TAG, "FLOW_ProjectSelectorTimerAct -> performFinishAndClose: " + clientName + " " + projectName);
        // Without a client name, setSelectedTempProject stores the project alone; with one, both
        // are stored together.
        if (clientName == null) {
            TimerProcess.getInstance().setSelectedTempProject(projectName);
        } else {
            TimerProcess.getInstance().setSelectedTempProjectAndClient(projectName, clientName);
        }
        // "ClientProject" and "Project" end the flow here with an empty task; every other source,
        // e.g. "ClientProjectTask", continues to the task step.
        if (messageSource.equals("ClientProject") || messageSource.equals("Project")) {
            TimerProcess.getInstance().setSelectedTempTaskAndPerformSelection("");
            finish();
        } else {
            // The lookup uses both names, and clientName can be null here when the project came
            // without one.
            TTProject proj = TTDAO.getInstance().getProject(clientName, projectName);

            Intent i = new Intent(this, TaskSelectorForTimerActivity.class);
            // The project's selectable tasks are sent as an array, and the next screen is told
            // that its source is "Task".
            i.putExtra("elements", TimerProcess.getInstance().getSelectableTasksList(proj).toArray());
            i.putExtra("source", "Task");
            i.putExtra("hint", getString(R.string.new_info_activity));
            i.putExtra("doneButtonEnabled", true);
            i.putExtra("searchBoxEnabled", true);
            // The plus button for new tasks depends on the TE_TASK_CREATE right.
            i.putExtra("plusButtonEnabled", TTUserSettings.getInstance().hasRight("TE_TASK_CREATE"));
            startActivityForResult(i, 1);

            finish();
        }

    }

}
