/*
 * A dialog fragment that opens the system time picker at the hour and minute of a supplied date,
 * or now. Setters chain and are called before the dialog is shown. On confirmation it writes the
 * chosen hour and minute into that date, sets seconds to zero and passes the result with the
 * caller's tag to a DateTimeSetHandler.
 */
package com.quabelor.comp.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.quabelor.core.comp.logger.TTLog;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {
	
	private static final String TAG = "TimePickerFragment";
	
	protected String title;
	
	protected Date date;
	
	protected DateTimeSetHandler handler;
	
	protected String tag;
	
	/**
	 * When true, forces the 24-hour view; when false, the device's 24-hour setting decides.
	 */
	protected boolean time24Hours;
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Filling the field here means onTimeSet has a date to merge into whenever the dialog was
		// built by this method.
		if (date == null) {
			date = new Date();
		}
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(date);
		
		// Calendar.HOUR is 12-hour mode; Calendar.HOUR_OF_DAY is in 24-hour mode.
		int hour = dateTime.get(Calendar.HOUR_OF_DAY);
		int minute = dateTime.get(Calendar.MINUTE);			
		TTLog.i(TAG, "date: " + date);
		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute,
			    time24Hours?true:DateFormat.is24HourFormat(getActivity()));
		timePickerDialog.setTitle(title);

		return timePickerDialog;
	}

	@Override
	public void onTimeSet(TimePicker timePicker, int hour, int minute) {
		
		TTLog.i(TAG, "onTimeSet: " + timePicker + "   " + hour + "  " + minute);
		
		// Stays null only when date is null, and then the handler gets null.
		Date createDate = null;
		
		if (date != null){
			Calendar dateTime = Calendar.getInstance();
			dateTime.setTime(date);
			dateTime.set(Calendar.HOUR_OF_DAY, hour);
			dateTime.set(Calendar.MINUTE, minute);
			// Seconds are cleared but milliseconds are kept: a date of 10:15:42.500 with 18:30
			// picked becomes 18:30:00.500 on the same day.
			dateTime.set(Calendar.SECOND, 0);
			createDate = dateTime.getTime();
		}

		// Tells the caller we got the time.
		if (handler != null) {
			handler.onDateTimeSet(tag, createDate);
		}	
	}
	
    public TimePickerFragment setHandler(DateTimeSetHandler handler){
    	this.handler = handler;
    	return this;
    }
    
    public TimePickerFragment setTime24Hours(boolean time24Hours) {
		this.time24Hours = time24Hours;
		return this;
	}
    
    public TimePickerFragment setTitle(String title) {
		this.title = title;
		return this;
	}
    
    public TimePickerFragment setDate(Date date) {
		this.date = date;
		return this;
	}
    
    public TimePickerFragment setTag(String tag) {
		this.tag = tag;
		return this;
	}
}
