package com.zalralix.calm.ewatch.data;

import java.util.ArrayList;

/**
 * Defaults are display strings; items is a raw, untyped list.
 */
public class SleepSettings {
	public String timeOne = "3小时15分";
	public String timeTwo = "4小45分";
	public String timeThree = "8小时0分";
	public String sleepStart = "23:00";
	public String sleepEnd = "07:00";
	public ArrayList items = new ArrayList();
}
