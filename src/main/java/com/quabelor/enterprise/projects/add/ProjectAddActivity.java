/*
 * Creates or edits the project held by ProjectProcess. onCreate wires the views, applies an
 * optional client and search text from the launching intent, and copies the project into the
 * views. Add runs validation, which first writes the views back into the project, then renames the
 * stored record if client or name changed while editing. It then saves, requests a sync and
 * returns the project to the caller. The documentation button checks storage permissions, fetches
 * documents from the cloud API, replaces the stored copies and opens a preview, falling back to
 * the stored ones if the fetch fails.
 */
package com.quabelor.enterprise.projects.add;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClient;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.projects.ProjectProcess;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.settings.TaskCallback;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * As TaskCallback, taskFinished goes straight to saving; as Volley's ErrorListener, it receives
 * failures of the documentation fetch started in openProjectDocumentation.
 */
public class ProjectAddActivity extends TTEAppCompatActivity implements TaskCallback, Response.ErrorListener {

    /**
     * Request code given to permissionsUtil for the documentation permissions and matched again in
     * onPermissionRequestFinished.
     */
    private static final int REQUEST_PERMISSIONS_PROJECT_DOCUMENTATION = 10113;

    private static final String TAG = "ProjectAddActivity";

    /**
     * Request code for the client selector, matched in onActivityResult to apply the chosen
     * client.
     */
    private static final int REQUEST_CODE_SELECTOR_CLIENTS = 2342;

    private TextView projectDocumentationTextView;

