/*
 * A dialog fragment set up through chained setters before it is shown. It opens the system date
 * picker at the given date, or at now, and on confirmation sends the picked day to a
 * DateTimeSetHandler together with the tag the caller supplied.
 */
package com.quabelor.comp.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.quabelor.core.comp.logger.TTLog;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener  {

	private static final String TAG = "DatePickerFragment";
	
	private Date date;
	
	private DateTimeSetHandler handler;
	
	private String tag;
	
	private String title;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Also stores now in the field, so the fragment keeps the default it showed.
		if (date == null) {
			date = new Date();
		}
		
		Calendar dateTime = Calendar.getInstance();
		dateTime.setTime(date);
		
		// Use the supplied date (or today) as the default date in the picker
		int year = dateTime.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is what DatePickerDialog takes and what onDateSet
		// gets back.
		int month = dateTime.get(Calendar.MONTH);
		int day = dateTime.get(Calendar.DAY_OF_MONTH);
		
		// Create a new instance of DatePickerDialog and return it
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
		datePickerDialog.setTitle(title);
		return datePickerDialog;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
		
		TTLog.i(TAG,"onDateSet: " + datePicker.getTag());
		
		// Starts from the current instant and replaces only year, month and day, so the returned
		// Date carries the present time of day, not the time in the supplied date.
		Calendar dateTime = Calendar.getInstance();
		dateTime.set(Calendar.YEAR, year);
		dateTime.set(Calendar.MONTH, monthOfYear);
		dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		// Tells the caller we got the date.
		if (handler != null) {
			// With no handler set, the picked date is dropped.
			handler.onDateTimeSet(tag, dateTime.getTime());
		}		
	}
	
	public DatePickerFragment setTitle(String title){
		this.title = title;
		return this;
	}
	
	public DatePickerFragment setHandler(DateTimeSetHandler handler){
		this.handler = handler;
		return this;
	}
	
	public DatePickerFragment setDate(Date date){
		this.date = date;
		return this;
	}
	
	/**
	 * This tag is the fragment's own field passed back to the handler, separate from any
	 * FragmentManager tag.
	 */
	public DatePickerFragment setTag(String tag){
		this.tag = tag;
		return this;
	}

}
