/*
 * An abstract time picker that puts its own TimePicker and a row of buttons into the parent's
 * dialog; subclasses implement onClick and fill the row with addButton. Each change in the inner
 * picker rounds the minute to the configured interval and writes hour and minute back into date.
 * onTimeSet then reports that date and ignores the values it is passed. The interval should be set
 * before the user starts changing the time.
 */
package com.quabelor.comp.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quabelor.core.comp.logger.TTLog;
import com.quabelor.enterprise.R;

import java.util.Calendar;
import java.util.Date;

public abstract class TimePickerWithButtonsFragment extends TimePickerFragment implements View.OnClickListener, TimePicker.OnTimeChangedListener {
	private static final String TAG = "TTTimePickerFragment";
	
	/**
	 * The picker inside the custom view, separate from the dialog's own picker; its changes drive
	 * onTimeChanged.
	 */
	protected TimePicker timePicker;
	
	// Set while the minute is adjusted programmatically, so the resulting change event is not rounded again
	private boolean mIgnoreEvent = false;
	/**
	 * Must be positive, because getRoundedMinute takes the remainder by it. The default of 1
	 * rounds nothing.
	 */
	private int timePickerInterval = 1;
	protected LinearLayout buttonsLayout;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// The parent fills date, picks the 24-hour mode, sets the title and registers onTimeSet,
		// so the cast to TimePickerDialog holds.
		TimePickerDialog dialog = (TimePickerDialog) super.onCreateDialog(savedInstanceState);
	    
		View customView = getActivity().getLayoutInflater().inflate(R.layout.time_picker_fragment, null);
		
		timePicker = (TimePicker) customView.findViewById(R.id.time_picker_fragment_timePicker);
		// Uses the flag directly; unlike the parent, it never consults the device setting.
		timePicker.setIs24HourView(time24Hours);
		timePicker.setOnTimeChangedListener(this);
		// initialize with supplied date:
		if (date == null) {
			date = new Date();
		}
		Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);
        timePicker.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(dateTime.get(Calendar.MINUTE));  
        
        // Buttons layout and buttons
        buttonsLayout = (LinearLayout) customView.findViewById(R.id.time_picker_fragment_layout);

		// set the custom view
	    dialog.setView(customView);	 
	    
	    return dialog;
	}
	
	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		
		TTLog.i(TAG, "onTimeSet: " + timePicker + "   " + hour + "  " + minute);

		if (handler != null) {
			// Sends the date field kept up to date by onTimeChanged, not the hour and minute
			// arguments.
			handler.onDateTimeSet(tag, date);
		}					
	}
	
	@Override
	public abstract void onClick(View v);

	/**
     * Called when the current time is changed.
     *
     * @param timePicker The TimePicker widget.
     * @param hourOfDay The new hour
     * @param minutes The new minute
     *
     */
	@Override
	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minutes) {
		
		TTLog.i(TAG, "onTimeChanged");
		
		// Skip rounding for the change triggered by our own setCurrentMinute call
		if (!mIgnoreEvent) {
			// Setting the rounded minute fires this listener again. The flag makes that nested
			// call skip rounding and just record the value.
			minutes = getRoundedMinute(minutes);
			mIgnoreEvent = true;
			timePicker.setCurrentMinute(minutes);
			mIgnoreEvent = false;
		}
			
		TTLog.i(TAG, "onTimeChanged: " + timePicker + "   " + hourOfDay + " " + minutes);	
		
		// Non-null once onCreateDialog has run. The field itself is replaced, so the handler later
		// gets the latest time.
		if (date != null){
			Calendar dateTime = Calendar.getInstance();
			dateTime.setTime(date);
			dateTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dateTime.set(Calendar.MINUTE, minutes);
			dateTime.set(Calendar.SECOND, 0);
			date = dateTime.getTime();
		} 
		
	}
	
	/**
	 * A minute one past an interval boundary moves up to the next boundary, and any other
	 * off-boundary minute drops to the floor. With interval 5: 11 gives 10+5=15, 14 gives 10, and
	 * 56 gives 60, which wraps to 0.
	 */
	private int getRoundedMinute(int minute) {	
		if (minute % timePickerInterval != 0) {
			int minuteFloor = minute - (minute % timePickerInterval);
			minute = minuteFloor + (minute == minuteFloor + 1 ? timePickerInterval : 0);
			// Only the minute wraps; the hour passed along with it stays as given.
			if (minute == 60)
				minute = 0;   
		}
		    return minute;
	}
	
	public void setTimePickerInterval(int timePickerInterval){
		this.timePickerInterval = timePickerInterval;
	}
	
	/**
	 * The button's tag is btnTag, so the subclass onClick can tell buttons apart through getTag.
	 * The buttonsLayout field is set only in onCreateDialog.
	 */
	protected void addButton(LinearLayout buttonLayout, String btnTag, String text){
		
		TextView newButton = (TextView)getActivity().getLayoutInflater().inflate(R.layout.text_view_picker, null);
	    newButton.setOnClickListener(this);
	    newButton.setTag(btnTag);
	    newButton.setText(text);
	    buttonLayout.addView(newButton);
	}
	
}
