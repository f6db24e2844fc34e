/*
 * Static helpers over the stored data. They locate a woman's cycle for a day and its neighbours,
 * derive period day, ovulation day and fertile window, and recompute her averages. They also read
 * and write the single settings row and read the highest calendar event id. The cycle methods
 * reload her cycles through Cycle.getCyclesForWomenID and rely on its ascending start-day order.
 */
package com.nornemex.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.activeandroid.query.Select;
import com.nornemex.database.Cycle;
import com.nornemex.database.GlobalSettings;
import com.nornemex.database.Woman;

import java.util.Iterator;
import java.util.List;

public class DataUtils 
{
	/**
	 * Returns the last cycle starting on or before dayNo, or null when dayNo precedes every cycle.
	 * For example, starts 10, 38 and 66 with day 40 give the cycle at 38, and the loop stops at
	 * 66.
	 */
	public static Cycle getCycleForDay(Integer dayNo, Long womanID )
	{
		List<Cycle> allCycles = Cycle.getCyclesForWomenID( womanID);
		
		Cycle candidateCycle = null;
		
		Iterator<Cycle> itr = allCycles.iterator();
		
		while ( itr.hasNext())
		{
			Cycle cle = itr.next();
			if ( cle._periodStartDay<= dayNo)
			{
				candidateCycle = cle;
			}
			
			if ( cle._periodStartDay > dayNo)
			{
				break;
			}
		}
		
		return candidateCycle;
	}
	
	// get next cycle of currentCycle
	public static Cycle getNextCycle( Cycle currentCycle, Long womanID )
	{
		Cycle nextCycle = null;
		List<Cycle> allCycles = Cycle.getCyclesForWomenID( womanID);
		
		Iterator<Cycle> itr = allCycles.iterator();
		while ( itr.hasNext())
		{
			Cycle cl1 = itr.next();
			
			if (  cl1.getId().equals(currentCycle.getId()))
			{
				break;
			}
		}
		
		if ( itr.hasNext())
		{
			nextCycle = itr.next();
		}
		
		return nextCycle;
	}
	
	// get previous cycle of currentCycle
	public static Cycle getPreviousCycle( Cycle currentCycle, Long womanID)
	{
		// The day before the current start falls in the preceding cycle, so getCycleForDay finds
		// that cycle, or returns null for the first one.
		Integer prevDay = currentCycle._periodStartDay - 1;
		
		return getCycleForDay( prevDay, womanID);
	}
	
	public static Integer getPeriodDay( Integer intDay , Cycle currentCycle, int avgCycle)
	{
		Integer periodDay;
		if ( currentCycle == null)
		{
			// -1 marks a day that has no cycle.
			periodDay = -1;
		}
		else
		{
			// Days since the cycle start, wrapped by avgCycle and made 1-based: start 100, day 130
			// and average 28 give 30 % 28 + 1 = 3. An avgCycle of 0 throws ArithmeticException. A
			// day before the start gives 0 or less, because Java's % keeps the dividend's sign,
			// e.g. day 99 gives -1 % 28 + 1 = 0.
			int daySinceStart = intDay - currentCycle._periodStartDay;
			periodDay = daySinceStart % avgCycle + 1;	
		}
		
		return periodDay;
	}
	
	public static Integer ovulationDayForPeriodStartday( Integer startDay, Woman womanData)
	{
		// Start 100 with a 28-day average gives 100 - 1 + 28 - 14 = 113.
		Integer ovulationDay = startDay - 1 + womanData._avgCycle - 14;
		
		return ovulationDay;
	}
	
	
	public static FertileDayPeriod getFertileDayPeriod( int dayInteger, Woman womanData)
	{
		// Stays null when the woman has no cycles.
		FertileDayPeriod fday = null;
		
		List<Cycle> cycles = Cycle.getCyclesForWomenID( womanData.getId());
		
		if ( cycles.size() > 0)
		{
			fday = new FertileDayPeriod();
			
			Iterator<Cycle> itr = cycles.iterator();
			
			Cycle cl1 = itr.next();
			// The first cycle seeds the shortest, longest and sum before the loop adds the rest.
			Integer longestCycle = cl1._cycleNumberOfDay;
			Integer shortestCycle = cl1._cycleNumberOfDay;
			Integer summation = cl1._cycleNumberOfDay;
					
			while ( itr.hasNext())
			{
				Cycle cle = itr.next();
				
				Integer cycleDays = cle._cycleNumberOfDay;
				
				summation += cycleDays;
				
				if ( cycleDays > longestCycle)
				{
					longestCycle = cycleDays;
				}
				
				if ( cycleDays < shortestCycle)
				{
					shortestCycle = cycleDays;
				}
			}
			
			// Lengths 26, 28 and 32 give start 26 - 17 = 9 and end 32 - 12 = 20. Ovulation is 86 /
			// 3 - 14 = 28 - 14 = 14, with the division truncating. These values depend only on the
			// stored cycle lengths, not on dayInteger.
			fday.fertilePeriodStart = shortestCycle - 17;
			fday.fertilePeriodEnd = longestCycle - 12;
			fday.ovulationDay = ( summation / cycles.size()) - 14;
			
			return fday;
			
		}
				
		return fday;
	}
	
