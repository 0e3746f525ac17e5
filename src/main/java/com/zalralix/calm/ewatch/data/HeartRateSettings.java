package com.zalralix.calm.ewatch.data;

import java.util.ArrayList;

/**
 * chartType is 1 for the month chart and 2 for the year chart. Defaults are chartType 1, maxRate
 * 60 and alarmRate 20; items is untyped.
 */
public class HeartRateSettings {
	public int chartType = 1;
	public int maxRate = 60;
	public int alarmRate = 20;
	public ArrayList items = new ArrayList();
}
