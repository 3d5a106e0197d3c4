/*
 * Static calendar helpers: the number of days in a month, the weekday of a Calendar and whether it
 * is a weekend, and whether a Date falls within the current local day.
 */
package com.alnenix.app.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static final String TAG = "DateUtil";


	/**
	 * 根据年月获取当前月份的天数
	 * 
	 * @param iYear
	 * @param iMonth
	 * @return
	 */
	public static int getDaysOfMonth(int iYear, int iMonth) {
		Calendar cal = Calendar.getInstance();
		// Day 1 is set before year and month so that a current day such as 31 cannot spill into
		// the next month. iMonth is 1-based, so month 2 of a leap year gives 29.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.YEAR, iYear);
		cal.set(Calendar.MONTH, iMonth - 1);
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}


	/**
	 * @param c
	 * @explain 获取当前是星期几
	 */
    public static int getWeek(Calendar c){
        return c.get(Calendar.DAY_OF_WEEK);
    }

	/**
	 * 判断是否为周六或周日
	 */
    public static boolean isWeek(Calendar c){

        if (getWeek(c) == Calendar.SATURDAY || getWeek(c) == Calendar.SUNDAY) {
            return true;
        }
        return false;
    }

	/**
	 * 判断是否为今天
	 * 
	 * @param date
	 *            传入的 时间格式
	 * @return true今天 false不是
	 */
	public static boolean isToday(Date date) {

		long ts = System.currentTimeMillis();
		Date today = new Date(ts);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		String todayString = format.format(today).substring(0, 10);
		String todayStart = todayString + " 00:00:00";
		String todayEnd = todayString + " 23:59:59";

		Date start = null;
		Date end = null;
		try {
			start = format.parse(todayStart);

			end = format.parse(todayEnd);
		} catch (ParseException e) {
			Log.e(TAG, "isToday: "+ e.getMessage());
		}
		// Both bounds are exclusive, so an instant at exactly 00:00:00, or later than 23:59:59,
		// counts as not today.
		if (date.after(start) && date.before(end)) {
			return true;
		} else {
			return false;
		}
	}

}
