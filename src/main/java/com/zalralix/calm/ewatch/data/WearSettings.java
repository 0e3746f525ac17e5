/*
 * Holds an hour window, 7 to 23 by default, and an untyped item list.
 */
package com.zalralix.calm.ewatch.data;

import java.util.ArrayList;

public class WearSettings {
	public int startHour = 7;
	public int endHour = 23;
	public ArrayList items = new ArrayList();
}
