/*
 * Checks how ResourcePool hands out rectangles and takes them back.
 */
package com.brisaren.roadfighter.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Rectangle;
import com.brisaren.roadfighter.Constants;
import com.brisaren.roadfighter.GdxTestBase;

class ResourcePoolTest extends GdxTestBase {

	@Test
	void getRectTakesPooledRectanglesFirstThenNewOnesAndFreeRectReturnsOneToThePool() {
		ResourcePool resourcePool = ResourcePool.getInstance();
		// The first TEXTURE_RECTANGLE_COUNT calls return empty pooled rectangles; once those are
		// used up, a new empty one is made.
		for (int i = 0; i < Constants.TEXTURE_RECTANGLE_COUNT; i++) {
			assertEquals(new Rectangle(), resourcePool.getRect());
		}
		Rectangle fresh = resourcePool.getRect();
		assertEquals(new Rectangle(), fresh);
		fresh.set(1, 2, 3, 4);
		// A freed rectangle is handed out again as the same object, with its values kept rather
		// than reset.
		resourcePool.freeRect(fresh);
		assertSame(fresh, resourcePool.getRect());
		assertEquals(new Rectangle(1, 2, 3, 4), fresh);
	}
}
