/*
 * Edits one expense held by the ExpensesProcess singleton, which must already hold an expense when
 * this screen starts, because nearly every method reads it through getExpense(). onCreate fills
 * the form from that expense. The project and type selectors, the tag selector and the image
 * chooser return through onActivityResult, and the date and time pickers return through
 * onDateTimeSet; each writes its result back into the shared expense or into local fields. Adding
 * a photo or viewing attached photos first asks for media permissions, and
 * onPermissionRequestFinished resumes the action once they are granted. Saving copies the text
 * fields into the expense, checks the required values, and only then persists and finishes with
 * RESULT_OK.
 */
package com.quabelor.enterprise.expenses;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DatePickerFragment;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selector.StringSelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.NumberUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTExpense;
import com.quabelor.enterprise.db.model.TTPhoto;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.entries.date.StandardTimePickerFragment;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.DownloadsUtilKt;
import com.quabelor.enterprise.utils.ImageChooserUtil;
import com.quabelor.enterprise.utils.ImageChooserUtilKt;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TagsUtil;
import com.quabelor.enterprise.utils.selectornew.SelectorNewUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Add-expense screen.
 */
public class ExpenseAddActivity extends TTEAppCompatActivity
        implements DateTimeSetHandler, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "ExpenseAddActivity";
    private static final String TIME_FRAGMENT = "buttonTime";
    private static final String DATE_FRAGMENT = "buttonDate";
    /**
     * The activity request codes must all differ, because onActivityResult picks its branch by
     * comparing requestCode against each of them in turn.
     */
    private static final int REQUEST_CODE_ADD_TAGS = 1711;

    private static final int REQUEST_CODE_PICK_MEDIA = 3219;
    /**
     * Permission request codes are matched in onPermissionRequestFinished to decide which action
     * to continue after the user answers.
     */
    private static final int PERMISSION_REQUEST_CODE_PICK_MEDIA = 3335;

    private static final int REQUEST_CODE_SELECTOR_PROJECT = 2932;
    private static final int REQUEST_CODE_SELECTOR_EXPENSE_TYPE = 1932;
    private static final int PERMISSION_REQUEST_CODE_ATTACHED_IMAGES = 4321;

    /**
     * The set is chosen once per instance from the SDK level: Android 13 (TIRAMISU) and later ask
     * for READ_MEDIA_IMAGES, while older versions ask for the external storage read and write
     * permissions; CAMERA is requested in both cases.
     */
    private final String[] REQUIRED_PERMISSIONS = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Holds the same permissions as REQUIRED_PERMISSIONS, but this array is the one checked before
     * the picture chooser or the photo preview opens.
     */
    private final String[] REQUIRED_PERMISSIONS_PICK_MEDIA = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}
            : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private EditText project;
    private EditText expenseType;
    private FrameLayout add;
    private FrameLayout close;
    private EditText date;
    private EditText time;
    private EditText price;
    private TextView price_currency;
    private EditText quantity;
    private EditText notes;
    private EditText tagsEditText;
    private ImageView delete;
    private ImageView addPictureImageView;
    private TextView photosAttachedTextView;
    private LinearLayout billaableWrapperLinearLayout;
    private CheckBox billableCheckbox;

    /**
     * The time and date are kept apart because each picker edits only its own half. onDateTimeSet
     * merges them into the expense date. Both start null and are first filled by
     * refreshSelectorFields.
     */
    private Date timeValue;
    private Date dateValue;
    private DialogFragment dialogFragment = null;
    /**
     * Tag titles chosen for this expense; they are saved back sorted and joined with semicolons in
     * saveEntryAndFinish.
     */
    private List<String> selectedTags = new ArrayList<>();

    private ExpensesProcess expensesProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, REQUIRED_PERMISSIONS);
        TTLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_expense_add);

        // The same singleton instance is read again through ExpensesProcess.getInstance()
        // elsewhere, so every write here lands on the one shared expense.
        expensesProcess = ExpensesProcess.getInstance();

        initUi();
        refreshUi(expensesProcess.getExpense());

        // Tags are parsed after refreshUi, so the tag count shown on first draw comes from the
        // still empty list. onResume runs after onCreate and calls refreshSelectorFields, which
        // redraws the count from the parsed tags.
        selectedTags.addAll(TagsUtil.parseTags(expensesProcess.getExpense().getTags()));
    }

    private void initUi() {
        add = findViewById(R.id.add);
        add.setOnClickListener(this::onAddClicked);
        close = findViewById(R.id.cancel);
        close.setOnClickListener(this::onCancelClicked);

        expenseType = findViewById(R.id.tv_expense_type);
        expenseType.setOnClickListener(this::onTypeClicked);
        project = findViewById(R.id.tv_project);
        project.setOnClickListener(this::onProjectClicked);
        date = findViewById(R.id.tv_date);
        date.setOnClickListener(this::onDateClicked);
        time = findViewById(R.id.tv_time);
        time.setOnClickListener(this::onTimeClicked);
        price = findViewById(R.id.et_price);
        price_currency = findViewById(R.id.price_currency);
        quantity = findViewById(R.id.et_quantity);
        notes = findViewById(R.id.et_notes);
        delete = findViewById(R.id.delete_icon);
        delete.setOnClickListener(this::onDeleteClicked);
        addPictureImageView = findViewById(R.id.add_picture);
        addPictureImageView.setOnClickListener(this::onAddPictureClicked);

        // A null project name is treated as a new expense: the toolbar reads "add expense" and the
        // delete icon is hidden.
        if (expensesProcess.getExpense().getProjectName() == null) {
            TextView toolbarTitle = findViewById(R.id.toolbarTitle);
            toolbarTitle.setText(R.string.add_expense);
            delete.setVisibility(View.GONE);
        }

        billaableWrapperLinearLayout = findViewById(R.id.billable_wrapper_linear_layout);
        billableCheckbox = findViewById(R.id.billable_checkbox);

        photosAttachedTextView = this.findViewById(R.id.attached_images_text_view);
        photosAttachedTextView.setOnClickListener(this::onAttachPhotosClicked);

        // The checkbox listener is attached only when the non-billable setting is on; otherwise
        // the row is hidden and the expense keeps whatever billable flag it already had.
        if(TTDAO.getInstance().getSettings().isNonBillableHours()) {
            billableCheckbox.setOnCheckedChangeListener(this);
        } else {
            billaableWrapperLinearLayout.setVisibility(View.GONE);
        }

        tagsEditText = findViewById(R.id.tags_edit_text);
        tagsEditText.setOnClickListener(this::onTagsClicked);
    }

    /**
     * Fills the selector-style fields: project, type, date, time, billable and tag count. It runs
     * on create and on every resume, so it only overwrites the project and type text when the
     * expense has a value.
     */
    private void refreshSelectorFields(TTExpense expense) {
        if(expense.getProjectName() != null) {
            project.setText(expense.getProjectName());
            TextView toolbarTitle = findViewById(R.id.toolbarTitle);
            toolbarTitle.setText(R.string.expense);
        }

        if(expense.getName() != null) {
            expenseType.setText(expense.getName());
        }

        // A stored expense date supplies both the date half and the time half, so a picker choice
        // is reflected here only after onDateTimeSet has written the merged date into the expense.
        if (expense.getDate() != null) {
            dateValue = expense.getDate();
            timeValue = expense.getDate();
        } else {
            // Without a stored date, the "messageDate" and "messageTime" intent extras are used,
            // each defaulting to the current time. Only null values are filled, so a value the
            // user picked survives later resumes. For a new expense the date shown here is not
            // written into the expense until a picker returns.
            Date refDate = new Date();
            if (dateValue == null) {
                dateValue = new Date(getIntent().getLongExtra("messageDate", refDate.getTime()));
            }
            if (timeValue == null) {
                timeValue = new Date(getIntent().getLongExtra("messageTime", refDate.getTime()));
            }
        }

        String relevantDate = DateUtil.getDateWithWeekday(dateValue, getBaseContext());
        String relevantTime = DateUtil.getTime(timeValue, getBaseContext());

        date.setText(relevantDate);
        time.setText(relevantTime);
        billableCheckbox.setChecked(expense.isBillable());
        tagsEditText.setText(selectedTags.size() + "");
    }

    /**
     * Fills the free-text fields. A null, zero or negative price leaves the price field as it is,
     * and a missing or non-positive quantity shows "1". Price and quantity are formatted by
     * NumberUtil with 3 and 2 passed respectively.
     */
    private void refreshEditTextsFields(TTExpense expense) {
        BigDecimal priceDecimal = expense.getPrice();
        BigDecimal quantityDecimal = expense.getQuantity();
        if (priceDecimal != null && priceDecimal.signum() > 0) {
            price.setText(NumberUtil.getStringFromNumber(priceDecimal, 3));
        }

        // The currency label always comes from the user settings, not from the expense.
        price_currency.setText(TTUserSettings.getInstance().getCurrency());

        if (quantityDecimal != null && quantityDecimal.signum() > 0) {
            quantity.setText(NumberUtil.getStringFromNumber(quantityDecimal, 2));
        } else {
            quantity.setText("1");
        }

        tagsEditText.setText(selectedTags.size() + "");

        notes.setText(expense.getDetails());
    }

    /**
     * Repaints the Add-Expense form.
     */
    private void refreshUi(TTExpense expense) {
        // Selector fields are filled first, so dateValue and timeValue are set before any later
        // use.
        refreshSelectorFields(expense);
        refreshEditTextsFields(expense);
        setPictureRow();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors act on the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so this call also shows the project
        // picked in the selector. The project branch of onActivityResult does not refresh the form
        // itself.
        refreshSelectorFields(expensesProcess.getExpense());
        TTLog.i(TAG, "onResume");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result is only logged, and the form and the expense stay
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_SELECTOR_PROJECT) {
                SelectorNewUtil.ClientProjectTaskResult clientProjectTaskResult = SelectorNewUtil.handleClientProjectTaskSelection(data);
                // Project and client names are set together from the selected project; if no
                // project came back, both keep their old values.
                if(clientProjectTaskResult.getProject() != null) {
                    ExpensesProcess.getInstance().getExpense().setProjectName(clientProjectTaskResult.getProject().getProjectName());
                    ExpensesProcess.getInstance().getExpense().setClientName(clientProjectTaskResult.getProject().getClientName());
                }
            } else if (requestCode == REQUEST_CODE_SELECTOR_EXPENSE_TYPE) {
                // The type selector must return a Selection under the "selection" extra; the
                // expense type is read from its "TTEXPENSE" entry.
                Selection selection = (Selection) data.getSerializableExtra("selection");
                Map<String, SelectableElement> selectionMap = selection.getSelectedValues();

                StringSelectableElement expenseName = (StringSelectableElement) selectionMap.get("TTEXPENSE");
                if (expenseName != null) {
                    TTLog.d(TAG, "FLOW_EXP_ onActivityResult: setExpenseType: " + expenseName.getTitle());
                    ExpensesProcess.getInstance().setExpenseName(expenseName.getTitle());
                    refreshSelectorFields(expensesProcess.getExpense());
                }
            } else if (requestCode == REQUEST_CODE_ADD_TAGS) {
                Selection selection = (Selection) data.getSerializableExtra("selection");

                // The returned selection replaces the whole tag list, so tags the user deselected
                // are dropped. The count field shows the new size at once.
                List<SelectableElement> selectedItems =
                        new ArrayList<SelectableElement>(selection.getSelectedValues().values());
                tagsEditText.setText(selectedItems.size() + "");

                selectedTags.clear();
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedTags.add(selectedItems.get(i).getTitle());
                }
            } else if (requestCode == REQUEST_CODE_PICK_MEDIA) {
                // The chooser result is handled first, then a TTPhoto named by ImageChooserUtil's
                // current photo name is added and the attachment label is redrawn.
                ImageChooserUtilKt.handleImageChooserOnActivityResult(data, getBaseContext());
                ExpensesProcess.getInstance().addPhoto(createNewTTPhoto(ImageChooserUtil.Companion.getPhotoName()));
                setPictureRow();
            }
        } else {
            TTLog.e(TAG, "onActivityResult WENT WRONG");
        }
    }

    @Override
    public void onPermissionRequestFinished(boolean success, int requestCode) {
        if(requestCode == PERMISSION_REQUEST_CODE_PICK_MEDIA && success) {
            openImageChooser();
        } else if(requestCode == PERMISSION_REQUEST_CODE_ATTACHED_IMAGES && success) {
            openAttachedPhotos();
        }
    }

    /**
     * Writes the text fields into the expense before validating, so the edits stay on the shared
     * expense even when the save is refused and the user keeps editing.
     */
    private void saveEntryAndFinish(TTExpense expense) {
        // Grouping separators are replaced before parsing, so that a formatted value such as the
        // one refreshEditTextsFields shows can be read back.
        expense.setPrice(NumberUtil.getBigDecimalFromString(TTEUtil.replaceGrouppingSepparator(price.getText().toString())));
        expense.setQuantity(NumberUtil.getBigDecimalFromString(TTEUtil.replaceGrouppingSepparator(quantity.getText().toString())));
        expense.setDetails(notes.getText().toString());
        // Sorting changes selectedTags in place; for example, tags "travel" and "client" are
        // stored as "client;travel".
        Collections.sort(selectedTags);
        expense.setTags(TextUtils.join(";", selectedTags));

        TTLog.d(TAG, "FLOW_NF_" + expense.getClientName() +
                " " + expense.getProjectName() +
                " " + expense.getName() + " " + expense.getQuantity() + " " + expense.getPrice() + " " + expense.getDate());

        // Saving needs client, project and type names that are not empty, a quantity and a price
        // above zero, and a date. If any check fails, an alert is shown and the screen stays open.
        if (TextUtils.isEmpty(expense.getClientName())
                || TextUtils.isEmpty(expense.getProjectName())
                || TextUtils.isEmpty(expense.getName())
                || expense.getQuantity() == null || expense.getQuantity().doubleValue() <= 0
                || expense.getPrice() == null || expense.getPrice().doubleValue() <= 0
                || expense.getDate() == null) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.info_can_not_save)
                    .setMessage(R.string.err_cannot_save_ex_long)
                    .setPositiveButton(android.R.string.ok, null);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } else {
            // Only a valid expense reaches createOrUpdateExpense. The caller then gets RESULT_OK
            // with an empty intent.
            ExpensesProcess.getInstance().createOrUpdateExpense();
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void onAddClicked(View view) {
        // An expense that already has a unique identifier exists, and updating it needs the
        // EX_UPDATE right; a new expense is saved without any right check.
        if (expensesProcess.getExpense() != null && expensesProcess.getExpense().getUniqueIdentifier() != null) {
            if (!TTUserSettings.getInstance().hasRight("EX_UPDATE")) {
                Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
            } else {
                saveEntryAndFinish(expensesProcess.getExpense());
            }
        } else {
            saveEntryAndFinish(expensesProcess.getExpense());
        }
    }

    public void onCancelClicked(View view) {
        finish();
    }

    public void onTypeClicked(View view) {
        SelectorNewUtil.startExpenseTypeSelection(this, REQUEST_CODE_SELECTOR_EXPENSE_TYPE);
    }

    public void onProjectClicked(View view) {
        SelectorNewUtil.startClientProjectTaskSelectionNew(this, REQUEST_CODE_SELECTOR_PROJECT, true);
    }

    public void onDateClicked(View view) {
        openDatePopup();
    }

    public void onTimeClicked(View view) {
        openTimePopup();
    }

    public void onDeleteClicked(View view) {
        // Deleting needs the EX_DELETE right; without it, a toast is shown and no dialog opens.
        if (!TTUserSettings.getInstance().hasRight("EX_DELETE")) {
            Toast.makeText(getBaseContext(), getString(R.string.user_no_right), Toast.LENGTH_SHORT).show();
        } else {
            alertDialog = DialogUtil.openConfirmDialog(-1,
                    this,
                    this.getLayoutInflater(),
                    R.string.btn_delete_entry,
                    R.string.delete_entry_title,
                    R.string.menu_button_delete,
                    android.R.string.cancel,
                    R.drawable.ic_trash,
                    (whichButton) -> {
                        // The confirm dialog's callback treats button value 1 as confirmation. A
                        // sync is started, then the expense is deleted through ExpensesProcess and
                        // the screen is closed.
                        if (whichButton == 1) {
                            TTSyncManager.getInstance().sync();
                            ExpensesProcess.getInstance().deleteExpense();
                            TTEUtil.finishActivity(this);
                        }
                    });
        }
    }

    public void onAddPictureClicked(View view) {
        // If the permissions are already granted, the chooser opens immediately; otherwise a
        // request is made, and onPermissionRequestFinished opens the chooser after it succeeds.
        if(permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_PICK_MEDIA, PERMISSION_REQUEST_CODE_PICK_MEDIA)) {
            openImageChooser();
        }
    }

    private void openImageChooser() {
        // The target file is named from the current timestamp plus ".jpeg" and is created as
        // image/jpeg under the "img/" folder of the app's downloads folder. The chooser gets that
        // file and its name.
        String fileName = DateUtil.getTimestamp() + ".jpeg";
        ImageChooserUtilKt.startImageChoosingActivityForResult(this, REQUEST_CODE_PICK_MEDIA,
                DownloadsUtilKt.createFileInDownloadsAppFolder(getBaseContext(), fileName, "image/jpeg", "img/"), fileName);
    }

    public void onAttachPhotosClicked(View view) {
        if(permissionsUtil.isPermissionsGrantedOrRequest(REQUIRED_PERMISSIONS_PICK_MEDIA, PERMISSION_REQUEST_CODE_ATTACHED_IMAGES)) {
            openAttachedPhotos();
        }
    }

    private void openAttachedPhotos() {
        int totalAttachedPhotos = ExpensesProcess.getInstance().getAllPhotosForExpense().size();
        // The preview opens only when the expense has at least one photo; with zero attached, the
        // tap does nothing.
        if (totalAttachedPhotos > 0) {
            TTEUtil.startPhotosPreviewActivity("source_expense", this);
        }
    }

    /**
     * Opens the tag selector.
     */
    public void onTagsClicked(View view) {
        // The selector receives the current tags as preselected elements and the selectable
        // hashtags. The last flag is true when the user has either the HASHTAGS_ALL or the
        // HASHTAGS_CREATE right.
        TagsUtil.startNewTagSelectorActivity(
                this,
                REQUEST_CODE_ADD_TAGS,
                TTEUtil.getStringSelectableElementsList(selectedTags),
                TagsUtil.getSelectableHashtags(this),
                true,
                TTUserSettings.getInstance().hasRight("HASHTAGS_ALL") || TTUserSettings.getInstance().hasRight("HASHTAGS_CREATE")
        );
    }

    public void openTimePopup() {
        boolean is24HoursFormat = android.text.format.DateFormat.is24HourFormat(this);
        // The picker follows the device's 24-hour setting and starts at timeValue. Its
        // TIME_FRAGMENT tag is the id onDateTimeSet receives, which is how that method tells the
        // time result from the date result.
        DialogFragment timeFragment = new StandardTimePickerFragment().setTitle(getString(R.string.date)).setDate(timeValue).setHandler(this).setTag(TIME_FRAGMENT).setTime24Hours(is24HoursFormat);
        this.dialogFragment = timeFragment;
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), TIME_FRAGMENT);
        }
    }

    public void openDatePopup() {
        DatePickerFragment newDateFragment = new DatePickerFragment();
        newDateFragment.setTag(DATE_FRAGMENT);
        newDateFragment.setHandler(this);
        // The date picker starts at dateValue and carries the DATE_FRAGMENT tag, so its result
        // updates only the date half in onDateTimeSet.
        DialogFragment dateFragment = newDateFragment.setTitle(getString(R.string.date)).setDate(dateValue);
        this.dialogFragment = dateFragment;
        if (dialogFragment != null) {
            dialogFragment.show(getSupportFragmentManager(), DATE_FRAGMENT);
        }
    }

    @Override
    public void onDateTimeSet(String id, Date date) {
        TTLog.i(TAG, "onDateSet: " + id + "  " + date);
        // Only the half named by the id is changed and redrawn with a text animation; an unknown
        // id changes neither half.
        if (DATE_FRAGMENT.equals(id)) {
            dateValue = date;
            AnimationUtil.textAnimation(this.date, getBaseContext());
            this.date.setText(DateUtil.getDateWithWeekday(dateValue, getBaseContext()));
        } else if (TIME_FRAGMENT.equals(id)) {
            timeValue = date;
            AnimationUtil.textAnimation(this.time, getBaseContext());
            this.time.setText(DateUtil.getTime(timeValue, getBaseContext()));
        }

        // Once both halves are set, they are merged by DateUtil.getDateForDateAndTime into the
        // expense date, which is the date saveEntryAndFinish validates.
        if (timeValue != null && dateValue != null) {
            Date newDate = new Date(DateUtil.getDateForDateAndTime(dateValue, timeValue).getTime());
            TTLog.d(TAG, "newDate: " + newDate.toString());
            expensesProcess.getExpense().setDate(newDate);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle writes directly to the shared expense; the flag is persisted only when the
        // expense is saved.
        expensesProcess.getExpense().setBillable(isChecked);
    }

    /**
     * Returns the unique id used to reference attached photos: the expense's
     * id once it has one, the temporary id otherwise.
     */
    public String getPhotoReferenceUniqueId() {
        TTExpense entryId = ExpensesProcess.getInstance().getExpense();
        TTLog.d(TAG, "FLOW_MD_: entryId: " + entryId + " tempRefId: " + ExpensesProcess.getInstance().getTempUniqueIndentifier());
        return (entryId.getUniqueIdentifier() != null) ? entryId.getUniqueIdentifier() : ExpensesProcess.getInstance().getTempUniqueIndentifier();
    }

    /**
     * Builds a new TTPhoto for an attachment added on this expense.
     */
    public TTPhoto createNewTTPhoto(String photoName) {
        // A photo for a stored expense uses the four-argument constructor with true and the
        // expense's own identifier. A photo for a new expense is linked through the temporary
        // identifier.
        if (ExpensesProcess.getInstance().getExpense().getUniqueIdentifier() != null) {
            return new TTPhoto(photoName, "", getPhotoReferenceUniqueId(), true);
        }
        return new TTPhoto(photoName, "", getPhotoReferenceUniqueId());
    }

    /**
     * Refreshes the label showing the attached photos.
     */
    public void setPictureRow() {
        // The label is built from every photo ExpensesProcess reports for the expense, so it also
        // shows photos added before this screen opened.
        String photosLabel = TTEUtil.getPhotosLabel(ExpensesProcess.getInstance().getAllPhotosForExpense(), getBaseContext());
        photosAttachedTextView.setText(photosLabel);
    }
}
