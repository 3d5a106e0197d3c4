/*
 * Stand-in for com.jzxiang.pickerview.TimePickerDialog (a wheel date/time picker shown as a DialogFragment):
 * a title bar with cancel and confirm, and one NumberPicker per column of the Type (year, month, day, hour,
 * minute) kept within the min/max time; confirm hands the chosen time in milliseconds to the OnDateSetListener.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnenix.app.R;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

	private static final int[] FIELDS = { Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
			Calendar.MINUTE };
	private static final int DEFAULT_YEARS = 100;

	private Type mType = Type.ALL;
	private OnDateSetListener mCallBack;
	private String mCancelString;
	private String mSureString;
	private String mTitleString;
	private String[] mUnitTexts = new String[5];
	private boolean mCyclic = true;
	private int mThemeColor;
	private int mWheelItemTextNormalColor;
	private int mWheelItemTextSelectorColor;
	private int mWheelItemTextSize;
	private long mMinMillseconds;
	private long mMaxMillseconds;

	private NumberPicker[] mPickers;

	public TimePickerDialog() {
	}

	private int columnCount() {
		switch (mType) {
			case YEAR_MONTH:
				return 2;
			case YEAR_MONTH_DAY:
				return 3;
			default:
				return 5;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = getActivity();
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		LinearLayout toolbar = new LinearLayout(context);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setGravity(Gravity.CENTER_VERTICAL);
		if (mThemeColor != 0) {
			toolbar.setBackgroundColor(mThemeColor);
		}
		TextView cancel = new TextView(context);
		cancel.setText(mCancelString != null ? mCancelString : context.getString(R.string.cancel));
		cancel.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(context);
		title.setText(mTitleString != null ? mTitleString : context.getString(R.string.stub_picker_title));
		title.setGravity(Gravity.CENTER);
		TextView sure = new TextView(context);
		sure.setText(mSureString != null ? mSureString : context.getString(R.string.ok));
		sure.setPadding(padding, padding, padding, padding);
		toolbar.addView(cancel);
		toolbar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		toolbar.addView(sure);
		root.addView(toolbar);

		int[] defaultUnits = { R.string.stub_picker_year, R.string.stub_picker_month, R.string.stub_picker_day,
				R.string.stub_picker_hour, R.string.stub_picker_minute };
		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		mPickers = new NumberPicker[columnCount()];
		for (int i = 0; i < mPickers.length; i++) {
			NumberPicker picker = new NumberPicker(context);
			picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			if (Build.VERSION.SDK_INT >= 29) {
				if (mWheelItemTextSelectorColor != 0) {
					picker.setTextColor(mWheelItemTextSelectorColor);
				}
				if (mWheelItemTextSize > 0) {
					picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mWheelItemTextSize,
							context.getResources().getDisplayMetrics()));
				}
			}
			picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					updateRanges();
				}
			});
			mPickers[i] = picker;
			wheels.addView(picker);
			TextView unit = new TextView(context);
			unit.setText(mUnitTexts[i] != null ? mUnitTexts[i] : context.getString(defaultUnits[i]));
			if (mWheelItemTextNormalColor != 0) {
				unit.setTextColor(mWheelItemTextNormalColor);
			}
			unit.setPadding(0, 0, padding, 0);
			wheels.addView(unit);
		}
		root.addView(wheels);

		// 初始为当前时间，限制在可选范围内
		Calendar now = Calendar.getInstance();
		long time = Math.max(minMillseconds(), Math.min(maxMillseconds(), now.getTimeInMillis()));
		now.setTimeInMillis(time);
		for (int i = 0; i < mPickers.length; i++) {
			mPickers[i].setMinValue(0);
			mPickers[i].setMaxValue(Integer.MAX_VALUE / 2);
			mPickers[i].setValue(fieldValue(now, i));
		}
		updateRanges();

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					mCallBack.onDateSet(TimePickerDialog.this, getCurrentMillSeconds());
				}
				dismiss();
			}
		});

		dialog.setContentView(root);
		return dialog;
	}

	private long minMillseconds() {
		if (mMinMillseconds > 0) {
			return mMinMillseconds;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, -DEFAULT_YEARS);
		return calendar.getTimeInMillis();
	}

	private long maxMillseconds() {
		if (mMaxMillseconds > 0) {
			return mMaxMillseconds;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.YEAR, DEFAULT_YEARS);
		return calendar.getTimeInMillis();
	}

	/** 第 i 列的值，月份从 1 开始 */
	private static int fieldValue(Calendar calendar, int i) {
		return calendar.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
	}

	/** 按前面各列的值，重设每一列的可选范围 */
	private void updateRanges() {
		Calendar min = Calendar.getInstance();
		min.setTimeInMillis(minMillseconds());
		Calendar max = Calendar.getInstance();
		max.setTimeInMillis(maxMillseconds());
		boolean atMin = true;
		boolean atMax = true;
		for (int i = 0; i < mPickers.length; i++) {
			int low;
			int high;
			switch (FIELDS[i]) {
				case Calendar.YEAR:
					low = 0;
					high = Integer.MAX_VALUE / 2;
					break;
				case Calendar.MONTH:
					low = 1;
					high = 12;
					break;
				case Calendar.DAY_OF_MONTH:
					Calendar month = Calendar.getInstance();
					month.clear();
					month.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, 1);
					low = 1;
					high = month.getActualMaximum(Calendar.DAY_OF_MONTH);
					break;
				case Calendar.HOUR_OF_DAY:
					low = 0;
					high = 23;
					break;
				default:
					low = 0;
					high = 59;
					break;
			}
			if (atMin) {
				low = Math.max(low, fieldValue(min, i));
			}
			if (atMax) {
				high = Math.min(high, fieldValue(max, i));
			}
			NumberPicker picker = mPickers[i];
			int value = Math.max(low, Math.min(high, picker.getValue()));
			picker.setMaxValue(high);
			picker.setMinValue(low);
			picker.setValue(value);
			picker.setWrapSelectorWheel(mCyclic);
			atMin = atMin && value == fieldValue(min, i);
			atMax = atMax && value == fieldValue(max, i);
		}
	}

	/** 选中的时间，未显示的列取最小值 */
	public long getCurrentMillSeconds() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < mPickers.length; i++) {
			calendar.set(FIELDS[i], mPickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
		}
		return calendar.getTimeInMillis();
	}

	public static class Builder {

		private final TimePickerDialog mDialog = new TimePickerDialog();

		public Builder setType(Type type) {
			mDialog.mType = type;
			return this;
		}

		public Builder setCallBack(OnDateSetListener listener) {
			mDialog.mCallBack = listener;
			return this;
		}

		public Builder setCancelStringId(String left) {
			mDialog.mCancelString = left;
			return this;
		}

		public Builder setSureStringId(String right) {
			mDialog.mSureString = right;
			return this;
		}

		public Builder setTitleStringId(String title) {
			mDialog.mTitleString = title;
			return this;
		}

		public Builder setYearText(String year) {
			mDialog.mUnitTexts[0] = year;
			return this;
		}

		public Builder setMonthText(String month) {
			mDialog.mUnitTexts[1] = month;
			return this;
		}

		public Builder setDayText(String day) {
			mDialog.mUnitTexts[2] = day;
			return this;
		}

		public Builder setCyclic(boolean cyclic) {
			mDialog.mCyclic = cyclic;
			return this;
		}

		public Builder setThemeColor(int color) {
			mDialog.mThemeColor = color;
			return this;
		}

		public Builder setWheelItemTextNormalColor(int color) {
			mDialog.mWheelItemTextNormalColor = color;
			return this;
		}

		public Builder setWheelItemTextSelectorColor(int color) {
			mDialog.mWheelItemTextSelectorColor = color;
			return this;
		}

		public Builder setWheelItemTextSize(int size) {
			mDialog.mWheelItemTextSize = size;
			return this;
		}

		public Builder setMinMillseconds(long millseconds) {
			mDialog.mMinMillseconds = millseconds;
			return this;
		}

		public Builder setMaxMillseconds(long millseconds) {
			mDialog.mMaxMillseconds = millseconds;
			return this;
		}

		public TimePickerDialog build() {
			return mDialog;
		}
	}
}
