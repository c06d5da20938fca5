/*
 * Formats millisecond timestamps as date strings and as relative labels for display, and parses
 * "yyyy-MM-dd HH:mm:ss" strings. The month-day and year-month-day formatters are created on first
 * use and then kept in static fields shared by all callers; getDanceCircleShowTime falls back to
 * them for times outside its relative ranges.
 */
package com.dralevo.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static SimpleDateFormat ymdFormat;

	public static SimpleDateFormat monthDayFormat;

	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public static String getMonthDay(long ts) {
		Date date = new Date(ts);
		if (monthDayFormat == null) {
			monthDayFormat = new SimpleDateFormat("MM月dd日");
		}
		return monthDayFormat.format(date);
	}

	public static String getYearMonthDay(long ts) {
		Date date = new Date(ts);
		if (ymdFormat == null) {
			ymdFormat = new SimpleDateFormat("yyyy年MM月dd日");
		}
		return ymdFormat.format(date);
	}

	/**
	 * Future times within a minute read "刚刚", within a day "今天", else month and day. For a past
	 * time 90 minutes ago the delta is 5,400,000 ms, past the hour limit, so 5,400,000 / 3,600,000
	 * = 1 gives "1小时前"; beyond seven days only the year decides between month-day and full date.
	 */
	public static String getDanceCircleShowTime(long ts) {
		String timeDesc = "";
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(ts);
		long curMil = System.currentTimeMillis();

		if (curMil < ts) {// 时间还没到
			if (ts - curMil < 60 * 1000L) {
				timeDesc = "刚刚";
			} else if (ts - curMil < 24 * 3600 * 1000L) {
				timeDesc = "今天";
			} else {
				timeDesc = DateUtil.getMonthDay(ts);
			}
		} else {// 已经发生的事情

			long deltaMillis = curMil - ts;
			if (deltaMillis < 60 * 1000L) {// 60秒
				timeDesc = "刚刚";
			} else if (deltaMillis < 60 * 60 * 1000L) {// 60分钟
				long min = deltaMillis / (60 * 1000L);
				timeDesc = min + "分钟前";
			} else if (deltaMillis < 24 * 3600 * 1000L) {// 24小时
				long hour = deltaMillis / (3600 * 1000L);
				timeDesc = hour + "小时前";
			} else if (deltaMillis < 7 * 24 * 3600 * 1000L) {// 24*7小时
				long day = deltaMillis / (24 * 3600 * 1000L);
				timeDesc = day + "天前";
			} else {
				Calendar curCal = Calendar.getInstance();
				curCal.setTimeInMillis(curMil);
				int curYear = curCal.get(Calendar.YEAR);
				int year = cal.get(Calendar.YEAR);
				if (year == curYear) {
					timeDesc = DateUtil.getMonthDay(ts);
				} else {
					timeDesc = DateUtil.getYearMonthDay(ts);
				}
			}

		}

		return timeDesc;
	}

	/**
	 * Returns null when parsing fails, including for null input, after printing the stack trace.
	 */
	public static Date parseDate(String datetime) {
		Date date = null;
		try {
			date = dateTimeFormat.parse(datetime);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return date;
	}

	public static String getDate(long ts) {
		Date date = new Date(ts);
		return dateTimeFormat.format(date);
	}

}
