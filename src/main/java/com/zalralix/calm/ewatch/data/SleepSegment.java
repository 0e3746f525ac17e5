package com.zalralix.calm.ewatch.data;

/**
 * Output of AppUtil.toSleepSegments: value holds sample time, level 0–3.
 */
public class SleepSegment {
	public int value;
	public int level;
}
