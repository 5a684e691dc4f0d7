package com.quabelor.enterprise.entries.date;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;
import com.quabelor.core.utils.DateUtil;
import com.quabelor.enterprise.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Custom TimePicker, used for start or end times of an entry
 * Additionally allows to handle TTUsers clicks on the 'now' button
 *
 */
public class StandardTimePickerFragment extends TimePickerWithButtonsFragment implements View.OnClickListener {

    private static final String TAG = "PauseTimePickerFragment";

    /**
     * Only button added by this picker.
     */
    private static final String BTN_NOW = "BTN_NOW";


    /**
     * overriding to add custom buttons
     * @param savedInstanceState Bundle
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        addButton(buttonsLayout, BTN_NOW, getString(R.string.now));

        return dialog;
    }


    @Override
    public void onClick(View v) {
        TTLog.i(TAG, "Button clicked: " + v.getTag());

        if (v.getTag() == null) return;

        Calendar cal = Calendar.getInstance();
        // Starts from the picker's current date, so any other tag just reapplies the shown time.
        cal.setTime(date);

        if (BTN_NOW.equals(v.getTag().toString())) {
            // Replaces the picker's date with the current moment.
            date = new Date();
            cal.setTime(DateUtil.getDateWithNullSeconds(date));
            // Reports the time to the handler right away and closes the dialog, without waiting
            // for a confirm click.
            onTimeSet(timePicker, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
            dismiss();
        }

        /* now update the timepickers values in case something changed */
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
    }


}
