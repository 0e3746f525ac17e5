/*
 * Sorts RawSample objects by ascending time, the same way as SleepRecordComparator; the fragment
 * reference it holds is not read.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.data.RawSample;

import java.util.Comparator;

class SleepRecordSecondComparator implements Comparator{
	
	final SleepChartFragment fragment;
	
	SleepRecordSecondComparator(SleepChartFragment fragment){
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
