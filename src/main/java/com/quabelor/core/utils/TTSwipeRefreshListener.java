/*
 * Two callbacks, one for each sync outcome; the error callback receives the message text of the
 * broadcast.
 */
package com.quabelor.core.utils;

/**
 * Told when a sync started from the app finishes, through the local broadcasts "sync-finished"
 * and "sync-finished-with-error".
 */
public interface TTSwipeRefreshListener {
    void syncFinished();

    void syncFinishedWithError(String errorMessage);
}
