/*
 * Drives the whole game through the headless setup of GdxTestBase. Each test starts the game,
 * presses buttons or sets State fields directly, and renders frames with game.render(). It then
 * checks the screen, the stage texts, the state and the calls made on the mocked sounds, input,
 * batch and fonts. Setting State directly lets a test skip the start banner, or put a car, bunk or
 * road extra exactly on the player's car instead of waiting for a random spawn. Music and sounds
 * come from the pool as mocks, so verifying them shows whether the game played them.
 */
package com.brisaren.roadfighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.matches;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.brisaren.roadfighter.Util.Utils;
import com.brisaren.roadfighter.object.EnemyCar;

/** One test per job the game offers, each driving MyGdxGame as the desktop start does. */
class MyGdxGameTest extends GdxTestBase {

	@Test
	void mainMenuShowsTitleLevelAndButtons() throws Exception {
		startGame();
		// The level font is replaced after the first frame, so a second render is needed before
		// its draw call can be verified.
		BitmapFont levelFont = mockLevelFont();
		game.render();
		assertEquals(Constants.SCREEN.MAIN_MENU, state.getScreen());
		assertEquals(List.of("ROAD", "FIGHTER", "Start", "Score", "Sound", "Exit"), shownTexts());
		// Level-0 shows that a first run starts at level 0.
		verify(levelFont).draw(any(), eq("Level-0"), anyFloat(), anyFloat());
	}

	@Test
	void startPlaysMusicScrollsStartBannerOffThenPlays() {
		startRun();
		assertEquals(Constants.SCREEN.GAME_PLAY_SCREEN, state.getScreen());
		assertTrue(state.isGamePlayScreenStart());
		// Start picks drive music from the pool, and the test expects it to play on entering the
		// run.
		verify(pool.getRandomDriveMusic()).play();
		// The start banner must scroll away before play begins, and 200 frames is the limit for
		// that.
		renderUntil(state::isGamePlayScreenPlay, 200);
		int roadY = state.getRoadOneYAxis();
		game.render();
		// floorMod over twice the screen height lets the check pass even if the road position
		// wraps within that span during this frame: a move from 5 to 1595 gives floorMod(-1590,
		// 1600) = 10.
		assertEquals(state.getLevelMyCarSpeed(), Math.floorMod(roadY - state.getRoadOneYAxis(), 2 * Constants.PIXEL_800));
	}

	@Test
	void touchSteersTheCarWithinMarginsThatABridgeNarrows() {
		startRun();
		// Jumps straight to play, so steering works without waiting for the banner.
		state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
		Rectangle car = state.getMyCar().getRect();
		when(input.isTouched()).thenReturn(true);
		when(input.getY()).thenReturn(700);
		when(input.getX()).thenReturn(200);
		game.render();
		// The car's x lands 32 pixels left of the touch, so a touch at 200 puts it at 168.
		assertEquals(200 - 32, car.x);
		when(input.getX()).thenReturn(0);
		game.render();
		// Touches past either edge stop at the margins instead of moving the car off the road.
		assertEquals(Constants.PIXEL_LEFT_MARGIN, car.x);
		when(input.getX()).thenReturn(479);
		game.render();
		assertEquals(Constants.PIXEL_RIGHT_MARGIN, car.x);

		state.setRoadExtraActive(true);
		state.setRoadExtraType(Constants.ROAD_EXTRA.BRIDGE_LEFT);
		state.setRoadExtraYAxis(0);
		when(input.getX()).thenReturn(0);
		game.render();
		// With a left bridge at the bottom of the screen, a touch at 0 stops at 145, further right
		// than the plain left margin.
		assertEquals(145, car.x);
	}

