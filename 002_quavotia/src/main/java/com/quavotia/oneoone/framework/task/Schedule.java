package com.quavotia.oneoone.framework.task;

import java.util.Calendar;

/**
 * A repeating time like a crontab line: minute, hour, day of month, month and day of week, each
 * -1 for "any". Every field that is set must match (day of month and day of week together).
 *
 * The month is kept as java.util.Calendar keeps it, 0 (January) to 11 (December): getMonth and
 * setMonth use that form. The constructor takes the month as its number in the year, 1 to 12 (the
 * index in the month name lists, which start with "*"), as the schedule builders pass it. The day
 * of week is Calendar's, 1 (Sunday) to 7 (Saturday).
 */
public class Schedule {
	private static final int SEARCH_DAYS = 366 * 8;

	private int minute;
	private int hour;
	private int dayOfMonth;
	private int month;
	private int dayOfWeek;

	public Schedule(int minute, int hour, int dayOfMonth, int month, int dayOfWeek) {
		this.minute = minute;
		this.hour = hour;
		this.dayOfMonth = dayOfMonth;
		this.month = month == -1 ? -1 : month - 1;
		this.dayOfWeek = dayOfWeek;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	/**
	 * The first matching minute after the current one, or null when no day matches (such as 31
	 * February).
	 */
	public Calendar getCalendarOfNext() {
		return getCalendarOfNext(System.currentTimeMillis());
	}

	Calendar getCalendarOfNext(long now) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(now);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.MINUTE, 1);
		int fromHour = cal.get(Calendar.HOUR_OF_DAY);
		int fromMinute = cal.get(Calendar.MINUTE);
		for (int day = 0; day < SEARCH_DAYS; day++) {
			if (matches(month, cal.get(Calendar.MONTH)) && matches(dayOfMonth, cal.get(Calendar.DAY_OF_MONTH))
					&& matches(dayOfWeek, cal.get(Calendar.DAY_OF_WEEK))) {
				for (int h = fromHour; h < 24; h++) {
					if (!matches(hour, h))
						continue;
					for (int m = (h == fromHour ? fromMinute : 0); m < 60; m++) {
						if (matches(minute, m)) {
							cal.set(Calendar.HOUR_OF_DAY, h);
							cal.set(Calendar.MINUTE, m);
							return cal;
						}
					}
				}
			}
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			fromHour = 0;
			fromMinute = 0;
		}
		return null;
	}

	private static boolean matches(int field, int value) {
		return field == -1 || field == value;
	}

	/**
	 * The time in milliseconds of the next run, Long.MAX_VALUE when there is none.
	 */
	public long getSchedule() {
		Calendar next = getCalendarOfNext();
		return next == null ? Long.MAX_VALUE : next.getTimeInMillis();
	}

	/**
	 * The time of the run that follows the one now due, for a job that has just run.
	 */
	public long nextSchedule() {
		return getSchedule();
	}
}
