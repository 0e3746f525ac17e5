/*
 * One timed reading; AppUtil.toSleepSegments maps its value to a sleep level.
 */
package com.zalralix.calm.ewatch.data;

public class RawSample {
	public int time;
	public int value;
}
