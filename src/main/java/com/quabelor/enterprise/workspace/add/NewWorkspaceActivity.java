/*
 * An Android screen for creating or editing a location-based workspace: its name, a location and
 * radius picked on a map, a type, an optional project and task, and three on/off flags. Every UI
 * change is written straight into the workspace object that WorkspaceProcess.getInstance() holds,
 * and refreshUi reads that object back into the views. A non-null latitude marks a workspace that
 * already has a location, which puts the screen in edit mode. The map and the project selector
 * return their choices through onActivityResult. Saving checks for a duplicate name and validates
 * the inputs. It then removes any old geofence and registers a new one, and the onComplete
 * callback saves, refreshes the list, syncs and finishes.
 */
package com.quabelor.enterprise.workspace.add;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTWorkspace;
import com.quabelor.enterprise.db.model.enums.TTWorkspaceType;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TaskCallback;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.google.GeofenceUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;
import com.quabelor.enterprise.workspace.WorkspaceProcess;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigDecimal;

/**
 * Implements TaskCallback, whose taskFinished runs the save again, and OnCompleteListener<Void>,
 * which receives the result of geofence registration.
 */
public class NewWorkspaceActivity extends TTEAppCompatActivity implements TaskCallback, OnCompleteListener<Void> {
	
	private static final String TAG = "NewWorkspaceActivity";
	/**
	 * Holds this activity so the delete dialog's callback can pass it to TTEUtil.finishActivity.
	 */
	private NewWorkspaceActivity activity;

	private FrameLayout add, cancel;
	private EditText name, gpsLocationEditText, workspaceTypeEdiText, projectEditText;
	private LinearLayout projectWrapperLinearLayout;
	private ImageView delete;

	private CheckBox enabledCheckBox, startTimerCheckBox, stopTimerCheckBox;
	private TextView enabledDescTextView, startTimerDescTextView, stopTimerDescTextView;

	/**
	 * Stores the last non-empty warning that updateMessage showed.
	 */
	private String errorMessage;
	private WorkspaceProcess workspaceProcess;
	private GeofencingClient geofencingClient;

