package com.quabelor.enterprise.entries.date;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DatePickerFragment;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.comp.picker.TimePickerFragment;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;
import com.quabelor.core.utils.AnimationUtil;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.db.TTDAO;
import com.quabelor.enterprise.db.model.TTEntry;
import com.quabelor.enterprise.entries.NewEntryProcess;
import com.quabelor.enterprise.main.TTEAppCompatActivity;
import com.quabelor.enterprise.settings.TTUserSettings;
import com.quabelor.enterprise.utils.TTEUtil;

import java.util.Date;

/*
 * Activity to change timestamps for the entry held by the NewEntryProcess.
 *
 * The selected values are kept locally and written back to the NewEntryProcess entry when the
 * user clicks "add" or goes back with correct inputs; "cancel" discards them.
 *
 */
public class NewEntryDateActivity extends TTEAppCompatActivity implements DateTimeSetHandler {

    private static final String TAG = "NewEntryDateActivity";

    private static final String BTN_DATE_START = "tvDateStart";
    private static final String BTN_TIME_START = "tvTimeStart";
    private static final String BTN_DATE_END = "tvDateEnd";
    private static final String BTN_TIME_END = "tvTimeEnd";
    private static final String BTN_HOURS_WORKED = "buttonHoursWorked";
    private static final String BTN_HOURS_PAUSED = "buttonHoursPaused";

    private FrameLayout close;
    private FrameLayout add;

    private TextView tvDateStart;
    private TextView tvDateEnd;
    private TextView tvMinutesPaused;
    private TextView tvMinutesWorked;
    private TextView tvTimeStart;
    private TextView tvTimeEnd;

    /**
     * Read once from the system setting and applied to the start and end time pickers opened
     * through showTimePickerFragment.
     */
    boolean timeFormat24Hours;

    /* the last entry, which is used as a reference to display for user last selected values, etc */
    private TTEntry lastKnownEntry;

    /* values kept until the user confirms, then they are written to the entry */
    private Date dateStart;
    /**
     * Date and time are kept as separate values and combined with getDateForDateAndTime whenever a
     * full timestamp is needed.
     */
    private Date dateEnd;
    private Date timeStart;
    private Date timeEnd;

    private int minutesPaused;
    private int minutesWorked;

    /* flag to check if the input is incorrect, e.g. entry start or end changed in a wrong way
    where start is after end
    */
    private boolean inputsCorrect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");
        setContentView(R.layout.activity_new_entry_date);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView title = findViewById(R.id.toolbarTitle);
        title.setText(R.string.pick_date_and_time);

        timeFormat24Hours = DateFormat.is24HourFormat(this);

        /* get values of current entry that is being created by NewEntryProcess, or that is being
        *  manipulated
        */
        dateStart = NewEntryProcess.getInstance().getEintrag().getVon();
        dateEnd = NewEntryProcess.getInstance().getEintrag().getBis();
        // Both halves start out as the entry's start or end. The pickers later replace one half or
        // the other with a new Date.
        timeStart = dateStart;
        timeEnd = dateEnd;
        minutesWorked = NewEntryProcess.getInstance().getEintrag().getAnzahlMinuten();
        minutesPaused = TTEUtil.getMinutesFromTime(NewEntryProcess.getInstance().getEintrag().getPause());

        /* get the last inserted entry, which will/can be a reference for the user to see, e.g. what
        *  last entered minutes pause of work was needed etc ...
        */
        lastKnownEntry = TTDAO.getInstance().getLastInsertedEntry();

        // The views have to be looked up before updateButtonsText writes to them.
        initializeButtons();
        updateButtonsText();