	public static void dumpCycles( Woman womanData)
	{
		List<Cycle> cycles = Cycle.getCyclesForWomenID( womanData.getId());
		Iterator<Cycle> itr = cycles.iterator();
		
		while ( itr.hasNext())
		{
			Cycle cle = itr.next();
			
			// Each logged line is start day, period length and cycle length; a null field throws
			// when converted.
			String str = cle._periodStartDay.toString() + "  " + cle._periodNumberOfDay.toString() + "   " + cle._cycleNumberOfDay.toString();
			
			Log.d( "dumpCycles", str);
		}
		
	}
	
	/**
	 * Works on the first settings row and does nothing when none exists, like the GlobalSettings
	 * setters.
	 */
	public static void setGenderSelection(Integer param)
	{
		List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		glb._GenderSelected = param;
    		glb.save();
    	}
	}
	
	public static Integer getGenderSelection()
	{
		// -1 is returned when there is no settings row.
		Integer measure = -1;
    	
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		measure = glb._GenderSelected;
    	}
    	
    	return measure;
	}
	
	public static void updateAverageForWoman( Woman womanData)
	{
		List<Cycle> cycles = Cycle.getCyclesForWomenID( womanData.getId());
		
		Integer nCycles = cycles.size();
		
		// With no cycles, nothing is changed or saved.
		if ( nCycles > 0)
		{
			Iterator<Cycle> itr = cycles.iterator();
			
			Integer sumCycleDay = 0;
			Integer sumPeriodDay = 0;
			
			int i = 0;
			while ( itr.hasNext())
			{
				Cycle cle = itr.next();
				
				sumPeriodDay += cle._periodNumberOfDay;
				
				// the last cycle is still running, so its length is left out
				if ( i < (nCycles - 1))
				{
					sumCycleDay += cle._cycleNumberOfDay;
				}
				
				++i;
			}
			
			Integer cycleDayAverage = 0;
			
			// Cycles of 27 and 29 days plus a running one, with periods of 5, 4 and 6, give a
			// cycle average of (27 + 29) / 2 = 28. The period average is 15 / 3 = 5. A single
			// cycle has no finished length, so 28 is used instead.
			if ( nCycles > 1)
			{
				cycleDayAverage = sumCycleDay / (nCycles - 1);
				
				womanData._avgCycle = cycleDayAverage;
			}
			else if ( nCycles == 1)
			{
				womanData._avgCycle = 28;	//default in case
			}
			
			// Every cycle, including the running one, counts toward the period average; integer
			// division truncates.
			Integer periodDayAverage = sumPeriodDay / nCycles;
			
			womanData._avgPeriod = periodDayAverage;
			
			womanData.save();
		}
		
	}
	
	/**
	 * Writes the same field as GlobalSettings.setTemperatureMeasure, so either path changes the
	 * one stored value.
	 */
	public static void setTempSelection(Integer param)
	{
		List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		glb._temperatureMeasure = param;
    		glb.save();
    	}
	}
	
	public static Integer getTempSelection()
	{
		Integer measure = -1;
    	
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		measure = glb._temperatureMeasure;
    	}
    	
    	return measure;
	}
	
	/**
	 * Writes the same field as GlobalSettings.setWeighMeasure, so either path changes the one
	 * stored value.
	 */
	public static void setWeightSelection(Integer param)
	{
		List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		glb._weightMeasure = param;
    		glb.save();
    	}
	}
	
	public static Integer getWeightSelection()
	{
		Integer measure = -1;
    	
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		measure = glb._weightMeasure;
    	}
    	
    	return measure;
	}
	
	
	public static long getLastCalendarEventId(ContentResolver cr, Uri cal_uri) {
		String max_id = "MAX(_id) as max_id";

		 // The projection asks the provider for MAX(_id) under the alias max_id, so the cursor
		 // holds one row. That row is read after moveToFirst, and the cursor is closed before
		 // returning.
		 Cursor cursor = cr.query(cal_uri, new String[]{max_id}, null, null, "_id");

		    cursor.moveToFirst();

		    long max_val = cursor.getLong(cursor.getColumnIndex("max_id"));
		    cursor.close();

		return max_val;
	}
}
