/*
 * ActiveAndroid model for one cycle row in the Cycles table, linked to a Woman. It offers lookups
 * by woman, by woman and start day, and by row id.
 */
package com.nornemex.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Cycles")
public class Cycle extends Model {

	@Column(name = "theWoman")
	public Woman _woman; // One to Many relation

	@Column(name = "periodStartDay")
	public Integer _periodStartDay;

	@Column(name = "periodNumberOfDay")
	public Integer _periodNumberOfDay;

	@Column(name = "cycleNumberOfDay")
	public Integer _cycleNumberOfDay;

	@Column(name = "ovulationDay")
	public Integer _ovulationDay;

	@Column(name = "isOvulationEntered")
	public boolean _isOvulationEntered;

	/**
	 * Results are sorted by periodStartDay ascending; the DataUtils cycle helpers walk this order
	 * to find cycles around a given day.
	 */
	public static List<Cycle> getCyclesForWomenID(Long pid) {
		return new Select().from(Cycle.class).where("theWoman = ?", pid)
				.orderBy("periodStartDay").execute();
	}

	/**
	 * Matches on both woman and start day and returns a single record.
	 */
	public static Cycle getCycleForPeriodStartdayForWoman(Integer date,
			Long womanid) {
		return new Select().from(Cycle.class)
				.where("theWoman = ? AND  periodStartDay = ?", womanid, date)
				.orderBy("periodStartDay").executeSingle();
	}

	public static Cycle getRecordByID(Long pid) {
		// Looks up by the model's Id column and returns one record.
		return new Select().from(Cycle.class).where("Id = ?", pid)
				.executeSingle();
	}

}
