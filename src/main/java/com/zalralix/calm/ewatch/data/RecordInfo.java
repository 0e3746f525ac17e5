package com.zalralix.calm.ewatch.data;

/**
 * Public id, title and content fields with no validation.
 */
public class RecordInfo {
	public int id;
	public String title;
	public String content;
}
