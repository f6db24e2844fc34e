/*
 * For a given woman, builds a list of MarkedCycle objects from her stored cycles as soon as it is
 * constructed. Each object gets start, end and length plus an ovulation day and fertile span from
 * DataUtils. The work runs from the constructor, so the marked list is already filled when any
 * other call is made.
 */
package com.nornemex.PeriodCalculation;

import com.nornemex.database.Cycle;
import com.nornemex.database.Woman;
import com.nornemex.utils.DataUtils;
import com.nornemex.utils.FertileDayPeriod;

import java.util.ArrayList;
import java.util.List;

public class PeriodCalculater {

	private int mBirthyear;
	private Woman mWomanObject;
	private List<MarkedCycle> mMarckedCycles;
	private List<PredicatedCycle> mPredicatedCycles;

	public PeriodCalculater(Woman woman) {
		super();
		mMarckedCycles = new ArrayList<MarkedCycle>();
		mPredicatedCycles = new ArrayList<PredicatedCycle>();
		this.mWomanObject = woman;
		mBirthyear = mWomanObject._birthYear;
		executePeriodCalculater(mBirthyear);
	}

	/**
	 * Main method of the Class, generate the Calculation periods.
	 */
	private void executePeriodCalculater(int bYear) {
		populateMarkedCycles();

		populatePredictedCycles();
	}

	private void populatePredictedCycles() {
	}

	private void populateMarkedCycles() {

		List<Cycle> markedCycles = Cycle
				.getCyclesForWomenID(mWomanObject.getId());

		for (Cycle cycle : markedCycles) {

			int startDate = cycle._periodStartDay;
			int numberOfDays = cycle._cycleNumberOfDay;
			// End is start plus cycle length, e.g. start 100 and 28 days give 128.
			int endDate = startDate + numberOfDays;

			MarkedCycle markedCycle = new MarkedCycle(startDate, endDate,
					numberOfDays);

			// The fertile period is computed from all of the woman's cycle lengths, not from
			// startDate, so each marked cycle gets the same ovulation values. It is non-null here
			// because the loop only runs when she has at least one cycle.
			FertileDayPeriod fertielDayPeriod = DataUtils.getFertileDayPeriod(startDate, mWomanObject);
			int ovulationDay = fertielDayPeriod.ovulationDay;
			int fertileStart = fertielDayPeriod.fertilePeriodStart;
			int fertileEnd = fertielDayPeriod.fertilePeriodEnd;
			int ovulationSpan = fertileEnd - fertileStart;

			markedCycle.setmOvulationDate(ovulationDay);
			markedCycle.setmOvulationSpan(ovulationSpan);

			mMarckedCycles.add(markedCycle);
		}
	}
}
