/*
 * Two public strings, first and second, both null until assigned.
 */
package com.zalralix.calm.ewatch.data;

public class StringPair {
	public String first;
	public String second;
}
