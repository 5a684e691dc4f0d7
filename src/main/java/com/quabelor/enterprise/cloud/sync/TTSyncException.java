/*
 * Checked exception for sync failures that carries only a message.
 */
package com.quabelor.enterprise.cloud.sync;

public class TTSyncException extends Exception {
    public TTSyncException(String message) {
        super(message);
    }
}
