/*
 * Single-method callback a caller invokes to signal that a task has finished.
 */
package com.quabelor.enterprise.settings;

public interface TaskCallback {
    void taskFinished();
}
