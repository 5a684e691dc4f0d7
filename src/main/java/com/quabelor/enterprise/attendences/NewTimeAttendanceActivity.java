/*
 * Edits one time-attendance entry, the one held by NewTimeAttendanceProcess, through pickers for
 * dates, times, pause and hours worked, plus tags and notes. onCreate copies the entry into
 * separate date, time and minute fields. Every picker reports back through onDateTimeSet, which
 * keeps start, end, pause and worked minutes consistent and writes them into the shared entry.
 * Unless the pause was set by hand, it then asks the cloud API for an auto pause. Saving adds
 * tags, notes and any auto pause, checks stored entries for overlaps, persists, syncs and closes;
 * deleting marks the entry, syncs and closes.
 */
package com.quabelor.enterprise.attendences;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DatePickerFragment;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.comp.picker.TimePickerFragment;
import com.quabelor.core.comp.selector.SelectableElement;
import com.quabelor.core.comp.selectornew.Selection;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.core.utils.DialogUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.cloud.api.TTCloudApi;
import com.quabelor.enterprise.cloud.api.TTEVolleyResponseJsonObjectListener;
import com.quabelor.enterprise.cloud.auth.model.TTCloudUser;
import com.quabelor.enterprise.cloud.sync.TTSyncManager;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTClockInOut;
import com.quabelor.enterprise.entries.date.HoursWorkedTimePickerFragment;
import com.quabelor.enterprise.entries.date.PauseTimePickerFragment;
import com.quabelor.enterprise.entries.date.StandardTimePickerFragment;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;
import com.quabelor.enterprise.utils.TagsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DateTimeSetHandler so that every picker dialog opened here reports its result to
 * onDateTimeSet, which tells the pickers apart by their tag string.
 */
public class NewTimeAttendanceActivity extends TTEAppCompatActivity implements DateTimeSetHandler {

    private static final String TAG = "Date";

    /**
     * Each BTN_ constant serves both as the picker's handler tag and as its fragment tag, and
     * onDateTimeSet compares against these values to decide which field to update.
     */
    private static final String BTN_DATE_START = "tvDateStart";
    /**
     * Request code for the tag selector; onActivityResult only reads a selection when this code
     * comes back.
     */
    private static final int ADD_TAGS_REQUEST_CODE = 1411;


    private TextView tvDateStart;
    private TextView tvDateEnd;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;
    private TextView tvMinutesPaused;
    private TextView tvMinutesWorked;
    private ImageView delete;

    private TextView tvAutoPause;

    private EditText notes;
    private EditText tagsEditText;
    /**
     * Tag titles picked in the selector. Its size is shown in tagsEditText, and it is sorted and
     * joined with ";" when saving.
     */
    private List<String> selectedTags = new ArrayList<>();

    private FrameLayout cancel;
    private FrameLayout add;

    private static final String BTN_DATE_END = "tvDateEnd";
    private static final String BTN_TIME_START = "tvTimeStart";
    private static final String BTN_TIME_END = "tvTimeEnd";
    private static final String BTN_HOURS_PAUSED = "buttonHoursPaused";
    private static final String BTN_HOURS_WORKED = "buttonHoursWorked";

    //data
    private Date dateStart;
    /**
     * Dates and times are kept apart: the date fields give the calendar day and the time fields
     * the clock time. DateUtil.getDateForDateAndTime joins each pair into one instant wherever a
     * full start or end is needed.
     */
    private Date dateEnd;
    private Date timeStart;
    private Date timeEnd;

