/*
 * Checks the corner hit tests of RoadBridge on a bridge set up with fixed lower and upper values.
 */
package com.brisaren.roadfighter.object;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RoadBridgeTest {

	@Test
	void pointsInsideOrOnAnEdgeOfACornerOverlapAndOthersDoNot() {
		RoadBridge bridge = new RoadBridge();
		bridge.setLowerY(100, 200, 200);
		bridge.setUpperY(800, 900, 800);
		// Points inside a corner or on its edge count, fractional ones too; points outside it, or
		// inside the other corner, do not.
		assertTrue(bridge.lowerOverlaps(60, 186));
		assertTrue(bridge.lowerOverlaps(50, 150));
		assertTrue(bridge.lowerOverlaps(60.3f, 186.7f));
		assertFalse(bridge.lowerOverlaps(130, 120));
		assertFalse(bridge.lowerOverlaps(60, 210));
		assertTrue(bridge.upperOverlaps(60, 810));
		assertTrue(bridge.upperOverlaps(60.3f, 810.6f));
		assertFalse(bridge.upperOverlaps(130, 890));
		assertFalse(bridge.upperOverlaps(60, 186));
	}
}
