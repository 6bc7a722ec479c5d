/*
 * Holds all mutable game state in one shared instance, built on the first getInstance() call and
 * dropped by dispose(). That state covers the player car, the pools of enemy cars and broken-road
 * patches, road tiles, people, the petrol bunk, bridges, ships, start and finish markers, screen
 * modes, timers, distance, level, mark and ranking. Objects are created once by add/set methods
 * that take a texture and a rectangle. Update methods then rewrite the existing rectangle and mark
 * the object active and not crashed, and clear methods mark it free again. Level tuning is read
 * from the Constants.LEVELS row picked by the current level. putHighestScore keeps a three-slot
 * ranking through Utils, using per-game flags so repeated calls within one game move this game's
 * entry instead of adding more.
 */
package com.brisaren.roadfighter.engine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.brisaren.roadfighter.Constants;
import com.brisaren.roadfighter.Util.Utils;
import com.brisaren.roadfighter.object.EnemyCar;
import com.brisaren.roadfighter.object.MyCar;
import com.brisaren.roadfighter.object.People;
import com.brisaren.roadfighter.object.PetrolBunk;
import com.brisaren.roadfighter.object.Road;
import com.brisaren.roadfighter.object.RoadBridge;
import com.brisaren.roadfighter.object.RoadBroken;
import com.brisaren.roadfighter.object.RoadExtra;
import com.brisaren.roadfighter.object.Ship;

public class State {

	/**
	 * Set by getInstance when null and reset to null by dispose; all other access to game state
	 * goes through it.
	 */
	private static State singleton;

	/**
	 * Enemy cars are never removed from this pool; a slot is in use or free according to its
	 * initialized flag.
	 */
	private Array<EnemyCar> mEnemyCarArray;
	/**
	 * Entry order follows the index passed to addRoadArray, not the call order.
	 */
	private Array<Road> mRoadArray;
	/**
	 * Reused like the enemy car pool: slots are activated by updateRoadBroken and freed by
	 * clearRoadBrokenArray.
	 */
	private Array<RoadBroken> mRoadBrokenArray;
	private MyCar mMyCar;
	private People mLeftFacing;
	private People mRightFacing;
	/**
	 * Row index into Constants.LEVELS; every level getter reads this row, so it must stay below
	 * the table's row count.
	 */
	private int mLevel;
	private int mCrashCount;
	private PetrolBunk mPetrolBunk;
	private boolean mIsRoadExtraActive;
	private boolean mIsRoadExtraLeftWater;
	private boolean mIsRoadExtraRightWater;
	private boolean mIsIncrementDistance;
	private int mRoadExtraYAxis;
	private Constants.ROAD_EXTRA mRoadExtra;
	private long mLastEnemyCarTime;
	private int mRoadOneYAxis;
	private Constants.SCREEN mScreen;
	private Constants.GAME_PLAY_SCREEN mGamePlayScreen;
	private boolean mIsGameOver;
	private long mGameOverFlashDelayCount;
	private String mGameStartTime;
	private String mGameLapsedTime;
	/**
	 * Distance is kept as a whole part here and a single tenths digit in mDistanceCoveredMan,
	 * joined by getDistanceCovered.
	 */
	private long mDistanceCoveredChar;
	private int mDistanceCoveredMan;
	private RoadBridge mRoadBridgeLeft;
	private RoadBridge mRoadBridgeRight;
	private long mLastHornTime;
	private int mLeftMarginMyCar;
	private int mRightMarginMyCar;
	private int mLeftMarginEnemyCar;
	private int mRightMarginEnemyCar;
	private boolean mIsLowerLeftBridgeCrash;
	private boolean mIsLowerRightBridgeCrash;
	private boolean mIsUpperLeftBridgeCrash;
	private boolean mIsUpperRightBridgeCrash;
	private long mLastRoadBrokenTime;
	private RoadExtra mRoadExtraBumper;
	private RoadExtra mRoadExtraLeftBridge;
	private RoadExtra mRoadExtraRightBridge;
	private Ship mLeftShip;
	private Ship mRightShip;
	/**
	 * Running total changed only by incrementMark and reset to 0 by initialize.
	 */
	private int mark;
	private RoadExtra mRoadExtraStart;
	private RoadExtra mRoadExtraFinish;
	private boolean mIsWinner;
	private boolean mIsSoundOn;
	/**
	 * At most one of these three flags is true after any putHighestScore call; the true one names
	 * the stored slot that this game's score currently holds.
	 */
	private boolean mIsFirstScoreChanged;
	private boolean mIsSecondScoreChanged;
	private boolean mIsThirdScoreChanged;
	private boolean mIsGameFinishSignal;

