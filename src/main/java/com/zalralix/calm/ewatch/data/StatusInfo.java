/*
 * Text plus an enabled flag, the same shape as FlagInfo, with no behaviour.
 */
package com.zalralix.calm.ewatch.data;

public class StatusInfo {
	public String text;
	public boolean enabled;
}
