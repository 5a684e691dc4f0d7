/*
 * Writes the chosen project, and its client when one is known, into the expense shared through
 * ExpensesProcess, then closes. The choice comes either from a returned result's "selectedElement"
 * and "selectedClientName" extras or from the TTProject held by the selected element. onCreate
 * stores the "source" extra, which is only logged.
 */
package com.quabelor.enterprise.expenses.selector;

import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.expenses.ExpensesProcess;
import com.quabelor.enterprise.selector.ProjectSelectorActivity;

public class ProjectSelectorForExpenseAddActivity extends ProjectSelectorActivity {

	private static final String TAG = "ProjectSelForExpAddAct";

    String messageSource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		messageSource = this.getIntent().getStringExtra("source");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TTLog.d(TAG, "FLOW_onActivityResult -> " + messageSource);
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("selectedElement")) {
                String projectName = data.getStringExtra("selectedElement");
                String clientName = data.getStringExtra("selectedClientName");
                TTLog.d(TAG, "FLOW_onActivityResult -> project; " + projectName + " client: " + clientName);
                this.performFinishAndClose(projectName, clientName);
            }
        }
	}

    @Override
	public void finishAndClose() {
        TTProject element = (TTProject) selectedElement.getObject();
        // With nothing selected, both names go through as null. The project name is cleared, and
        // the client set earlier is kept.
        if (element != null) {
            this.performFinishAndClose(element.getProjectName(), element.getClientName());
        } else {
		    this.performFinishAndClose(null, null);
		}
        // performFinishAndClose has already called finish() by this point, and the parent's
        // finishAndClose still runs after it.
        super.finishAndClose();
	}

    public void performFinishAndClose(String projectName, String clientName) {
	    // The project name is written in both branches. The client name is overwritten only when a
	    // non-null one is given, so a client chosen in ClientSelectorForExpenseAddActivity
	    // survives a project result without a client.
	    if (clientName == null) {
            ExpensesProcess.getInstance().getExpense().setProjectName(projectName);
        } else {
            ExpensesProcess.getInstance().getExpense().setProjectName(projectName);
            ExpensesProcess.getInstance().getExpense().setClientName(clientName);
        }
	    this.finish();
    }

}
