/*
 * Pairs a date with its PeriodTracker.DayType, both fixed at construction and read through
 * getters.
 */
package com.nornemex.utils;

import java.util.Date;

public class Days {
	private Date mDate;
	PeriodTracker.DayType mDayType;
	
	public PeriodTracker.DayType getmDayType() {
		return mDayType;
	}

	public Days(Date date, PeriodTracker.DayType dayType)
	{
		mDate = date;
		mDayType= dayType;
	}

	public Date getmDate() {
		return mDate;
		
	}
}
