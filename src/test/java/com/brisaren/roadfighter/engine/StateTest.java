/*
 * Checks State without rendering: the stored top-three score board, the distance counter and level
 * table, and the fixed-size slot pools for enemy cars and broken road. Each scenario gets a new
 * singleton through newGame, while the board lives in preferences and so survives across games.
 */
package com.brisaren.roadfighter.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Rectangle;
import com.brisaren.roadfighter.Constants;
import com.brisaren.roadfighter.GdxTestBase;
import com.brisaren.roadfighter.Util.Utils;
import com.brisaren.roadfighter.object.Car;

class StateTest extends GdxTestBase {

	/** A new game: a fresh state, in which this game holds no slot of the stored board yet. */
	private State newGame() {
		// Dropping the singleton makes getInstance build a new State that holds none of the
		// earlier game's places on the board.
		State.dispose();
		return State.getInstance();
	}

	private void assertBoard(int first, int second, int third) {
		assertEquals(first + "/" + second + "/" + third,
				Utils.getFirstScore() + "/" + Utils.getSecondScore() + "/" + Utils.getThirdScore());
	}

	@Test
	void newGamesEnterTheTopThreeByRankAndPushLowerScoresDown() {
		// A new game's score goes in at its rank and pushes lower scores down, dropping the old
		// third; 20 ranks below all three and changes nothing.
		newGame().putHighestScore(100);
		assertBoard(100, 0, 0);
		newGame().putHighestScore(50);
		assertBoard(100, 50, 0);
		newGame().putHighestScore(30);
		assertBoard(100, 50, 30);
		newGame().putHighestScore(70);
		assertBoard(100, 70, 50);
		newGame().putHighestScore(20);
		assertBoard(100, 70, 50);
		newGame().putHighestScore(200);
		assertBoard(200, 100, 70);
	}

	@Test
	void aGameThatKeepsScoringClimbsWithoutLosingTheScoresItPasses() {
		Utils.setFirstScore(200);
		Utils.setSecondScore(100);
		Utils.setThirdScore(70);
		State game = newGame();
		// One game moves its own entry instead of adding another: 90 replaces its 80, 150 moves up
		// to second and drops its old 90, and 400 replaces its own 300. A new game's 150 then
		// takes third from 100.
		game.putHighestScore(80);
		assertBoard(200, 100, 80);
		game.putHighestScore(90);
		assertBoard(200, 100, 90);
		game.putHighestScore(150);
		assertBoard(200, 150, 100);
		game.putHighestScore(300);
		assertBoard(300, 200, 100);
		game.putHighestScore(400);
		assertBoard(400, 200, 100);
		game = newGame();
		game.putHighestScore(150);
		assertBoard(400, 200, 150);
		game.putHighestScore(500);
		assertBoard(500, 400, 200);
	}

	@Test
	void distanceCarriesTenthsAndLevelsReadTheirRowOfTheTable() {
		State state = newGame();
		state.setDistanceCoveredChar(3);
		state.setDistanceCoveredMan(9);
		// Nine tenths plus one carries into whole kilometres, so 3 and 9 become 4.0 Km.
		state.incrementDistanceCovered(1);
		assertEquals("4.0 Km", state.getDistanceCovered());

		// Level 2 reads row 2 of LEVELS for the speeds, distance, coin and distance values, and
		// car count.
		state.setLevel(2);
		assertEquals(11, state.getLevelMyCarSpeed());
		assertEquals(16, state.getLevelEnemyCarSpeed());
		assertEquals(5, state.getLevelDistance());
		assertEquals(100, state.getCoinValue());
		assertEquals(3, state.getDistanceValue());
		assertEquals(Constants.CAR_COUNT_2, state.getCarCount());
		// There is no clamping: a level one past the table throws on lookup.
		state.setLevel(Constants.LEVELS.length);
		assertThrows(ArrayIndexOutOfBoundsException.class, state::getLevelMyCarSpeed);
	}

	@Test
	void spawnPoolsReuseFreeSlotsDropRequestsWhenFullAndClearKeepsSlots() {
		State state = newGame();
		// With two slots, the third update finds none free and is dropped. Clearing marks every
		// slot free but keeps the array size and each position, and the next update reuses the
		// first slot and resets its crashed flag.
		state.addEnemyCar(null, new Rectangle());
		state.addEnemyCar(null, new Rectangle());
		state.updateEnemyCar(null, 10, 800, 54, 86);
		state.updateEnemyCar(null, 20, 800, 54, 86);
		state.updateEnemyCar(null, 30, 800, 54, 86);
		assertSlots(state.getEnemyCarArray().get(0), true, 10);
		assertSlots(state.getEnemyCarArray().get(1), true, 20);
		state.getEnemyCarArray().get(0).setIsCrashed(true);
		state.clearEnemyCarArray();
		assertEquals(2, state.getEnemyCarArray().size);
		assertSlots(state.getEnemyCarArray().get(1), false, 20);
		state.updateEnemyCar(null, 40, 800, 54, 86);
		assertSlots(state.getEnemyCarArray().get(0), true, 40);
		assertFalse(state.getEnemyCarArray().get(0).isCrashed());

		// The broken-road pool behaves the same way with a single slot.
		state.addRoadBrokenArray(null, new Rectangle());
		state.updateRoadBroken(null, 60, 800, 54, 54);
		state.updateRoadBroken(null, 70, 800, 54, 54);
		assertSlots(state.getRoadBrokenArray().get(0), true, 60);
		state.clearRoadBrokenArray();
		assertSlots(state.getRoadBrokenArray().get(0), false, 60);
	}

	private void assertSlots(Car car, boolean inUse, float x) {
		assertEquals(inUse, car.isInitialized());
		assertEquals(x, car.getRect().x);
		assertEquals(800f, car.getRect().y);
	}
}
