package com.zalralix.calm.ewatch.data;

/**
 * A day's sport totals: steps, and distance and calories as text, with no validation.
 */
public class RecordInfo {
	public int steps;
	public String distance;
	public String calories;
}
