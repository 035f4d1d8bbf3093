/*
 * Makes two rounds of three clicks to check that the ad flag turns true only on the third click
 * and then resets. It also checks that every tab list of the shared instance is empty.
 */
package com.zendenix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendenix.DataRepo.TAB_SELECTION;

import org.junit.Test;

public class DataRepoTest {

	@Test
	public void anAdIsDueOnceEveryThirdClickAndTabsStartEmpty() {
		DataRepo dataRepo = DataRepo.getInstance();
		// The second round proves the count restarts from zero after a true answer.
		for (int round = 0; round < 2; round++) {
			dataRepo.updateClicks();
			dataRepo.updateClicks();
			assertFalse(dataRepo.isTimeToDisplayAd());
			dataRepo.updateClicks();
			assertTrue(dataRepo.isTimeToDisplayAd());
			assertFalse(dataRepo.isTimeToDisplayAd());
		}
		for (TAB_SELECTION tab : TAB_SELECTION.values())
			assertTrue(dataRepo.getArrayList(tab).isEmpty());
	}
}
