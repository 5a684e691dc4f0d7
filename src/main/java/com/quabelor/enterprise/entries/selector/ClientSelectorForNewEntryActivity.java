/*
 * First step of the new-entry selection chain: lists selectable clients, with last-used client
 * names applied through TTEUtil. On a choice it stores the client name in NewEntryProcess and
 * hands an intent for ProjectSelectorForNewEntryActivity, carrying the project list, to the base
 * class's performFinishAndClose. A choice arrives either from the base class's own selection
 * through finishAndClose or as a selectedElement string in a returned result.
 */
package com.quabelor.enterprise.entries.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.selector.ClientSelectorActivity;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;

/**
 * The type Client selector for new entry activity.
 */
public class ClientSelectorForNewEntryActivity extends ClientSelectorActivity {

    private static final String TAG = "ClientSelectorForEntry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTLog.i(TAG, "onCreate");

        // elements and tempElements are filled before the init calls; tempElements starts as a
        // full copy of elements.
        elements = new ArrayList<>();
        elements.addAll(TTEUtil.alterListWithLastUsed(NewEntryProcess.getInstance().getSelectableClientsList(), TTDAO.getInstance().getLastUsedClientNames(), false));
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
            // Only an OK result with a selectedElement extra moves on; any other result is left to
            // the base class call above.
            if (data.hasExtra("selectedElement")) {
                performFinishAndClose(data.getStringExtra("selectedElement"));
            }
        }
    }

    /**
     * Finish and close.
     */
    @Override
    public void finishAndClose() {
        performFinishAndClose(selectedElement.getTitle());
    }

    /**
     * Perform finish and close.
     *
     * @param selectedClient the selected client
     */
    public void performFinishAndClose(String selectedClient){
        // The client name is stored before the project list is read, and both go through the same
        // NewEntryProcess instance, so keep this order.
        NewEntryProcess.getInstance().setSelectedClientName(selectedClient);

        TTLog.d("SELECTION_MODE_", "client selection: " + messageSource);

        Intent intent = new Intent(this, ProjectSelectorForNewEntryActivity.class);
        intent.putExtra("elements", NewEntryProcess.getInstance().getSelectableProjectsList().toArray());

        super.performFinishAndClose(intent, selectedClient);
    }

}
