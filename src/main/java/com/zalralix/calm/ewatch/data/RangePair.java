/*
 * Public min and max ints; nothing checks that min does not exceed max.
 */
package com.zalralix.calm.ewatch.data;

public class RangePair {
	public int min;
	public int max;
}