	@Test
	void enemyCarSpawnsMovesDownAndCrashesOnce() {
		startRun();
		state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
		when(input.isPeripheralAvailable(Input.Peripheral.Vibrator)).thenReturn(true);
		// Backdates the last spawn by two seconds, so the next frame spawns an enemy as the
		// assertions below expect.
		state.setLastEnemyCarTime(TimeUtils.nanoTime() - 2_000_000_000L);
		game.render();
		EnemyCar enemy = state.getEnemyCarArray().get(0);
		assertTrue(enemy.isInitialized());
		// A new enemy enters at the top edge, y 800, and then falls by the level's enemy speed
		// each frame.
		assertEquals(Constants.PIXEL_800, enemy.getRect().y);
		game.render();
		assertEquals(Constants.PIXEL_800 - state.getLevelEnemyCarSpeed(), enemy.getRect().y);

		Rectangle car = state.getMyCar().getRect();
		float carX = car.x;
		// With the enemy on the car, the next frames overlap it, yet two frames still add only one
		// crash.
		enemy.getRect().setPosition(car.x, car.y);
		game.render();
		game.render();
		assertEquals(1, state.getCrashCount());
		assertTrue(car.x != carX || enemy.getRect().x != carX, "the car shakes and the enemy is pushed aside");
		verify(pool.getRandomSoundDriveCrash()).play();
		// The vibrator was reported available above, so a crash is expected to vibrate for 100 ms.
		verify(input).vibrate(Constants.VIBRATE_100_MILLI_SEC);

		renderWorld();
		Array<Texture> lifeLine = pool.getTextureLifeLine();
		// After one crash the life line draws its second texture at 440, 730 and never the first.
		verify(batch, never()).draw(eq(lifeLine.get(0)), anyFloat(), anyFloat());
		verify(batch).draw(lifeLine.get(1), 440f, 730f);
	}

	@Test
	void petrolBunkAddsCoinsWithoutCrashesElseTakesACrashAway() {
		startRun();
		state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
		state.setRoadOneYAxis(400);
		state.setIsIncrementDistance(false);
		Rectangle car = state.getMyCar().getRect();
		int mark = state.getMark();
		// A bunk placed on the car is collected the next frame: with no crashes the coin value is
		// added, the slot is freed and the coin sound plays.
		state.updatePetrolBunk(pool.getRandomTexturePetrolbunk(), car.x, car.y, 54, 54);
		game.render();
		assertEquals(mark + state.getCoinValue(), state.getMark());
		assertFalse(state.getPetrolBunk().isInitialized());
		verify(pool.getSoundCoin()).play();

		// With crashes on the count, the bunk removes one (3 becomes 2) and the mark stays as it
		// was.
		state.setCrashCount(3);
		state.updatePetrolBunk(pool.getRandomTexturePetrolbunk(), car.x, car.y, 54, 54);
		game.render();
		assertEquals(2, state.getCrashCount());
		assertEquals(mark + state.getCoinValue(), state.getMark());
	}

	@Test
	void scoreBoardDrawsScoreDistanceAndTime() {
		startRun();
		state.incrementMark(25);
		state.setDistanceCoveredChar(1);
		state.setDistanceCoveredMan(5);
		renderWorld();
		verify(batch).draw(pool.getTextureCoinDollor(), 10f, 760f);
		// The mark is drawn at 50, 785 beside the coin at 10, 760. The distance text is at 10, 750
		// and the run time at 10, 720, as two-digit minutes and seconds.
		verify(font).draw(batch, String.valueOf(state.getMark()), 50f, 785f);
		verify(font).draw(batch, state.getDistanceCovered(), 10f, 750f);
		verify(font).draw(eq(batch), matches("^\\d\\d:\\d\\d$"), eq(10f), eq(720f));
	}

	@Test
	void finishingTheLevelDistanceRanksTheScoreAndShowsTheNextLevel() throws Exception {
		startRun();
		Music music = pool.getRandomDriveMusic();
		// One tenth short of the level distance, so the next tenth finishes the level; 2000 frames
		// allow for the finish and the return to the menu.
		state.setDistanceCoveredChar(state.getLevelDistance() - 1);
		state.setDistanceCoveredMan(9);
		renderUntil(() -> state.getScreen() == Constants.SCREEN.MAIN_MENU, 2000);
		assertEquals(1, state.getLevel());
		assertTrue(state.getMark() > 0);
		// Each test gets a fresh preference folder, so the board starts empty and this run's mark
		// takes first place.
		assertEquals(state.getMark(), Utils.getFirstScore());
		verify(music).stop();
		BitmapFont levelFont = mockLevelFont();
		game.render();
		verify(levelFont).draw(any(), eq("Level-1"), anyFloat(), anyFloat());
	}

