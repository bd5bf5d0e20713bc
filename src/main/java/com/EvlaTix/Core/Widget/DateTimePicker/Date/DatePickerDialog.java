/*
 * Wraps the platform date picker dialog in a DialogFragment. newInstance stores the listener and
 * the starting date, and onCreateDialog opens the platform dialog on them. A confirmed pick
 * overwrites the stored date before it reaches the listener.
 */
package com.EvlaTix.Core.Widget.DateTimePicker.Date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Date picking dialog. The chosen date goes to OnDateSetListener when the user confirms; the
 * month is 0-based as in Calendar.
 */
public class DatePickerDialog extends DialogFragment {

	private OnDateSetListener mCallBack;
	private int mYear;
	private int mMonth;
	private int mDay;

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mCallBack = callBack;
		dialog.mYear = year;
		dialog.mMonth = monthOfYear;
		dialog.mDay = dayOfMonth;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// Keeping the pick in the fields means any dialog this fragment builds later opens
				// on the last chosen date, not the first one.
				mYear = year;
				mMonth = month;
				mDay = dayOfMonth;
				if (mCallBack != null) {
					mCallBack.onDateSet(DatePickerDialog.this, year, month, dayOfMonth);
				}
			}
		}, mYear, mMonth, mDay);
	}
}
