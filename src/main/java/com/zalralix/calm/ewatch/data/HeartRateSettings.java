package com.zalralix.calm.ewatch.data;

import java.util.ArrayList;

/**
 * Defaults are minRate 1, maxRate 60 and alarmRate 20; items is untyped.
 */
public class HeartRateSettings {
	public int minRate = 1;
	public int maxRate = 60;
	public int alarmRate = 20;
	public ArrayList items = new ArrayList();
}
