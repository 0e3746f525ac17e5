/*
 * Orders RawSample objects by their time field, earliest first; the result is negative when a is
 * earlier, e.g. times 5 and 8 give -3.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.data.RawSample;

import java.util.Comparator;

class RecordIndexComparator implements Comparator {
	final MainActivity activity;

	RecordIndexComparator(MainActivity activity) {
		this.activity = activity;
	}

	public int compare(Object arg0, Object arg1) {
		return compareRecords((RawSample) arg0, (RawSample) arg1);
	}

	public int compareRecords(RawSample a, RawSample b) {
		//按时间递增排序
		return a.time - b.time;
	}

}
