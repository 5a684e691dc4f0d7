/*
 * Drives the screen that creates or edits one time entry, which is held by the NewEntryProcess
 * singleton rather than by this activity. onCreate binds the views through initUi and seeds the
 * notes and tags from the entry. onResume refills the date, project, hour rate, task, photo label
 * and billable state from that entry each time the screen returns. Results from the selectors, the
 * tag picker and the image chooser arrive in onActivityResult and are written back into
 * NewEntryProcess or into selectedTags. Saving copies the notes, sorted tags and rate into the
 * entry, checks the project rules, then persists it through createOrUpdateEntry. Actions that need
 * permissions resume through onPermissionRequestFinished, and project documents fetched from the
 * cloud replace the locally stored copies before a preview opens.
 */
package com.quabelor.enterprise.entries;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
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

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.core.utils.PictureUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.db.model.TTProject;
import com.quabelor.enterprise.entries.date.NewEntryDateActivity;
import com.quabelor.enterprise.expenses.ExpenseAddActivity;
import com.quabelor.enterprise.expenses.ExpensesProcess;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.DownloadsUtilKt;
import com.quabelor.enterprise.utils.ImageChooserUtil;
import com.quabelor.enterprise.utils.ImageChooserUtilKt;
import com.quabelor.enterprise.utils.KotlinUtilsKt;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TagsUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NewEntryActivity extends TTEAppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        Response.ErrorListener {

  /**
   * Request codes tell onActivityResult which started activity is answering; both selector codes
   * go through the same branch there.
   */
  private static final int REQUEST_CODE_SELECTOR = 2334;
  private static final int REQUEST_CODE_SELECTOR_TASK_ONLY = 1234;
  private static final int REQUEST_CODE_PICK_MEDIA = 923;
  private static final int REQUEST_CODE_ADD_TAGS = 1711;
  /**
   * Permission request codes are passed to permissionsUtil and matched in
   * onPermissionRequestFinished so the action that needed the grant can continue.
   */
  private static final int PERMISSION_REQUEST_CODE_PICK_MEDIA = 234;
  private static final int PERMISSION_REQUEST_CODE_SIGNATURE = 116;
  private static final int PERMISSION_REQUEST_CODE_PROJECT_DOCUMENTATION = 1342;
  private static final int PERMISSION_REQUEST_CODE_ATTACHED_PHOTOS = 3335;

  private static final String TAG = "NewEntryActivity";
  /**
   * From API 33 on, image access uses READ_MEDIA_IMAGES; older versions ask for external storage
   * read and write instead; the camera is requested in both cases.
   */
  private static final String[] REQUIRED_PERMISSIONS_CAMERA_SIGNATURE =
          Build.VERSION.SDK_INT >= 33 ? new String[]{
                  Manifest.permission.READ_MEDIA_IMAGES,
                  Manifest.permission.CAMERA} :
                  new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                          Manifest.permission.WRITE_EXTERNAL_STORAGE,
                          Manifest.permission.CAMERA};

  /**
   * This holds the same permission choice as the static array and is handed to the base activity
   * in onCreate.
   */
  private final String[] REQUIRED_PERMISSIONS = Build.VERSION.SDK_INT >= 33 ? new String[]{
          Manifest.permission.READ_MEDIA_IMAGES,
          Manifest.permission.CAMERA} :
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                  Manifest.permission.WRITE_EXTERNAL_STORAGE,
                  Manifest.permission.CAMERA};

  /**
   * openImageChooser checks this array a second time; it refers to the same array as the camera
   * and signature set.
   */
  private String[] REQUIRED_PERMISSIONS_PICK_MEDIA = REQUIRED_PERMISSIONS_CAMERA_SIGNATURE;

  private EditText project;
  private EditText task;
  private EditText date;
  private TextView hour_rate_currency;
  private EditText et_hour_rate;
  private EditText et_notes;
  private FrameLayout cancel;
  private FrameLayout add;
  private LinearLayout billableWrapperLinearLayout;
  private CheckBox billableCheckbox;
  /**
   * Two labels, gallery and new photo, filled in onCreate once string resources can be read.
   */
  protected List<String> mediaSources;
  private EditText tagsEditText;
  private TextView photosAttachedTextView;
  private TextView projectDocumentsTextView;

  private ImageView delete;
  private ImageView photo;
  private ImageView signature;
  private ImageView addExpense;

  /**
   * Tag titles for the entry. They are seeded in onCreate from the stored tag string, replaced
   * when the tag selector returns, and on save they are sorted and joined with ";".
   */
  private List<String> selectedTags = new ArrayList<>();

  //****************************************************************************************************************
  // Activity Lifecycle
  //****************************************************************************************************************
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    //call super
    super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);

    TTLog.i(TAG, "onCreate");
    setContentView(R.layout.activity_new_entry);

    // initUi must run first because it assigns every view field used below.
    initUi();
    // Every handler reads the entry from NewEntryProcess again instead of keeping its own copy, so
    // changes made by other screens are seen.
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    hour_rate_currency.setText(TTUserSettings.getInstance().getCurrency());
    et_notes.setText(entry.getDetails());

    // Without a project name on the entry, the delete icon stays hidden.
    if (entry.getProjectName() == null){
      delete.setVisibility(View.GONE);
    }

    // Tags are seeded only here and not in onResume, so a choice made in the tag selector is not
    // overwritten when the screen resumes.
    selectedTags.addAll(TagsUtil.parseTags(entry.getTags()));

    mediaSources = new ArrayList();
    mediaSources.add(getString(R.string.media_source_gallery));
    mediaSources.add(getString(R.string.media_source_take_new_photo));
  }

  /**
   * Binds views and click handlers. The visibility of the cancel button, the billable row and the
   * hour rate row is decided once here from the process mode and the settings, and is not
   * refreshed in onResume.
   */
  public void initUi(){
    Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(myToolbar);

    project = (EditText) findViewById(R.id.project);
    project.setOnClickListener(this::onProjectClicked);
    task = (EditText) findViewById(R.id.task);
    task.setOnClickListener(this::onTaskClicked);
    date = (EditText) findViewById(R.id.date);
    date.setOnClickListener(this::onDateClicked);
    et_hour_rate = (EditText) findViewById(R.id.et_hour_rate);
    et_notes = (EditText) findViewById(R.id.et_notes);
    hour_rate_currency = (TextView) findViewById(R.id.hour_rate_currency);
    cancel = (FrameLayout) findViewById(R.id.cancel);
    cancel.setOnClickListener(this::onCancelClicked);
    // In the edit-task-or-notes mode there is no cancel button.
    if (NewEntryProcess.getInstance().isEditTaskOrNotes())
    {
      cancel.setVisibility(View.GONE);
    }

    add = (FrameLayout) findViewById(R.id.add);
    add.setOnClickListener(this::onAddClicked);
    delete = (ImageView) findViewById(R.id.delete_icon);
    delete.setOnClickListener(this::onDeleteClicked);
    billableWrapperLinearLayout = (LinearLayout) findViewById(R.id.billable_wrapper_linear_layout);
    billableCheckbox = (CheckBox) findViewById(R.id.billable_checkbox);
    // The checkbox is listened to only when non-billable hours are enabled; otherwise the whole
    // row is hidden and the billable flag is never changed from this screen.
    if (TTDAO.getInstance().getSettings().isNonBillableHours()) {
      billableCheckbox.setOnCheckedChangeListener(this);
    } else {
      billableWrapperLinearLayout.setVisibility(View.GONE);
    }

    photo = (ImageView) findViewById(R.id.add_picture);
    photo.setOnClickListener(this::onAddPictureClicked);
    signature = (ImageView) findViewById(R.id.add_signature);
    signature.setOnClickListener(this::onAddSignatureClicked);
    addExpense = (ImageView) findViewById(R.id.add_expense);
    addExpense.setOnClickListener(this::onAddExpenseClicked);
    photosAttachedTextView = (TextView) findViewById(R.id.attached_images_text_view);
    photosAttachedTextView.setOnClickListener(this::onAttachedImagesClicked);
    projectDocumentsTextView = (TextView) findViewById(R.id.project_documents_text_view);
    tagsEditText = (EditText) findViewById(R.id.tags_edit_text);
    tagsEditText.setOnClickListener(this::onTagsClicked);

    findViewById(R.id.et_hour_rate_row).setVisibility(TTUserSettings.getInstance().isShowHourRate() ? View.VISIBLE : View.GONE);
  }

  @Override
  protected void attachBaseContext(Context base)
  {
    // Wraps the base context with ViewPump so views inflated by this activity pass through its
    // interceptors.
    super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
  }

  @Override
  protected void onResume()
  {
    TTLog.i(TAG, "onResume");
    // This runs after each return to the screen, so a range changed in NewEntryDateActivity or a
    // project picked in a selector shows up here.
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    date.setText(DateUtil.getDateVonBisWithWeekday(entry.getVon(), entry.getBis(), getBaseContext()));

    if (entry.getProjectName() != null)
    {
      // The project can be stored in two ways: as one combined string that TTEUtil splits into
      // client and project, or as separate client and project columns.
      String clientName = TTEUtil.parseClientName(entry.getProjectName());
      // concatenated client name / project name
      if (TTEUtil.parseProjectName(entry.getProjectName()) != null && clientName != null)
      {
        TTLog.d(TAG, "FLOW_NewEntryActivity -> onResume 1");
        project.setText(clientName);
        et_hour_rate.setText(NumberUtil.getStringFromNumber(entry.getHourRate(), 2));
      }
      // stored in 2 columns
      else if (entry.getProjectName() != null && entry.getClientName() != null)
      {
        TTLog.d(TAG, "FLOW_NewEntryActivity -> onResume 2");
        TTProject project = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
        if (project != null)
        {
          this.project.setText(entry.getProjectName());
          et_hour_rate.setText(NumberUtil.getStringFromNumber(project.getHourRate(), 2));
        }
      }
    }

    BigDecimal hourRate = entry.getHourRate();
    // A positive rate stored on the entry overrides the rate set above; with an entry rate of zero
    // or null, a project rate of 50 stays in the field.
    if (entry.getHourRate() != null && hourRate.signum() > 0)
    {
      TTLog.d(TAG, "hourRate: " + hourRate.signum());
      et_hour_rate.setText(NumberUtil.getStringFromNumber(entry.getHourRate(), 2));
    }

    // The tags field shows only the number of selected tags, for example "3".
    tagsEditText.setText("" + selectedTags.size());

    // A null task gives the new-entry title and hides the project documents link; with a task, the
    // field is filled and the link is shown.
    if (entry.getTask() == null)
    {
      //set Alternativ Text
      ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.new_entry);
      projectDocumentsTextView.setVisibility(View.GONE);
    }
    else
    {
      task.setText(entry.getTask());
      //set Alternativ Text
      ((TextView) findViewById(R.id.toolbarTitle)).setText(R.string.entry);
      projectDocumentsTextView.setVisibility(View.VISIBLE);
    }
    setPictureRow();
    // If the listener is attached and the state differs, setChecked triggers onCheckedChanged,
    // which writes the same value back to the entry.
    billableCheckbox.setChecked(entry.isBillable());

    super.onResume();
  }

  private void checkOverlapping()
  {
    // Only warns; saveEntryAndFinish goes on saving after this.
    if (NewEntryProcess.getInstance().isOverlappingEntriesExist())
    {
      Toast.makeText(this, getString(R.string.btn_save_overlapping_entry), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // Any result other than OK, cancelling included, is only logged and leaves the fields
    // unchanged.
    if (resultCode == RESULT_OK)
    {
      if (requestCode == REQUEST_CODE_PICK_MEDIA)
      {
        // The chooser helper handles the returned data first; the photo is then built from the
        // name ImageChooserUtil reports, tied to the entry through createNewTTPhoto, and the label
        // is refreshed.
        ImageChooserUtilKt.handleImageChooserOnActivityResult(data, this.getBaseContext());
        TTPhoto photo = createNewTTPhoto(ImageChooserUtil.Companion.getPhotoName());
        NewEntryProcess.getInstance().addPhoto(photo);
        setPictureRow();
      }
      else if (data.hasExtra("selection") && requestCode == REQUEST_CODE_ADD_TAGS)
      {
        Selection selection = (Selection) data.getSerializableExtra("selection");
        List<SelectableElement> selections = new ArrayList<>(selection.getSelectedValues()
                .values());
        tagsEditText.setText("" + selections.size());
        selectedTags.clear();
        for (int i = 0; i < selections.size(); i++)
        {
          SelectableElement selectableElement = selections.get(i);
          if (selectableElement.getTitle() != null && !selectableElement.getTitle().isEmpty())
          {
            selectedTags.add(selectableElement.getTitle());
          }
        }
      }
      else if (requestCode == REQUEST_CODE_SELECTOR || requestCode == REQUEST_CODE_SELECTOR_TASK_ONLY)
      {
        SelectorNewUtil.ClientProjectTaskResult result = SelectorNewUtil.handleClientProjectTaskSelection(data);
        if (result.getProject() != null)
        {
          project.setText(result.getProject().getProjectName());
          NewEntryProcess.getInstance().setSelectedProjectAndClientName(result.getProject().getProjectName(), result.getProject().getClientName());
        }
        if (result.getTask() != null)
        {
          NewEntryProcess.getInstance().setSelectedTask(result.getTask());
          task.setText(result.getTask());
        }
      }
    }
    else
    {
      TTLog.e(TAG, "onActivityResult WENT WRONG: " + resultCode);
    }
  }

  @Override
  public void onPermissionRequestFinished(boolean allPermissionsGranted, int requestCode)
  {
    // Resumes the action that asked for permissions, matched by its request code.
    switch (requestCode)
    {
      case PERMISSION_REQUEST_CODE_PICK_MEDIA:
        if (allPermissionsGranted)
        {
          openImageChooser();
        }
        break;
      case PERMISSION_REQUEST_CODE_SIGNATURE:
        if (allPermissionsGranted)
        {
          openSignatureDialog();
        }
        break;
      // The attached photos step runs when the request finishes, whatever the grant outcome.
      case PERMISSION_REQUEST_CODE_ATTACHED_PHOTOS:
        proceedToAttachedPhotos();
    }
  }

  //****************************************************************************************************************
  // Private Methods
  //****************************************************************************************************************

  private void saveEntryAndFinish()
  {
    // The values from the fields are copied into the shared entry before validation, so they stay
    // on the entry even when the save is refused below.
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    TTProject project = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
    entry.setDetails(et_notes.getText().toString());
    // Sorting makes the stored string independent of the order in which tags were picked;
    // ["b","a"] is stored as "a;b".
    Collections.sort(selectedTags);
    entry.setTags(TextUtils.join(";", selectedTags));
    // An empty rate field keeps the entry's existing rate; otherwise grouping separators are
    // removed before the text is parsed.
    if (et_hour_rate.getText().toString().length() > 0)
    {
      entry.setHourRate(NumberUtil.getBigDecimalFromString(TTEUtil.replaceGrouppingSepparator(et_hour_rate.getText().toString())));
    }

    // A save needs a client, a project and a positive getAnzahlMinuten(); anything else gets the
    // generic error toast and the screen stays open.
    if (entry.getClientName() != null && entry.getProjectName() != null && entry.getAnzahlMinuten() > 0)
    {
      // Per-project rules from the user settings can require notes or a task; the method returns
      // without finishing so the user can fill them in.
      if (TTUserSettings.getInstance().isTimeEntryNotesRequiredForProject(project) &&
              (entry.getDetails() == null || entry.getDetails().length() == 0))
      {
        Toast.makeText(this, R.string.error_notes_required, Toast.LENGTH_LONG).show();
        return;
      }
      if (TTUserSettings.getInstance().isTimeEntryTaskRequiredForProject(project) &&
              (entry.getTask() == null || entry.getTask().length() == 0))
      {
        Toast.makeText(this, R.string.error_task_required, Toast.LENGTH_LONG).show();
        return;
      }

      checkOverlapping();
      // This is the same reference id used in createNewTTPhoto, so photos attached before the
      // entry had an identifier share it with the saved entry.
      NewEntryProcess.getInstance().createOrUpdateEntry(getPhotoReferenceUniqueId(), null);
      setResult(Activity.RESULT_OK, new Intent());
      finish();
    }
    else
    {
      Toast.makeText(this, getString(R.string.err_cant_save_time_entry), Toast.LENGTH_SHORT).show();
    }
  }

  //****************************************************************************************************************
  // Click Events
  //****************************************************************************************************************

  public void onProjectClicked(View view)
  {
    SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECTOR, true);
  }

  public void onTaskClicked(View view)
  {
    // Task choice is limited to the project's planned tasks only when project tracking and
    // planned-only tasks are both enabled; otherwise the general task selector opens.
    TTProject selectedProject = NewEntryProcess.getInstance().getSelectedProject();
    // if project tracking enabled and use only planned tasks then load available planned tasks
    if (selectedProject != null && selectedProject.getProjectTrackingEnabled() && selectedProject.getUseOnlyPlanedTasks())
    {
      SelectorNewUtil.startTaskSelectionWithPlannedTasks(this, REQUEST_CODE_SELECTOR_TASK_ONLY, selectedProject);
    }
    else
    {
      SelectorNewUtil.startTaskSelection(this, REQUEST_CODE_SELECTOR_TASK_ONLY, null, true);
    }
  }

  public void onDateClicked(View view)
  {
    // In the edit-task-or-notes mode, changing the date needs the TE_UPDATE right; without it the
    // click is silently ignored.
    if (NewEntryProcess.getInstance().isEditTaskOrNotes())
    {
      if (!TTUserSettings.getInstance().hasRight("TE_UPDATE"))
      {
        return;
      }
    }
    startActivity(new Intent(this, NewEntryDateActivity.class));
  }

  public void onCancelClicked(View view)
  {
    finish();
  }

  public void onAddClicked(View view)
  {
    // An existing entry, one with a unique identifier, needs TE_UPDATE to be saved; a new entry is
    // saved without a rights check.
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    if (entry != null && entry.getUniqueIdentifier() != null)
    {
      if (TTUserSettings.getInstance().hasRight("TE_UPDATE"))
      {
        saveEntryAndFinish();
      }
      else
      {
        Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
      }
    }
    else
    {
      saveEntryAndFinish();
    }
  }

  public void onDeleteClicked(View view)
  {
    // Deleting needs TE_DELETE; the dialog callback gets 1 when the delete button is confirmed.
    if (TTUserSettings.getInstance().hasRight("TE_DELETE"))
    {
      alertDialog = DialogUtil.openConfirmDialog(
              -1,
              NewEntryActivity.this,
              getLayoutInflater(),
              R.string.btn_delete_entry,
              R.string.delete_entry_title,
              R.string.menu_button_delete,
              android.R.string.cancel,
              R.drawable.ic_trash,
              result -> {
                if (result == 1) {
                  // A sync is started, then the entry is deleted through NewEntryProcess, then the
                  // activity is finished.
                  TTSyncManager.getInstance().sync();
                  NewEntryProcess.getInstance().deleteEntry();
                  TTEUtil.finishActivity(NewEntryActivity.this);
                }
              }

      );
    }
    else
    {
      Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
    }
  }

  public void onAddPictureClicked(View view)
  {
    // When the check returns false, the outcome comes back through onPermissionRequestFinished
    // under PERMISSION_REQUEST_CODE_PICK_MEDIA, which calls openImageChooser.
    if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_CAMERA_SIGNATURE, PERMISSION_REQUEST_CODE_PICK_MEDIA))
    {
      openImageChooser();
    }
  }

  private void openImageChooser()
  {
    if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_PICK_MEDIA, PERMISSION_REQUEST_CODE_PICK_MEDIA))
    {
      // A timestamp-named target file is created in the app's downloads folder before the chooser
      // opens, and its URI and name are passed to the chooser.
      String newFileName = DateUtil.getTimestamp() + ".jpeg";
      Uri tempUri = DownloadsUtilKt.createFileInDownloadsAppFolder(getBaseContext(), newFileName, "image/jpeg", "img/");
      ImageChooserUtilKt.startImageChoosingActivityForResult(this, REQUEST_CODE_PICK_MEDIA, tempUri, newFileName);
    }
  }

  public void onAddSignatureClicked(View view)
  {
    if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_CAMERA_SIGNATURE, PERMISSION_REQUEST_CODE_SIGNATURE))
    {
      openSignatureDialog();
    }
  }

  private void openSignatureDialog()
  {
    alertDialog = DialogUtil.openSignatureDialog(
            -1,
            NewEntryActivity.this,
            getLayoutInflater(),
            R.string.customer_signature,
            R.string._continue,
            R.string.cancel,
            R.drawable.signature,
            (result, name) -> {
              // The file name joins a timestamp, the entered name and a fixed suffix; for the name
              // "Client" it is "<timestamp>_Client_signature_.jpeg".
              String fileName = DateUtil.getTimestampWithoutMillis() + "_" + name + "_signature_.jpeg";
              Uri tempUri = DownloadsUtilKt.createFileInDownloadsAppFolder(getBaseContext(), fileName, "image/jpeg", "img/");
              OutputStream outputStream = null;
              try
              {
                // The signature bitmap is streamed into the new file; any exception is logged and
                // no photo is added.
                outputStream = getContentResolver().openOutputStream(tempUri);
                KotlinUtilsKt.copyInputToOutputStream(PictureUtil.getInputStreamOfBitmap(result), outputStream);
                if (tempUri != null)
                {
                  TTPhoto photo = createNewTTPhoto(fileName);
                  NewEntryProcess.getInstance().addPhoto(photo);
                  setPictureRow();
                }
              }
              catch (Exception e)
              {
                TTLog.e(TAG, "FLOW_AMU_ catch: " + e);
              }
            });
  }

  public void onAddExpenseClicked(View view)
  {
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    // The expense is prefilled with the entry's project and getVon() value before the expense
    // screen opens.
    ExpensesProcess.getInstance().initNewExpenseFromEntry(TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName()), entry.getVon());
    startActivity(new Intent(this, ExpenseAddActivity.class));
  }

  public void onAttachedImagesClicked(View view)
  {
    if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_CAMERA_SIGNATURE, PERMISSION_REQUEST_CODE_ATTACHED_PHOTOS))
    {
      proceedToAttachedPhotos();
    }
  }

  private void proceedToAttachedPhotos()
  {
    // The preview opens only when the entry has at least one photo; otherwise the click does
    // nothing.
    if (NewEntryProcess.getInstance().getAllPhotosForEntry().size() > 0)
    {
      TTEUtil.startPhotosPreviewActivity("source_entry", this);
    }
  }

  public void onTagsClicked(View view)
  {
    // The current tags become the preselection, all hashtags are offered, and new tags can be
    // created only with the HASHTAGS_ALL or HASHTAGS_CREATE right.
    List<SelectableElement> selectedElements = TTEUtil.getStringSelectableElementsList(selectedTags);
    List<SelectableElement> selectableHashags = TagsUtil.getSelectableHashtags(this);
    TagsUtil.startNewTagSelectorActivity(this,
            REQUEST_CODE_ADD_TAGS,
            selectedElements,
            selectableHashags,
            true,
            TTUserSettings.getInstance().hasRight("HASHTAGS_ALL") || TTUserSettings.getInstance().hasRight("HASHTAGS_CREATE"));
  }


  /**
   * Builds the label from all photos of the entry held by NewEntryProcess; it is called after each
   * added photo and in onResume.
   */
  public void setPictureRow()
  {
    List<TTPhoto> photos = NewEntryProcess.getInstance().getAllPhotosForEntry();
    String photosLabel = TTEUtil.getPhotosLabel(photos, this.getBaseContext());
    photosAttachedTextView.setText(photosLabel);
  }

  @Override
  public void showEnablePermissionsMessage()
  {
    Toast.makeText(getBaseContext(), R.string.please_grant_all_required_permissions, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean billable)
  {
    // Called only when the listener was attached in initUi, that is, with non-billable hours
    // enabled.
    NewEntryProcess.getInstance().getEintrag().setBillable(billable);
  }

  /**
   * Returns the entry's identifier once it has one, otherwise the process's temporary identifier,
   * so photos can be linked before the entry is saved.
   */
  public String getPhotoReferenceUniqueId()
  {
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    TTLog.d(TAG, "FLOW_saveEntryAndFinish: " +
            "entryId: " + entry + " tempRefId: " + NewEntryProcess.getInstance().getTempUniqueIndentifier());

    return entry.getUniqueIdentifier() != null ?
            entry.getUniqueIdentifier() :
            NewEntryProcess.getInstance().getTempUniqueIndentifier();
  }

  public TTPhoto createNewTTPhoto(String fileName)
  {
    // Photos for an entry that has an identifier use the constructor with the extra true argument;
    // new entries use the three-argument form.
    if (NewEntryProcess.getInstance().getEintrag().getUniqueIdentifier() != null)
    {
      return new TTPhoto(fileName, "", getPhotoReferenceUniqueId(), true);
    }
    else
    {
      return new TTPhoto(fileName, "", getPhotoReferenceUniqueId());
    }
  }

  /**
   * Needs both client and project names. A blocking progress dialog is shown while the cloud call
   * runs; success goes to onProjectDocumentationFetched and failure to onErrorResponse, since this
   * activity is the error listener.
   */
  public void btnShowProjectDocumentationClicked(View view)
  {
    AnimationUtil.startAnimation(view);
    if (permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_CAMERA_SIGNATURE, PERMISSION_REQUEST_CODE_PROJECT_DOCUMENTATION))
    {
      TTEntry entry = NewEntryProcess.getInstance().getEintrag();
      String clientName = entry.getClientName();
      String projectName = entry.getProjectName();
      if (clientName != null && projectName != null)
      {
        DialogUtil.showProgressDialog(this, getString(R.string.please_wait), false);
        TTCloudApi.getInstance().getProjectDocumentation(
                clientName,
                projectName,
                this::onProjectDocumentationFetched,
                this);
      }
    }
  }

  /**
   * Replaces the project's stored documents: all existing ones are deleted, the fetched ones are
   * saved as not dirty with the current time as sync timestamp, and the preview is then built from
   * the database, not from the fetched list.
   */
  private void onProjectDocumentationFetched(ArrayList<TTPhoto> documents)
  {
    DialogUtil.hideProgressDialog();
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    TTProject project = TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName());
    List<TTPhoto> alreadyExistingDocuments = getDocumentsFromDb(project);
    for (TTPhoto photo : alreadyExistingDocuments)
    {
      TTDAO.getInstance().deleteProjectDocumentationEntity(photo);
    }
    for (TTPhoto photo : documents)
    {
      photo.setSyncDirty(false);
      photo.setSyncTimestamp(new Date());
      TTDAO.getInstance().saveOrUpdate(photo);
    }
    getDocumentsFromDbAndStartPreviewActivity(project);

  }

  private ArrayList<TTPhoto> getDocumentsFromDb(TTProject project)
  {
    // Reads the stored documents by the project's unique identifier.
    return (ArrayList<TTPhoto>) TTDAO.getInstance().getAllProjectDocuments(project.getUniqueIdentifier());
  }

  private void getDocumentsFromDbAndStartPreviewActivity(TTProject project)
  {
    Intent intent = TTEUtil.getDocumentsPreviewActivity(getDocumentsFromDb(project), this);
    // The project's notes travel to the preview under the "comment" extra.
    intent.putExtra("comment", project.getNotes());
    startActivity(intent);
  }

  @Override
  public void onErrorResponse(VolleyError error)
  {
    // After a network failure the progress dialog is closed and the documents already stored for
    // the project are shown instead.
    DialogUtil.hideProgressDialog();
    TTEntry entry = NewEntryProcess.getInstance().getEintrag();
    getDocumentsFromDbAndStartPreviewActivity(TTDAO.getInstance().getProject(entry.getClientName(), entry.getProjectName()));
  }
}
