package com.zalralix.calm.ewatch.data;

/**
 * Output of AppUtil.toSleepSegments: the sample's time and its level 0–3.
 */
public class SleepSegment {
	public int time;
	public int level;
}
