/*
 * Lists all stored workspaces and walks the user through the location permissions that workspace
 * geofencing depends on. The list is loaded in initUi and reloaded on every resume, so changes
 * made in NewWorkspaceActivity appear on return. Permissions go in stages: an optional explanation
 * dialog, then foreground location, then background location once onPermissionRequestFinished
 * reports the foreground grant. A shared-preference flag remembers that the user already agreed,
 * so later visits skip the confirm dialog.
 */
package com.quabelor.enterprise.workspace;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NavUtils;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.RecyclerUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.QuabeLor;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.main.TTEAppCompatOverviewSyncActivity;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.google.GeofenceUtil;
import com.quabelor.enterprise.workspace.add.NewWorkspaceActivity;

import java.util.List;

public class WorkspacesActivity extends TTEAppCompatOverviewSyncActivity {

    private static final String TAG = "WorkspacesActivity";

    /**
     * Lets onActivityResult recognise the return from the add screen started by the floating
     * button.
     */
    private static final int REQUEST_CODE_ADD_OR_EDIT_WORKSPACE = 343;

    private WorkspacesAdapter workspacesAdapter;
    private List<TTWorkspace> workspacesList;

    /**
     * Shared-preference key written with "1" only when the user accepts the permission
     * explanation; a null read means that acceptance was never recorded.
     */
    public static final String SHARED_TTE_WORKSPACE_REQUEST_PERMISSION = "SHARED_TTE_WORKSPACE_REQUEST_PERMISSION";
    private static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    private static final String[] REQUIRED_PERMISSIONS_FOREGROUND_LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * The two request codes let onPermissionRequestFinished tell which stage has just finished.
     */
    private static final int PERMISSION_REQUEST_CODE_FOREGROUND = 3243;

    private static final String[] REQUIRED_PERMISSIONS_BACKGROUND_LOCATION = new String[]{
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
    };

