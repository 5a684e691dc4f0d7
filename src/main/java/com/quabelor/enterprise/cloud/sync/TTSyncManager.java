package com.quabelor.enterprise.cloud.sync;

import android.os.AsyncTask;

import com.quabelor.enterprise.settings.TTUserSettings;

public class TTSyncManager {

    public static final String TAG = "TTSyncManager";

    //region variables & constructor

    private static TTSyncManager instance;

    /**
     * The full sync and the timer sync keep separate coordinators and therefore separate running
     * flags.
     */
    private TTSyncCoordinator coordinator = new TTSyncCoordinator();

    private TTSyncCoordinator timerCoordinator = new TTSyncCoordinator(true);

    /**
     * Private singleton constructor.
     */
    private TTSyncManager() {
    }

    /**
     * Get singleton instance of TTSyncManager.
     *
     * @return singleton instance of TTSyncManager
     */
    public synchronized static TTSyncManager getInstance() {
        if (instance == null) {
            instance = new TTSyncManager();
        }
        return instance;
    }

    //endregion

    //region public

    /**
     * Check if sync is running.
     *
     * @return true if sync is running, false otherwise
     */
    public boolean isSyncRunning() {
        // This reports only the full sync. A running timer sync is not reflected here.
        return coordinator.isRunning();
    }

    /**
     * Start a full sync with the server.
     * This method only starts the sync if user is logged in.
     * Otherwise it does nothing.
     */
    public void sync() {

        // When the user is not logged in, nothing runs and no broadcast is sent.
        if (TTUserSettings.getInstance().isLoggedIn()) {
            // start sync within a thread
            AsyncTask.execute(() -> coordinator.start());
        }
    }


    /**
     * Sync only the timer with the server, if the user is logged in.
     */
    public void syncTimer() {
        // AsyncTask.execute uses the shared serial executor, so this run queues behind any other
        // AsyncTask work, including a full sync.
        if (TTUserSettings.getInstance().isLoggedIn()) {
            // start sync within a thread
            AsyncTask.execute(() -> timerCoordinator.start());
        }
    }


    //endregion
}
