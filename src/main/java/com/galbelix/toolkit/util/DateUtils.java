/*
 * Parses and formats date strings with SimpleDateFormat under Locale.US and the default time zone,
 * logging and returning a fallback value instead of throwing. A new formatter is built on each
 * call, since a SimpleDateFormat holds mutable parsing state. DateParts carries the broken-down
 * fields of one parsed date.
 */
package com.galbelix.toolkit.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	public final static String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss"; 
	public final static String FORMAT_DATE = "yyyy-MM-dd";
	public final static String FORMAT_MONTH = "yyyy-MM";
	public final static String FORMAT_RFC822 = "EEE, d MMM yyyy HH:mm:ss Z";
	
	public static long parseTimestamp(String pattern, String datetime) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
		
		try {
			Date date = formatter.parse(datetime);
			return date.getTime();
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Get timestamp failed. Exception: " + e);
			// On failure 0 is returned, the same value that stands for the epoch instant.
			return 0;
		}
	}
	
	public static String formatDateTime(long milliseconds) {
		Date date = new Date(milliseconds);
		SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATETIME, Locale.US);
		
		try {
			return formatter.format(date);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Format date time failed. Exception: " + e);
		}
		
		return null;
	}
	
	/**
	 * begin and end are expected as yyyy-MM-dd, because a time is appended to match
	 * FORMAT_DATETIME; the range excludes the exact midnight instant of begin, includes end up to
	 * 23:59:59, and any parse failure gives false.
	 */
	public static boolean isWithinRange(String begin, String end) {
		Date now = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_DATETIME, Locale.US);
		
		try {
			Date dateBegin = formatter.parse(begin + " 00:00:00");
			Date dateEnd = formatter.parse(end + " 23:59:59");
			
			if (now.after(dateBegin) && !now.after(dateEnd)) return true;
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Check date availability failed. Exception: " + e);
		}
		
		return false;
	}
	
	public static DateParts parseDateParts(String pattern, String datetime) {
		DateParts result = new DateParts();
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
		
		try {
			Date date = formatter.parse(datetime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			
			result.year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so January becomes 1.
			result.month = calendar.get(Calendar.MONTH) + 1;
			result.day = calendar.get(Calendar.DAY_OF_MONTH);
			result.hour = calendar.get(Calendar.HOUR_OF_DAY);
			result.minute = calendar.get(Calendar.MINUTE);
			result.second = calendar.get(Calendar.SECOND);
			result.millisecond = calendar.get(Calendar.MILLISECOND);
		} catch (Exception e) {
			Logger.log(Log.ERROR, "Get date time failed. Exception: " + e);
		}
		
		return result;
	}
	
	public static final class DateParts {
		
		public int year = 0;
		public int month = 0;
		public int day = 0;
		public int hour = 0;
		public int minute = 0;
		public int second = 0;
		public int millisecond = 0;
		
	}
	
}
