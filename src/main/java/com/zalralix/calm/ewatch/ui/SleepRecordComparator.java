/*
 * Orders RawSample objects by ascending time, using the sign of o1.time minus o2.time; the stored
 * fragment plays no part in the comparison.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.data.RawSample;

import java.util.Comparator;

class SleepRecordComparator implements Comparator{
	
	final SleepChartFragment fragment;
	
	SleepRecordComparator(SleepChartFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareTime((RawSample) arg0, (RawSample) arg1);
	}

	public int compareTime(RawSample o1, RawSample o2) {   
		return o1.time - o2.time;   
	}
}
