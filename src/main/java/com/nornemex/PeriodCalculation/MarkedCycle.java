/*
 * Holds a user-entered cycle. It adds an ovulation day and the span between fertile start and end
 * to the base start, end and length record; the calculator sets both after construction.
 */
package com.nornemex.PeriodCalculation;

public class MarkedCycle extends Period {
	
	/**
	 * Both stay 0 until PeriodCalculater sets them from getFertileDayPeriod.
	 */
	private int mOvulationDate;
	private int mOvulationSpan;

	public MarkedCycle(int mStartDate, int mEndDate, int mNumberOfDays) {
		super(mStartDate, mEndDate, mNumberOfDays);
	}

	public MarkedCycle() {
		super();
	}

	public int getmOvulationDate() {
		return mOvulationDate;
	}

	public void setmOvulationDate(int mOvulationDate) {
		this.mOvulationDate = mOvulationDate;
	}

	public int getmOvulationSpan() {
		return mOvulationSpan;
	}

	public void setmOvulationSpan(int mOvulationSpan) {
		this.mOvulationSpan = mOvulationSpan;
	}

}
