/*
 * Checks and requests Android runtime permissions for one activity. Each request method records
 * the request code and the permissions it asked for. The activity must forward its
 * onRequestPermissionsResult data to handleOnRequestPermissionsResult, which then uses those
 * recorded values to notify the listener.
 */
package com.quabelor.core.utils.permission;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quabelor.core.comp.logger.TTLog;

import java.util.HashMap;

public class PermissionsUtil {

    private static final String TAG = "PermissionsUtil";
    int requestCode;

    final String[] requiredPermissions;

    AppCompatActivity activity;
    OnRequestPermissionsFinishedListener onRequestPermissionsFinishedListener;

    /**
     * The handler routes results by this code, so a caller passing the same value to
     * requestPermissions would be reported through onAllPermissionsRequestFinished.
     */
    private static final int REQUEST_ALL_PERMISSIONS_REQUEST_CODE = 1843;

    /**
     * Set by every request method and read by handleOnRequestPermissionsResult for non-all
     * requests.
     */
    String[] currentRequestedPermissions;

    public PermissionsUtil(String[] requiredPermissions, AppCompatActivity activity, OnRequestPermissionsFinishedListener onRequestPermissionsFinishedListener) {
        this.requestCode = REQUEST_ALL_PERMISSIONS_REQUEST_CODE;

        this.requiredPermissions = requiredPermissions;

        this.activity = activity;
        this.onRequestPermissionsFinishedListener = onRequestPermissionsFinishedListener;
    }

    



    public boolean isPermissionGranted(String permission) {
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }
    
    public boolean isPermissionsGranted(String[] permission) {
        for(String perm:permission)
            if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

  

    /**
     * Returns true only when everything is already granted. Otherwise it starts the request and
     * returns false, and the outcome arrives later through the listener.
     */
    public boolean isAllPermissionsGrantedOrRequest() {
        if (isAllPermissionsGranted()) {
            return true;
        } else {
            requestAllPermissions();
        }
        return false;
    }


    public boolean isAllPermissionsGranted(){
        return isPermissionsGranted(requiredPermissions);
    }

    public boolean isPermissionsGrantedOrRequest(String[] permissions, int requestCode) {
        if (isPermissionsGranted(permissions)) {
            return true;
        } else {
            this.requestCode = requestCode;
            this.currentRequestedPermissions = permissions;
            requestPermissions(permissions, requestCode);
        }
        return false;
    }

    public void requestSinglePermission(String permission, int requestCode) {
        this.requestCode = requestCode;
        this.currentRequestedPermissions = new String[]{permission};
        ActivityCompat.requestPermissions(this.activity, new String[]{permission}, requestCode);
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        this.requestCode = requestCode;
        this.currentRequestedPermissions = permissions;
        ActivityCompat.requestPermissions(this.activity, permissions, requestCode);
    }

    public void requestAllPermissions(){
        requestCode = REQUEST_ALL_PERMISSIONS_REQUEST_CODE;
        currentRequestedPermissions = requiredPermissions;
        ActivityCompat.requestPermissions(this.activity, requiredPermissions, REQUEST_ALL_PERMISSIONS_REQUEST_CODE);

    }

    /**
     * The grant flag is true only if no entry in grantResults is denied, so an empty result array
     * counts as granted. Only the request-all case uses this flag. Other codes instead re-check
     * the live state of the last requested permissions.
     */
    public void handleOnRequestPermissionsResult(String[] permissions, int[] grantResults, int requestCode) {
        boolean isGranted = true;
        for(int gr:grantResults)
            if (!(gr == PackageManager.PERMISSION_GRANTED)) {
                isGranted = false;
                break;
            }
        if (requestCode== REQUEST_ALL_PERMISSIONS_REQUEST_CODE)
            onRequestPermissionsFinishedListener.onAllPermissionsRequestFinished(isGranted);
        else
            onRequestPermissionsFinishedListener.onPermissionRequestFinished(isPermissionsGranted(currentRequestedPermissions), requestCode);
    }



    /**
     * The map stops at the first denial. For A, B, C with results granted, denied, granted, it
     * holds A true and B false, and C is absent.
     */
    public HashMap<String, Boolean> getResultMap(String permissions[], int[] grantResults) {
        HashMap<String, Boolean> result = new HashMap<>();
        for (int i = 0; i < grantResults.length; i++) {
            int grant = grantResults[i];
            String perm = permissions[i];

            TTLog.d(TAG, "onRequestPermissionsResult -> perm: " + perm + " " + grant);
            if (grant == PackageManager.PERMISSION_GRANTED)
                result.put(perm, true);
            else {
                result.put(perm, false);
                break;
            }

        }
        return result;
    }
}
