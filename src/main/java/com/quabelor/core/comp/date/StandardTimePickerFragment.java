/*
 * A time picker dialog with a single button that jumps to the current time. For that button,
 * onClick replaces the date field with now, passed through DateUtil.getDateWithNullSeconds. It
 * then reports the hour and minute through onTimeSet and dismisses the dialog.
 */
package com.quabelor.core.comp.date;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;
import com.quabelor.core.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class StandardTimePickerFragment extends TimePickerWithButtonsFragment
        implements View.OnClickListener {

    private static final String TAG     = "PauseTimePickerFragment";
    private static final String BTN_NOW = "BTN_NOW";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        addButton(buttonsLayout, BTN_NOW, getString(R.string.now));
        return dialog;
    }

    @Override
    public void onClick(View view) {
        TTLog.i(TAG, "Button clicked: " + view.getTag());
        if (view.getTag() == null)
            return;

        // For any tag other than BTN_NOW, the calendar keeps the dialog's existing date, so the
        // picker is set back to the time it already held.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        if (BTN_NOW.equals(view.getTag().toString())) {
            // The date field is reassigned before onTimeSet runs, so the field already holds the
            // new moment when the callback fires.
            date = new Date();
            c.setTime(DateUtil.getDateWithNullSeconds(date));
            // OnTimeSet listener from the class:
            onTimeSet(timePicker, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            // Dismiss the picker
            dismiss();
        }
        // Still runs for BTN_NOW after dismiss, writing the same hour and minute that were just
        // reported into the picker widget.
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
    }
}
