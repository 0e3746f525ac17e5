/*
 * Mutable pair of ints, x and y, both starting at zero.
 */
package com.zalralix.calm.ewatch.data;

public class IntPair {
	public int x = 0;
	public int y = 0;
}
