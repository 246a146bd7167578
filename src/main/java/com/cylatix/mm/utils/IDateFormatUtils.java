/*
 * Converts between epoch-millisecond timestamps and date text, and each call builds its own
 * SimpleDateFormat, so no formatter state is shared between calls. The formatting methods differ
 * only in pattern: yyyy-MM-dd is the default, and seconds are added for log lines.
 * parseDateFromString yields 0 when it cannot parse, and localFormatDate shows 0 as "刚刚", so a
 * failed parse passed on to it reads as just now. localFormatDate picks a label by comparing the
 * time with the current clock, the start of today and the start of this year.
 */
package com.cylatix.mm.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IDateFormatUtils {

	public static final String formatStr_default = "yyyy-MM-dd";

	/*
	 * 静态方法
	 */
	public static String formatDate(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(date);
	}

	/*
	 * 传入一个long型timeStamp并使用默认格式(yyyy-MM-dd)进行日期格式化
	 */
	public static String formatDate(long timeStamp) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dateFormat.format(new Date(timeStamp));
	}

	/*
	 * 传入一个long型timeStamp并使用自定义格式formatStr进行日期格式化
	 */
	public static String formatDate(long timeStamp, String formatStr) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
		return dateFormat.format(new Date(timeStamp));
	}

	/**
	 * 格式化输出日志的时间
	 * 
	 * @param timeInMills
	 *            传入的时间值
	 * @return 如：2012-10-03 23:41:31
	 */
	public static String formatLogDate(long timeInMills) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss"); // HH:mm:ss
		// format(Object) takes the long as a Number and reads it as milliseconds since the epoch.
		return dateFormat.format(timeInMills);
	}

	/*
	 * 将String类型的日期解析成long类型时间戳timeString 用于解析解析formatStr类型的时间
	 * xxx.parse(String)返回值是Date对象，getTime()将Date对象解析为long型时间戳
	 */
	public static long parseDateFromString(String timeString, String formatStr) {
		long timeInMills = 0L;
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
		try {
			try {
				// A null timeString also throws inside the outer try and ends in a result of 0.
				timeInMills = dateFormat.parse(timeString).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// 其他异常忽略，返回0
		}
		return timeInMills;
	}

	/*
	 * 显示本地格式化后的时间String
	 */
	public static String localFormatDate(long timeInMills) {
		String stamp;
		if (timeInMills == 0) { // 时间戳为0认为是刚刚的。
			stamp = "刚刚"; // 显示为刚刚。
		} else {
			// 获取系统当前时间
			Calendar calendar_now = Calendar.getInstance();
			// 定义今天
			Calendar calendar_taday = Calendar.getInstance();
			calendar_taday.set(calendar_now.get(Calendar.YEAR),
					calendar_now.get(Calendar.MONTH),
					calendar_now.get(Calendar.DAY_OF_MONTH), 0, 0, 0); // 将今天的时分秒设置为0时
																		// 用于与其他时刻进行比较
			// 获取接收数据的时间
			Calendar calendar_time = Calendar.getInstance();
			calendar_time.setTimeInMillis(timeInMills);
			// A future timestamp is shown as "刚刚" instead of a negative elapsed time.
			if (calendar_time.after(calendar_now)) { // 未来时间，当做是刚刚的。
				stamp = "刚刚";
			} else if (calendar_taday.before(calendar_time)) { // 今天
				long between = calendar_now.getTimeInMillis()
						- calendar_time.getTimeInMillis();
				// For example, with now at 14:00, a time of 13:58 gives "刚刚", and a time of 13:10
				// gives 50 minutes, so "50分钟前".
				if (between < 3 * 60 * 1000) { // 3分钟内
					stamp = "刚刚";
				} else if (between < 60 * 60 * 1000) { // 1到60分钟内
					long minutes = between / (60 * 1000);
					stamp = minutes + "分钟前";
				} else {
					// Times more than an hour ago today show as a zero-padded clock time, so 9:05
					// becomes "09:05".
					int today_hour = calendar_time.get(Calendar.HOUR_OF_DAY);
					int today_minute = calendar_time.get(Calendar.MINUTE);
					String today_hour_string = today_hour < 10 ? "0"
							+ today_hour : today_hour + "";
					String today_minute_string = today_minute < 10 ? "0"
							+ today_minute : today_minute + "";
					stamp = today_hour_string + ":" + today_minute_string;
				}
			} else {
				// 今年，今天之前的年
				Calendar calendar_year = Calendar.getInstance();
				// Month 0 is January, so this is midnight at the start of the current year.
				calendar_year.set(calendar_now.get(Calendar.YEAR), 0, 1, 0, 0,
						0);
				// One is added because Calendar months are counted from zero.
				int year_month = calendar_time.get(Calendar.MONTH) + 1;
				int year_day = calendar_time.get(Calendar.DAY_OF_MONTH);
				String year_month_string = year_month < 10 ? "0" + year_month
						: year_month + "";
				String year_day_string = year_day < 10 ? "0" + year_day
						: year_day + "";
				if (calendar_year.before(calendar_time)) { // 今年
					stamp = year_month_string + "-" + year_day_string;
				} else {
					// Times before this year keep the year in front of the month and day.
					stamp = calendar_time.get(Calendar.YEAR) + "-"
							+ year_month_string + "-" + year_day_string;
				}
			}
		}
		return stamp;
	}
}