	public boolean isGameFinishSignal() {
		return mIsGameFinishSignal;
	}

	public void setGameFinishSignal(boolean isGameFinishSignal) {
		this.mIsGameFinishSignal = isGameFinishSignal;
	}

	/**
	 * The arrays must exist before initialize() runs.
	 */
	private State() {
		mEnemyCarArray = new Array<>();
		mRoadArray = new Array<>();
		// initialize() does not touch this position, so after the first game it keeps whatever
		// value callers last set.
		mRoadExtraYAxis = Constants.PIXEL_800;
		mIsGameOver = false;
		mGameOverFlashDelayCount = 0;
		mRoadBrokenArray = new Array<>();
		// Also sets the timers, distance, level, mark and ranking flags, so a new instance needs
		// no separate reset call.
		initialize();
	}

	/**
	 * Returns the shared instance, building a new one on first use or after dispose().
	 */
	public static State getInstance() {
	      if(singleton == null){
	         singleton = new State();
	      }
	      
	      return singleton;
	}
	
	/**
	 * Only drops the reference. The next getInstance() builds a State with empty pools and null
	 * objects, so every add/set call must run again before the update methods are used.
	 */
	public static void dispose() {
		singleton = null;
	}
	
	/**
	 * Clears the ranking flags so a new game does not count as already ranked.
	 */
	public void initialize() {
		// Both fields take the same timestamp, so until setGameLapsedTime first runs, the lapsed
		// field holds the start timestamp itself rather than a difference.
		mGameStartTime = mGameLapsedTime = Utils.getCurrentTimestamp();
		mDistanceCoveredChar = mDistanceCoveredMan = 0;
		// Level 0 selects the first row of Constants.LEVELS.
		mLevel = 0;
		mark = 0;
		mIsFirstScoreChanged = mIsSecondScoreChanged = mIsThirdScoreChanged = false;
	}

	public boolean isSoundOn() {
		return mIsSoundOn;
	}

	public void setIsSoundOn(boolean isSoundOn) {
		this.mIsSoundOn = isSoundOn;
	}
	
	/**
	 * These three checks compare the enum by identity; while no game-play screen has been set, all
	 * three return false.
	 */
	public boolean isGamePlayScreenStart() {
		return mGamePlayScreen == Constants.GAME_PLAY_SCREEN.START;
	}
	
	public boolean isGamePlayScreenPlay() {
		return mGamePlayScreen == Constants.GAME_PLAY_SCREEN.PLAY;
	}
	
	public boolean isGamePlayScreenFinish() {
		return mGamePlayScreen == Constants.GAME_PLAY_SCREEN.FINISH;
	}

	public void setDistanceCoveredChar(long distanceCoveredChar) {
		this.mDistanceCoveredChar = distanceCoveredChar;
	}

	
	public void setDistanceCoveredMan(int distanceCoveredMan) {
		this.mDistanceCoveredMan = distanceCoveredMan;
	}

	public Constants.SCREEN getScreen() {
		return mScreen;
	}

	public void setScreen(Constants.SCREEN screen) {
		this.mScreen = screen;
	}
	
	public Constants.GAME_PLAY_SCREEN getGamePlayScreen() {
		return mGamePlayScreen;
	}

	public void setGamePlayScreen(Constants.GAME_PLAY_SCREEN screen) {
		this.mGamePlayScreen = screen;
	}

	public void setLevel(int level) {
		this.mLevel = level;
	}
	
	/**
	 * Adds the argument rather than 1, so level 2 with incrementLevel(1) becomes 3; the result
	 * must still index a row of Constants.LEVELS.
	 */
	public void incrementLevel(int level) {
		this.mLevel += level;
	}
	
	public int getLevel() {
		return this.mLevel;
	}

	/**
	 * Replaces any earlier player car object outright.
	 */
	public void addMyCar(Texture image, Rectangle rect) {
		mMyCar = new MyCar(image, rect);
	}
	
	public MyCar getMyCar() {
		return mMyCar;
	}

