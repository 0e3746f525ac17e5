/*
 * Orders RangePair objects by ascending min; buildSportData uses it to sort parsed sport entries
 * by their quarter-hour slot index.
 */
package com.zalralix.calm.ewatch.ui;

import com.zalralix.calm.ewatch.data.RangePair;

import java.util.Comparator;

class SportRecordComparator implements Comparator{
	
	final ChartDaySportFragment fragment;
	
	SportRecordComparator(ChartDaySportFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public int compare(Object arg0, Object arg1) {
		return compareTime((RangePair) arg0, (RangePair) arg1);
	}

	public int compareTime(RangePair o1, RangePair o2) {   
		return o1.min - o2.min;   
	}
}
