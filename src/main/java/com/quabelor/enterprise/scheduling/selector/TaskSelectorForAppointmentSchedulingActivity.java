/*
 * Task picker for appointment scheduling, built on the filtered list and the selection from
 * SelectorActivityNew. It reads a task, a client name and a project name from the launching Intent
 * and wraps the client and project as selectable elements. The picker shows the task above the
 * normal choices. When the user finishes, it returns the selection with the client and project
 * added, as the "selection" extra with RESULT_OK.
 */
package com.quabelor.enterprise.scheduling.selector;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quabelor.core.comp.recycler.adapter.BaseRecyclerItemViewType;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.SelectorAdapterModel;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.SelectorActivityNew;
import com.quabelor.core.comp.selectornew.SingleSelection;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.utils.selectornew.SelectableClient;
import com.quabelor.enterprise.utils.selectornew.SelectableProject;

import java.util.List;

public class TaskSelectorForAppointmentSchedulingActivity extends SelectorActivityNew {


    private static final String TAG = "TaskSelForAppSchAct";

    /**
     * Intent extra keys the caller uses to pass the predefined task and the client and project
     * names.
     */
    public static final String TASK_SELECTOR_INTENT_KEY_TASK_NAME = "TASK_SELECTOR_INTENT_KEY_TASK_NAME";
    public static final String TASK_SELECTOR_INTENT_KEY_CLIENT_NAME = "TASK_SELECTOR_INTENT_KEY_CLIENT_NAME";
    public static final String TASK_SELECTOR_INTENT_KEY_PROJECT_NAME = "TASK_SELECTOR_INTENT_KEY_PROJECT_NAME";

    String task;
    SelectableClient ttClient;
    SelectableProject ttProject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        task = getIntent().getStringExtra(TASK_SELECTOR_INTENT_KEY_TASK_NAME);
        String client = getIntent().getStringExtra(TASK_SELECTOR_INTENT_KEY_CLIENT_NAME);
        String project = getIntent().getStringExtra(TASK_SELECTOR_INTENT_KEY_PROJECT_NAME);
        // The client name is used for both the TTProject and the TTClient; a missing extra passes
        // null into these constructors, because getStringExtra returns null for it.
        ttProject = new SelectableProject(new TTProject(client, project));
        ttClient = new SelectableClient(new TTClient(client));
        // extras are read before the superclass is set up
        super.onCreate(savedInstanceState);
    }

    @Override
    public List<SelectableElement> filter(SingleSelection filter) {
        // Puts fixed rows in front of the superclass result. An EMPTY row always goes at index 0.
        // When the task is not empty, a header goes at 1 and the task at 2. With a task, the
        // superclass items start at index 3; without one, they start at 1.
        List<SelectableElement> result = super.filter(filter);
        result.add(0, new SelectorAdapterModel(BaseRecyclerItemViewType.EMPTY, getString(R.string.empty)));
        if (task != null && !task.isEmpty()) {
            result.add(1, new SelectorAdapterModel(BaseRecyclerItemViewType.HEADER, getString(R.string.prededined_tasks)));
            result.add(2, new StringSelectableElement(task));
        }
        return result;
    }


    @Override
    public void finishAndClose() {

        Intent i = new Intent();
        Log.d(TAG, "FLOW_CE finishAndClose setResult: selection: " + selection);
        // The client and project from the Intent are added under these fixed keys on every finish,
        // whatever the user picked.
        selection.addSelectedValue("TTCLIENT", ttClient);
        selection.addSelectedValue("TTPROJECT", ttProject);
        i.putExtra("selection", selection);
        setResult(RESULT_OK, i);
        finish();
    }
}
