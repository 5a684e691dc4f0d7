/*
 * Callback reporting either a finished selection result or a failure, each keyed by its request
 * code.
 */
package com.quabelor.enterprise.utils.selectornew;

public interface OnSelectionFinishedListener {
    void onSelectionFinished(int requestCode, SelectorNewUtil.ClientProjectTaskResult clientProjectTaskResult);
    void onSelectionFailed(int requestCode);
}