	/**
	 * Each call adds one more pool slot, which is kept until dispose().
	 */
	public void addEnemyCar(Texture image, Rectangle rect) {
		mEnemyCarArray.add(new EnemyCar(image, rect));
	}
	
	public Array<EnemyCar> getEnemyCarArray() {
		return mEnemyCarArray;
	}

	/**
	 * Activates only the first free slot and returns. If every slot is already in use, the call
	 * does nothing, so the number of cars added up front caps how many can be active at once.
	 */
	public void updateEnemyCar(Texture image, float xRandom,
			float y, float width, float height) {
		for (EnemyCar enemyCar : mEnemyCarArray) {
			if (!enemyCar.isInitialized()) {
				enemyCar.setImage(image);
				Rectangle rect = enemyCar.getRect();
				rect.setX(xRandom);
				rect.setY(y);
				rect.setWidth(width);
				rect.setHeight(height);
				enemyCar.setIsInitialized(true);
				enemyCar.setIsCrashed(false);
				return;
			}
		}
	}
	
	/**
	 * Frees every slot without removing any, so later updateEnemyCar calls reuse them from the
	 * front of the array.
	 */
	public void clearEnemyCarArray() {
		for (EnemyCar enemyCar : mEnemyCarArray) {
			enemyCar.setIsInitialized(false);
			enemyCar.setIsCrashed(false);
		}
	}

	public void setRoadExtraType(Constants.ROAD_EXTRA roadExtra) {
		this.mRoadExtra = roadExtra;
	}
	
	public Constants.ROAD_EXTRA getRoadExtraType() {
		return this.mRoadExtra;
	}

	/**
	 * Inserting shifts the entries at and after index one place right; index must lie between 0
	 * and the current size.
	 */
	public void addRoadArray(Texture image, Rectangle rect, int index) {
		mRoadArray.insert(index, new Road(image, rect));
	}
	
	public Array<Road> getRoadArray() {
		return mRoadArray;
	}

	public void setPersonLeftFace(Texture image, Rectangle rect) {
		mLeftFacing = new People(image, rect);
	}
	
	/**
	 * Needs setPersonLeftFace to have run first, since it calls into the stored object.
	 */
	public void setPersonLeftFaceImage(Texture image) {
		mLeftFacing.setImage(image);
	}
	
	/**
	 * Moves and resizes the existing person through its rectangle instead of creating a new one,
	 * then marks it active and not crashed; needs setPersonLeftFace first.
	 */
	public void updatePersonLeftFace(Texture image, float x,
			float y, float width, float height) {
		mLeftFacing.setImage(image);
		Rectangle rect = mLeftFacing.getRect();
		rect.setX(x);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mLeftFacing.setIsInitialized(true);
		mLeftFacing.setIsCrashed(false);
	}

	public void setPersonRightFace(Texture image, Rectangle rect) {
		mRightFacing = new People(image, rect);
	}
	
	public void setPersonRightFaceImage(Texture image) {
		mRightFacing.setImage(image);
	}
	
	/**
	 * Same steps as updatePersonLeftFace, applied to the right-facing person; needs
	 * setPersonRightFace first.
	 */
	public void updatePersonRightFace(Texture image, float x,
			float y, float width, float height) {
		mRightFacing.setImage(image);
		Rectangle rect = mRightFacing.getRect();
		rect.setX(x);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mRightFacing.setIsInitialized(true);
		mRightFacing.setIsCrashed(false);
	}
	
	public People getPersonLeftFace() {
		return mLeftFacing;
	}
	
	public People getPersonRightFace() {
		return mRightFacing;
	}
	
	public void setPetrolBunk(Texture image, Rectangle rect) {
		mPetrolBunk = new PetrolBunk(image, rect);
	}
	
	public PetrolBunk getPetrolBunk() {
		return mPetrolBunk;
	}

	/**
	 * Reuses the single petrol bunk object created by setPetrolBunk, rewriting its rectangle and
	 * marking it active.
	 */
	public void updatePetrolBunk(Texture image, float x,
			float y, float width, float height) {
		mPetrolBunk.setImage(image);
		Rectangle rect = mPetrolBunk.getRect();
		rect.setX(x);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mPetrolBunk.setIsInitialized(true);
		mPetrolBunk.setIsCrashed(false);
	}
	
