package com.zalralix.calm.ewatch.data;

/**
 * One bar of the month or year chart: steps, and calories and distance as text, stored as given,
 * without checks.
 */
public class ReminderInfo {
	public int id;
	public String date;
	public int steps;
	public String calories;
	public String distance;
}
