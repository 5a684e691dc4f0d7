/*
 * Records the client chosen for an expense being added, then opens the project selector. A client
 * name arrives either as the "selectedElement" string of a returned result or from the TTClient
 * held by the selected element when finishAndClose runs. Both paths end in performFinishAndClose.
 * That method writes the name into the expense shared through ExpensesProcess and passes the
 * process's selectable projects on as the "elements" extra.
 */
package com.quabelor.enterprise.expenses.selector;

import android.content.Intent;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.expenses.ExpensesProcess;
import com.quabelor.enterprise.selector.ClientSelectorActivity;

public class ClientSelectorForExpenseAddActivity extends ClientSelectorActivity {

    private static final String TAG = "ClientSelectorForExpAdd";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries a "selectedElement" extra moves the flow on; any other
        // result leaves the expense as it is.
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("selectedElement")) {
                String clientName = data.getStringExtra("selectedElement");
                TTLog.d(TAG, "FLOW_onActivityResult -> clientName; " + clientName);
                this.performFinishAndClose(clientName);
            }
        }
    }

    @Override
    public void finishAndClose() {
        TTClient client = (TTClient) selectedElement.getObject();
        TTLog.d(TAG, "FLOW_ClientSelectorForExpenseAddActivity: " + client);
        // With no client selected, null is written as the client name instead of failing on
        // getName().
        String clientName = client != null ? client.getName() : null;
        this.performFinishAndClose(clientName);
    }

    /**
     * navigate to project selector.
     */
    public void performFinishAndClose(String clientName) {
        // set client
        ExpensesProcess.getInstance().getExpense().setClientName(clientName);

        TTLog.d(TAG, "FLOW_performFinishAndClose" + ExpensesProcess.getInstance().getSelectableProjectsList().toArray());

        // open next
        Intent intent = new Intent(ClientSelectorForExpenseAddActivity.this, ProjectSelectorForExpenseAddActivity.class);
        intent.putExtra("elements", ExpensesProcess.getInstance().getSelectableProjectsList().toArray());

        // The parent performs the actual hand-off, given the prepared intent for
        // ProjectSelectorForExpenseAddActivity and the chosen name.
        super.performFinishAndClose(intent, clientName);
    }

}
