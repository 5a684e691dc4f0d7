/*
 * Builds a leave request from user input and sends it to the cloud API. The user picks an absence
 * type from a spinner, a start and end date through date-picker dialogs, and optional notes and
 * tags. Each type pick, and each date change that leaves a type selected and start before end,
 * asks the server for the number of absence days. The reply is shown in absenceDaysTextView and
 * stored in numberOfDaysCalculated, which onAddClicked uses as a gate. Submitting shows a progress
 * dialog. Success closes the screen, while an error only hides the dialog so the user can retry.
 */
package com.quabelor.enterprise.leavemanagement.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DatePickerFragment;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.core.utils.widgets.OnSpinnerSelectListener;
import com.quabelor.core.utils.widgets.SpinnerUtil;
import com.quabelor.core.utils.widgets.Spinnerable;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.model.AbsenceTypeModel;
import com.quabelor.enterprise.cloud.model.WorkAbsenceModel;
import com.quabelor.enterprise.cloud.wrappers.AbsencesCalculatorWrapper;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TagsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LeaveRequestAddActivity
        extends TTEAppCompatActivity
        implements Response.ErrorListener, DateTimeSetHandler, OnSpinnerSelectListener {
    private final String TAG = LeaveRequestAddActivity.class.getSimpleName();
    private static final String DATE_START_FRAGMENT = "dateStartFragment";
    private static final String DATE_END_FRAGMENT = "dateEndFragment";
    /**
     * Request code for the tag selector; onActivityResult only reads a selection when the result
     * carries this code.
     */
    private static final int ADD_TAGS_REQUEST_CODE = 1412;

    private EditText notesEditText;
    private DialogFragment dialogDateFragment = null;
    private EditText dateStartEditText;
    private EditText dateEndEditText;
    private Date dateStart;
    private Date dateEnd;
    private TTCloudUser user;
    private TextView absenceDaysTextView;
    /**
     * Absence types loaded from shared preferences in onCreate and handed to the spinner.
     */
    private List<? extends Spinnerable> typesList;
    private Spinner typeSpinner;
    /**
     * Stays null until the spinner reports a real type; while null, submission is refused and date
     * changes skip the day calculation.
     */
    private AbsenceTypeModel currentAbsenceType = null;
    /**
     * Last day count returned by the server; 0 blocks submission in onAddClicked.
     */
    private int numberOfDaysCalculated = 0;
    private EditText tagsEditText;
    /**
     * Titles chosen in the tag selector, rebuilt on each accepted result and joined into one
     * string when submitting.
     */
    private List<String> selectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_absence);

        notesEditText = findViewById(R.id.et_notes);

        user = TTUserSettings.getInstance().getUser();
        ((TextView) findViewById(R.id.toolbarTitle)).setText(getString(R.string.new_leave));
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.add).setOnClickListener(this::onAddClicked);

        dateStartEditText = findViewById(R.id.date_start_edit_text);
        dateStartEditText.setOnClickListener(this::onDateStartClicked);

        dateEndEditText = findViewById(R.id.date_end_edit_text);
        dateEndEditText.setOnClickListener(this::onDateEndCliked);

        absenceDaysTextView = findViewById(R.id.absence_days_text_view);
        typeSpinner = findViewById(R.id.leave_request_add_type_spinner);

        typesList = (ArrayList) TTEUtil.getStoredListFromSharedPreferences(AbsenceTypeModel.MEMORY_KEY_ABSENCE_TYPE_MODEL_LIST);
        // Defaults make the range run from now to the same time one day later, so the first
        // calculation gets start before end.
        dateStart = new Date();
        dateEnd = DateUtil.getDateByAddingDays(dateStart, 1).getTime();

        tagsEditText = findViewById(R.id.tags_edit_text);
        tagsEditText.setOnClickListener(this::onTagsClicked);

        // Fills the date fields before the spinner is set up, so both fields show the defaults
        // from the start.
        setDateFields();

        SpinnerUtil.setupSpinner(typesList, "", typeSpinner,
                (EditText) findViewById(R.id.leave_request_add_type_label),
                getBaseContext(), false,
                R.string.cloud_subscription_type, this);
    }

    public void onCancelClicked(View view) {
        finish();
    }

    public void onAddClicked(View view) {
        String notes = notesEditText.getText().toString();
        // Three checks, in order: a type must be chosen, start must not be after end, and the last
        // calculated day count must not be 0; each failure shows the same invalid-input toast and
        // sends nothing.
        if (currentAbsenceType == null) {
            Toast.makeText(getBaseContext(), R.string.invalid_input, Toast.LENGTH_LONG).show();
        } else if (dateStart.getTime() > dateEnd.getTime()) {
            Toast.makeText(getBaseContext(), R.string.invalid_input, Toast.LENGTH_LONG).show();
        } else if (numberOfDaysCalculated == 0) {
            Toast.makeText(getBaseContext(), R.string.invalid_input, Toast.LENGTH_LONG).show();
        } else {
            alertDialog = DialogUtil.showProgressDialog(this, getString(R.string.please_wait), false);
            // Tags are sorted and then joined with ";", so for example b and a are sent as "a;b"
            // whatever order they were picked in.
            Collections.sort(selectedTags);
            String tagsString = TextUtils.join(";", selectedTags);

            TTCloudApi.getInstance().createWorkAbsence(user.getUsername(),
                    currentAbsenceType.getObjectId(), dateStart, dateEnd, tagsString, notes, this::onWorkAbsenceCreated, this);
        }
    }

    public void onDateStartClicked(View view) {
        openDatePopup(DATE_START_FRAGMENT);
    }

    public void onDateEndCliked(View view) {
        openDatePopup(DATE_END_FRAGMENT);
    }

    /**
     * The message list is not read; success only closes the progress dialog and ends the activity.
     */
    private void onWorkAbsenceCreated(ArrayList<String> msg) {
        DialogUtil.hideProgressDialog();
        finish();
    }

    /**
     * Serves both the create and the day-calculation requests; it only hides the progress dialog,
     * so the activity stays open.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        DialogUtil.hideProgressDialog();
    }

    /**
     * The fragment tag does two jobs: it picks which date the picker opens with, and onDateTimeSet
     * uses it to decide which date the result replaces.
     */
    public void openDatePopup(String fragmentTag) {
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setTag(fragmentTag);
        dialogFragment.setHandler(this);
        dialogDateFragment = dialogFragment
                .setTitle(getString(R.string.date))
                .setDate(fragmentTag.equals(DATE_START_FRAGMENT) ? dateStart : dateEnd);

        if (dialogDateFragment != null) {
            dialogDateFragment.show(getSupportFragmentManager(), fragmentTag);
        }
    }

    @Override
    public void onDateTimeSet(String fragmentTag, Date date) {
        TTLog.i(TAG, "onDateTimeSet: " + fragmentTag + " " + date);
        if (fragmentTag.equals(DATE_START_FRAGMENT)) {
            dateStart = date;
            // The recalculation runs only when start is strictly before end; a start on or after
            // the end is accepted silently, unlike the end-date branch below.
            if (currentAbsenceType != null && dateStart.getTime() < dateEnd.getTime()) {
                callCallculateNumberOfAbsenceDays();
            }
        } else if (fragmentTag.equals(DATE_END_FRAGMENT)) {
            dateEnd = date;
            // Equal start and end count as invalid here, so picking an end equal to the start
            // shows the toast and skips the calculation.
            if (currentAbsenceType != null && dateStart.getTime() < dateEnd.getTime()) {
                callCallculateNumberOfAbsenceDays();
            } else {
                Toast.makeText(getBaseContext(), R.string.invalid_input, Toast.LENGTH_LONG).show();
            }
        }

        // Runs after either branch, so the fields always show the stored dates, even ones that
        // failed the check.
        setDateFields();
    }

    public void setDateFields() {
        dateStartEditText.setText(DateUtil.getDateString(dateStart, getBaseContext()));
        dateEndEditText.setText(DateUtil.getDateString(dateEnd, getBaseContext()));
    }

    @Override
    public void onSpinnerItemSelected(int position, Spinnerable item) {
        TTLog.d(TAG, "FLOW_WORK_ABSENCES_ onSpinnerItemSelected: " + item);
        // The spinner's empty placeholder row is ignored, so currentAbsenceType keeps its earlier
        // value.
        if (item instanceof SpinnerUtil.EmptySpinnerable) return;
        currentAbsenceType = (AbsenceTypeModel) item;
        callCallculateNumberOfAbsenceDays();
    }

    private void callCallculateNumberOfAbsenceDays() {
        // Only the user name and the two dates are sent; the chosen type is not part of the
        // request and only labels the reply.
        TTCloudApi.getInstance().callculateNumberOfAbsenceDays(user.getUsername(), dateStart, dateEnd,
                this::onNumberOfAbsenceDaysCallculated, this);
    }

    private void onNumberOfAbsenceDaysCallculated(Object absenceCalculator) {
        AbsencesCalculatorWrapper absencesCalculatorWrapper = (AbsencesCalculatorWrapper) absenceCalculator;
        TTLog.d(TAG, "FLOW_AB_ onNumberOfAbsenceDaysCallculated: " + absencesCalculatorWrapper);
        // A reply that comes back while no type is set changes nothing on screen and leaves
        // numberOfDaysCalculated as it was.
        if (currentAbsenceType != null) {
            int days = absencesCalculatorWrapper.getCalculated_number_of_absence_days();
            // For 3 days this gives "3", the plural form of the day string for quantity 3, and the
            // type name, separated by spaces.
            String daysTxt = days + " " + getResources().getQuantityString(R.plurals.day, days) +
                    " " + currentAbsenceType.getName();
            numberOfDaysCalculated = days;

            WorkAbsenceModel overlappingAbsence = absencesCalculatorWrapper.getOverlapping_absence();
            // An overlap adds two more lines: a warning, then the overlapping record's type name
            // and its date range.
            if (overlappingAbsence != null) {
                daysTxt += "\n" + getString(R.string.warn_overlapping);
                daysTxt += "\n" + overlappingAbsence.getWork_absence_type().getName() + ", " +
                        DateUtil.getDateFromToWithSlash(overlappingAbsence.getValidDateFrom(),
                                overlappingAbsence.getValidDateTo(),
                                TTEUtil.getDateFormat(),
                                getBaseContext());
            }

            absenceDaysTextView.setText(daysTxt);
        }
    }

    //***********************************************************************************
    // TAG

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("selection")) {
                if (requestCode == ADD_TAGS_REQUEST_CODE) {
                    Selection selection = (Selection) data.getSerializableExtra("selection");
                    List<SelectableElement> selections = new ArrayList<>(selection.getSelectedValues().values());

                    // The field shows the count of all returned selections, including ones without
                    // a title; with three selections where one title is empty, it shows 3 while
                    // selectedTags holds 2.
                    tagsEditText.setText("" + selections.size());

                    // The list is replaced rather than added to, so tags dropped in the selector
                    // are removed here.
                    selectedTags.clear();
                    for (int i = 0; i < selections.size(); i++) {
                        SelectableElement selectableElement = selections.get(i);
                        if (selectableElement.getTitle() != null && !selectableElement.getTitle().isEmpty()) {
                            selectedTags.add(selectableElement.getTitle());
                        }
                    }
                }
            }
        }
    }

    public void onTagsClicked(View view) {
        // The current tags go in as the preselection, and the final flag is true when the user
        // holds either the HASHTAGS_ALL or the HASHTAGS_CREATE right.
        TagsUtil.startNewTagSelectorActivity(this, ADD_TAGS_REQUEST_CODE,
                TTEUtil.getStringSelectableElementsList(selectedTags), TagsUtil.getSelectableHashtags(this),
                true, TTUserSettings.getInstance().hasRight("HASHTAGS_ALL") || TTUserSettings.getInstance().hasRight("HASHTAGS_CREATE"));
    }
}