	/**
	 * Marks the bunk inactive but keeps the object for the next updatePetrolBunk call.
	 */
	public void clearPetrolBunk() {
		mPetrolBunk.setIsInitialized(false);
		mPetrolBunk.setIsCrashed(false);
	}

	public boolean isRoadExtraActive() {
		return mIsRoadExtraActive;
	}

	public void setRoadExtraActive(boolean isRoadExtraActive) {
		this.mIsRoadExtraActive = isRoadExtraActive;
	}

	public int getRoadExtraYAxis() {
		return mRoadExtraYAxis;
	}

	public void setRoadExtraYAxis(int yAxis) {
		this.mRoadExtraYAxis = yAxis;
	}

	public long getLastEnemyCarTime() {
		return mLastEnemyCarTime;
	}

	public void setLastEnemyCarTime(long lastEnemyCarTime) {
		this.mLastEnemyCarTime = lastEnemyCarTime;
	}

	public long getLastHornTime() {
		return mLastHornTime;
	}

	public void setLastHornTime(long lastHornTime) {
		this.mLastHornTime = lastHornTime;
	}
	
	public int getRoadOneYAxis() {
		return mRoadOneYAxis;
	}

	public void setRoadOneYAxis(int yAxis) {
		this.mRoadOneYAxis = yAxis;
	}

	public boolean isGameOver() {
		return mIsGameOver;
	}

	public void setGameOver(boolean isGameOver) {
		this.mIsGameOver = isGameOver;
	}

	public long getGameOverFlashDelayCount() {
		return mGameOverFlashDelayCount;
	}

	public void setGameOverFlashDelayCount(long gameOverFlashDelayCount) {
		this.mGameOverFlashDelayCount = gameOverFlashDelayCount;
	}
	
	public int getCrashCount() {
		return mCrashCount;
	}

	public void setCrashCount(int crashCount) {
		this.mCrashCount = crashCount;
	}

	/**
	 * Each LEVELS row is read by column: 0 here, then 1 to 5 in the getters below, always in the
	 * row selected by mLevel.
	 */
	public int getLevelMyCarSpeed() {
		return Constants.LEVELS[this.mLevel][0];
	}

	public int getLevelEnemyCarSpeed() {
		return Constants.LEVELS[this.mLevel][1];
	}

	public int getLevelDistance() {
		return Constants.LEVELS[this.mLevel][2];
	}
	
	public int getCoinValue() {
		return Constants.LEVELS[this.mLevel][3];
	}

	public int getDistanceValue() {
		return Constants.LEVELS[this.mLevel][4];
	}
	
	public int getCarCount() {
		return Constants.LEVELS[this.mLevel][5];
	}
	
	/**
	 * Returns the value from before this call and then recomputes it. The first call after
	 * initialize therefore returns the start timestamp itself, and each later call returns what
	 * the previous call computed.
	 */
	public String getAndUpdateGameLapsedTime() {
		String retGameLapsedTime = mGameLapsedTime;
		setGameLapsedTime();
		return retGameLapsedTime;
	}
	
	public String getGameLapsedTime() {
		return mGameLapsedTime;
	}

	/**
	 * Computes the difference from mGameStartTime through Utils and stores it.
	 */
	public void setGameLapsedTime() {
		this.mGameLapsedTime = Utils.getCurrentTimestampDiff(mGameStartTime);
	}

	/**
	 * For example, a whole part of 3 and a tenths digit of 7 give "3.7 Km".
	 */
	public String getDistanceCovered() {
		return (mDistanceCoveredChar + "." + mDistanceCoveredMan + " Km");
	}

	/**
	 * Carries only when the tenths digit reaches exactly 10. Stepping by 1, 3.9 becomes 4.0, but a
	 * step from 8 by 3 leaves the digit at 11 with no carry.
	 */
	public void incrementDistanceCovered(int incrementBy) {
		mDistanceCoveredMan += incrementBy;
		if(mDistanceCoveredMan == 10) {
			mDistanceCoveredChar += 1;
			mDistanceCoveredMan = 0;
		}
	}

	public RoadBridge getRoadBridgeLeft() {
		return mRoadBridgeLeft;
	}

	public RoadBridge getRoadBridgeRight() {
		return mRoadBridgeRight;
	}

