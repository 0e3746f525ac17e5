package com.zalralix.calm.ewatch.data;

/**
 * interval and the time strings are stored as given, without checks.
 */
public class ReminderInfo {
	public int id;
	public String title;
	public int interval;
	public String startTime;
	public String endTime;
}
