/*
 * Plain holder pairing a text label with an enabled flag; it has no behaviour.
 */
package com.zalralix.calm.ewatch.data;

public class FlagInfo {
	public String text;
	public boolean enabled;
}
