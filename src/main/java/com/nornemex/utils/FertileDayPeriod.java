/*
 * Holds the fertile start, end and ovulation day filled in by DataUtils.getFertileDayPeriod; each
 * field is null until set.
 */
package com.nornemex.utils;

public class FertileDayPeriod 
{
	public Integer fertilePeriodStart;
	public Integer fertilePeriodEnd;
	public Integer ovulationDay;
}
