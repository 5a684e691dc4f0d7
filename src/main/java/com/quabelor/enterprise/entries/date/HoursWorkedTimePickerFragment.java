/*
 * Time picker dialog for a worked duration, read from its hour and minute fields, with three
 * shortcut buttons added to the base picker's button row. onCreateDialog first gets the dialog
 * from the base class and then adds a 4-hour, an 8-hour and a last-selection button. A click goes
 * to onClick, which matches the button's tag and moves the picker's hour and minute fields.
 * setLastSelectionMinutes has to be called before the dialog is used, or the last-selection button
 * has no value.
 */
package com.quabelor.enterprise.entries.date;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;
import com.quabelor.enterprise.R;

import java.util.Calendar;

/**
 * Timepicker for hours worked.
 * Additionally allows to handle TTUsers clicks on buttons 4 hours, 8 hours, or last selection
 *
 */
public class HoursWorkedTimePickerFragment extends TimePickerWithButtonsFragment implements View.OnClickListener {

    private static final String TAG = "HoursWorkedTimePickerF";

    /**
     * Keys for the shortcut buttons; onClick compares the clicked view's tag, as a string, against
     * these same values.
     */
    public static final String BTN_4_HOURS = "BTN_4_HOURS";
    public static final String BTN_8_HOURS = "BTN_8_HOURS";
    public static final String BTN_LAST_SELECTION = "BTN_LAST_SELECTION";

    /**
     * Earlier worked duration in total minutes; a value of zero or less makes the last-selection
     * button keep the current time.
     */
    protected int lastSelectionMinutes;


    /**
     * overriding to add custom buttons
     * @param savedInstanceState Bundle
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        addButton(buttonsLayout, BTN_4_HOURS, getString(R.string.btn_4_hours));
        addButton(buttonsLayout, BTN_8_HOURS, getString(R.string.btn_8_hours));
        addButton(buttonsLayout, BTN_LAST_SELECTION, getString(R.string.btn_last_selection));

        return dialog;
    }


    @Override
    public void onClick(View v) {
        TTLog.i(TAG, "Button clicked: " + v.getTag());

        // A view with no tag is ignored, so the picker keeps its current hour and minute.
        if (v.getTag() == null) return;

        Calendar cal = Calendar.getInstance();
        // Starts from the picker's date, so a last selection of 0 keeps the shown duration.
        cal.setTime(date);

        if (BTN_4_HOURS.equals(v.getTag().toString())) {
            cal.set(Calendar.HOUR_OF_DAY, 4);
            cal.set(Calendar.MINUTE, 0);

        } else if (BTN_8_HOURS.equals(v.getTag().toString())) {
            cal.set(Calendar.HOUR_OF_DAY, 8);
            cal.set(Calendar.MINUTE, 0);

        } else if (BTN_LAST_SELECTION.equals(v.getTag().toString())) {
            if (lastSelectionMinutes > 0) {
                // Splits total minutes into hours and minutes, e.g. 450 gives hour 7 and minute
                // 30.
                cal.set(Calendar.HOUR_OF_DAY, lastSelectionMinutes / 60);
                cal.set(Calendar.MINUTE, lastSelectionMinutes % 60);
            }
        }

        /* now update the timepickers values */
        TTLog.i(TAG, "setting hours: " + cal.get(Calendar.HOUR_OF_DAY) + "  minutes: " + cal.get(Calendar.MINUTE));
        // Only the picker's shown fields change here; the fragment's date and its handler are not
        // touched by a button click.
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }


    /**
     * Returns this so it can be chained with the other setters before show.
     */
    public HoursWorkedTimePickerFragment setLastSelectionMinutes(int lastSelectionMinutes) {
        this.lastSelectionMinutes = lastSelectionMinutes;
        return this;
    }

}
