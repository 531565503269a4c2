package com.lorrevel.BeeFramework.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date texts for orders. Every long here is in milliseconds; callers scale server seconds by 1000.
 */
public class DateUtil {

	/**
	 * Bookable slots of a day, every half hour from FIRST_HOUR:00 to LAST_HOUR:00.
	 */
	private static final int FIRST_HOUR = 9;
	private static final int LAST_HOUR = 21;

	private static String format(long ms, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(ms);
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss"; text that does not parse gives 0.
	 */
	public static long getTimeValue(String str) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * The day offset days from today, e.g. "2016-03-08 星期二". The first 10 characters are the
	 * date, which CreateOrderActivity cuts out.
	 */
	public static String getDayTitle(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return format(c.getTimeInMillis(), "yyyy-MM-dd EEEE");
	}

	/**
	 * Slots as "HH:mm". For today only the slots still ahead of now are given.
	 */
	public static String[] getDayTime(boolean today) {
		Calendar now = Calendar.getInstance();
		int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		List<String> slots = new ArrayList<String>();
		for (int m = FIRST_HOUR * 60; m <= LAST_HOUR * 60; m += 30) {
			if (!today || m > nowMinutes) {
				slots.add(String.format(Locale.CHINA, "%02d:%02d", m / 60, m % 60));
			}
		}
		return slots.toArray(new String[slots.size()]);
	}

	public static String getTimeString(long ms) {
		return format(ms, "HH:mm");
	}

	public static String getDateString(long ms) {
		return format(ms, "yyyy-MM-dd");
	}

	public static String getDateString(long ms, String pattern) {
		return format(ms, pattern);
	}

	public static String getFullTimeString(long ms) {
		return format(ms, "yyyy-MM-dd HH:mm");
	}
}
