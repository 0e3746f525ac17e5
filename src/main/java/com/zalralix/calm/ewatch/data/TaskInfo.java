package com.zalralix.calm.ewatch.data;

/**
 * Same fields as TaskDetail; values are not checked for range.
 */
public class TaskInfo {
	public String name;
	public String note;
	public int startHour;
	public int durationMinutes;
}
