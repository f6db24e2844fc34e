/*
 * Stores app-wide measurement and gender choices as a single GlobalSettings row.
 * initGlobalSettings creates that row with defaults when the table is empty. Every setter and
 * getter then works on the first row returned, so until that row exists the setters do nothing and
 * the getters return -1.
 */
package com.nornemex.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "GlobalSettings")
public class GlobalSettings extends Model {
	@Column(name = "WeightMeasure")
    public Integer   _weightMeasure;
    
    @Column(name = "TemperatureMeasure")
    public Integer _temperatureMeasure;
    @Column(name = "GenderSelected")
    public Integer _GenderSelected;

    /*
     * Static methods
     */
    public static void initGlobalSettings()
    {
    	// Inserts only when no row exists, so repeated calls keep one row and do not reset the
    	// user's choices.
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	if ( list.size() <= 0)
    	{
    		GlobalSettings sett = new GlobalSettings();
    		
    		sett._temperatureMeasure = 0;
    		sett._weightMeasure = 0;
    		// Defaults: both measures 0 and gender 2.
    		sett._GenderSelected = 2;
    		
    		sett.save();
    	}
    }
    
    public static void setWeighMeasure( Integer param)
    {
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	
    	if ( list.size() > 0)
    	{
    		// The first row is taken as the settings record; any further rows are ignored.
    		GlobalSettings glb = list.get( 0);
    		glb._weightMeasure = param;
    		glb.save();
    	}
    }
    
    public static Integer getWeighMeasure( )
    {
    	// -1 is returned when there is no settings row.
    	Integer measure = -1;
    	
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		measure = glb._weightMeasure;
    	}
    	
    	return measure;
    }
    
    public static void setTemperatureMeasure( Integer param)
    {
    	List<GlobalSettings> list = new Select().from( GlobalSettings.class).execute();
    	
    	if ( list.size() > 0)
    	{
    		GlobalSettings glb = list.get( 0);
    		glb._temperatureMeasure = param;
    		glb.save();
    	}
    }
    
    public static Integer getTemperatureMeasure()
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
}
