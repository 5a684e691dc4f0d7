/*
 * Lets the user pick a date and a time on two separate buttons and returns them merged into one
 * millisecond timestamp. onCreate reads the starting date, time and source from the launching
 * intent, defaulting to now, and builds the done action and the buttons. Each button opens a
 * picker dialog tagged with that button's key. onDateTimeSet writes the picked value into date or
 * time according to that tag and refreshes the button text. Both the done action and the back key
 * go through returnResultAndFinish, which merges date and time with DateUtil and returns them
 * together with the source.
 */
package com.quabelor.comp.selector.datetime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.comp.picker.DatePickerFragment;
import com.quabelor.comp.picker.DateTimeSetHandler;
import com.quabelor.enterprise.R;
import com.quabelor.enterprise.entries.date.StandardTimePickerFragment;
import com.quabelor.enterprise.utils.AnimationUtil;
import com.quabelor.enterprise.utils.DateUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Date;

public class DateTimeActivity extends AppCompatActivity implements View.OnClickListener, DateTimeSetHandler {
    private static final String TAG = "DateTimeActivity";
    /**
     * Intent extra keys: MESSAGE_DATE and MESSAGE_TIME are input millis, and
     * MESSAGE_PICKED_DATETIME is the output millis.
     */
    public static final String MESSAGE_TITLE = "messageTitle";
    public static final String MESSAGE_DATE = "messageDate";
    public static final String MESSAGE_TIME = "messageTime";
    public static final String MESSAGE_PICKED_DATETIME = "messageDateTime";

    /**
     * These tags are set on both the buttons and their pickers, so onClick and onDateTimeSet can
     * tell which field is meant.
     */
    private static final String BTN_DATE = "buttonDate";
    private static final String BTN_TIME = "buttonTime";

    public static final String MESSAGE_SOURCE = "dateFromToSource";
    private String source;
    private Button buttonDate, buttonTime;
    /**
     * date supplies only the day part and time only the clock part. They are combined only when
     * the result is returned.
     */
    private Date date;
    private Date time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        setContentView(R.layout.activity_datetime);

        // source takes the title here but is overwritten below with the MESSAGE_SOURCE extra, so
        // it ends up null when that extra is missing.
        String messageTitle = source = getIntent().getStringExtra(MESSAGE_TITLE);
        if (messageTitle == null) messageTitle = getString(R.string.select);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(messageTitle);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.datetime_dateTimeComp).findViewById(R.id.comp_datetime_title);
        title.setText(R.string.date);

        // One Date is read once, so when both extras are absent the date and time defaults are the
        // same instant.
        Date d = new Date();
        this.source = getIntent().getStringExtra(MESSAGE_SOURCE);
        long dateLong = getIntent().getLongExtra(MESSAGE_DATE, d.getTime());
        this.date = new Date(dateLong);
        long timeLong = getIntent().getLongExtra(MESSAGE_TIME, d.getTime());
        this.time = new Date(timeLong);

        // Order matters here. initDoneActionBar needs the support action bar set above, and
        // updateButtonsText writes into the buttons that initializeButtons looks up.
        initDoneActionBar();
        initializeButtons();
        updateButtonsText();
    }

    @Override
    protected void onResume() {
        TTLog.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that every view inflated by this activity goes
        // through its inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void updateButtonsText() {
        buttonDate.setText(DateUtil.getDateWithWeekday(date));
        buttonTime.setText(DateUtil.getTime(time));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not cancel. It returns RESULT_OK with the current date and time, then reports
        // the key as unhandled with false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResultAndFinish();
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void returnResultAndFinish() {
        TTLog.i(TAG, "NEW DATE: " + DateUtil.getDateForDateAndTime(date, time));
        Intent data = new Intent();
        // The merged Date is sent as a long of epoch millis, not as a Date object.
        data.putExtra(MESSAGE_PICKED_DATETIME, DateUtil.getDateForDateAndTime(date, time).getTime());
        data.putExtra(DateTimeActivity.MESSAGE_SOURCE, source);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initializeButtons() {
        buttonDate = findViewById(R.id.datetime_dateTimeComp).findViewById(R.id.comp_datetime_button_date);
        buttonDate.setTag(BTN_DATE);
        buttonDate.setOnClickListener(this);

        buttonTime = (Button) findViewById(R.id.datetime_dateTimeComp).findViewById(R.id.comp_datetime_button_time);
        buttonTime.setTag(BTN_TIME);
        buttonTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The 24-hour setting is read on each click, so the time picker follows the system format
        // at that moment.
        boolean is24 = DateFormat.is24HourFormat(this);
        DialogFragment picker = null;
        String msg = null;
        // Only the two buttons register this listener, and both have string tags, so getTag() is
        // not null here.
        if (v.getTag().equals(BTN_DATE)) {
            DatePickerFragment dpf = new DatePickerFragment();
            dpf.setTag(BTN_DATE);
            dpf.setHandler(this);
            picker = dpf.setTitle(getString(R.string.date))
                    .setDate(date);
            msg = BTN_DATE;
        }
        else if (v.getTag().equals(BTN_TIME)) {
            picker = new StandardTimePickerFragment()
                    .setTitle(getString(R.string.date))
                    .setDate(time)
                    .setHandler(this)
                    .setTag(BTN_TIME)
                    .setTime24Hours(is24);
            msg = BTN_TIME;
        }
        // picker stays null for any other tag, and then no dialog is shown.
        if (picker != null) {
            // msg is used as the fragment manager tag for the dialog.
            picker.show(getSupportFragmentManager(), msg);
        }
    }

    @Override
    public void onDateTimeSet(String tag, Date value) {
        TTLog.i(TAG, "onDateSet: " + tag + "  " + value);
        if (BTN_DATE.equals(tag)) {
            date = value;
            AnimationUtil.textAnimation(buttonDate);
        }
        else if (BTN_TIME.equals(tag)) {
            time = value;
            AnimationUtil.textAnimation(buttonTime);
        }
        updateButtonsText();
    }

    /**
     * Inits done button on actionbar
     */
    private void initDoneActionBar() {
        // Inflates with the action bar's themed context so the done view matches the toolbar
        // styling.
        LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View customActionBarView = inflater.inflate(
                R.layout.actionbar_custom_view_done, null);
        customActionBarView.findViewById(R.id.actionbar_done).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        returnResultAndFinish();
                    }
                });

        ActionBar actionBar = getSupportActionBar();
        // The second argument is the mask. Within home, custom and title, only custom stays on, so
        // the done view replaces the home icon and the title set earlier.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customActionBarView);
    }
}
