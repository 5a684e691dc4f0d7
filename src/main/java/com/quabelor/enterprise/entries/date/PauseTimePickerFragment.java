/*
 * Time picker dialog for a pause length, read from its hour and minute fields, with shortcut
 * buttons for 0, 30 and 60 minutes and for the last selection. onCreateDialog gets the dialog from
 * the base class and then adds the four buttons. onClick matches the clicked button's tag and sets
 * the picker's hour and minute. The earlier pause comes from setLastSelectionMinutes, which has to
 * be called before the dialog is used.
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
 * Timepicker for the pause duration.
 * Additionally allows to handle TTUsers clicks on buttons 0 minutes, 30 minutes, 60 minutes, or last selection
 *
 */
public class PauseTimePickerFragment extends TimePickerWithButtonsFragment implements View.OnClickListener {

    private static final String TAG = "PauseTimePickerFragment";

    /**
     * Keys for the shortcut buttons; onClick compares each clicked view's tag, as a string,
     * against these values.
     */
    public static final String BTN_0_MIN = "BTN_0_MIN";
    public static final String BTN_30_MIN = "BTN_30_MIN";
    public static final String BTN_60_MIN = "BTN_60_MIN";
    public static final String BTN_LAST_SELECTION = "BTN_LAST_SELECTION";

    /**
     * Earlier pause in total minutes; a value of zero or less makes the last-selection button
     * leave the picker unchanged.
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

        addButton(buttonsLayout, BTN_0_MIN, getString(R.string.btn_pause_0));
        addButton(buttonsLayout, BTN_30_MIN, getString(R.string.btn_pause_1));
        addButton(buttonsLayout, BTN_60_MIN, getString(R.string.btn_pause_2));
        addButton(buttonsLayout, BTN_LAST_SELECTION, getString(R.string.btn_last_selection));

        return dialog;
    }


    @Override
    public void onClick(View v) {
        TTLog.i(TAG, "Button clicked: " + v.getTag());

        // Clicks on views without a tag change nothing.
        if (v.getTag() == null) return;

        Calendar cal = Calendar.getInstance();
        // Starting from the fragment's date means the last-selection button, when there is no
        // earlier pause, keeps the pause already shown.
        cal.setTime(date);

        if (BTN_0_MIN.equals(v.getTag().toString())) {
            // Both fields are cleared, so the picker shows a pause of 0:00.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);

        } else if (BTN_30_MIN.equals(v.getTag().toString())) {
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 30);

        } else if (BTN_60_MIN.equals(v.getTag().toString())) {
            cal.set(Calendar.HOUR_OF_DAY, 1);
            cal.set(Calendar.MINUTE, 0);

        } else if (BTN_LAST_SELECTION.equals(v.getTag().toString())) {
            if (lastSelectionMinutes > 0) {
                // Converts total minutes to hour and minute, e.g. 45 gives 0 and 45, and 90 gives
                // 1 and 30.
                cal.set(Calendar.HOUR_OF_DAY, lastSelectionMinutes / 60);
                cal.set(Calendar.MINUTE, lastSelectionMinutes % 60);
            }
        }

        /* now update the timepickers values */
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        // Only the picker's displayed values move; the handler is not called from a button click.
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }


    /**
     * Returns this so the call can be chained with the other setters before show.
     */
    public PauseTimePickerFragment setLastSelectionMinutes(int lastSelectionMinutes) {
        this.lastSelectionMinutes = lastSelectionMinutes;
        return this;
    }

}
