/*
 * Base record of a span of day numbers: start, end and length, all left at 0 by the no-argument
 * constructor.
 */
package com.nornemex.PeriodCalculation;

public class Period {
	
	private int mStartDate;
	private int mEndDate;
	private int mNumberOfDays;

	public Period(int mStartDate, int mEndDate, int mNumberOfDays) {
		super();
		this.mStartDate = mStartDate;
		this.mEndDate = mEndDate;
		this.mNumberOfDays = mNumberOfDays;
	}

	public Period() {
		super();
	}

}
