/*
 * Checks two Utils helpers: the elapsed-time text between two timestamps, and the random
 * road-extra pick.
 */
package com.brisaren.roadfighter.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.EnumSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.brisaren.roadfighter.Constants;

class UtilsTest {

	@Test
	void timestampDiffShowsHoursOnlyWhenThereAreAndNullOnABadTimestamp() {
		// Hours appear only when they are nonzero. A gap of a day and an hour prints 01:00:00, so
		// whole days are dropped. An end before the start prints 00:00, doubled spaces still
		// parse, and an unparsable timestamp gives null.
		assertEquals("01:02:05", Utils.getTimestampDiff("12/16/2026 10:00:00", "12/16/2026 11:02:05"));
		assertEquals("02:05", Utils.getTimestampDiff("12/16/2026 10:00:00", "12/16/2026 10:02:05"));
		assertEquals("01:00:00", Utils.getTimestampDiff("12/16/2026 10:00:00", "12/17/2026 11:00:00"));
		assertEquals("00:00", Utils.getTimestampDiff("12/16/2026 10:00:05", "12/16/2026 10:00:00"));
		assertEquals("00:07", Utils.getTimestampDiff("12/16/2026  10:00:00", "12/16/2026  10:00:07"));
		assertNull(Utils.getTimestampDiff("not a time", "12/16/2026 10:00:00"));
	}

	@Test
	void roadExtraCategoryIsNeverTheStartOrFinishBanner() {
		Set<Constants.ROAD_EXTRA> seen = EnumSet.noneOf(Constants.ROAD_EXTRA.class);
		for (int i = 0; i < 1000; i++) {
			// A thousand draws are expected to hit all four obstacle kinds and neither banner.
			seen.add(Utils.getRoadExtraCategory());
		}
		assertEquals(EnumSet.of(Constants.ROAD_EXTRA.BUMPER, Constants.ROAD_EXTRA.BRIDGE_LEFT,
				Constants.ROAD_EXTRA.BRIDGE_RIGHT, Constants.ROAD_EXTRA.BRIDGE_LEFT_RIGHT), seen);
	}
}
