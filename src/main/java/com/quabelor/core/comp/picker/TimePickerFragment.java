/*
 * Shows a time picker dialog seeded from a configured date and reports the picked hour and minute
 * back through a DateTimeSetHandler with the caller's tag. The result keeps the day of the stored
 * date and replaces only its hour and minute, with seconds cleared. The handler, date, title, tag
 * and 24-hour flag are protected so subclasses can read and change them directly.
 */
package com.quabelor.core.comp.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.quabelor.core.comp.logger.TTLog;

import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends AppCompatDialogFragment implements TimePickerDialog.OnTimeSetListener {
	private static final String TAG = "TimePickerFragment";

	protected DateTimeSetHandler handler;

	protected boolean time24Hours;
	protected Date date;
	protected String title;
	protected String tag;


	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// use the current date for the default date in the picker
		if (this.date == null) {
			// Defaulting here gives onTimeSet a date to merge the picked time into.
			this.date = new Date();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		TTLog.i(TAG, "date: " + date);

		// The 24-hour view is used when either the flag is set or the device setting asks for it,
		// so the flag cannot force 12-hour mode.
		TimePickerDialog dialog = new TimePickerDialog(getActivity(), this, hour, min, time24Hours || DateFormat.is24HourFormat(getActivity()));
		dialog.setTitle(title);

		return dialog;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		TTLog.i(TAG, "onTimeSet: " + view + "   " + hourOfDay + "  " + minute);
		// Stays null when no date is stored, and the handler then receives null.
		Date date = null;
		if (this.date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(this.date);
			c.set(Calendar.HOUR_OF_DAY, hourOfDay);
			c.set(Calendar.MINUTE, minute);
			// Seconds are zeroed, so 10:15:42 picked as 11:30 becomes 11:30:00; milliseconds are
			// left as they were.
			c.set(Calendar.SECOND, 0);
			date = c.getTime();
		}

		if (handler != null) {
			handler.onDateTimeSet(tag, date);
		}
	}

	public TimePickerFragment setHandler(DateTimeSetHandler handler) {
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
