/*
 * A time picker dialog for entering a worked duration as hours and minutes, with quick-fill
 * buttons for four hours, eight hours and a stored previous selection. onCreateDialog builds the
 * base dialog and then adds the three buttons under the public tag constants. onClick compares the
 * clicked view's tag with those same constants and writes the chosen hour and minute into the
 * picker. setLastSelectionMinutes must supply the stored minute count before the last-selection
 * button can change anything.
 */
package com.quabelor.core.comp.date;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;

import java.util.Calendar;

public class HoursWorkedTimePickerFragment extends TimePickerWithButtonsFragment implements View.OnClickListener {

    private static final String TAG = "HoursWorkedTimePickerF";
    /**
     * The previous selection as total minutes, split into hour and minute on click. The default of
     * 0, or any negative value, makes the last-selection button leave the picker unchanged.
     */
    protected int                 lastSelectionMinutes;
    public static final String    BTN_LAST_SELECTION = "BTN_LAST_SELECTION";
    public static final String    BTN_4_HOURS        = "BTN_4_HOURS";
    public static final String    BTN_8_HOURS        = "BTN_8_HOURS";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        addButton(buttonsLayout, BTN_4_HOURS, getString(R.string.btn_4_hours));
        addButton(buttonsLayout, BTN_8_HOURS, getString(R.string.btn_8_hours));
        addButton(buttonsLayout, BTN_LAST_SELECTION, getString(R.string.btn_last_selection));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        TTLog.i(TAG, "Button clicked: " + view.getTag());
        // A view without a tag returns before any calendar work, so the picker keeps its current
        // values.
        if (view.getTag() == null)
            return;

        // Starts from the dialog's date, so an unmatched tag or a non-positive last selection
        // keeps the shown duration.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (BTN_4_HOURS.equals(view.getTag().toString())) {
            c.set(Calendar.HOUR_OF_DAY, 4);
            c.set(Calendar.MINUTE, 0);    
        } else if (BTN_8_HOURS.equals(view.getTag().toString())) {
            c.set(Calendar.HOUR_OF_DAY, 8);
            c.set(Calendar.MINUTE, 0);
        } else if (BTN_LAST_SELECTION.equals(view.getTag().toString())) {
            if (lastSelectionMinutes > 0) {
                // Example: 510 minutes gives hour 510 / 60 = 8 and minute 510 % 60 = 30, so the
                // picker shows 8:30. Calendar is lenient by default, so 1500 minutes (hour 25)
                // reads back as hour 1 of the next day.
                c.set(Calendar.HOUR_OF_DAY, lastSelectionMinutes / 60);
                c.set(Calendar.MINUTE, lastSelectionMinutes % 60);
            }               
        }

        TTLog.i(TAG, "setting hours: " + c.get(Calendar.HOUR_OF_DAY) + "  minutes: "
                + c.get(Calendar.MINUTE));
        // Hour and minute are read back from the calendar rather than taken from the constants, so
        // the picker shows whatever values the calendar normalised.
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    /**
     * Returns this so the call can be chained onto creating the fragment.
     */
    public HoursWorkedTimePickerFragment setLastSelectionMinutes(int lastSelectionMinutes) {
        this.lastSelectionMinutes = lastSelectionMinutes;
        return this;
    }
}
