/*
 * ActiveAndroid model for one day's log entry of a woman in the DailyLogs table. It holds a
 * pregnancy flag, pill, tags, location, comment, weight and temperature, with lookups by woman, by
 * day, and by both.
 */
package com.nornemex.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "DailyLogs")
public class DailyLog extends Model 
{

    @Column(name = "theWoman")
    public Woman _theWoman;	//One to Many relation

    @Column(name = "day")
    public Integer _day;
    
    @Column(name = "eventIdentifier")
    public Long _eventIdentifier;
    
    @Column(name = "canGetPregnant")
    public boolean _canGetPregnant;
    
    @Column(name = "tookPill")
    public String _tookPill;
    
    @Column(name = "tags")
    public String _tags;
    
	@Column(name = "locationName")
    public String _locationName;
    
    @Column(name = "comment")
    public String _comment;
    
    @Column(name = "bodyWeight")
    public float _bodyWeight;
    
    @Column(name = "bodyBaseTemperature")
    public float _bodyBaseTemperature;
    
    //static method
    
    public static List<DailyLog> getDailyLogsForWomanID(Long womanid) 
	{
            return new Select().from(DailyLog.class).where("theWoman = ?", womanid).execute();     
	}
    
    /**
     * Filters only on day, so when several women have a log for that day, a single one of them is
     * returned.
     */
    public static DailyLog getDailyLogsForDay(Integer dayid) 
	{
            return new Select().from(DailyLog.class).where("day = ?", dayid).executeSingle();     
	}
    
    /**
     * Narrows the day lookup to one woman, returning one record for that woman and day pair.
     */
    public static DailyLog getDailyLogsForWomanAndDay(Long womanId, Integer dayNumber) 
   	{
               return new Select().from(DailyLog.class).where("theWoman = ? AND day = ?", womanId, dayNumber).executeSingle();     
       }
}
