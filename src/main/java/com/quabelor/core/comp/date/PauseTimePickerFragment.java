/*
 * A time picker dialog for entering a pause length, with quick-fill buttons for 0, 30 and 60
 * minutes and a stored previous selection. onCreateDialog builds the base dialog and then adds
 * four buttons under the public tag constants. onClick starts from the dialog's date, overrides
 * hour and minute according to the matched tag, and pushes the result into the picker. The stored
 * value comes from setLastSelectionMinutes.
 */
package com.quabelor.core.comp.date;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;

import java.util.Calendar;

public class PauseTimePickerFragment extends TimePickerWithButtonsFragment
        implements View.OnClickListener {

    private static final String TAG = "PauseTimePickerFragment";
    /**
     * Total minutes of the previous pause. Only values above 0 are applied, so a stored 0 keeps
     * the current picker value even though the zero-minute button can set 0:00.
     */
    protected int               lastSelectionMinutes;
    public static final String  BTN_LAST_SELECTION = "BTN_LAST_SELECTION";
    public static final String  BTN_30_MIN         = "BTN_30_MIN";
    public static final String  BTN_60_MIN         = "BTN_60_MIN";
    public static final String  BTN_0_MIN          = "BTN_0_MIN";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        addButton(buttonsLayout, BTN_0_MIN, getString(R.string.btn_pause_0));
        addButton(buttonsLayout, BTN_30_MIN, getString(R.string.btn_pause_1));
        addButton(buttonsLayout, BTN_60_MIN, getString(R.string.btn_pause_2));
        addButton(buttonsLayout, BTN_LAST_SELECTION, getString(R.string.btn_last_selection));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        TTLog.i(TAG, "Button clicked: " + view.getTag());
        // An untagged view returns early and leaves the picker untouched.
        if (view.getTag() == null)
            return;

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (BTN_0_MIN.equals(view.getTag().toString())) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        } else if (BTN_30_MIN.equals(view.getTag().toString())) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 30);
        } else if (BTN_60_MIN.equals(view.getTag().toString())) {
            // Sixty minutes is written as hour 1, minute 0, because the picker holds hours and
            // minutes separately.
            c.set(Calendar.HOUR_OF_DAY, 1);
            c.set(Calendar.MINUTE, 0);
        } else if (BTN_LAST_SELECTION.equals(view.getTag().toString())) {
            if (lastSelectionMinutes > 0) {
                // Example: 45 stored minutes gives 45 / 60 = 0 hours and 45 % 60 = 45 minutes, so
                // the picker shows 0:45. An unmatched tag falls through all branches and keeps the
                // dialog's date.
                c.set(Calendar.HOUR_OF_DAY, lastSelectionMinutes / 60);
                c.set(Calendar.MINUTE, lastSelectionMinutes % 60);
            }               
        }

        // Values come from the calendar, so an unmatched tag re-applies the hour and minute
        // already held in date.
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
    }

    /**
     * Returns this for chaining when the fragment is created.
     */
    public PauseTimePickerFragment setLastSelectionMinutes(int lastSelectionMinutes) {
        this.lastSelectionMinutes = lastSelectionMinutes;
        return this;
    }
}
