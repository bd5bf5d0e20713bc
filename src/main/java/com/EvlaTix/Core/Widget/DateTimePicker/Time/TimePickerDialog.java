/*
 * Shows a time picker inside an AlertDialog hosted by a DialogFragment. newInstance stores the
 * listener, the start time and the 12/24-hour choice, and onCreateDialog builds a fresh picker
 * from them. Only the OK button reads the picker back, stores the time and calls the listener;
 * Cancel just closes.
 */
package com.EvlaTix.Core.Widget.DateTimePicker.Time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Time picking dialog. The chosen hour (0-23) and minute go to OnTimeSetListener when the user
 * confirms.
 */
public class TimePickerDialog extends DialogFragment {

	private OnTimeSetListener mCallback;
	private int mInitialHourOfDay;
	private int mInitialMinute;
	private boolean mIs24HourMode;
	/**
	 * Created anew in each onCreateDialog and read in the OK handler, so it is only valid once the
	 * dialog has been built.
	 */
	private RadialPickerLayout mTimePicker;

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.mCallback = callback;
		dialog.mInitialHourOfDay = hourOfDay;
		dialog.mInitialMinute = minute;
		dialog.mIs24HourMode = is24HourMode;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mTimePicker = new RadialPickerLayout(getActivity());
		mTimePicker.setIs24HourView(mIs24HourMode);
		mTimePicker.setHour(mInitialHourOfDay);
		mTimePicker.setMinute(mInitialMinute);
		return new AlertDialog.Builder(getActivity())
				.setView(mTimePicker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Storing the confirmed time makes the next dialog this fragment builds
						// start from it.
						mInitialHourOfDay = mTimePicker.getHour();
						mInitialMinute = mTimePicker.getMinute();
						if (mCallback != null) {
							mCallback.onTimeSet(mTimePicker, mInitialHourOfDay, mInitialMinute);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