        /* check if inputs are correct */
        checkInputs();
    }


    /* updates button text accordingly, should be called when a value changed */
    private void updateButtonsText() {
        tvDateStart.setText(DateUtil.getDateWithWeekday(dateStart, getBaseContext()));
        tvTimeStart.setText(DateUtil.getTime(timeStart, getBaseContext()));
        tvDateEnd.setText(DateUtil.getDateWithWeekday(dateEnd, getBaseContext()));
        tvTimeEnd.setText(DateUtil.getTime(timeEnd, getBaseContext()));

        tvMinutesPaused.setText(DateUtil.getTime24Hours(minutesPaused));
        tvMinutesWorked.setText(DateUtil.getTime24Hours(minutesWorked));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super keeps the activity open while start is after end.
            if (!inputsCorrect) return false;   /* do not allow user to click back */
            updateEntryTime();
        }

        return super.onKeyDown(keyCode, event);
    }


    /*
     * takes the current values from local variables, and saves them to the TTEntry object
     */
    private void updateEntryTime() {
        TTEntry entry = NewEntryProcess.getInstance().getEintrag();

        // Each side is rebuilt from its date half and its time half.
        entry.setVon(DateUtil.getDateForDateAndTime(dateStart, timeStart));
        entry.setBis(DateUtil.getDateForDateAndTime(dateEnd, timeEnd));
        entry.setAnzahlMinuten(minutesWorked);
        // The pause is stored on the entry as a time text, not as a minute count.
        entry.setPause(DateUtil.getTime24Hours(minutesPaused));

        /* set date changed flag */
        NewEntryProcess.getInstance().setDateChanged(true);
    }


    private void initializeButtons() {
        tvDateStart = findViewById(R.id.start_date_value);
        tvDateStart.setOnClickListener(this::onStartDateClicked);

        tvTimeStart = findViewById(R.id.start_time_value);
        tvTimeStart.setOnClickListener(this::onStartTimeClicked);

        tvDateEnd = findViewById(R.id.end_date_value);
        tvDateEnd.setOnClickListener(this::onEndDateClicked);

        tvTimeEnd = findViewById(R.id.end_time_value);
        tvTimeEnd.setOnClickListener(this::onEndTimeClicked);

        tvMinutesPaused = findViewById(R.id.pause);
        tvMinutesPaused.setOnClickListener(this::onPauseClicked);

        tvMinutesWorked = findViewById(R.id.hours_worked_value);
        tvMinutesWorked.setOnClickListener(this::onHoursWorkedClicked);

        close = findViewById(R.id.cancel);
        close.setOnClickListener(this::onCancelClicked);

        add = findViewById(R.id.add);
        add.setOnClickListener(this::onAddClicked);
    }


    public void onCancelClicked(View view) {
        // Closes without writing, so the entry keeps its previous values.
        finish();
    }


    public void onAddClicked(View view) {
        // Copies the local values into the entry before closing.
        updateEntryTime();
        finish();
    }


    /* the selected date is kept in a local variable until the entry is updated */
    public void onStartDateClicked(@SuppressWarnings("unused") View view) {
        new DatePickerFragment()
                .setDate(dateStart)
                .setTag(BTN_DATE_START)
                .setHandler(this)
                .show(getSupportFragmentManager(), BTN_DATE_START);
    }


    public void onStartTimeClicked(@SuppressWarnings("unused") View view) {
        showTimePickerFragment(new StandardTimePickerFragment()
                .setDate(timeStart)
                .setHandler(this)
                .setTag(BTN_TIME_START), BTN_TIME_START);
    }


    public void onEndDateClicked(@SuppressWarnings("unused") View view) {
        new DatePickerFragment().setDate(dateEnd).setTag(BTN_DATE_END).setHandler(this).show(getSupportFragmentManager(), BTN_DATE_END);
    }


    public void onEndTimeClicked(@SuppressWarnings("unused") View view) {
        showTimePickerFragment(new StandardTimePickerFragment()
                .setDate(timeEnd)
                .setHandler(this)
                .setTag(BTN_TIME_END), BTN_TIME_END);
    }


    public void onPauseClicked(@SuppressWarnings("unused") View view) {
        // The pause is stored as a time and converted to minutes. Without a last entry, 0 is
        // passed, which the last selection button ignores.
        int lastSelectedPauseTime = (lastKnownEntry != null ? TTEUtil.getMinutesFromTime(lastKnownEntry.getPause()) : 0);

        showTimePickerFragment(new PauseTimePickerFragment()
                .setLastSelectionMinutes(lastSelectedPauseTime)
                .setHandler(this)
                .setDate(DateUtil.getDateForDateAndMinutes(dateStart, minutesPaused))
                .setTime24Hours(true)
                .setTag(BTN_HOURS_PAUSED), BTN_HOURS_PAUSED);
    }


    public void onHoursWorkedClicked(@SuppressWarnings("unused") View view) {
        int lastSelectedWorkTime = (lastKnownEntry != null ? lastKnownEntry.getAnzahlMinuten() : 0);

        showTimePickerFragment(new HoursWorkedTimePickerFragment()
                .setLastSelectionMinutes(lastSelectedWorkTime)
                .setHandler(this)
                .setDate(DateUtil.getDateForDateAndMinutes(dateStart, minutesWorked))
                .setTime24Hours(true)
                .setTag(BTN_HOURS_WORKED), BTN_HOURS_WORKED);
    }


    /**
     * The tag names the fragment in the manager. The fragment's own setTag value comes back in
     * onDateTimeSet.
     */
    private void showTimePickerFragment(TimePickerFragment fragment, String tag) {
        if (fragment instanceof StandardTimePickerFragment) {
            fragment.setTime24Hours(timeFormat24Hours);
        }

        /* the interval is only available on TimePickerWithButtonsFragment */
        if (fragment instanceof TimePickerWithButtonsFragment) {
            ((TimePickerWithButtonsFragment) fragment)
                    .setTimePickerInterval(TTUserSettings.getInstance().getSettings().getDatePickerMinutes());
        }

        fragment.show(getSupportFragmentManager(), tag);
    }


    @Override
    public void onDateTimeSet(String tag, Date date) {
        TTLog.i(TAG, "onDateSet: " + tag + "  " + date);

        // Changing a start or end value recomputes hours worked. Changing hours worked moves the
        // end instead.
        if (BTN_DATE_START.equals(tag)) {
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
            // Start and end stay fixed, so a longer pause leaves fewer minutes worked.
            minutesPaused = DateUtil.getMinutes(date);
            TTLog.i(TAG, "Minutes paused: " + minutesPaused);
            AnimationUtil.textAnimation(tvMinutesPaused, getBaseContext());
            updateHoursWorked();

        } else if (BTN_HOURS_WORKED.equals(tag)) {
            minutesWorked = DateUtil.getMinutes(date);
            TTLog.i(TAG, "Minutes worked: " + minutesWorked);
            AnimationUtil.textAnimation(tvMinutesWorked, getBaseContext());
            // Start and pause stay fixed, and the end is moved to fit the new work time.
            updateDates();
        }

        // inputsCorrect is refreshed before the texts, so the back key sees the newest values.
        checkInputs();
        updateButtonsText();
    }


    /* sets end date and end time to the start plus the minutes paused and worked */
    private void updateDates() {
        Date startDateWithTime = DateUtil.getDateForDateAndTime(dateStart, timeStart);
        // E.g. start 08:00, pause 30, worked 480 gives an end of 16:30.
        Date newEndDateWithTime = DateUtil.getDateWithMinutesAdded(startDateWithTime, minutesPaused + minutesWorked);

        // Two separate Date instances, so the end date and the end time never share one mutable
        // object.
        dateEnd = new Date(newEndDateWithTime.getTime());
        timeEnd = new Date(newEndDateWithTime.getTime());

        AnimationUtil.textAnimation(tvDateEnd, getBaseContext());
        AnimationUtil.textAnimation(tvTimeEnd, getBaseContext());
    }


    /* updates the Hours Worked section from the difference between start and end minus the
     * pause. if the new hours worked are < 0, hours worked are set to 0 and the end is moved
     * to match the start plus the pause.
     */
    private void updateHoursWorked() {
        // E.g. 08:00 to 17:00 is 540 minutes, and with a pause of 60 that leaves 480 worked.
        minutesWorked = DateUtil.getDifferenceInMinutes(
                DateUtil.getDateForDateAndTime(dateStart, timeStart),
                DateUtil.getDateForDateAndTime(dateEnd, timeEnd));

        minutesWorked -= minutesPaused;

        // A negative value means the end lies before start plus pause. E.g. 08:00 to 08:20 with a
        // 30 minute pause gives -10, so worked becomes 0 and the end moves to 08:30.
        if (minutesWorked < 0) {
            minutesWorked = 0;
            updateDates();

        } else {
            AnimationUtil.textAnimation(tvMinutesWorked, getBaseContext());
        }
    }


    /*
     * calculates if user input is correct when user changed date/time of either start or end
     * time of shift
     */
    private void checkInputs() {
        // Equal start and end count as correct input, which allows a zero length entry.
        inputsCorrect = DateUtil.getDateForDateAndTime(dateStart, timeStart).compareTo(
                DateUtil.getDateForDateAndTime(dateEnd, timeEnd)) <= 0;
    }

}
