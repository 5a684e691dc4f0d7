/*
 * Abstract time picker that replaces the dialog content with an inflated layout holding its own
 * TimePicker and a row for buttons. Each change on that picker snaps the minute with
 * getRoundedMinute and writes the new hour and minute into the shared date field, so onTimeSet
 * only forwards that date. Subclasses implement onClick for buttons they add with addButton,
 * usually into buttonsLayout, which is only set once onCreateDialog has run.
 */
package com.quabelor.core.comp.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quabelor.core.R;
import com.quabelor.core.comp.logger.TTLog;

import java.util.Calendar;
import java.util.Date;

public abstract class TimePickerWithButtonsFragment extends TimePickerFragment implements View.OnClickListener, TimePicker.OnTimeChangedListener {

	private static final String TAG = "TTTimePickerFragment";

	protected TimePicker timePicker;

	/**
	 * Set while the minute is rewritten in code, so the nested onTimeChanged call this can trigger
	 * skips rounding.
	 */
	private boolean mIgnoreEvent = false;
	protected LinearLayout buttonsLayout;


	/**
	 * Minute step used for rounding; the default of 1 leaves every minute unchanged. It must not
	 * be zero, because it is used as a modulus.
	 */
	private int timePickerInterval = 1;


	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// get the create dialog from superclass (TimePickerFragment) and assign it to new dialog
		TimePickerDialog dialog = (TimePickerDialog) super.onCreateDialog(savedInstanceState);

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.time_picker_fragment, null);


		timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker_fragment_timePicker);
		// Only the flag is used here, unlike the superclass, which also honours the device
		// setting.
		timePicker.setIs24HourView(this.time24Hours);

		timePicker.setOnTimeChangedListener(this);

		// use the current date for the default date in the picker
		if (this.date == null) {
			this.date = new Date();
		}

		Calendar c = Calendar.getInstance();
		c.setTime(this.date);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(min);

		buttonsLayout = (LinearLayout) dialogView.findViewById(R.id.time_picker_fragment_layout);
		// Installs the inflated layout as the dialog content in place of the picker the superclass
		// built.
		dialog.setView(dialogView);


		return dialog;
	}


	@Override
	public abstract void onClick(View view);

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		TTLog.i(TAG, "onTimeSet: " + view + "   " + hourOfDay + "  " + minute);
		if (handler != null) {
			// Ignores the arguments and sends the date that onTimeChanged keeps updated.
			handler.onDateTimeSet(tag, this.date);
		}
	}


	@Override
	public void onTimeChanged(TimePicker view, int hour, int minute) {
		TTLog.i(TAG, "onTimeChanged");
		if (!mIgnoreEvent) {
			// Round to a multiple of the picker interval
			minute = getRoundedMinute(minute);

			// The flag brackets the call so the nested callback keeps the minute as given.
			mIgnoreEvent = true;
			timePicker.setCurrentMinute(minute);
			mIgnoreEvent = false;
		}

		TTLog.i(TAG, "onTimeChanged: " + view + "   " + hour + " " + minute);
		// Mirrors the superclass merge: the stored day is kept, the hour and minute are replaced
		// and the seconds are zeroed.
		if (date != null) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.set(Calendar.HOUR_OF_DAY, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			date = c.getTime();
		}
	}


	/** rounds down to the interval, or up to the next step when the minute is just one above a step */
	private int getRoundedMinute(int minute) {
		// With interval 15, minute 16 becomes 30, minute 14 becomes 0 and minute 59 becomes 45;
		// minute 46 gives 60, which wraps to 0 without changing the hour.
		if (minute % timePickerInterval != 0) {
			int minuteFloor = minute - (minute % timePickerInterval);
			minute = minuteFloor + (minute == minuteFloor + 1 ? timePickerInterval : 0);
			if (minute == 60) minute = 0;
		}

		return minute;
	}

	public void setTimePickerInterval(int timePickerInterval) {
		this.timePickerInterval = timePickerInterval;
	}


	/** simplifies creation of buttons for subclasses */
	protected void addButton(LinearLayout layout, String tag, String title) {
		// Needs an attached activity; the layout passed in is usually buttonsLayout.
		LayoutInflater inflater = getActivity().getLayoutInflater();

		TextView buttonTextView = (TextView) inflater.inflate(R.layout.text_view_picker, null);
		buttonTextView.setOnClickListener(this);
		// The view tag carries the given tag, so onClick can tell the buttons apart.
		buttonTextView.setTag(tag);
		buttonTextView.setText(title);
		layout.addView(buttonTextView);
	}

}