    /**
     * Set by checkInputs to whether the combined start is not after the combined end.
     */
    private boolean inputsCorrect;
    private int minutesWorked;
    /**
     * Pause length as chosen in the pause picker; updateHoursWorked subtracts it and updateDates
     * adds it.
     */
    private int minutesPaused;
    /**
     * Auto pause returned by the cloud API. It is 0 until a response arrives or after the pause is
     * set by hand, and it is added to the pause on save only when it is above 0.
     */
    private int autoPause;
    private TTClockInOut lastKnownEntry;
    /**
     * Becomes true once the user picks a pause and is never reset, so from then on no auto pause
     * is requested for this screen.
     */
    private boolean pauseUpdated;
    private TTCloudUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_time_attendence);
        TextView toolbarTitle = findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.new_time_attendance);
        initUi();

        // getEintrag creates a fresh entry dated now when none is held, so eintrag is never null
        // here.
        TTClockInOut eintrag = NewTimeAttendanceProcess.getInstance().getEintrag();
        lastKnownEntry = TTDAO.getInstance().getLastKnownClockInOut();
        dateStart = eintrag.getDateStart() == null ? new Date() : eintrag.getDateStart();
        dateEnd = eintrag.getDateEnd() == null ? new Date() : eintrag.getDateEnd();
        // timeStart and timeEnd start out as the same Date objects as dateStart and dateEnd, since
        // one instant carries both the day and the clock time.
        timeStart = dateStart;
        timeEnd = dateEnd;
        minutesWorked = eintrag.getSecondsWorked();
        minutesPaused = eintrag.getPause();
        autoPause = 0;
        notes.setText(eintrag.getNotes());
        updateButtonsText();
        checkInputs();
        selectedTags.addAll(TagsUtil.parseTags(eintrag.getTags()));
        // An id of 0 marks an entry not yet stored, so there is nothing to delete.
        if (eintrag.getId() == 0L) {
            // new entries can't be deleted
            delete.setVisibility( View.GONE );
        }
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");
        super.onResume();

        // Shows the number of selected tags, not their names. This also runs after returning from
        // the tag selector.
        tagsEditText.setText("" + selectedTags.size());
    }

    public void initUi() {
        setSupportActionBar(findViewById(R.id.toolbar));

        tvDateStart = findViewById(R.id.start_date_value);
        tvDateStart.setOnClickListener(this::onStartDateClicked);
        tvDateEnd = findViewById(R.id.end_date_value);
        tvDateEnd.setOnClickListener(this::onEndDateClicked);
        tvTimeStart = findViewById(R.id.start_time_value);
        tvTimeStart.setOnClickListener(this::onStartTimeClicked);
        tvTimeEnd = findViewById(R.id.end_time_value);
        tvTimeEnd.setOnClickListener(this::onEndTimeValueClicked);
        tvMinutesWorked = findViewById(R.id.hours_worked_value);
        tvMinutesWorked.setOnClickListener( this::onHoursWorkedClicked );

        tvAutoPause = findViewById(R.id.autoPause);
        tvAutoPause.setVisibility(View.GONE);

        tvMinutesPaused = findViewById(R.id.pause);
        tvMinutesPaused.setOnClickListener( this::onPauseClicked );

        notes = findViewById(R.id.et_notes);
        cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener( this::onCancelClicked );
        add = findViewById(R.id.add);
        add.setOnClickListener( this::onAddClicked );
        delete = findViewById(R.id.delete_icon);
        delete.setOnClickListener( this::onDeleteClicked );

        tagsEditText = findViewById( R.id.tags_edit_text );
        tagsEditText.setOnClickListener( this::onTagsClicked );
    }

    /**
     * Renders all six picker values from the fields. onDateTimeSet calls it after recomputing, so
     * derived values such as the new end time appear too.
     */
    private void updateButtonsText() {
        tvDateStart.setText(DateUtil.getDateWithWeekday(dateStart, getBaseContext()));
        tvDateEnd.setText(DateUtil.getDateWithWeekday(dateEnd, getBaseContext()));
        tvTimeStart.setText(DateUtil.getTime(timeStart, getBaseContext()));
        tvTimeEnd.setText(DateUtil.getTime(timeEnd, getBaseContext()));
        tvMinutesPaused.setText(DateUtil.getTime24Hours(minutesPaused));
        tvMinutesWorked.setText(DateUtil.getTime24Hours(minutesWorked));
    }

    public void onCancelClicked(View view) {
        finish();
    }


    public void onStartDateClicked(View view) {
        new DatePickerFragment()
                .setTitle(getString(R.string.start_date))
                .setDate(dateStart)
                .setTag(BTN_DATE_START)
                .setHandler(this)
                .show( getSupportFragmentManager(), BTN_DATE_START );
    }

    public void onEndDateClicked(View view) {
        new DatePickerFragment()
                .setTitle(getString(R.string.start_date))
                .setDate(dateEnd)
                .setTag(BTN_DATE_END)
                .setHandler(this)
                .show( getSupportFragmentManager(), BTN_DATE_END );
    }

    /**
     * The time picker follows the device's 12/24-hour setting. The pause and hours-worked pickers
     * below always use 24-hour mode because they pick a duration.
     */
    public void onStartTimeClicked(View view) {
        DialogFragment dialogFragment = new StandardTimePickerFragment()
                .setTitle(getString(R.string.start_time))
                .setDate(timeStart)
                .setHandler(this)
                .setTag(BTN_TIME_START);
        ((TimePickerFragment)dialogFragment).setTime24Hours(DateFormat.is24HourFormat(this));
        dialogFragment.show( getSupportFragmentManager(), BTN_TIME_START );
    }

    public void onEndTimeValueClicked(View view) {
        DialogFragment dialogFragment = new StandardTimePickerFragment()
                .setTitle(getString(R.string.end_time))
                .setDate(timeEnd)
                .setHandler(this)
                .setTag(BTN_TIME_END);
        ((TimePickerFragment)dialogFragment).setTime24Hours(DateFormat.is24HourFormat(this));
        dialogFragment.show( getSupportFragmentManager(), BTN_TIME_END );
    }

    public void onPauseClicked(View view) {
        // Without the CLOCK_PAUSE right only a toast is shown and no picker opens.
        if (!TTUserSettings.getInstance().hasRight( "CLOCK_PAUSE" )) {
            Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
        } else {
            // The last stored entry's pause, converted by TTEUtil.getMinutesFromTime, is offered
            // as a quick choice; it is 0 when no entry is known.
            int lastSelection = lastKnownEntry != null ? TTEUtil.getMinutesFromTime(String.valueOf(lastKnownEntry.getPause())) : 0;
            // The duration is passed as a Date on dateStart's day carrying minutesPaused.
            // onDateTimeSet turns it back into minutes with DateUtil.getMinutes.
            DialogFragment dialogFragment = new PauseTimePickerFragment()
                    .setLastSelectionMinutes(lastSelection)
                    .setTitle(getString(R.string.pause))
                    .setHandler(this)
                    .setDate(DateUtil.getDateForDateAndMinutes(dateStart, minutesPaused))
                    .setTime24Hours(true)
                    .setTag(BTN_HOURS_PAUSED);
            TTLog.i(TAG, "INSTANCE: " + (dialogFragment instanceof PauseTimePickerFragment));
            dialogFragment.show(getSupportFragmentManager(), BTN_HOURS_PAUSED);
        }
    }

    public void onHoursWorkedClicked(View view) {
        // The last stored entry's getSecondsWorked value is offered as the quick choice, without
        // conversion, unlike the pause picker.
        int lastSelection = lastKnownEntry != null ? lastKnownEntry.getSecondsWorked() : 0;
        new HoursWorkedTimePickerFragment()
                .setLastSelectionMinutes(lastSelection)
                .setTitle(getString(R.string.hours_worked))
                .setHandler(this)
                .setDate(DateUtil.getDateForDateAndMinutes(dateStart, minutesWorked))
                .setTime24Hours(true)
                .setTag(BTN_HOURS_WORKED)
                .show( getSupportFragmentManager(), BTN_HOURS_WORKED );
    }

    public void onAddClicked(View view) {
        TTClockInOut eintrag = NewTimeAttendanceProcess.getInstance().getEintrag();
        // Entries without a unique identifier count as new and can be saved without a right;
        // existing ones need CLOCK_UPDATE.
        if ( eintrag == null || eintrag.getUniqueIdentifier() == null ) {
            saveAndClockInOutAndFinish();
        } else {
            // existing entries need the update right
            if (!TTUserSettings.getInstance().hasRight( "CLOCK_UPDATE" )) {
                Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
            } else {
                saveAndClockInOutAndFinish();
            }
        }
    }

    public void onDeleteClicked(View view) {
        if (!TTUserSettings.getInstance().hasRight("CLOCK_DELETE")) {
            Toast.makeText(getBaseContext(), R.string.user_no_right, Toast.LENGTH_SHORT).show();
        } else {
            // Only the confirm button (DIALOG_ACTION_YES) deletes. Syncing pushes the deletion mark
            // before the screen closes.
            alertDialog = DialogUtil.openConfirmDialog( -1 , this, getLayoutInflater(), R.string.btn_delete_entry, R.string.delete_entry_title, R.string.menu_button_delete, android.R.string.cancel, R.drawable.ic_trash, which -> {
                if(which == DialogUtil.DIALOG_ACTION_YES){
                    NewTimeAttendanceProcess.getInstance().deleteClockInOut();
                    TTSyncManager.getInstance().sync();
                    TTEUtil.finishActivity(this);
                }
            });
        }
    }


    public void onTagsClicked(View view) {
        // Creating new hashtags in the selector is allowed with either HASHTAGS_ALL or
        // HASHTAGS_CREATE; picking existing ones is always allowed.
        boolean allowCreate = TTUserSettings.getInstance().hasRight("HASHTAGS_ALL")||TTUserSettings.getInstance() .hasRight( "HASHTAGS_CREATE" ) ;
        TagsUtil.startNewTagSelectorActivity( this, ADD_TAGS_REQUEST_CODE, TTEUtil.getStringSelectableElementsList( selectedTags ), TagsUtil.getSelectableHashtags( this ), true, allowCreate );
    }

    /**
     * Saves the shared entry as last filled by prepareClockInOut during onDateTimeSet. Only tags,
     * notes and the auto pause are added here, so an untouched screen saves the dates and minutes
     * as loaded.
     */
    private void saveAndClockInOutAndFinish() {
        TTClockInOut clockInOut = NewTimeAttendanceProcess.getInstance().getEintrag();

        // Sorting first means the same tag set always gives the same string, e.g. [b, a] becomes
        // "a;b".
        Collections.sort(selectedTags);
        clockInOut.setTags(TextUtils.join( ";", selectedTags));
        clockInOut.setNotes( notes.getText().toString() );

        boolean overlapping = overlappingClockInOut(clockInOut);
        // An entry with zero worked time is rejected with a toast and the screen stays open.
        if (clockInOut.getSecondsWorked() == 0) {
            Toast.makeText(this, getString(R.string.err_cant_save_time_attendance), Toast.LENGTH_LONG).show();
        } else if (overlapping) {
            // Overlapping entries are saved only after the user confirms (DIALOG_ACTION_YES). Cancelling
            // keeps the screen open.
            alertDialog = DialogUtil.openConfirmDialog( -1 , this, getLayoutInflater(), R.string.btn_save_overlapping_entry, R.string.save_overlapping_entry_title, R.string.menu_button_save, android.R.string.cancel, R.drawable.ic_time, which -> {
                if(which == DialogUtil.DIALOG_ACTION_YES){
                    // The auto pause is added to the user's pause, e.g. 30 chosen plus 15
                    // calculated stores 45. When it is 0 the pause stays as prepared.
                    if (autoPause>0) {
                        clockInOut.setPause(minutesPaused+autoPause);
                    }
                    TTDAO.getInstance().saveOrUpdate(clockInOut);
                    TTSyncManager.getInstance().sync();
                    finish();
                }
            });
        } else {
            if (autoPause>0) {
                clockInOut.setPause(minutesPaused+autoPause);
            }
            // The entry is stored locally first; the sync then sends it to the cloud.
            TTDAO.getInstance().saveOrUpdate(clockInOut);
            TTSyncManager.getInstance().sync();
            finish();
        }
    }


    /**
     * Writes the screen's values into the shared entry itself rather than into a copy, so every
     * call changes what a later save stores, and stamps it as updated now.
     */
    private TTClockInOut prepareClockInOut() {
        TTClockInOut clockInOut = NewTimeAttendanceProcess.getInstance().getEintrag();

        clockInOut.setDateStart(DateUtil.getDateForDateAndTime(dateStart, timeStart));
        clockInOut.setDateEnd(DateUtil.getDateForDateAndTime(dateEnd, timeEnd));
        clockInOut.setSecondsWorked(minutesWorked);
        clockInOut.setPause(minutesPaused);
        clockInOut.setNotes( notes.getText().toString() );
        clockInOut.setUpdatedAt(new Date());

        return clockInOut;
    }

    /**
     * Compares the entry with every stored entry except itself (same id) and entries without an
     * end. It returns true as soon as one of them matches both the end-day test and one of the
     * range tests; it does not stop early.
     */
    private boolean overlappingClockInOut(TTClockInOut clockInOut) {

        if (clockInOut.getDateEnd() == null) {
            return false; // can only overlap finished entries
        }

        boolean overlapping = false;

        List<TTClockInOut> other = TTDAO.getInstance().getAllClockInOuts();
        for (TTClockInOut clockInOut1:other) {
            if (clockInOut1.getId() == clockInOut.getId()) {
                continue; // skip self
            }

            if (clockInOut1.getDateEnd() == null) {
                // other entry has no end so it can't be overlapping
                continue;
            }

            // Date.getDay gives the day of the week, so this compares the weekday of both end
            // dates.
            boolean sameDay = clockInOut1.getDateEnd().getDay() == clockInOut.getDateEnd().getDay();

            // The ends are inclusive and true when the other entry's end or its start lies inside
            // this entry. For example, with this entry 08:00–12:00 and the other 11:00–14:00, the
            // other's start 11:00 lies inside. An entry that ends exactly at 08:00 also counts.
            boolean simpleOverlap = (clockInOut.getDateStart().getTime() <= clockInOut1.getDateEnd().getTime() && clockInOut1.getDateEnd().getTime() <= clockInOut.getDateEnd().getTime()) ||
                    (clockInOut.getDateStart().getTime() <= clockInOut1.getDateStart().getTime() && clockInOut1.getDateStart().getTime() <= clockInOut.getDateEnd().getTime());

            // Catches this entry lying wholly inside the other, e.g. this entry 09:00–10:00 inside
            // 08:00–12:00, where neither of the other's ends falls within 09:00–10:00.
            boolean complexOverlap = clockInOut.getDateStart().getTime() >= clockInOut1.getDateStart().getTime() && clockInOut.getDateEnd().getTime() <= clockInOut1.getDateEnd().getTime();

            boolean overlappingThis = simpleOverlap || complexOverlap;

            if (sameDay && overlappingThis) {
                overlapping = true;
            }
        }

        return overlapping;
    }


    /**
     * Asynchronous: the result arrives later through onResponse, which updates autoPause and the
     * label. On error the value is only logged and autoPause keeps its previous value.
     */
    public void calculateAutoPause(TTClockInOut clockInOut) {
        user = TTUserSettings.getInstance().getUser();
        TTCloudApi.getInstance().calculateAutoPause(clockInOut, user.getUsername(), new TTEVolleyResponseJsonObjectListener() {
            @Override
            public void onError(String errorMessage) {
                TTLog.d(TAG, "FLOW_loadPicture: onError: " + errorMessage);
            }

            @Override
            public void onResponse(JSONObject autoPause) {
                // A missing or null calculated_auto_pause leaves the current auto pause and label
                // as they are.
                if (!autoPause.isNull("calculated_auto_pause")) {
                    int auto_pause = responseValueAsInt(autoPause, "calculated_auto_pause");
                    onAutoPauseCalculated(auto_pause);
                }
            }
        });
    }

    /**
     * Returns 0 when the key is missing or not readable as an int, because getInt throws
     * JSONException and the exception is caught.
     */
    public int responseValueAsInt(JSONObject response, String param) {
        int result = 0;
        try {
            result = response.getInt(param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A value of 0 or below hides the label but keeps its space (INVISIBLE). The label starts out
     * as GONE from initUi.
     */
    private void onAutoPauseCalculated(int autoPause) {
        this.autoPause = autoPause;
        if (autoPause > 0) {
            tvAutoPause.setVisibility(View.VISIBLE);
            tvAutoPause.setText(this.autoPause + getString(R.string.auto_pause));
        } else {
            tvAutoPause.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDateTimeSet( String tag, Date date ) {
        TTLog.i(TAG, "DS_ onDateSet: " + tag + "  " + date);
        // Date and time changes recompute the worked minutes from the start–end range, while a
        // hours-worked change instead moves the end. This keeps start + pause + worked = end in
        // both directions.
        if (BTN_DATE_START.equals( tag )) {
            dateStart = date;
            updateHoursWorked();
            AnimationUtil.textAnimation(tvDateStart, getBaseContext());
        } else if (BTN_DATE_END.equals(tag)) {
            dateEnd = date;
            updateHoursWorked();
            AnimationUtil.textAnimation(tvDateEnd, getBaseContext());
        } else if (BTN_TIME_START.equals(tag)) {
            timeStart = date;
            updateHoursWorked();
            AnimationUtil.textAnimation(tvTimeStart, getBaseContext());
        } else if (BTN_TIME_END.equals(tag)) {
            timeEnd = date;
            updateHoursWorked();
            AnimationUtil.textAnimation(tvTimeEnd, getBaseContext());
        } else if (BTN_HOURS_PAUSED.equals(tag)) {
            // A hand-picked pause clears any auto pause, so the save does not add it on top, and
            // switches off further auto-pause requests via pauseUpdated.
            minutesPaused = DateUtil.getMinutes(date);
            pauseUpdated=true;
            onAutoPauseCalculated(0);
            TTLog.i(TAG, "Minutes paused: " + minutesPaused);
            AnimationUtil.textAnimation(tvMinutesPaused, getBaseContext());
            // Recomputed after the pause changes because the worked minutes are the range minus
            // the pause.
            updateHoursWorked();
        } else if ( BTN_HOURS_WORKED.equals(tag) ) {
            minutesWorked = DateUtil.getMinutes( date );
            TTLog.i(TAG, "Minutes worked: " + minutesWorked);
            AnimationUtil.textAnimation(tvMinutesWorked, getBaseContext());
            updateDates();
        }
        // These shared steps run for every tag, including unknown ones: validate, redraw the
        // texts, then write to the entry and refresh the auto pause.
        checkInputs();
        updateButtonsText();
        updateAutoPauseInfo();
    }

    /**
     * Also writes the current values into the shared entry through prepareClockInOut, so it must
     * run after each change for the save to store it.
     */
    private void updateAutoPauseInfo() {
        TTClockInOut clockInOut = prepareClockInOut();

        if(pauseUpdated) {
            clockInOut.setPauseUpdated(true);
        } else {
            calculateAutoPause(clockInOut);
        }
    }

    /**
     * Derives the end from start + pause + worked. For example, start 08:00 with 30 paused and 480
     * worked gives 16:30, which may fall on a later day. timeEnd gets its own Date copy instead of
     * sharing dateEnd's object.
     */
    private void updateDates() {
        Date dateStartFull = DateUtil.getDateForDateAndTime(dateStart, timeStart);
        int minutes = minutesPaused + minutesWorked;
        dateEnd = DateUtil.getDateWithMinutesAdded(dateStartFull, minutes);
        timeEnd = new Date(dateEnd.getTime());
        AnimationUtil.textAnimation(tvTimeEnd, getBaseContext());
    }

    /**
     * For example, 08:00 to 16:30 with 30 paused gives 510 − 30 = 480. When the pause is longer
     * than the range, the result goes negative.
     */
    private void updateHoursWorked() {
        minutesWorked = DateUtil.getDifferenceInMinutes(DateUtil.getDateForDateAndTime(dateStart, timeStart), DateUtil.getDateForDateAndTime(dateEnd, timeEnd)) - minutesPaused;
        if (minutesWorked < 0) {
            // The worked minutes are clamped to 0, and updateDates then moves the end to start +
            // pause.
            minutesWorked = 0;
            updateDates();
        } else {
            AnimationUtil.textAnimation(tvMinutesWorked, getBaseContext());
        }
    }

    private void checkInputs() {
        Date dateTimeStart = DateUtil.getDateForDateAndTime(dateStart, timeStart);
        Date dateTimeEnd = DateUtil.getDateForDateAndTime(dateEnd, timeEnd);
        // The combined start may equal the end; only a start after the end makes the inputs
        // incorrect.
        if (dateTimeStart.compareTo(dateTimeEnd) > 0) {
            inputsCorrect = false;
        } else {
            inputsCorrect = true;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled selector leaves the tags unchanged.
        if (resultCode == -1 && data.hasExtra( "selection" ) ) {
            if (requestCode == ADD_TAGS_REQUEST_CODE) {
                Selection selection = (Selection) data.getSerializableExtra( "selection" );
                List<SelectableElement> list = new ArrayList<>( selection.getSelectedValues().values() );
                tagsEditText.setText("" + list.size());

                // The list is replaced rather than merged, and titles that are null or empty are
                // dropped.
                selectedTags.clear();
                for( int i=0; i<list.size(); i++ ) {
                    SelectableElement element = list.get(i);
                    if (element.getTitle() != null && !element.getTitle().isEmpty()) {
                        selectedTags.add(element.getTitle());
                    }
                }
            }
        }
    }

}
