/*
 * Lets the user pick a client for a team process, listing TeamProcess's selectable clients
 * reordered by TTEUtil against the client names the DAO records as last used. A client can be
 * picked on this screen or come back as a "selectedElement" extra from a child screen. Either way
 * its name is stored in the TeamProcess singleton, and the flow moves on to the team project
 * selector with that process's selectable projects.
 */
package com.quabelor.enterprise.team.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.selector.ClientSelectorActivity;
import com.quabelor.enterprise.team.TeamProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;

public class ClientSelectorForTeamActivity extends ClientSelectorActivity {

    private static final String TAG = "ClientSelectorForEntry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        // elements holds the full list and tempElements a separate copy of it, and both are filled
        // before the inherited init calls below run.
        elements = new ArrayList<>();
        elements.addAll(TTEUtil.alterListWithLastUsed(TeamProcess.getInstance().getSelectableClientsList(), TTDAO.getInstance().getLastUsedClientNames(), false));
        tempElements = new ArrayList<>();
        tempElements.addAll(elements);

        initSearchbox();
        initEmptySection();
        initRecycler();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK result that carries a "selectedElement" extra ends this screen; any
        // other result leaves it open.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("selectedElement")) {
            performFinishAndClose(data.getStringExtra("selectedElement"));
        }
    }

    @Override
    public void finishAndClose() {
        performFinishAndClose(selectedElement.getTitle());
    }

    public void performFinishAndClose(String selectedClientName) {
        TeamProcess.getInstance().setSelectedClientName(selectedClientName);
        TTLog.d("SELECTION_MODE_", "client selection: " + messageSource);
        Intent intent = new Intent(this, ProjectSelectorForTeamActivity.class);
        // The client name is stored above before getSelectableProjectsList is called on the same
        // singleton, and the projects go to the next screen as an Object array under "elements".
        intent.putExtra("elements", TeamProcess.getInstance().getSelectableProjectsList().toArray());

        super.performFinishAndClose(intent, selectedClientName);
    }
}
