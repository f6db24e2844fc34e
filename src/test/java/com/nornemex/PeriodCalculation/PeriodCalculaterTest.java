/*
 * Saves a woman and two 5-day periods in 28-day cycles starting on days 100 and 128, tied to her
 * through each cycle's _woman field, then builds a PeriodCalculater for her.
 */
package com.nornemex.PeriodCalculation;

import com.nornemex.database.Cycle;
import com.nornemex.database.Woman;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PeriodCalculaterTest {

	@Test
	public void calculatesForWomanWithStoredCycles() {
		Woman woman = new Woman();
		woman._name = "Anna";
		woman._birthYear = 1990;
		woman.save();
		for (int start : new int[] { 100, 128 }) {
			Cycle cycle = new Cycle();
			cycle._woman = woman;
			cycle._periodStartDay = start;
			cycle._periodNumberOfDay = 5;
			cycle._cycleNumberOfDay = 28;
			cycle.save();
		}
		// No assertion follows: the test passes as long as the constructor throws nothing.
		new PeriodCalculater(woman);
	}
}
