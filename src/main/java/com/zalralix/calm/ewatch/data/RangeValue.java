/*
 * Another min and max int holder, with no ordering check between the two values.
 */
package com.zalralix.calm.ewatch.data;

public class RangeValue {
	public int min;
	public int max;
}