	/**
	 * Builds a new left bridge each call, replacing the old one. Its upper and lower x values are
	 * both taken from the RoadBridge width constants, measured from the left edge.
	 */
	public void setRoadBridgeLeft() {
		mRoadBridgeLeft = new RoadBridge();
		mRoadBridgeLeft.setUpperX(RoadBridge.UPPER_LOWER_RECT_WIDTH, RoadBridge.UPPER_LOWER_RECT_WIDTH, RoadBridge.WIDTH);
		mRoadBridgeLeft.setLowerX(RoadBridge.UPPER_LOWER_RECT_WIDTH, RoadBridge.UPPER_LOWER_RECT_WIDTH, RoadBridge.WIDTH);
	}

	/**
	 * Mirrors the left bridge, measuring from Constants.PIXEL_480; the first value also subtracts
	 * Constants.PIXEL_10 on top of the bridge width.
	 */
	public void setRoadBridgeRight() {
		mRoadBridgeRight = new RoadBridge();
		mRoadBridgeRight.setUpperX(Constants.PIXEL_480-RoadBridge.WIDTH-Constants.PIXEL_10, Constants.PIXEL_480-RoadBridge.UPPER_LOWER_RECT_WIDTH,
				Constants.PIXEL_480-RoadBridge.UPPER_LOWER_RECT_WIDTH);
		mRoadBridgeRight.setLowerX(Constants.PIXEL_480-RoadBridge.WIDTH-Constants.PIXEL_10, Constants.PIXEL_480-RoadBridge.UPPER_LOWER_RECT_WIDTH,
				Constants.PIXEL_480-RoadBridge.UPPER_LOWER_RECT_WIDTH);
	}

	public void setLeftMarginMyCar(int leftMargin) {
		this.mLeftMarginMyCar = leftMargin;
	}

	public void setRightMarginMyCar(int rightMargin) {
		this.mRightMarginMyCar = rightMargin;
	}

	public int getLeftMarginMyCar() {
		return this.mLeftMarginMyCar;
	}

	public int getRightMarginMyCar() {
		return this.mRightMarginMyCar;
	}

	public void setLeftMarginEnemyCar(int leftMargin) {
		this.mLeftMarginEnemyCar = leftMargin;
	}

	public void setRightMarginEnemyCar(int rightMargin) {
		this.mRightMarginEnemyCar = rightMargin;
	}

	public int getLeftMarginEnemyCar() {
		return this.mLeftMarginEnemyCar;
	}

	public int getRightMarginEnemyCar() {
		return this.mRightMarginEnemyCar;
	}

	/**
	 * Four independent flags, one for each side and end of the bridges; nothing in this class
	 * clears them except their setters.
	 */
	public boolean isLowerLeftBridgeCrash() {
		return mIsLowerLeftBridgeCrash;
	}

	public void setLowerLeftBridgeCrash(boolean isLowerLeftBridgeCrash) {
		this.mIsLowerLeftBridgeCrash = isLowerLeftBridgeCrash;
	}

	public boolean isLowerRightBridgeCrash() {
		return mIsLowerRightBridgeCrash;
	}

	public void setLowerRightBridgeCrash(boolean isLowerRightBridgeCrash) {
		this.mIsLowerRightBridgeCrash = isLowerRightBridgeCrash;
	}

	public boolean isUpperLeftBridgeCrash() {
		return mIsUpperLeftBridgeCrash;
	}

	public void setUpperLeftBridgeCrash(boolean isUpperLeftBridgeCrash) {
		this.mIsUpperLeftBridgeCrash = isUpperLeftBridgeCrash;
	}

	public boolean isUpperRightBridgeCrash() {
		return mIsUpperRightBridgeCrash;
	}

	public void setUpperRightBridgeCrash(boolean isUpperRightBridgeCrash) {
		this.mIsUpperRightBridgeCrash = isUpperRightBridgeCrash;
	}

	public void addRoadBrokenArray(Texture image, Rectangle rect) {
		mRoadBrokenArray.add(new RoadBroken(image, rect));
	}

	public Array<RoadBroken> getRoadBrokenArray() {
		return mRoadBrokenArray;
	}

