/*
 * Stand-in for com.jzxiang.pickerview.listener.OnDateSetListener (told the chosen time when the picker's
 * confirm button is pressed).
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {

	void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
