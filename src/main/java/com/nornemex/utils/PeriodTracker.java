/*
 * Keeps a single shared tracker that builds a list of days, each tagged with a DayType, starting
 * from a woman's birth year. setWomanData must be called before populatePeriod, because it
 * supplies the birth year, a fresh list and the calendar. Days are handled as whole-day counts
 * since the epoch, which getIntForDay and getDateForInt convert to and from dates. populatePeriod
 * walks 100 consecutive counts, adds each as a NORMAL day and logs the list.
 */
package com.nornemex.utils;

import android.util.Log;

import com.nornemex.database.Woman;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PeriodTracker {

	private Woman 			mWomanData;
	private List<Days>		mPeriodTrackingDays;
	private Calendar		mCalendar;
	private Integer			mBirthYear;
	private static PeriodTracker mPeriodTracker;
	
	public enum DayType {NORMAL, PERIOD, FERTILE, OVULATION };
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static PeriodTracker getInstance()
	{
		if(mPeriodTracker == null)
		{
			mPeriodTracker = new PeriodTracker();
			return mPeriodTracker;
		}
		else 
			return mPeriodTracker;
	}
	public void setWomanData(Woman womanData) 
	{
		mWomanData = womanData;
		mBirthYear = mWomanData._birthYear;
		
		// Each call replaces the list, so days built for an earlier woman are dropped.
		mPeriodTrackingDays = new ArrayList<Days>();
		mCalendar = Calendar.getInstance();
	}

	public void populatePeriod()
	{
		long startDate = System.currentTimeMillis();
		
		int days = 100;
		
		// 1 February of the birth year; hour and minute keep the current clock values.
		mCalendar.set(mBirthYear, Calendar.FEBRUARY, 1);
		// Example: 1 Feb 1990 at noon UTC is 7305 + 31 = 7336 whole days after 1 Jan 1970.
		int startingDateInt = getIntForDay(mCalendar.getTime());
		
		for(int dayItr = startingDateInt; dayItr < (days+startingDateInt); dayItr++)
		{
			Date localDate = getDateForInt(dayItr);
			try {
				mPeriodTrackingDays.add(new Days(localDate, DayType.NORMAL));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Iterator<Days> itr = mPeriodTrackingDays.iterator();
		while (itr.hasNext())
		{
			Days day  = itr.next();

			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			Log.d("days : day Type", df.format(day.getmDate()) + " : " + day.mDayType);
		}

	}

	public Integer getIntForDay(Date date)
	{
		//get the epoch date for that date sent
		long daylong = date.getTime()/1000/60/60/24;
		String daystr = String.valueOf(daylong);
		Integer dayInt = Integer.parseInt(daystr);
		
		return dayInt;
	}
	
	public Date getDateForInt(int dayInt)
	{
		//set time in calendar
		Calendar localCal = Calendar.getInstance();
		// The cast to long comes before the multiplication because int milliseconds overflow for
		// day counts above 24.
		long daylong = (long) dayInt * 1000 * 60 * 60 * 24;
		
		localCal.setTimeInMillis(daylong);
		
		return localCal.getTime();
	}

	public Date changeDate(Date date, int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.add rolls across month and year boundaries, so 30 Jan plus 3 days is 2 Feb, and
		// a negative count moves backwards.
		cal.add(Calendar.DATE, days);
		
		return cal.getTime();
	}
	
	public int changeDateByInt(Date date, int days)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		
		// Returns the shifted date as a day count, truncated to whole UTC days like getIntForDay.
		int newDateInt = getIntForDay(cal.getTime());
		
		return newDateInt;
	}
}