	@Test
	void gameOverAtMaxCrashesFlashesThenReplayLeadsToAFreshRun() {
		startRun();
		state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
		state.incrementMark(30);
		// One crash below the maximum; hitting a person on a bumper next to the car then adds two,
		// giving MAX_CRASH_COUNT + 1.
		state.setCrashCount(Constants.MAX_CRASH_COUNT - 1);
		Rectangle car = state.getMyCar().getRect();
		state.setRoadExtraActive(true);
		state.setRoadExtraType(Constants.ROAD_EXTRA.BUMPER);
		state.setRoadExtraYAxis((int) car.y + 10);
		state.getPersonLeftFace().setRectX(car.x);
		game.render();
		assertEquals(Constants.MAX_CRASH_COUNT + 1, state.getCrashCount());
		// The game-over screen comes one frame after the crash, and its Replay button one frame
		// later.
		game.render();
		assertEquals(Constants.SCREEN.GAME_OVER_SCREEN, state.getScreen());
		game.render();
		assertEquals(List.of("Replay"), shownTexts());
		int roadY = state.getRoadOneYAxis();
		renderWorld();
		// The road stays still under the game-over image, which is drawn at 480 by 810.
		assertEquals(roadY, state.getRoadOneYAxis());
		verify(batch).draw(pool.getTextureGameOver(), 0f, 0f, 480f, 810f);

		press("Replay");
		assertEquals(Constants.SCREEN.MAIN_MENU, state.getScreen());
		assertEquals(0, state.getLevel());
		// Replay returns to the menu at level 0, and the next Start clears the game-over flag, the
		// crash count and the mark.
		press("Start");
		assertTrue(state.isGamePlayScreenStart());
		assertFalse(state.isGameOver());
		assertEquals(0, state.getCrashCount());
		assertEquals(0, state.getMark());
	}

	@Test
	void scoreMenuShowsStoredScoresAndBackReturns() {
		startGame();
		// The menu shows the stored scores, with "-" for the third, which is never set here.
		Utils.setFirstScore(300);
		Utils.setSecondScore(120);
		press("Score");
		assertEquals(List.of("ROAD", "FIGHTER", "Back", "1st ->", "300", "2nd ->", "120", "3rd ->", "-"), shownTexts());
		press("Back");
		assertEquals(Constants.SCREEN.MAIN_MENU, state.getScreen());
		assertTrue(shownTexts().contains("Start"));
	}

	@Test
	void soundMenuStoresTheSettingAndSoundFollowsIt() {
		startGame();
		press("Sound");
		assertEquals(List.of("ROAD", "FIGHTER", "Back", "Off"), shownTexts());
		press("Off");
		assertEquals(List.of("ROAD", "FIGHTER", "Back", "On"), shownTexts());
		// A fresh preferences object over the same file proves the setting was written out; the
		// default true would come back if the key were missing.
		assertFalse(new HeadlessPreferences(new FileHandle(prefsDir.resolve(Constants.SHARED_PREF).toFile()))
				.getBoolean(Constants.IS_SOUND_ON, true));

		press("Back");
		press("Start");
		state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
		when(input.isPeripheralAvailable(Input.Peripheral.Vibrator)).thenReturn(true);
		// An enemy placed on the car crashes it as usual, but with sound off no music, crash sound
		// or vibration follows.
		state.updateEnemyCar(pool.getRandomTextureEnemyCar(), state.getMyCar().getRect().x, state.getMyCar().getRect().y, 54, 86);
		game.render();
		assertEquals(1, state.getCrashCount());
		verify(pool.getRandomDriveMusic(), never()).play();
		verify(pool.getRandomSoundDriveCrash(), never()).play();
		verify(input, never()).vibrate(Constants.VIBRATE_100_MILLI_SEC);
	}

	@Test
	void exitClosesTheAppAndDisposeReleasesTheAssets() {
		startGame();
		press("Exit");
		verify(app).exit();
		Music music = pool.getRandomDriveMusic();
		Texture gameOver = pool.getTextureGameOver();
		game.dispose();
		// Cleared so the after-each hook does not dispose the game a second time.
		game = null;
		verify(music, atLeastOnce()).dispose();
		verify(pool.getSoundCoin()).dispose();
		// A disposed texture reports handle 0.
		assertEquals(0, gameOver.getTextureObjectHandle());
	}
}
