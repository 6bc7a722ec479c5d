/*
 * Checks the collision and end-of-game rules that World applies during rendered frames, with
 * hazards placed directly on the player's car through State.
 */
package com.brisaren.roadfighter.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.math.Rectangle;
import com.brisaren.roadfighter.Constants;
import com.brisaren.roadfighter.GdxTestBase;
import com.brisaren.roadfighter.object.People;

class WorldTest extends GdxTestBase {

	/**
	 * Starts a run, skips the start banner and returns the player's car rectangle, so hazards can
	 * be placed on it.
	 */
	private Rectangle playing() {
		startRun();
		state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
		return state.getMyCar().getRect();
	}

	@Test
	void roadDamageAndAPersonOnTheBumperEachCountOnce() {
		Rectangle car = playing();
		state.updateRoadBroken(pool.getRandomRoadBroken(), car.x, car.y, 54, 54);
		// Two frames on broken road still count only one crash.
		game.render();
		game.render();
		assertEquals(1, state.getCrashCount());

		state.setRoadExtraActive(true);
		state.setRoadExtraType(Constants.ROAD_EXTRA.BUMPER);
		state.setRoadExtraYAxis((int) car.y + 10);
		People person = state.getPersonLeftFace();
		person.setRectX(car.x);
		// Hitting a person on a bumper adds INCREMENT_2, switches the person to the dead texture
		// and plays a crash sound.
		game.render();
		game.render();
		assertEquals(1 + Constants.INCREMENT_2, state.getCrashCount());
		assertSame(pool.getTexturePersonDead(), person.getImage());
		verify(pool.getRandomSoundWomenCrash()).play();
	}

	@Test
	void aBridgeCornerCostsTwoCrashesOncePerPass() {
		Rectangle car = playing();
		// At x 60 the car is in the lower left bridge corner; two frames cost INCREMENT_2 only
		// once and set the lower-left flag.
		car.x = 60;
		state.setRoadExtraActive(true);
		state.setRoadExtraType(Constants.ROAD_EXTRA.BRIDGE_LEFT);
		state.setRoadExtraYAxis(100);
		game.render();
		game.render();
		assertEquals(Constants.INCREMENT_2, state.getCrashCount());
		assertTrue(state.isLowerLeftBridgeCrash());

		// Moving the bridge near the bottom lets it leave within five frames; leaving clears the
		// flag without adding a crash.
		state.setRoadExtraYAxis(10 - Constants.PIXEL_800);
		renderUntil(() -> !state.isRoadExtraActive(), 5);
		assertFalse(state.isLowerLeftBridgeCrash());
		assertEquals(Constants.INCREMENT_2, state.getCrashCount());
	}

	@Test
	void finishingTheLastLevelShowsTheFlashingWinnerOverlayWithReplay() {
		startRun();
		// Starting at the last level means that finishing it wins, and the level then resets to 0.
		state.setLevel(Constants.LEVELS.length - 1);
		renderUntil(state::isGamePlayScreenPlay, 200);
		state.setDistanceCoveredChar(state.getLevelDistance() - 1);
		state.setDistanceCoveredMan(9);
		renderUntil(() -> state.getScreen() == Constants.SCREEN.WINNER_SCREEN, 500);
		assertTrue(state.isWinner());
		assertEquals(0, state.getLevel());
		game.render();
		assertEquals(List.of("Replay"), shownTexts());
		// Forty overlay frames draw the winner image twenty times, so it flashes every other
		// frame.
		for (int i = 0; i < 40; i++) {
			renderWorld();
		}
		verify(batch, times(20)).draw(pool.getTextureWinner(), 0f, 0f, 480f, 810f);
	}
}