	/**
	 * Activates only the first free broken-road slot and returns; with every slot in use the call
	 * does nothing.
	 */
	public void updateRoadBroken(Texture image, float xRandom, float y,
			float width, float height) {
		for (RoadBroken roadBroken : mRoadBrokenArray) {
			if (!roadBroken.isInitialized()) {
				roadBroken.setImage(image);
				Rectangle rect = roadBroken.getRect();
				rect.setX(xRandom);
				rect.setY(y);
				rect.setWidth(width);
				rect.setHeight(height);
				roadBroken.setIsInitialized(true);
				roadBroken.setIsCrashed(false);
				return;
			}
		}
	}

	/**
	 * Frees all broken-road slots without removing them, so they are reused in array order.
	 */
	public void clearRoadBrokenArray() {
		for (RoadBroken roadBroken : mRoadBrokenArray) {
			roadBroken.setIsInitialized(false);
			roadBroken.setIsCrashed(false);
		}
	}

	public long getLastRoadBrokenTime() {
		return mLastRoadBrokenTime;
	}

	public void setLastRoadBrokenTime(long lastRoadBrokenTime) {
		this.mLastRoadBrokenTime = lastRoadBrokenTime;
	}

	/**
	 * The bumper has no update method here, so callers change it through getRoadExtraBumper.
	 */
	public void addRoadExtraBumper(Texture image, Rectangle rect) {
		mRoadExtraBumper = new RoadExtra(image, rect);
	}
	
	public RoadExtra getRoadExtraBumper() {
		return mRoadExtraBumper;
	}

	public void addRoadExtraLeftBridge(Texture image, Rectangle rect) {
		mRoadExtraLeftBridge = new RoadExtra(image, rect);
	}
	
	public RoadExtra getRoadExtraLeftBridge() {
		return mRoadExtraLeftBridge;
	}
	
	/**
	 * Rewrites the left bridge extra created by addRoadExtraLeftBridge and marks it active and not
	 * crashed; needs that call first.
	 */
	public void updateRoadExtraLeftBridge(Texture image, float xRandom, float y,
			float width, float height) {
		mRoadExtraLeftBridge.setImage(image);
		Rectangle rect = mRoadExtraLeftBridge.getRect();
		rect.setX(xRandom);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mRoadExtraLeftBridge.setIsInitialized(true);
		mRoadExtraLeftBridge.setIsCrashed(false);
	}

	public void addRoadExtraRightBridge(Texture image, Rectangle rect) {
		mRoadExtraRightBridge = new RoadExtra(image, rect);
	}
	
	public RoadExtra getRoadExtraRightBridge() {
		return mRoadExtraRightBridge;
	}
	
	/**
	 * Same steps as the left bridge extra, applied to the object created by
	 * addRoadExtraRightBridge.
	 */
	public void updateRoadExtraRightBridge(Texture image, float xRandom, float y,
			float width, float height) {
		mRoadExtraRightBridge.setImage(image);
		Rectangle rect = mRoadExtraRightBridge.getRect();
		rect.setX(xRandom);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mRoadExtraRightBridge.setIsInitialized(true);
		mRoadExtraRightBridge.setIsCrashed(false);
	}

	public void addLeftShip(Texture image, Rectangle rect) {
		mLeftShip = new Ship(image, rect);
	}
	
	public Ship getLeftShip() {
		return mLeftShip;
	}
	
	/**
	 * Rewrites the ship created by addLeftShip and marks it active and not crashed; needs that
	 * call first.
	 */
	public void updateLeftShip(Texture image, float xRandom, float y, float width,
			float height) {
		mLeftShip.setImage(image);
		Rectangle rect = mLeftShip.getRect();
		rect.setX(xRandom);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mLeftShip.setIsInitialized(true);
		mLeftShip.setIsCrashed(false);
	}

	public void addRightShip(Texture image, Rectangle rect) {
		mRightShip = new Ship(image, rect);
	}
	
	public Ship getRightShip() {
		return mRightShip;
	}
	
	/**
	 * Same steps as updateLeftShip, applied to the ship created by addRightShip.
	 */
	public void updateRightShip(Texture image, float xRandom, float y, float width,
			float height) {
		mRightShip.setImage(image);
		Rectangle rect = mRightShip.getRect();
		rect.setX(xRandom);
		rect.setY(y);
		rect.setWidth(width);
		rect.setHeight(height);
		mRightShip.setIsInitialized(true);
		mRightShip.setIsCrashed(false);
	}
	
