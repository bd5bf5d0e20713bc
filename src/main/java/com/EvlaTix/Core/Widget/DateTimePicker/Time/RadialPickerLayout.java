package com.EvlaTix.Core.Widget.DateTimePicker.Time;

import android.content.Context;
import android.widget.TimePicker;

/**
 * The time picking view shown by TimePickerDialog and handed back to OnTimeSetListener.
 */
public class RadialPickerLayout extends TimePicker {

	public RadialPickerLayout(Context context) {
		super(context);
	}
}