    /**
     * Handed to the base activity's onCreate overload together with the saved state.
     */
    String[] REQUIRED_PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    // Permissions needed to show the project documentation
    String[] REQUIRED_PERMISSIONS_PROJECT_DOCUMENTATION = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
    };

    /**
     * Holds the most recent dialog opened here, either the delete confirmation or the progress
     * dialog, so onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;

    /**
     * Read by refreshUi and the documentation methods; the other methods call
     * ProjectProcess.getInstance() directly instead.
     */
    private ProjectProcess process;

    private EditText client_name, et_hour_rate, project_name;

    private ImageView delete;

    private FrameLayout add, cancel;

    private CheckBox enabled_check_box;

    /**
     * Used by the delete confirmation callback to close this screen.
     */
    private ProjectAddActivity activity;

    /**
     * Keeps the last non-empty validation message; updateMessage(null) logs but does not clear it.
     */
    private String errorMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TTLog.i(TAG, "onCreate");

        super.onCreate(savedInstanceState,REQUIRED_PERMISSIONS);

        setContentView(R.layout.activity_project_add);

        activity = this;

        initUi();

        // Must be set before refreshUi, which reads the project through this field.
        process = ProjectProcess.getInstance();

        //Display the client that was passed to this activity
        selectClientIfPassedToActivity();

        // A client passed in the intent has already been written to the project, so refreshUi
        // takes its non-null client branch. The search prefill runs afterwards so it overrides the
        // project name that refreshUi sets.
        refreshUi();
        prefillProjectNameIfPassedFromSearch();
    }

    private void initUi() {
        add = findViewById(R.id.add);
        add.setOnClickListener(this::onAddClicked);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(this::onCancelClicked);
        et_hour_rate = findViewById(R.id.et_hour_rate);
        enabled_check_box = findViewById(R.id.enabled_checkbox);
        client_name = findViewById(R.id.client_name);
        client_name.setOnClickListener(this::onClientClicked);
        project_name = findViewById(R.id.project_name);
        delete = findViewById(R.id.delete_icon);
        delete.setOnClickListener(this::onDeleteClicked);
        projectDocumentationTextView = findViewById(R.id.project_documents_text_view);

        //
        // Show/hide the enabled button based on user rights
        //
        findViewById(R.id.ll_enable_wrapper).setVisibility(TTUserSettings.getInstance().hasRight("PR_DISABLE") ? View.VISIBLE : View.GONE);
    }

    private void refreshUi() {
        TTProject project = process.getProject();
        // no client yet, so we are adding a new project
        if(project.getClientName() == null){
            ((TextView)findViewById(R.id.toolbarTitle)).setText(R.string.add_project);

            delete.setVisibility(View.GONE);
            projectDocumentationTextView.setVisibility(View.GONE);

        }else{
            ((TextView)findViewById(R.id.toolbarTitle)).setText(R.string.project);

            client_name.setText(project.getClientName());

            projectDocumentationTextView.setVisibility(View.VISIBLE);
        }
        // Runs for both new and existing projects; a null name leaves the field empty.
        project_name.setText(project.getProjectName());
        enabled_check_box.setChecked(project.isProjectEnabled());
        // The listener flips the model flag instead of copying isChecked. It is attached after
        // setChecked so the initial state does not toggle the model, which keeps the two in step
        // from then on.
        enabled_check_box.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // toggle state
            project.setProjectEnabled(!project.isProjectEnabled());
        });

        // The rate is shown only when positive. A rate saved as zero by saveAndFinish therefore
        // comes back as an empty field on the next edit.
        if (project.getHourRate() != null && project.getHourRate().signum() > 0) {
            if(et_hour_rate!=null){
                et_hour_rate.setText(NumberUtil.getStringFromNumber(project.getHourRate(), 3 , false , TTUserSettings.getInstance().getCurrency()));
            }
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its inflation interceptors apply to this
        // screen's views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onResume() {
        super.onResume();
        TTLog.i(TAG, "onResume");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled selector, only logs and leaves
        // the client unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECTOR_CLIENTS) {
                SelectorNewUtil.ClientProjectTaskResult result = SelectorNewUtil.handleClientProjectTaskSelection(data);
                // Only the client part of the selector result is used; no client means no change.
                if(result.getClient()!=null){
                    selectClient(result.getClient().getName());
                }
            }
        } else{
            TTLog.e(TAG,"onActivityResult WENT WRONG");
        }
    }

    private boolean checkInputs() {
        // Validation starts by writing the view values into the shared project, so the model holds
        // them even when a check fails.
        updateModelWithViewValues();

        boolean projectEditState = ProjectProcess.getInstance().isEditing();

        TTProject editedProjectByUser = ProjectProcess.getInstance().getProject();
        TTProject originalProjectFromDb = ProjectProcess.getInstance().getProjectOriginal();
        // Looks up a stored project with the edited client and name pair; non-null means that pair
        // is already taken.
        TTProject projectExistingInDb = TTDAO.getInstance().getProject(editedProjectByUser.getClientName(), editedProjectByUser.getProjectName());

        //Is name empty
        if(editedProjectByUser.getProjectName() == null){
            updateMessage(getString(R.string.warn_set_project_name_empty));
            return false;
        }
        //Is client empty
        if(TextUtils.isEmpty(editedProjectByUser.getClientName())){
            updateMessage(getString(R.string.warn_set_client_name_empty));
            return false;
        }
        //Do we already have such a name
        if( (!projectEditState && projectExistingInDb !=null ) || (projectEditState && isProjectNameChanged() && projectExistingInDb!=null)){
            // A new project clashes with any stored pair. An edited project clashes only after its
            // client or name changed, so editing "Site A" without renaming finds its own record
            // but passes.
            updateMessage(getString(R.string.warn_set_project_name));
            return false;
            //Is name empty
        }else if(project_name.getText().toString().length() <= 0){
           updateMessage(getString(R.string.warn_set_project_name_empty));
            return false;
        }

        // Passing null only logs; no toast is shown and errorMessage keeps its old value.
        updateMessage(null);
        return true;
    }

    private void updateMessage(String message) {
        TTLog.i(TAG,"MESSAGE: "+message);
        if (message != null && message.length() > 0) {
            errorMessage = message;
            Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void updateModelWithViewValues() {

        // read hour rate
        if(et_hour_rate!=null){
            // Grouping separators are removed before parsing the rate; a null rate is later turned
            // into zero by saveAndFinish.
            ProjectProcess.getInstance().getProject().setHourRate( NumberUtil.getBigDecimalFromString(TTEUtil.replaceGrouppingSepparator(et_hour_rate.getText().toString())));
        }
        // read client name
        ProjectProcess.getInstance().getProject().setClientName(client_name.getText().toString());

        // read project name
        ProjectProcess.getInstance().getProject().setProjectName(project_name.getText().toString());

    }

    private void checkNeedsUpdate() {
        TTLog.i(TAG, "checkNeedsUpdate");

        // Returns early on a failed check, leaving the screen open with the toast already shown.
        boolean inputsAreCorrect = checkInputs();

        if (!inputsAreCorrect) {
            return;
        }

        boolean projectIsUpdate = ProjectProcess.getInstance().isEditing();

        TTProject projectBeforeEdit = ProjectProcess.getInstance().getProjectOriginal();
        TTLog.i(TAG, "Original: " + projectBeforeEdit);
        TTProject projectAfterEdit = ProjectProcess.getInstance().getProject();
        TTLog.i(TAG, "Edited: " + projectAfterEdit);

        // Runs before saveAndFinish and looks the record up by the original client and name,
        // because the model already carries the new ones.
        if (projectIsUpdate && isProjectNameChanged()) {
            // modifying and finding this project by the old name as it might have changed
            TTDAO.getInstance().changeProjectClientName(projectBeforeEdit.getClientName(), projectBeforeEdit.getProjectName(), projectAfterEdit);
        }
        saveAndFinish();
    }

    /**
     * Returns true when either the client or the project name differs from the original; if either
     * project is missing, it returns false.
     */
    private boolean isProjectNameChanged() {
        TTProject projectBeforeEdit = ProjectProcess.getInstance().getProjectOriginal();
        TTProject projectAfterEdit = ProjectProcess.getInstance().getProject();
        if (projectAfterEdit != null && projectBeforeEdit != null) {
            if(!projectBeforeEdit.getClientName().equals(projectAfterEdit.getClientName())) return true;
            if(!projectBeforeEdit.getProjectName().equals(projectAfterEdit.getProjectName())) return true;
        }
        return false;
    }

    @Override
    public void taskFinished() {
        // Saves without running checkInputs or the rename step in checkNeedsUpdate.
        saveAndFinish();
    }

    private void saveAndFinish() {
        TTLog.i(TAG, "saveAndFinish");
        ProjectProcess projectProcess = ProjectProcess.getInstance();

        // A missing rate is stored as zero.
        if (projectProcess.getProject().getHourRate() == null) {
            projectProcess.getProject().setHourRate(new BigDecimal(0));
        }

        // Order is save, refresh the list, request a sync, set the result, then finish; setResults
        // must run before finish for the caller to receive the project.
        projectProcess.saveProject();
        projectProcess.refreshProjectList();

        // Starts the synchronization service
        TTSyncManager.getInstance().sync();

        // Pass the saved project back to the caller
        setResults(projectProcess.getProject());

        finish();
    }

    public void onAddClicked(View view) {
        // The PR_UPDATE right is checked only when editing; adding a new project needs no right
        // here.
        if(ProjectProcess.getInstance().isEditing()) {
            if(!TTUserSettings.getInstance().hasRight("PR_UPDATE")){
                Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            }else{
                checkNeedsUpdate();
            }
        }
        else{
            checkNeedsUpdate();
        }
    }

    public void onCancelClicked(View view) {
        // Closes without saving or setting a result, so the caller receives Android's default
        // cancelled result.
        ProjectProcess.getInstance().refreshProjectList();
        finish();
    }

    public void onClientClicked(View view) {

        // The chosen client returns through onActivityResult under REQUEST_CODE_SELECTOR_CLIENTS.
        SelectorNewUtil.startClientSelection(this, REQUEST_CODE_SELECTOR_CLIENTS, true);
    }

    public void onDeleteClicked(View view) {
        if(!TTUserSettings.getInstance().hasRight("PR_DELETE")){
            Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        }else{

            // Stored in alertDialog so onDestroy can dismiss it if the screen closes while the
            // dialog is open.
            alertDialog = DialogUtil.openConfirmDialog(
                    -1,
                    this,
                    getLayoutInflater(),
                    R.string.btn_delete_project,
                    R.string.info_delete_project,
                    R.string.btn_delete_project,
                    android.R.string.cancel,
                    R.drawable.ic_trash,
                    which -> {
                        // Only DIALOG_ACTION_YES deletes. Any other value leaves the project untouched.
                        if (which == DialogUtil.DIALOG_ACTION_YES) {

                            TTSyncManager.getInstance().sync();
                            // Delete project
                            ProjectProcess.getInstance().deleteProject();

                            // Exit screen
                            TTEUtil.finishActivity(activity);
                        }
                    }
            );

        }
    }

    /**
     * Putting the project object into the intent requires TTProject to be Serializable or
     * Parcelable, which is what the putExtra overloads accept.
     */
    public void setResults(TTProject project) {
        Intent returnIntent = new Intent();

        // Pass the project itself so the caller can switch to it directly
        returnIntent.putExtra("selectedElement", project);
        returnIntent.putExtra("selectedClientName", project.getClientName());
        returnIntent.putExtra("source","TTPROJECT");


        setResult(Activity.RESULT_OK,returnIntent);
    }

    // handle selected client
    public void selectClient(String clientName) {

        // get client by provided client name
        TTClient client = TTDAO.getInstance().getClient(clientName);
        // A name with no stored client leaves both the model and the field unchanged.
        if (client != null) {
            ProjectProcess.getInstance().getProject().setClientName(client.getName());
            client_name.setText(client.getName());
        }
    }

    // Selects the client if one was passed via intent
    public void selectClientIfPassedToActivity() {
        // Both extras are checked; if both are present, the second one runs selectClient last and
        // its client wins.
        if (this.getIntent().hasExtra("selectedElement")) {
            // The element's title is used as the client name for the lookup.
            SelectableElement selectedElement = (SelectableElement) this.getIntent().getExtras().get("selectedElement");
            if (selectedElement != null) {
                selectClient(selectedElement.getTitle());
            }
        }
        if (this.getIntent().hasExtra("SELECTOR_NEW_LAST_SELECTED_ELEMENT_INTENT_KEY")) {
            SelectableElement selectedElement = (SelectableElement) this.getIntent().getExtras().get("SELECTOR_NEW_LAST_SELECTED_ELEMENT_INTENT_KEY");
            if (selectedElement != null) {
                selectClient(selectedElement.getTitle());
            }
        }
    }

    //If user triggered project search and then added project by naming it, then name = search value
    public void prefillProjectNameIfPassedFromSearch() {
        // The search text replaces any project name refreshUi put in the field; the model picks it
        // up when validation reads the views.
        if (this.getIntent().hasExtra("searchValue")) {
            String searchValue = this.getIntent().getStringExtra("searchValue");
            project_name.setText(searchValue);
        }
    }

    public void btnShowProjectDocumentationClicked(View view) {
        AnimationUtil.startAnimation(view);

        // Request the storage permissions before opening the documentation
        if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_PROJECT_DOCUMENTATION, REQUEST_PERMISSIONS_PROJECT_DOCUMENTATION)) {
            openProjectDocumentation();
        }
    }

    private void openProjectDocumentation() {
        TTProject project = this.process.getProject();

        String clientName = project.getClientName();
        String projectName = project.getProjectName();

        // If either name is null, nothing is fetched and no progress dialog is shown.
        if(clientName!=null && projectName!=null){
            // This progress dialog is hidden through DialogUtil.hideProgressDialog in both the
            // success and the error callback.
            alertDialog = DialogUtil.showProgressDialog(this, getString(R.string.please_wait), false);

            // Success goes to onProjectDocumentationFetched, failure to onErrorResponse on this
            // activity.
            TTCloudApi.getInstance().getProjectDocumentation(clientName, projectName, this::onProjectDocumentationFetched, this);
        }
    }

    @Override
    public void onPermissionRequestFinished(boolean isGranted, int requestCode) {
        // Continues for this request code without reading isGranted.
        if (requestCode == REQUEST_PERMISSIONS_PROJECT_DOCUMENTATION) {
            openProjectDocumentation();
        }
    }

    // Replaces the stored documents with the fetched ones and shows them
    private void onProjectDocumentationFetched(ArrayList<TTPhoto> list){
        DialogUtil.hideProgressDialog();


        TTProject project = this.process.getProject();

        if (project != null) {
            // All stored documents for the project are deleted before the fetched ones are saved,
            // so an empty fetched list leaves none and the preview opens empty.
            ArrayList<TTPhoto> projectDocumentsFromDb = getDocumentsFromDb(project);
            for (TTPhoto photo : projectDocumentsFromDb) {
                TTDAO.getInstance().deleteProjectDocumentationEntity(photo);
            }

            for (TTPhoto photoFromApi : list) {
                // Fetched documents are saved as not dirty, with the current time as their sync
                // timestamp.
                photoFromApi.setSyncDirty(false);
                photoFromApi.setSyncTimestamp(new Date());
                TTDAO.getInstance().saveOrUpdate(photoFromApi);
            }

            getDocumentsFromDbAndStartPreviewActivity(project);
        }
    }

    private ArrayList<TTPhoto> getDocumentsFromDb(TTProject project) {
        // The cast only succeeds if the DAO returns an ArrayList; any other List type throws
        // ClassCastException.
        return (ArrayList<TTPhoto>) TTDAO.getInstance().getAllProjectDocuments(project.getUniqueIdentifier());
    }

    private void getDocumentsFromDbAndStartPreviewActivity(TTProject project) {
        ArrayList<TTPhoto> documents = getDocumentsFromDb(project);

        Intent intent = TTEUtil.getDocumentsPreviewActivity(documents, this);
        // The project notes go to the preview under the "comment" key.
        intent.putExtra("comment", project.getNotes());
        startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        //Dont have to show error, maybe we dont have project documentation. Just open documentation preview activity
        DialogUtil.hideProgressDialog();

        TTProject project = this.process.getProject();
        if (project != null) {
            // Falls back to the documents already stored, so the preview still opens when the
            // fetch fails.
            getDocumentsFromDbAndStartPreviewActivity(project);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared after dismissing, so a dialog is not dismissed twice.
        if(alertDialog!=null){
            alertDialog.dismiss();
            alertDialog.cancel();
            alertDialog = null;
        }
    }
}
