/*
 * Sleep summary holder whose defaults are preset duration strings, start and end times in HH:mm
 * form, and an untyped item list.
 */
package com.zalralix.calm.ewatch.data;

import java.util.ArrayList;

public class SleepSettings {
	public String deepTime = "3小时15分";
	public String lightTime = "4小45分";
	public String totalTime = "8小时0分";
	public String sleepStart = "23:00";
	public String sleepEnd = "07:00";
	public ArrayList items = new ArrayList();
}