	public boolean isRoadExtraLeftWater() {
		return mIsRoadExtraLeftWater;
	}

	public void setIsRoadExtraLeftWater(boolean isRoadExtraWater) {
		this.mIsRoadExtraLeftWater = isRoadExtraWater;
	}

	public boolean isRoadExtraRightWater() {
		return mIsRoadExtraRightWater;
	}

	public void setIsRoadExtraRightWater(boolean isRoadExtraRightWater) {
		this.mIsRoadExtraRightWater = isRoadExtraRightWater;
	}

	public boolean isIncrementDistance() {
		return mIsIncrementDistance;
	}

	public void setIsIncrementDistance(boolean isIncrementDistance) {
		this.mIsIncrementDistance = isIncrementDistance;
	}

	/**
	 * Adds by to the running total; a negative by lowers it.
	 */
	public void incrementMark(int by) {
		this.mark+=by;
	}
	
	public int getMark() {
		return mark;
	}

	/**
	 * Each call replaces the start marker; the finish marker below follows the same rule.
	 */
	public void setRoadExtraStartGame(Texture image, Rectangle rect) {
		this.mRoadExtraStart = new RoadExtra(image, rect);
	}
	
	public RoadExtra getRoadExtraStartGame() {
		return mRoadExtraStart;
	}

	public void setRoadExtraFinishGame(Texture image, Rectangle rect) {
		this.mRoadExtraFinish = new RoadExtra(image, rect);
	}
	
	public RoadExtra getRoadExtraFinishGame() {
		return mRoadExtraFinish;
	}
	
	public void setIsWinner(boolean isWinner) {
		this.mIsWinner = isWinner;
	}

	public boolean isWinner() {
		return mIsWinner;
	}
	
	// Updates the stored top three scores, tracking which slot this game's score already occupies.
	public void putHighestScore(int score) {
		// All three slots are read once, so every comparison below uses these values, not anything
		// written during this call. A stored 0 counts as an empty slot.
		int firstScore = Utils.getFirstScore();
		int secondScore = Utils.getSecondScore();
		int thirdScore = Utils.getThirdScore();
		// An empty first slot takes any score, and this game then owns slot one; for example,
		// stored 0,0,0 with score 120 gives 120,0,0.
		if(firstScore == 0) {
			Utils.setFirstScore(score);
			mIsFirstScoreChanged = true;
			mIsSecondScoreChanged = mIsThirdScoreChanged = false;
		} else if((secondScore == 0) && !mIsFirstScoreChanged && score < firstScore) {
			Utils.setSecondScore(score);
			mIsFirstScoreChanged = false;
			mIsSecondScoreChanged = true;
			mIsThirdScoreChanged = false;
		} else if ((thirdScore == 0) && !mIsFirstScoreChanged && !mIsSecondScoreChanged && score < secondScore) {
			Utils.setThirdScore(score);
			mIsFirstScoreChanged = false;
			mIsSecondScoreChanged = false;
			mIsThirdScoreChanged = true;
		} else {
			// The score now beats first. If this game was sitting in slot two, the old first moves
			// down into it. Otherwise the old first and second move down one place.
			if(score > firstScore) {
				Utils.setFirstScore(score);
				if(mIsSecondScoreChanged) {
					Utils.setSecondScore(firstScore);
				} else if(!mIsFirstScoreChanged) {
					Utils.setSecondScore(firstScore);
					Utils.setThirdScore(secondScore);
				}
				mIsFirstScoreChanged = true;
				mIsSecondScoreChanged = false;
				mIsThirdScoreChanged = false;
			} else if(score > secondScore) {
				if(!mIsFirstScoreChanged) {
					Utils.setSecondScore(score);
					if(mIsThirdScoreChanged) {
						Utils.setThirdScore(secondScore);
					} else if(!mIsSecondScoreChanged) {
						Utils.setSecondScore(score);
						Utils.setThirdScore(secondScore);
					} 
					mIsFirstScoreChanged = false;
					mIsSecondScoreChanged = true;
					mIsThirdScoreChanged = false;
				}
			} else if(score > thirdScore) {
				if(!mIsSecondScoreChanged) {
					Utils.setThirdScore(score);
					mIsFirstScoreChanged = false;
					mIsSecondScoreChanged = false;
					mIsThirdScoreChanged = true;
					}
			}
		}
	}
}
