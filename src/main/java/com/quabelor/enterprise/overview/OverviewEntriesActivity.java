/*
 * Lists the time entries held in the shared OverviewProcess list, with the caption passed in the
 * MESSAGE_TITLE extra shown above the list. refreshAll re-reads every entry from the database
 * through reloadEntryList and hands the resulting new list to the adapter. It runs on each resume
 * and after each sync, whether the sync succeeds or fails, so edits made in the entry editor show
 * up on return.
 */
package com.quabelor.enterprise.overview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

@SuppressWarnings("Convert2Diamond")
public class OverviewEntriesActivity extends AppCompatActivity implements View.OnClickListener  {

    private static final String TAG = "OverviewEntriesActivity";
    public static final String MESSAGE_TITLE = "MESSAGE_TITLE";

    private OverviewEntriesAdapter overviewEntriesAdapter;
    private RecyclerView overviewEntriesRecycler;
    public OverviewProcess overviewProcess;

    public String title;
    public TextView entriesLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_overview_entries);
        // The launching intent must carry extras; the MESSAGE_TITLE value becomes the list
        // caption, while the toolbar always shows the fixed time-entries string.
        title = getIntent().getExtras().getString(MESSAGE_TITLE);
        ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.time_entries);

        FrameLayout backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        overviewProcess = OverviewProcess.getInstance();
        // The adapter starts with whatever entries the shared process currently holds.
        overviewEntriesAdapter = new OverviewEntriesAdapter(this, overviewProcess.getEntryList(), overviewProcess);

        overviewEntriesRecycler = findViewById(R.id.recyclerView);
        overviewEntriesRecycler.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        overviewEntriesRecycler.setAdapter(overviewEntriesAdapter);
        entriesLabel = findViewById(R.id.tv_entries_label);
        entriesLabel.setText(title);

        // Both sync outcomes reload the list, so a failed sync still shows the current local data.
        TTCoreUtils.initSyncListener(this, new TTSwipeRefreshListener() {
            @Override
            public void syncFinished() {
                OverviewEntriesActivity.this.refreshAll();
            }

            @Override
            public void syncFinishedWithError(String error) {
                OverviewEntriesActivity.this.refreshAll();
            }
        });
    }

    private void refreshAll() {
        // reloadEntryList swaps in a new list object, so the adapter has to be given that new list
        // through addNewList.
        OverviewProcess.getInstance().reloadEntryList();
        overviewEntriesAdapter.addNewList(overviewProcess.getEntryList());
        overviewEntriesAdapter.notifyDataSetChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that views inflated for this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");
        // The list is reloaded before super.onResume runs.
        refreshAll();
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
