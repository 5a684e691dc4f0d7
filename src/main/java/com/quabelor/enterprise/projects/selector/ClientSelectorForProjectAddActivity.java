/*
 * Handles both ways a client name reaches this selector: an OK result from another screen, or a
 * row picked in the list. Both paths funnel into performFinishAndClose(String). That method looks
 * the name up through TTDAO and, when a client is found, replaces the inherited selectedElement
 * with a plain string element. It then hands off to the base finishAndClose.
 */
package com.quabelor.enterprise.projects.selector;

import android.content.Intent;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.selector.ClientSelectorActivity;

public class ClientSelectorForProjectAddActivity extends ClientSelectorActivity {

    private static final String TAG = "ClientSelForProjAdAct";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any OK result carrying a "selectedElement" string is
        // treated as a newly chosen client name, including the result of the 1132 add-client
        // request started by the parent.
        if (resultCode == RESULT_OK && data.hasExtra("selectedElement")) {
            String clientNameNew = data.getStringExtra("selectedElement");
            TTLog.d(TAG, "FLOW_onActivityResult -> clientName: " + clientNameNew);
            performFinishAndClose(clientNameNew);
        }
    }

    @Override
    public void finishAndClose() {
        // selectedElement is inherited selector state, and its object is cast to TTClient. A null
        // object yields a null name, which the DAO lookup below then handles.
        TTClient clientNew = (TTClient) selectedElement.getObject();
        TTLog.d(TAG, "FLOW_finishAndClose: "+clientNew);
        String clientNameNew;
        if (clientNew != null) clientNameNew = clientNew.getName();
        else clientNameNew = null;
        performFinishAndClose(clientNameNew);
    }

    /**
     * This one-argument method overloads, and does not override, the parent's
     * performFinishAndClose(Intent, String), so the parent's intent-forwarding variant is not
     * called here.
     */
    public void performFinishAndClose(String clientNameNew) {
        TTClient client = TTDAO.getInstance().getClient(clientNameNew);
        TTLog.d(TAG, "performFinishAndClose client: "+ client);
        // When no client matches, including a null name, selectedElement keeps whatever value it
        // already had before the base finish runs.
        if (client != null) {
            selectedElement = new StringSelectableElement(clientNameNew);
        }
        super.finishAndClose();
    }


}
