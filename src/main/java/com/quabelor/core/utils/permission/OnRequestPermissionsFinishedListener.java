package com.quabelor.core.utils.permission;

/**
 * Receives permission outcomes from PermissionsUtil, with one method for the request-all code and
 * another for every other code.
 */
public interface OnRequestPermissionsFinishedListener {
    void onPermissionRequestFinished(boolean success, int requestCode);

    void onAllPermissionsRequestFinished(boolean success);
}
