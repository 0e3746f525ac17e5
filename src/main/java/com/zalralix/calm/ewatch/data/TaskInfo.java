package com.zalralix.calm.ewatch.data;

/**
 * A day's sleep row: sleepStart and sportStart are minutes of the day, json the samples. Same
 * fields as TaskDetail; values are not checked for range.
 */
public class TaskInfo {
	public String date;
	public String json;
	public int sleepStart;
	public int sportStart;
}
