/*
 * Shows a date picker dialog seeded from a configured date and passes the chosen day back through
 * a DateTimeSetHandler along with a caller-chosen tag. Callers chain the setters before the dialog
 * is created. onCreateDialog reads the date and title, and onDateSet builds a Date and hands it to
 * the handler if one is set.
 */
package com.quabelor.core.comp.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.quabelor.core.comp.logger.TTLog;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	private static final String TAG = "DatePickerFragment";

	private DateTimeSetHandler handler;

	private Date date;
	private String title;
	private String tag;


	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

		// use the current date for the default date in the picker
		if (this.date == null) {
			// With no date set, the picker opens on the current day, and the field keeps this
			// value afterwards.
			this.date = new Date();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(this.date);
		int year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, which is what DatePickerDialog expects, so January is
		// passed as 0.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
		dialog.setTitle(title);

		return dialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		TTLog.i(TAG, "onDateSet: " + view.getTag());

		// Do something with the date chosen by the user
		Calendar calendar = Calendar.getInstance();
		// The calendar starts from the current time, so the result keeps the current hour, minute
		// and second; only year, month and day come from the picker.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		if (handler != null) {
			handler.onDateTimeSet(tag, calendar.getTime());
		}
	}

	public DatePickerFragment setTitle(String title) {
		this.title = title;
		return this;
	}

	public DatePickerFragment setHandler(DateTimeSetHandler handler) {
		this.handler = handler;
		return this;
	}

	public DatePickerFragment setDate(Date date) {
		this.date = date;
		return this;
	}

	/**
	 * Stored only to be passed back to the handler in onDateSet.
	 */
	public DatePickerFragment setTag(String tag) {
		this.tag = tag;
		return this;
	}
}
