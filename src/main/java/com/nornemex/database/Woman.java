/*
 * ActiveAndroid model for a woman's profile in the Women table, holding body data, birth year and
 * cycle averages. DataUtils.updateAverageForWoman writes the averages, and the cycle calculations
 * read them.
 */
package com.nornemex.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

@Table(name = "Women")
public class Woman extends Model
{
	@Column(name = "name")
    public String _name;
	
	@Column(name = "isPhoneOwner")
    public boolean _isPhoneOwner;
	
	@Column(name = "createdAt")
    public Date _createdAt;
    
    @Column(name = "bodyHeight")
    public float _bodyHeight;
    
    @Column(name = "bodyWeight")
    public float _bodyWeight;

	@Column(name = "birthYear")
    public Integer _birthYear;
    
    /**
     * Must be non-null before ovulationDayForPeriodStartday is used, since that method unboxes it.
     */
    @Column(name = "averageCycleduration")
    public Integer _avgCycle;
    
    @Column(name = "averagePeriodDuration")
    public Integer _avgPeriod;
    
    @Column(name = "minCycleDuration")
    public Integer _minCycleDuration;
    
    @Column(name = "maxCycleDuration")
    public Integer _maxCycleDuration;
    
    @Column(name = "photoURI")
    public String _photoURI;
    
    @Column(name = "TrackingType")
    public Integer _TrackingType;

    //static info
    public static List<Woman> getAllWomen() 
	{
            return new Select().from(Woman.class).execute();       
	}
    public static Woman getRecordByID(Long pid) 
	{
        // Looks up by the model's Id column and returns one record.
        return new Select().from(Woman.class).where("Id = ?", pid).executeSingle();     
	}
}
