/*
 * Base activity for list screens backed by local data that a sync keeps current. A pull runs
 * onRefreshTriggered, which starts a sync. The two local broadcast receivers exist from onCreate
 * to onDestroy. When a finish broadcast arrives, its receiver calls syncFinished or
 * syncFinishedWithError, and both of those call refreshAll. Only after that does stopRefreshing
 * hide the spinner. A subclass writes refreshAll and onFabButtonClicked, and calls initUi after
 * its content view is set.
 */
package com.quabelor.enterprise.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.TTCoreUtils;
import com.quabelor.core.utils.TTSwipeRefreshListener;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;

/**
 * Base of the list screens over local data: a list (recyclerView) with a search field, pull to
 * refresh starting a sync, and a floating button. When a sync finishes, with or without error,
 * the screen reloads its data through refreshAll.
 */
public abstract class TTEAppCompatOverviewSyncActivity extends TTEAppCompatActivity implements TTCoreUtils.OnRefreshListener, TTSwipeRefreshListener {

    private static final String TAG = "TTEAppCompatOverviewSyncActivity";

    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Neither this nor recyclerView is assigned here; a subclass finds both.
     */
    protected EditText search;

    /**
     * Registered while the screen exists, from onCreate to onDestroy. The spinner stops after the
     * callback has run.
     */
    private final BroadcastReceiver syncFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TTLog.d(TAG, "sync finished");
            syncFinished();
            stopRefreshing();
        }
    };

    /**
     * The error text is read from the "message" extra and shown in a short toast.
     * syncFinishedWithError then receives the same text.
     */
    private final BroadcastReceiver syncFinishedWithErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            TTLog.d(TAG, "sync finished with error: " + message);
            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
            syncFinishedWithError(message);
            stopRefreshing();
        }
    };

    /**
     * Both receivers are registered after super.onCreate, so every screen instance gets sync
     * results for its whole life, including while it is in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState, String[] permissions) {
        super.onCreate(savedInstanceState, permissions);
        LocalBroadcastManager.getInstance(this).registerReceiver(syncFinishedReceiver, new IntentFilter("sync-finished"));
        LocalBroadcastManager.getInstance(this).registerReceiver(syncFinishedWithErrorReceiver, new IntentFilter("sync-finished-with-error"));
    }

    /**
     * This undoes both registrations from onCreate. Without it, LocalBroadcastManager would keep
     * the destroyed screen and still call refreshAll on it.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncFinishedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncFinishedWithErrorReceiver);
        super.onDestroy();
    }

    /**
     * Finds the pull-to-refresh layout (id swiperefreshLayout) and the floating button (id
     * fab_add) of the content view; a layout may have neither.
     */
    public void initUi() {
        refreshLayout = findViewById(R.id.swiperefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::onRefreshTriggered);
        }
        // Unlike the server-backed base, the button is not kept in a field. It is only wired to
        // onFabButtonClicked.
        FloatingActionButton fab = findViewById(R.id.fab_add);
        if (fab != null) {
            fab.setOnClickListener(v -> onFabButtonClicked());
        }
    }

    /**
     * Does nothing on layouts without a refresh layout, so receivers can always call it.
     */
    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reloads the screen's data from the local database.
     */
    public abstract void refreshAll();

    public abstract void onFabButtonClicked();

    /**
     * Only starts the sync. The spinner keeps turning until one of the two finish broadcasts
     * arrives.
     */
    @Override
    public void onRefreshTriggered() {
        TTSyncManager.getInstance().sync();
    }

    /**
     * A subclass that overrides this must still reload, or call super, because the receiver stops
     * the spinner right after it.
     */
    @Override
    public void syncFinished() {
        refreshAll();
    }

    /**
     * The error case also reloads, so the list shows whatever the local database holds after the
     * failed sync.
     */
    @Override
    public void syncFinishedWithError(String errorMessage) {
        refreshAll();
    }
}