	/**
	 * Sent to the map screen. onActivityResult recognises the map's reply by its four extras, not
	 * by this code.
	 */
	private static final int LOCATION_REQUEST_CODE = 1112;
	private static final int REQUEST_CODE_SELECTOR = 9231;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TTLog.i(TAG, "onCreate");
		super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);

		setContentView(R.layout.activity_new_workspace);
		activity = this;
		// A single geofencing client serves both the save path and the delete path.
		geofencingClient = LocationServices.getGeofencingClient(this);
		workspaceProcess = WorkspaceProcess.getInstance();
		
		initUi();
		// Must run after initUi, because it writes into the views that initUi looked up.
		refreshUi();
		permissionsUtil.isAllPermissionsGrantedOrRequest();
	}

	private void initUi(){
		add = findViewById(R.id.add);
		add.setOnClickListener(this::onAddClicked);

		cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(this::onCancelClicked);

		name = findViewById(R.id.nameEditText);

		projectEditText = findViewById(R.id.project_edit_text);
		projectEditText.setOnClickListener(this::onProjectEditTextClicked);
		projectWrapperLinearLayout= findViewById(R.id.project_wrapper_linear_layout);

		workspaceTypeEdiText = findViewById(R.id.worskpace_type_edit_text);
		workspaceTypeEdiText.setOnClickListener(this::onWorkspaceTypeEditTextClicked);
		
		gpsLocationEditText = findViewById(R.id.gps_location_edit_text);
		gpsLocationEditText.setOnClickListener(this::onGpsLocationClicked);

		delete = findViewById(R.id.delete_icon);
		delete.setOnClickListener(this::onDeleteClicked);

		enabledCheckBox = findViewById(R.id.enabled_checkbox);
		enabledCheckBox.setOnCheckedChangeListener(this::onEnabledCheckedChanged);

		startTimerCheckBox = findViewById(R.id.start_timer_checkbox);
		startTimerCheckBox.setOnCheckedChangeListener(this::onStartTimerCheckedChanged);

		stopTimerCheckBox = findViewById(R.id.stop_timer_checkbox);
		stopTimerCheckBox.setOnCheckedChangeListener(this::onStopTimerCheckedChanged);

		enabledDescTextView = findViewById(R.id.enabled_desc_text_view);
		startTimerDescTextView = findViewById(R.id.start_timer_desc_text_view);
		stopTimerDescTextView = findViewById(R.id.stop_timer_desc_text_view);
	}

	/**
	 * Chooses edit or add mode only by whether latitude is set. After a location is picked for a
	 * new workspace, later calls also take the edit branch.
	 */
	private void refreshUi(){
		TTWorkspace workspace = workspaceProcess.getWorkspace();
		if (workspace.getGpsLatitude() != null) {
			// edit
			((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.workspace);
			name.setText(workspace.getName());
			gpsLocationEditText.setText(workspace.getGpsAddress());
			toggleWorkspaceType(workspace.getWorkspaceType());
			// The project row is filled only for PROJECT_TIMER workspaces that have a project
			// name.
			if(workspace.getWorkspaceType() == TTWorkspaceType.PROJECT_TIMER.getValue() && workspace.getProjectName() != null){
				setProjectDisplayValue(workspace.getProjectName(), workspace.getTask());
			}
		}else{
			// add
			((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.new_workspace);
			toggleWorkspaceType(workspace.getWorkspaceType());
			delete.setVisibility(View.GONE); // hide the delete icon since there is nothing to delete yet
		}
		// setChecked fires the listeners from initUi only when the state actually changes, so the
		// description texts are updated through them.
		enabledCheckBox.setChecked(workspace.isWorkspaceEnabled());
		startTimerCheckBox.setChecked(workspace.isTimerStartOnEnter());
		stopTimerCheckBox.setChecked(workspace.isTimerStopOnExit());
	}

	// wrap the context for ViewPump
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are handled. A map reply is recognised by its four extras, and a
		// selector reply by REQUEST_CODE_SELECTOR.
		if (resultCode == RESULT_OK) {
			// returning from workspace map
			if (
				data.hasExtra("workspaceAddress") &&
				data.hasExtra("workspaceLatitude") &&
				data.hasExtra("workspaceLongitude") &&
				data.hasExtra("workspaceRadius")
			) {
				
				// update workspace location
				TTWorkspace workspace = workspaceProcess.getWorkspace();
				workspace.setGpsAddress(data.getStringExtra("workspaceAddress"));
				// The defaults of 0 are never used, because all four extras were checked first.
				// new BigDecimal(double) keeps the exact binary value of the double.
				workspace.setGpsLatitude(new BigDecimal(data.getDoubleExtra("workspaceLatitude", 0)));
				workspace.setGpsLongitude(new BigDecimal(data.getDoubleExtra("workspaceLongitude", 0)));
				// The cast drops any fraction, so a radius of 150.9 becomes 150.
				workspace.setGpsRadius((int) data.getDoubleExtra("workspaceRadius", 0));
				
				// With no address, the coordinates are shown instead. For example, 48.2 and 16.37
				// give "48.2 16.37".
				if(workspace.getGpsAddress() == null || workspace.getGpsAddress().length() == 0) {
					workspace.setGpsAddress(workspace.getGpsLatitude().doubleValue() + " " + workspace.getGpsLongitude().doubleValue());
				}
				
				refreshUi();
				TTLog.d(TAG, "FLOW_onActivityResult success..");
				
			}else if (requestCode == REQUEST_CODE_SELECTOR){
				
				// The client, project and task chosen in the selector are copied into the
				// workspace and then shown in the project field.
				SelectorNewUtil.ClientProjectTaskResult result = SelectorNewUtil.handleClientProjectTaskSelection(data);
				String clientName = result.getClient().getName();
				String projectName = result.getProject().getProjectName();
				String taskName = result.getTask();
				
				TTLog.d(TAG, "FLOW_onActivityResult 2 success " + clientName + " " + projectName + " " + taskName);
				workspaceProcess.getWorkspace().setClientName(clientName);
				workspaceProcess.getWorkspace().setProjectName(projectName);
				workspaceProcess.getWorkspace().setTask(taskName);
				setProjectDisplayValue(projectName, taskName);
				TTLog.e(TAG, "FLOW_onActivityResult WENT WRONG");
			}
		}
	}

	/**
	 *
	 * @return true if all inputs are ok.
	 */
	private boolean checkInputs() {
		
		// Copies the typed name into the workspace before checking it, so the workspace holds the
		// current text even when the check fails.
		TTWorkspace workspace = workspaceProcess.getWorkspace();
		workspace.setName(name.getText().toString());
		
		// check name
		if (TextUtils.isEmpty(workspace.getName())) {
			updateMessage(getString(R.string.warn_workspace_name_must_not_be_null));
			return false;
		}
		
		// check geofence
		if (workspace.getGpsLongitude() == null || workspace.getGpsLongitude().signum() == 0
			|| (workspace.getGpsLatitude() == null && workspace.getGpsLatitude().signum() == 0)) {
			updateMessage(getString(R.string.warn_workspace_location_must_not_be_null));
			return false;
		}
		
		// all is ok
		updateMessage(null);
		return true;
	}

	private void updateMessage(String message) {

		TTLog.i(TAG, "MESSAGE: " + message);

		// Empty or null messages are neither shown nor stored.
		if (message != null && message.length() > 0) {
			Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
			errorMessage = message;
		}
	}

	/**
	 * Logs the original workspace, then continues straight to saveAndFinish.
	 */
	private void checkNeedsUpdate() {
		TTLog.i(TAG, "checkNeedsUpdate");
		
		WorkspaceProcess.getInstance().isEditing();
		TTLog.i(TAG, "Original: " + workspaceProcess.getWorkspaceOriginal());
		workspaceProcess.getWorkspace();
		saveAndFinish();
	}

	@Override
	public void taskFinished() {
		saveAndFinish();
	}

	/**
	 * Create/update this workspace in the database and finish this activity.
	 */
	private void saveAndFinish() {

		TTLog.i(TAG, "saveAndFinish");

		// The name clash is checked against the raw field text and only blocks new workspaces. For
		// example, creating "Office" while "Office" exists shows a short toast and saves nothing,
		// while an edit passes with any name.
		TTWorkspace workspaceWithName = TTDAO.getInstance().getWorkspaceByName(name.getText().toString());
		if (!workspaceProcess.isEditing() && workspaceWithName != null) {
			Toast.makeText(getBaseContext(), R.string.workspace_with_same_name_already_exists, Toast.LENGTH_SHORT).show();
			return;
		}
		// regular procedure (create or update workspace)
		if (!checkInputs()) {
			// input checking failed so error message is shown, we can return
			return;
		}
		
		TTWorkspace workspace = workspaceProcess.getWorkspace();
		workspace.setName(name.getText().toString());
		
		// The original was enabled and is now disabled. Its geofence is removed under the original
		// name, and the workspace is saved at once without registering a new geofence.
		if(		
				workspaceProcess.getWorkspaceOriginal() != null
				&& workspaceProcess.getWorkspaceOriginal().isWorkspaceEnabled()
				&& !workspace.isWorkspaceEnabled()
		){
			
			// Workspace.enabled was updated to false -> remove old geofence
			TTLog.d(TAG, "FLOW_G saveAndFinish workspace disabled so remove old geofence..");
			GeofenceUtil.removeGeofence(workspaceProcess.getWorkspaceOriginal().getName(), geofencingClient); // this will remove the geofence from google
			addWorkspaceAndExit(); // this updates workspace in db and finishes activity
			
		}else{
			
			// this will also insert new workspace
			if(workspaceProcess.isEditing()){
				TTLog.d(TAG, "FLOW_G saveAndFinish editing old workspace remove old geofence ");
				GeofenceUtil.removeGeofence(workspaceProcess.getWorkspaceOriginal().getName(), geofencingClient); // this will remove the geofence from google
			}else{
				TTLog.d(TAG, "FLOW_G saveAndFinish creating new workspace ");
			}
			
			TTLog.d(TAG, "FLOW_G saveAndFinish register geofence");
			
			// Register a new geofence.
			// @note workspace will be added to the database from OnCompleteListener<Void> implementation, which also finishes the activity
			GeofenceUtil.startGeofence(
					workspace.getGpsLatitude().doubleValue(),
					workspace.getGpsLongitude().doubleValue(),
					workspace.getGpsRadius(),
					geofencingClient,
					this.getBaseContext(),
					this,
					workspace.getName()
			);
			
		}
	}
	
	/**
	 * Handles click event on 'Add' image button. This will start this activity's primary job
	 * @param view
	 */
	public void onAddClicked(View view) {

		// Without the permissions, the tap does nothing, and no request is made from here.
		if (permissionsUtil.isAllPermissionsGranted()) {
			checkNeedsUpdate();
		}
	}

	/**
	 * Handles click event on 'Cancel' image button. Closes this activity.
	 * @param view
	 */
	public void onCancelClicked(View view) {
		finish();
	}
	
	public void onWorkspaceTypeEditTextClicked(View view){
		// In the callback, button 0 sets TIME_ATTENDANCE and button 1 sets PROJECT_TIMER, and any
		// other value changes nothing. The label and the project row are updated straight away.
		alertDialog = DialogUtil.openConfirmDialog(
				-1,
				this,
				getLayoutInflater(),
				R.string.workspace_type,
				R.string.workspace_type_description,
				R.string.workspace_type_client_workplace,
				R.string.workspace_type_my_workplace,
				R.drawable.location,
				whichButton -> {
					if(whichButton == 0){
						this.workspaceProcess.getWorkspace().setWorkspaceType(TTWorkspaceType.TIME_ATTENDANCE.getValue());
						toggleWorkspaceType(workspaceProcess.getWorkspace().getWorkspaceType());
					}else if(whichButton == 1){
						this.workspaceProcess.getWorkspace().setWorkspaceType(TTWorkspaceType.PROJECT_TIMER.getValue());
						toggleWorkspaceType(workspaceProcess.getWorkspace().getWorkspaceType());
					}
				}
		);
	}
	
	/**
	 * The map has its own request code, so onPermissionRequestFinished can open the map once that
	 * request is granted.
	 */
	private final static int PERMISSION_REQUEST_CODE_MAP = 2342;
	private String REQUIRED_PERMISSIONS[] = {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};
	private String REQUIRED_PERMISSIONS_MAP[] = {
		Manifest.permission.ACCESS_FINE_LOCATION,
		Manifest.permission.ACCESS_COARSE_LOCATION
	};
	public void onGpsLocationClicked(View view){
		// If already granted, the map opens now. Otherwise a request is made, and
		// onPermissionRequestFinished opens the map on success.
		if(permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_MAP, PERMISSION_REQUEST_CODE_MAP)){
			openMap();
		}
	}

	private void openMap(){

		final Intent intent = new Intent(this, WorkspaceMapActivity.class);

		TTWorkspace workspace = workspaceProcess.getWorkspace();
		TTLog.d(TAG, "FLOW_G_ openLocation: " + workspace.getName() + " " + workspace.getGpsRadius() + " " + workspace.getGpsLatitude() + " " + workspace.getGpsLongitude());
		// Only values that are set are passed. A radius of 0 or less is left out, so the map
		// screen falls back on its own defaults.
		if (workspace.getGpsLatitude() != null) {
			intent.putExtra("workspaceLatitude", workspace.getGpsLatitude());
		}
		if (workspace.getGpsLongitude() != null) {
			intent.putExtra("workspaceLongitude", workspace.getGpsLongitude());
		}
		if (workspace.getGpsRadius() > 0) {
			intent.putExtra("workspaceRadius", workspace.getGpsRadius());
		}
		if(workspace.getGpsAddress() != null){
			intent.putExtra("workspaceAddress", workspace.getGpsAddress());
		}
		// Keeps the typed name. On return, refreshUi takes the edit branch and resets the name
		// field from the workspace.
		workspaceProcess.getWorkspace().setName(name.getText().toString());

		startActivityForResult(intent, LOCATION_REQUEST_CODE);
	}

	/**
	 * Asks for confirmation, then removes the geofence and deletes the workspace.
	 * @param view
	 */
	public void onDeleteClicked(View view) {
		alertDialog = DialogUtil.openConfirmDialog(
				-1,
				this,
				getLayoutInflater(),
				R.string.btn_delete_workspace,
				R.string.info_delete_workspace,
				R.string.btn_delete_workspace,
				android.R.string.cancel,
				R.drawable.ic_trash,
				whichButton -> {
					// Button 1 confirms. The geofence is removed by the workspace's stored name
					// and the workspace is deleted, and the screen closes without waiting for the
					// removal result.
					if (whichButton == 1) {
						
						GeofenceUtil.removeGeofence(workspaceProcess.getWorkspace().getName(), geofencingClient); // this will remove the geofence from google
						WorkspaceProcess.getInstance().deleteWorkspace(); // this will delete the workspace
						TTEUtil.finishActivity(activity); // close this activity
					}
				}
		);
	}
	
	public void onProjectEditTextClicked(View view){
		// reset the current project, the one that was used when creating this entry
		NewEntryProcess.getInstance().getEintrag().setProject(null);
		SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECTOR,false);
	}
	
	private void toggleWorkspaceType(int workspaceType){
		// Any value other than TIME_ATTENDANCE is treated as a client workplace and shows the
		// project row.
		if(workspaceType == TTWorkspaceType.TIME_ATTENDANCE.getValue()){
			workspaceTypeEdiText.setText(R.string.workspace_type_my_workplace);
			projectWrapperLinearLayout.setVisibility(View.GONE);
		}else{
			workspaceTypeEdiText.setText(R.string.workspace_type_client_workplace);
			projectWrapperLinearLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void onEnabledCheckedChanged(CompoundButton buttonView, boolean isChecked){
		// Each checkbox writes into the shared workspace at once. Cancel only finishes and does
		// not undo these writes.
		workspaceProcess.getWorkspace().setWorkspaceEnabled(isChecked);
		if(isChecked){
			enabledDescTextView.setText(R.string.enabled);
		}else{
			enabledDescTextView.setText(R.string.disabled);
		}
	}
	
	public void onStartTimerCheckedChanged(CompoundButton buttonView, boolean isChecked){
		workspaceProcess.getWorkspace().setTimerStartOnEnter(isChecked);
		if(isChecked){
			startTimerDescTextView.setText(R.string.start_timer_automatically_desc_enabled);
		}else{
			startTimerDescTextView.setText(R.string.start_timer_automatically_desc_disabled);
		}
	}
	
	public void onStopTimerCheckedChanged(CompoundButton buttonView, boolean isChecked){
		workspaceProcess.getWorkspace().setTimerStopOnExit(isChecked);
		if(isChecked){
			stopTimerDescTextView.setText(R.string.stop_timer_automatically_desc_enabled);
		}else{
			stopTimerDescTextView.setText(R.string.stop_timer_automatically_desc_disabled);
		}
	}
	
	/**
	 * Joins project and task with " , ". For example, ("Website", "Design") gives "Website ,
	 * Design", (null, "Design") gives " , Design", and ("Website", "") gives "Website".
	 */
	public void setProjectDisplayValue(String projectName, String task){
		String projectStringBuilder = "";
		if(projectName != null){
			projectStringBuilder += projectName;
		}
		if(task != null && !task.isEmpty()){
			projectStringBuilder += " , " + task;
		}
		projectEditText.setText(projectStringBuilder);
	}
	
	@Override
	public void onComplete(Task<Void> task) {
		// On success, the save finishes. On failure, the exception and a hint to enable location
		// are shown, and the screen stays open for another try.
		if (task.isSuccessful()) {
			addWorkspaceAndExit();
		} else {
			Toast.makeText(this.getBaseContext(), task.getException() + "\n\n" + getString(R.string.please_enable_location_so_workspaces_can_work_properly), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onPermissionRequestFinished(boolean result, int requestCode) {
		// Only a granted map permission request leads to an action. Every other result is ignored.
		if(requestCode == PERMISSION_REQUEST_CODE_MAP && result){
			openMap();
		}
	}
	public void addWorkspaceAndExit(){
		// The order matters. The workspace is saved to the database, the list is refreshed, a sync
		// starts, and RESULT_OK is set before finishing so the caller sees success.
		workspaceProcess.saveWorkspace(); // this updates workspace in db
		workspaceProcess.refreshWorkspaceList();
		TTSyncManager.getInstance().sync();
		setResult(RESULT_OK);
		finish();
	}
}
