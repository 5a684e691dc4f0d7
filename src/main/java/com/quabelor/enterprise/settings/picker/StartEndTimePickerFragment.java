/*
 * Adds a "not set" button to a time picker dialog that has buttons. onCreateDialog lets the
 * superclass build the dialog and then appends the button. onClick uses the clicked view's tag to
 * tell the buttons apart. When the tag is "not set", it clears the stored date, reports 0:00
 * through onTimeSet, dismisses the dialog and shows 00:00 on the picker.
 */
package com.quabelor.enterprise.settings.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.core.comp.picker.TimePickerWithButtonsFragment;
import com.quabelor.enterprise.R;

import java.util.Calendar;
import java.util.Date;

public class StartEndTimePickerFragment extends TimePickerWithButtonsFragment implements View.OnClickListener {


    private static final String TAG = "StartEndTimePicker";

    public static final String BTN_NOT_SET = "BTN_NOT_SET";


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);

        // onClick matches this tag to recognise the button, so the constant and the tag must stay
        // the same.
        addButton(buttonsLayout, BTN_NOT_SET, getString(R.string.not_set));

        return d;
    }


    @Override
    public void onClick(View v) {

        TTLog.i(TAG, "Button clicked: " + v.getTag());

        // Views without a tag do nothing.
        if(v.getTag() == null){
            return;
        }


        Calendar c = Calendar.getInstance();

        // Falls back to the current time so that c.setTime always gets a date.
        if(date == null){
            date = new Date();
        }

        c.setTime(date);


        if(BTN_NOT_SET.equals(v.getTag().toString())){

            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);


            // date is nulled before onTimeSet runs with 0 and 0, so the "not set" path leaves no
            // stored date behind.
            this.date = null;
            this.onTimeSet(timePicker, 0, 0);

            dismiss();
        }


        // This runs for every tagged button, even after dismiss. For "not set" the picker shows
        // 00:00; otherwise it shows the hour and minute of date, or of now.
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));


    }


}
