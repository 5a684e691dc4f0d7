/*
 * Shows the timer's client list, built from TimerProcess's selectable clients and the last used
 * client names through TTEUtil.alterListWithLastUsed. A client chosen from the list
 * (finishAndClose) or returned by a child activity in a "selectedElement" extra (onActivityResult)
 * goes to performFinishAndClose. That method stores the client in TimerProcess, opens
 * ProjectSelectorForTimerActivity with the incoming "source" extra forwarded, and finishes this
 * screen.
 */
package com.quabelor.enterprise.timer.selector;

import android.content.Intent;
import android.os.Bundle;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.selector.ClientSelectorActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.timer.TimerProcess;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.ArrayList;

public class ClientSelectorForTimerActivity extends ClientSelectorActivity {

    private static final String TAG = "ClientSelectorForEntry";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        elements = new ArrayList<>();
        elements.addAll(TTEUtil.alterListWithLastUsed(TimerProcess.getInstance().getSelectableClientsList(), TTDAO.getInstance().getLastUsedClientNames(), false));

        // tempElements is a second list holding the same entries, so adding to or removing from
        // one list does not change the other.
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
        // Cancelled results, and OK results without a "selectedElement" extra, leave this screen
        // open and store nothing.
        if (resultCode == RESULT_OK) {
            if (data.hasExtra("selectedElement")) {
                String clientName = data.getStringExtra("selectedElement");
                TTLog.d(TAG, "FLOW_onActivityResult -> clientName; " + clientName);

                performFinishAndClose(clientName);
            }
        }
    }


    @Override
    public void finishAndClose() {
        String clientName = selectedElement.getTitle();
        performFinishAndClose(clientName);
    }

    /**
     * The client is stored before the next screen starts, so the project step can rely on
     * TimerProcess already holding it.
     */
    public void performFinishAndClose(String clientName) {
        TimerProcess.getInstance().setSelectedTempClient(clientName);

        // The project selector calls equals on this value in onCreate, so the intent that opened
        // this screen must carry a "source" extra.
        String source = getIntent().getStringExtra("source");
        TTLog.d("SELECTION_MODE_", "FLOW_client selection: " + source);
        Intent i = new Intent(this, ProjectSelectorForTimerActivity.class);
        i.putExtra("source", source);
        i.putExtra("hint", getString(R.string.search_projects));
        // The project screen shows its plus button only when the user has the PR_CREATE right.
        i.putExtra("plusButtonEnabled", TTUserSettings.getInstance().hasRight("PR_CREATE"));
        i.putExtra("searchBoxEnabled", true);

        i.putExtra("selectedElement", new StringSelectableElement(clientName));

        startActivityForResult(i, 1);

        // Finishing here means the project selector takes this screen's place in the back stack.
        finish();
    }


}