    private static final int PERMISSION_REQUEST_CODE_BACKGROUND = 1283;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);

        TTLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_workspaces);

        handleToolbarAndDrawer(R.string.workspaces);
        // The UI is built before the permission check, so the list shows even while permissions
        // are missing; the request starts only if any of the three location permissions is not
        // granted.
        initUi();

        // check if we have required permissions
        if (!permissionsUtil.isPermissionsGranted(REQUIRED_PERMISSIONS)) {
            // permissions not granted, request them
            requestPermissions();
        }
    }

    @Override
    public void initUi() {
        super.initUi();

        // recycler/list view
        workspacesList = TTDAO.getInstance().getAllWorkspaces();

        // debug log
        TTLog.d(TAG, "FLOW_W_ " + workspacesList.size());
        // Debug output only: the count and each workspace are logged before the adapter gets the
        // list.
        for (TTWorkspace workspace : workspacesList) {
            TTLog.d(TAG, "FLOW_W_ " + workspace);
        }

        workspacesAdapter = new WorkspacesAdapter(this, workspacesList);
        RecyclerUtil.setupLinearRecycler(R.id.recyclerView, workspacesAdapter, this);
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");
        super.onResume();
        refreshAll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TTLog.d(TAG, "FLOW_G_G_G onActivityResult: " + GeofenceUtil.isLocationEnabled(getBaseContext()));

        // Only a successful return from the add screen triggers the location-services check; other
        // result or request codes leave the screen as is.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ADD_OR_EDIT_WORKSPACE) {
            // here check again if location is on
            if (!GeofenceUtil.isLocationEnabled(getBaseContext())) {
                // alert and navigate user to settings
                alertDialog = DialogUtil.openConfirmDialog(-1, this, getLayoutInflater(),
                        R.string.location_disabled, R.string.please_enable_location_so_workspaces_can_work_properly,
                        R.string.cancel, R.string.enable, R.drawable.location, which -> {
                            // Buttons are passed here as cancel then enable, the reverse of the
                            // permission dialog, so the NO action is the enable button and opens
                            // location settings.
                            if (which == DialogUtil.DIALOG_ACTION_NO) {
                                GeofenceUtil.startLocationSettings(WorkspacesActivity.this);
                            }
                        });
            }
        }
    }

    @Override
    public void refreshAll() {
        // Reloads from the database rather than reusing workspacesList, so the adapter gets the
        // current rows each time.
        workspacesAdapter.addNewList(TTDAO.getInstance().getAllWorkspaces());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TTLog.i(TAG, "onOptionsItemSelected: " + item + ", " + item.getTitle());

        // Only the home button is handled; true is returned for every item, marking it consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
        }
        return true;
    }

    public void requestPermissions() {
        // When the platform asks for a rationale for any of the three permissions, a plain
        // AlertDialog explains the need. Only its positive button records consent, starts the
        // keep-awake service and requests permissions.
        if (ActivityCompat.shouldShowRequestPermissionRationale(WorkspacesActivity.this, REQUIRED_PERMISSIONS[0]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(WorkspacesActivity.this, REQUIRED_PERMISSIONS[1]) ||
                ActivityCompat.shouldShowRequestPermissionRationale(WorkspacesActivity.this, REQUIRED_PERMISSIONS[2])) {
            // explain why the permissions are needed

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.location_permission_request);
            builder.setMessage(R.string.location_permission_workspaces_confirm);
            builder.setPositiveButton(R.string.enable, (dialog, which) -> {
                dialog.dismiss();
                TTEUtil.writeSharedPreference(SHARED_TTE_WORKSPACE_REQUEST_PERMISSION, "1");
                QuabeLor.startKeepAwakeService(getBaseContext());
                requestWorkspacePermissions();
            });
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
            builder.show();
        } else {
            // check if we already asked
            if (TTEUtil.readSharedPreference(SHARED_TTE_WORKSPACE_REQUEST_PERMISSION) == null) {
                DialogUtil.openConfirmDialog(-1, this, getLayoutInflater(),
                        R.string.location_permission_request, R.string.location_permission_workspaces_confirm,
                        R.string.enable, R.string.cancel, R.drawable.location, which -> {
                            if (which == DialogUtil.DIALOG_ACTION_YES) {
                                TTEUtil.writeSharedPreference(SHARED_TTE_WORKSPACE_REQUEST_PERMISSION, "1");
                                QuabeLor.startKeepAwakeService(getBaseContext());
                                requestWorkspacePermissions();
                            }
                        });
            } else {
                QuabeLor.startKeepAwakeService(getBaseContext());
                requestWorkspacePermissions();
            }
        }
    }

    private void requestForegroundPermissions() {
        permissionsUtil.requestPermissions(REQUIRED_PERMISSIONS_FOREGROUND_LOCATION, PERMISSION_REQUEST_CODE_FOREGROUND);
    }

    private void requestBackgroundPermissions() {
        permissionsUtil.requestPermissions(REQUIRED_PERMISSIONS_BACKGROUND_LOCATION, PERMISSION_REQUEST_CODE_BACKGROUND);
    }

    /**
     * Foreground location is requested first, and background only once foreground is held; when
     * both are already granted nothing is requested.
     */
    private void requestWorkspacePermissions() {
        if (!permissionsUtil.isPermissionsGranted(REQUIRED_PERMISSIONS_FOREGROUND_LOCATION)) {
            // request foreground first
            requestForegroundPermissions();
        } else if (!permissionsUtil.isPermissionsGranted(REQUIRED_PERMISSIONS_BACKGROUND_LOCATION)) {
            // then background
            requestBackgroundPermissions();
        }
    }

    @Override
    public void onPermissionRequestFinished(boolean isGranted, int requestCode) {
        // A foreground grant continues the chain to the background request; a denial, or the
        // finish of the background request, ends it here.
        if (requestCode == PERMISSION_REQUEST_CODE_FOREGROUND && isGranted) {
            // foreground granted, request background
            Log.d(TAG, "FLOW_LP_ onFinish: foreground granted , backgroudn are not, request them");
            requestBackgroundPermissions();
        }
    }

    @Override
    public void onFabButtonClicked() {
        // Resetting the shared process first makes the editor open in create mode, so its save
        // persists a new row instead of updating the last edited one.
        WorkspaceProcess.getInstance().initWorkspace();
        startActivityForResult(new Intent(getBaseContext(), NewWorkspaceActivity.class), REQUEST_CODE_ADD_OR_EDIT_WORKSPACE);
    }
}
