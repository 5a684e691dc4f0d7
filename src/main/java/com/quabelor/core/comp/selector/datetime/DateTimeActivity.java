/*
 * Lets the user pick a date and a time separately and returns them merged as one value in epoch
 * milliseconds. The starting date and time come from intent extras and default to the current
 * moment. Each button opens a picker dialog fragment tagged with the button's key; onDateTimeSet
 * stores the picked value in date or time by that tag and refreshes the button labels. Both the
 * custom Done view and the Back key call returnResultAndFinish, which merges the two values
 * through DateUtil and sends them back with the source string under RESULT_OK.
 */
package com.quabelor.core.comp.selector.datetime;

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

import com.quabelor.core.R;
import com.quabelor.core.comp.date.StandardTimePickerFragment;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.DatePickerFragment;
import com.quabelor.core.comp.picker.DateTimeSetHandler;
import com.quabelor.core.utils.DateUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Date;

public class DateTimeActivity extends AppCompatActivity implements View.OnClickListener, DateTimeSetHandler {

    /**
     * Intent extra keys shared with callers. Title, source and the starting date and time go in;
     * the picked date-time and the source come back.
     */
    public static final String MESSAGE_TITLE = "messageTitle";
    public static final String MESSAGE_SOURCE = "dateFromToSource";
    public static final String MESSAGE_PICKED_DATETIME = "messageDateTime";
    public static final String MESSAGE_DATE = "messageDate";
    public static final String MESSAGE_TIME = "messageTime";

    private static final String TAG = "DateTimeActivity";

    /**
     * Set both on the buttons and on the picker fragments, so onClick and onDateTimeSet can tell
     * which value is being edited.
     */
    private static final String BTN_DATE = "buttonDate";
    private static final String BTN_TIME = "buttonTime";

    private String source;

    private Button buttonDate;
    private Button buttonTime;

    /**
     * Kept as two separate values and merged only when the result is returned.
     */
    private Date date;
    private Date time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTLog.i(TAG, "onCreate");

        setContentView(R.layout.activity_datetime);

        String title = getIntent().getStringExtra(MESSAGE_TITLE);
        // source first takes the title, but it is overwritten below from MESSAGE_SOURCE, so it
        // ends up null whenever no source extra is given.
        source = title;
        if (title == null) {
            title = getString(R.string.select);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because the toolbar was just installed as the
        // support action bar.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);

        View dateTimeComp = findViewById(R.id.datetime_dateTimeComp);

        TextView compTitle = (TextView) dateTimeComp.findViewById(R.id.comp_datetime_title);
        compTitle.setText(R.string.date);

        Date defaultDate = new Date();

        source = getIntent().getStringExtra(MESSAGE_SOURCE);
        // Missing extras fall back to the single defaultDate captured above. With neither extra,
        // date and time both start at the same creation moment.
        date = new Date(getIntent().getLongExtra(MESSAGE_DATE, defaultDate.getTime()));
        time = new Date(getIntent().getLongExtra(MESSAGE_TIME, defaultDate.getTime()));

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
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void updateButtonsText() {
        buttonDate.setText(DateUtil.getDateWithWeekday(date, getBaseContext()));
        buttonTime.setText(DateUtil.getTime(time, getBaseContext()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnResultAndFinish();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void returnResultAndFinish() {
        TTLog.i(TAG, "NEW DATE: " + DateUtil.getDateForDateAndTime(date, time));

        Intent returnIntent = new Intent();
        // The merged value is sent as epoch milliseconds under MESSAGE_PICKED_DATETIME, together
        // with the source.
        returnIntent.putExtra(MESSAGE_PICKED_DATETIME, DateUtil.getDateForDateAndTime(date, time).getTime());
        returnIntent.putExtra(MESSAGE_SOURCE, source);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void initializeButtons() {
        // Both buttons live inside the included date-time component view, so they are looked up
        // within it.
        buttonDate = (Button) findViewById(R.id.datetime_dateTimeComp).findViewById(R.id.comp_datetime_button_date);
        buttonDate.setTag(BTN_DATE);
        buttonDate.setOnClickListener(this);

        buttonTime = (Button) findViewById(R.id.datetime_dateTimeComp).findViewById(R.id.comp_datetime_button_time);
        buttonTime.setTag(BTN_TIME);
        buttonTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DialogFragment fragment = null;
        String tag = null;
        boolean is24HourFormat = DateFormat.is24HourFormat(this);

        // Only the two buttons registered in initializeButtons use this listener; their tags
        // decide which picker is built. Any other tag leaves fragment null, and nothing is shown.
        if (v.getTag().equals(BTN_DATE)) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setTag(BTN_DATE);
            datePickerFragment.setHandler(this);
            DatePickerFragment message = (DatePickerFragment) datePickerFragment
                    .setTitle(getString(R.string.date))
                    .setDate(date);
            fragment = message;
            tag = BTN_DATE;
        } else if (v.getTag().equals(BTN_TIME)) {
            StandardTimePickerFragment standardTimePickerFragment = new StandardTimePickerFragment();
            // The fragment's setters chain and return the base type, hence the cast back. The
            // picker follows the device's 12/24-hour setting.
            StandardTimePickerFragment message = (StandardTimePickerFragment) standardTimePickerFragment
                    .setTitle(getString(R.string.date))
                    .setDate(time)
                    .setHandler(this)
                    .setTag(BTN_TIME)
                    .setTime24Hours(is24HourFormat);
            fragment = message;
            tag = BTN_TIME;
        }
        if (fragment != null) {
            fragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Called back by either picker. The tag decides which field changes; an unknown tag changes
     * nothing but still refreshes both labels.
     */
    @Override
    public void onDateTimeSet(String tag, Date value) {
        TTLog.i(TAG, "onDateSet: " + tag + "  " + value);

        if (BTN_DATE.equals(tag)) {
            date = value;
        } else if (BTN_TIME.equals(tag)) {
            time = value;
        }

        updateButtonsText();
    }

    private void initDoneActionBar() {
        // The inflater is taken from the action bar's themed context, so the Done view is inflated
        // with the toolbar's theme.
        LayoutInflater inflater = (LayoutInflater) getSupportActionBar().getThemedContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        View customActionbar = inflater.inflate(R.layout.actionbar_custom_view_done, null);
        customActionbar.findViewById(R.id.actionbar_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResultAndFinish();
            }
        });

        ActionBar actionBar = getSupportActionBar();

        // The mask covers custom, home and title, but only custom is set. Home and title display
        // are therefore turned off, and the Done view takes their place.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customActionbar);
    }
}
