/*
 * Cycle record type carrying only start, end and length, for predicted cycles.
 */
package com.nornemex.PeriodCalculation;

public class PredicatedCycle extends Period {
	
	public PredicatedCycle(int mStartDate, int mEndDate, int mNumberOfDays) {
		super(mStartDate, mEndDate, mNumberOfDays);
	}

}
