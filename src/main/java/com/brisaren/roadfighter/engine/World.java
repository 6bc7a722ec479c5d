/*
 * Runs one race of a vertically scrolling road game. It keeps a single instance over the shared
 * State and ResourcePool singletons, and at construction it gives every sprite slot a texture and
 * a rectangle. Each frame, renderGame clears the screen, draws all layers in a fixed order and
 * then runs the edit steps, which move objects, test overlaps, count crashes and spawn new
 * objects. Nearly all game data lives in State, and the draw methods change it as well: the road
 * scroll advances, distance is counted and lane margins are reset there. The expected order is
 * getInstance, then renderGame once per frame, reInitialize before each new run, and
 * disposeResources before dispose.
 */
package com.brisaren.roadfighter.engine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.brisaren.roadfighter.Constants;
import com.brisaren.roadfighter.MyGdxGame;
import com.brisaren.roadfighter.Util.Utils;
import com.brisaren.roadfighter.object.EnemyCar;
import com.brisaren.roadfighter.object.MyCar;
import com.brisaren.roadfighter.object.People;
import com.brisaren.roadfighter.object.PetrolBunk;
import com.brisaren.roadfighter.object.RoadBridge;
import com.brisaren.roadfighter.object.RoadBroken;
import com.brisaren.roadfighter.object.RoadExtra;
import com.brisaren.roadfighter.pool.ResourcePool;

/**
 * Holds no per-frame data of its own apart from the shake toggle and the music handle; everything
 * else is read from and written to State.
 */
public class World {

    /**
     * Created lazily by getInstance and dropped by dispose; only this reference keeps the instance
     * alive.
     */
    private static World singleton;
    private ResourcePool resourcePool;
    private State state;
    /**
     * Flipped on every shakeCar call so that successive calls move a rectangle left and right in
     * turn instead of drifting one way.
     */
    private boolean binaryShakeFlag;
    /**
     * A looping track picked once at construction; reInitialize starts it and a completed level
     * stops it.
     */
    private Music driveMusic;
    /**
     * Used only to call setIsDrawn(false) when a level is completed or the game ends, so the
     * owning game redraws its next screen.
     */
    private MyGdxGame mMyGdxGame;


    /**
     * Both singletons are fetched before initialize because every init method reads textures from
     * the pool and stores sprites in State.
     */
    private World(MyGdxGame pMyGdxGame) {
        resourcePool = ResourcePool.getInstance();
        state = State.getInstance();
        mMyGdxGame = pMyGdxGame;
        initialize();
    }

    /**
     * The argument is used only on the first call; later calls return the existing instance
     * unchanged, even if they pass a different game object.
     */
    public static World getInstance(MyGdxGame pMyGdxGame) {
        if (singleton == null) {
            singleton = new World(pMyGdxGame);
        }
        return singleton;
    }

    /**
     * Only clears the static reference, so textures, sounds and music stay loaded; call
     * disposeResources on the instance first.
     */
    public static void dispose() {
        singleton = null;
    }

    /**
     * Afterwards both resourcePool and state are null, so this instance must not be rendered or
     * reinitialized again; a fresh one has to come from getInstance after dispose.
     */
    public void disposeResources() {
        disposeResourcePool();
        disposeState();
        if (driveMusic != null) {
            driveMusic.dispose();
        }
    }

    /**
     * Releases the pool's assets, then its singleton, then the local field, in that order, so the
     * instance is gone before the reference is cleared.
     */
    private void disposeResourcePool() {
        resourcePool.disposeResources();
        ResourcePool.dispose();
        resourcePool = null;
    }

    private void disposeState() {
        State.dispose();
        state = null;
    }

    public State getState() {
        return state;
    }

    /**
     * Margins are set before the sprite inits because initLeftFacingPerson and
     * initRightFacingPerson clamp their x to the enemy-car margins read back from State.
     */
    private void initialize() {
        state.setGameFinishSignal(false);
        state.setIsSoundOn(Utils.isSoundOn());
        state.setLeftMarginMyCar(Constants.PIXEL_LEFT_MARGIN);
        state.setRightMarginMyCar(Constants.PIXEL_RIGHT_MARGIN);
        state.setLeftMarginEnemyCar(Constants.PIXEL_LEFT_MARGIN);
        state.setRightMarginEnemyCar(Constants.PIXEL_RIGHT_MARGIN);
        state.setLowerLeftBridgeCrash(false);
        state.setLowerRightBridgeCrash(false);
        state.setUpperLeftBridgeCrash(false);
        state.setUpperRightBridgeCrash(false);
        binaryShakeFlag = false;
        // Music comes first; the remaining inits only fill sprite slots and do not depend on one
        // another except through the margins set above.
        initDriveMusic();
        initMyCar();
        initEnemyCar();
        initPetrolBunk();
        initRoad();
        initRoadExtra();
        initPerson();
        initRoadBroken();
        initShip();
    }

    /**
     * Prepares State for a new run; State.initialize is called only when the previous run ended in
     * game over or a win, so a level that was simply completed keeps its accumulated values.
     */
    public void reInitialize() {
        if (state.isGameOver() || state.isWinner()) {
            state.initialize();
        }
        // Only after a game over can a bridge or bumper still be on screen, so only then is the
        // active road extra recycled; this reads isGameOver before the flag is cleared below.
        if (state.isGameOver()) {
            reInitRoadExtra();
        }
        state.setGameFinishSignal(false);
        state.setGameOver(false);
        state.setIsWinner(false);
        // START makes drawRoadExtra scroll the start banner before any random road extra or enemy
        // car can appear.
        state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.START);
        state.setCrashCount(0);
        state.setIsSoundOn(Utils.isSoundOn());
        state.setLeftMarginMyCar(Constants.PIXEL_LEFT_MARGIN);
        state.setRightMarginMyCar(Constants.PIXEL_RIGHT_MARGIN);
        state.setLeftMarginEnemyCar(Constants.PIXEL_LEFT_MARGIN);
        state.setRightMarginEnemyCar(Constants.PIXEL_RIGHT_MARGIN);
        state.setLowerLeftBridgeCrash(false);
        state.setLowerRightBridgeCrash(false);
        state.setUpperLeftBridgeCrash(false);
        state.setUpperRightBridgeCrash(false);
        state.clearEnemyCarArray();
        state.clearRoadBrokenArray();
        state.clearPetrolBunk();
        // Offset zero puts road tile one exactly on screen, with tile two placed by
        // drawHighwayLanes.
        state.setRoadOneYAxis(Constants.PIXEL_0);
        // Both spawn timers restart from now, so no broken road or enemy car appears until their
        // intervals have passed.
        state.setLastRoadBrokenTime(TimeUtils.nanoTime());
        state.setLastEnemyCarTime(TimeUtils.nanoTime());
        playDriveMusic();
        binaryShakeFlag = false;
        // Only the car's x is recentered; its y and hit box size are left as they were.
        reInitializeMyCar();
    }

    /**
     * Does the same recycling that drawRoadExtra does when an extra scrolls off the bottom, but
     * without switching to FINISH: new people for a bumper, and for a bridge a new ship if that
     * side showed water, then a new bridge texture, top position and cleared crash flags.
     */
    private void reInitRoadExtra() {
        if (state.isRoadExtraActive()) {
            Constants.ROAD_EXTRA category = state.getRoadExtraType();
            if (category == Constants.ROAD_EXTRA.BUMPER) {
                spawnPerson();
                state.setRoadExtraYAxis(Constants.PIXEL_800);
                state.setRoadExtraActive(false);
            }
            else if (category == Constants.ROAD_EXTRA.BRIDGE_LEFT) {
                // The water flag is cleared before the ship is respositioned;
                // spawnRoadExtraBridgeLeft then rolls the flag again for the new texture.
                if (state.isRoadExtraLeftWater()) {
                    state.setIsRoadExtraLeftWater(false);
                    spawnLeftShip();
                }
                spawnRoadExtraBridgeLeft();
                state.setRoadExtraYAxis(Constants.PIXEL_800);
                state.setRoadExtraActive(false);
                state.setLowerLeftBridgeCrash(false);
                state.setUpperLeftBridgeCrash(false);
            }
            else if (category == Constants.ROAD_EXTRA.BRIDGE_RIGHT) {
                if (state.isRoadExtraRightWater()) {
                    state.setIsRoadExtraRightWater(false);
                    spawnRightShip();
                }
                spawnRoadExtraBridgeRight();
                state.setRoadExtraYAxis(Constants.PIXEL_800);
                state.setRoadExtraActive(false);
                state.setLowerRightBridgeCrash(false);
                state.setUpperRightBridgeCrash(false);
            }
            else if (category == Constants.ROAD_EXTRA.BRIDGE_LEFT_RIGHT) {
                if (state.isRoadExtraLeftWater()) {
                    state.setIsRoadExtraLeftWater(false);
                    spawnLeftShip();
                }
                if (state.isRoadExtraRightWater()) {
                    state.setIsRoadExtraRightWater(false);
                    spawnRightShip();
                }
                spawnRoadExtraBridgeLeft();
                spawnRoadExtraBridgeRight();
                state.setRoadExtraYAxis(Constants.PIXEL_800);
                state.setRoadExtraActive(false);
                state.setLowerLeftBridgeCrash(false);
                state.setLowerRightBridgeCrash(false);
                state.setUpperLeftBridgeCrash(false);
                state.setUpperRightBridgeCrash(false);
            }
        }
    }

    /**
     * Looping is set once here, so each later play call repeats the track until stopDriveMusic.
     */
    private void initDriveMusic() {
        driveMusic = resourcePool.getRandomDriveMusic();
        driveMusic.setLooping(true);
    }

    /**
     * The x is half of PIXEL_800 minus half of PIXEL_64, which puts the car near the middle of the
     * road; reInitializeMyCar uses the same formula.
     */
    private void initMyCar() {
        Texture textureMyCar = resourcePool.getRandomTextureMyCar();
        Rectangle rectMyCar = resourcePool.getRect();
        rectMyCar.x = Constants.PIXEL_800 / 2 - Constants.PIXEL_64 / 2;
        rectMyCar.y = 100;
        // The hit box is PIXEL_10 narrower and shorter than the drawn image and shares its
        // lower-left corner, so overlap tests ignore the image's right and top strips.
        rectMyCar.width = textureMyCar.getWidth() - Constants.PIXEL_10;
        rectMyCar.height = textureMyCar.getHeight() - Constants.PIXEL_10;
        state.addMyCar(textureMyCar, rectMyCar);
    }

    /**
     * Fills exactly five enemy-car slots with unpositioned rectangles; spawnEnemyCar later places
     * cars into them through updateEnemyCar and editEnemyCar frees them again.
     */
    private void initEnemyCar() {
        Texture textureEnemyCar = resourcePool.getRandomTextureEnemyCar();
        Rectangle rectEnemyCar = resourcePool.getRect();
        state.addEnemyCar(textureEnemyCar, rectEnemyCar);
        textureEnemyCar = resourcePool.getRandomTextureEnemyCar();
        rectEnemyCar = resourcePool.getRect();
        state.addEnemyCar(textureEnemyCar, rectEnemyCar);
        textureEnemyCar = resourcePool.getRandomTextureEnemyCar();
        rectEnemyCar = resourcePool.getRect();
        state.addEnemyCar(textureEnemyCar, rectEnemyCar);
        textureEnemyCar = resourcePool.getRandomTextureEnemyCar();
        rectEnemyCar = resourcePool.getRect();
        state.addEnemyCar(textureEnemyCar, rectEnemyCar);
        textureEnemyCar = resourcePool.getRandomTextureEnemyCar();
        rectEnemyCar = resourcePool.getRect();
        state.addEnemyCar(textureEnemyCar, rectEnemyCar);
    }

    /**
     * A single petrol bunk slot; spawnPetrolBunk reuses it, so at most one bunk exists at a time.
     */
    private void initPetrolBunk() {
        Texture texturePetrolBunk = resourcePool.getRandomTexturePetrolbunk();
        Rectangle rectPetrolBunk = resourcePool.getRect();
        state.setPetrolBunk(texturePetrolBunk, rectPetrolBunk);
    }

    /**
     * Two road tiles at indexes 0 and 1; drawHighwayLanes reads them by these indexes and stacks
     * them to cover the screen while scrolling.
     */
    private void initRoad() {
        Texture textureRoad1 = resourcePool.getRandomTextureRoad();
        state.addRoadArray(textureRoad1, null, 0);
        Texture textureRoad2 = resourcePool.getRandomTextureRoad();
        state.addRoadArray(textureRoad2, null, 1);
    }

    /**
     * Builds every road-extra sprite once; the bridge helpers are set up only after both bridge
     * textures are stored.
     */
    private void initRoadExtra() {
        initRoadStartGame();
        initRoadFinishGame();
        initRoadBumper();
        initRoadExtraBridgeLeft();
        initRoadExtraBridgeRight();
        state.setRoadBridgeLeft();
        state.setRoadBridgeRight();
    }

    /**
     * Starts at half the screen height, so the start banner is already visible when a run begins
     * in START and scrolls down from there.
     */
    public void initRoadStartGame() {
        Texture textureRoadStart = resourcePool.getTextureRoadStart();
        Rectangle rectRoadStart = resourcePool.getRect();
        rectRoadStart.x = Constants.PIXEL_0;
        rectRoadStart.y = Constants.PIXEL_800 / 2;
        rectRoadStart.width = textureRoadStart.getWidth();
        rectRoadStart.height = textureRoadStart.getHeight();
        state.setRoadExtraStartGame(textureRoadStart, rectRoadStart);
    }

    /**
     * Placed at the top edge, so when FINISH begins the banner enters from above.
     */
    public void initRoadFinishGame() {
        Texture textureRoadFinish = resourcePool.getTextureRoadFinish();
        Rectangle rectRoadFinish = resourcePool.getRect();
        rectRoadFinish.x = Constants.PIXEL_0;
        rectRoadFinish.y = Constants.PIXEL_800;
        rectRoadFinish.width = textureRoadFinish.getWidth();
        rectRoadFinish.height = textureRoadFinish.getHeight();
        state.setRoadExtraFinishGame(textureRoadFinish, rectRoadFinish);
    }

    private void initRoadBumper() {
        Texture textureBumper = resourcePool.getRandomTextureRoadExtraBumper();
        Rectangle rectBumper = resourcePool.getRect();
        rectBumper.x = Constants.PIXEL_0;
        rectBumper.y = Constants.PIXEL_800;
        rectBumper.width = textureBumper.getWidth();
        rectBumper.height = textureBumper.getHeight();
        state.addRoadExtraBumper(textureBumper, rectBumper);
    }

    /**
     * Texture index 0 is the water variant; the flag set here decides whether drawRoadExtra draws
     * the left ship and whether the ship is respawned on recycle.
     */
    private void initRoadExtraBridgeLeft() {
        int indexLeft = resourcePool.getRandomTextureRoadExtraSeaLeftIndex();
        if (indexLeft == 0) {
            state.setIsRoadExtraLeftWater(true);
        } else {
            state.setIsRoadExtraLeftWater(false);
        }
        // The index from the call above is reused here, so the texture and the water flag always
        // agree.
        Texture textureSeaLeft = resourcePool.getTextureRoadExtraSeaLeft(indexLeft);
        Rectangle rectSeaLeft = resourcePool.getRect();
        rectSeaLeft.x = Constants.PIXEL_0;
        rectSeaLeft.y = Constants.PIXEL_800;
        rectSeaLeft.width = textureSeaLeft.getWidth();
        rectSeaLeft.height = textureSeaLeft.getHeight();
        state.addRoadExtraLeftBridge(textureSeaLeft, rectSeaLeft);
    }

    /**
     * Mirrors initRoadExtraBridgeLeft for the right side, with index 0 again meaning water.
     */
    private void initRoadExtraBridgeRight() {
        int indexRight = resourcePool.getRandomTextureRoadExtraSeaRightIndex();
        if (indexRight == 0) {
            state.setIsRoadExtraRightWater(true);
        } else {
            state.setIsRoadExtraRightWater(false);
        }
        Texture textureSeaRight = resourcePool.getTextureRoadExtraSeaRight(indexRight);
        Rectangle rectSeaRight = resourcePool.getRect();
        rectSeaRight.x = Constants.PIXEL_0;
        rectSeaRight.y = Constants.PIXEL_800;
        rectSeaRight.width = textureSeaRight.getWidth();
        rectSeaRight.height = textureSeaRight.getHeight();
        state.addRoadExtraRightBridge(textureSeaRight, rectSeaRight);
    }

    /**
     * One person of each facing is kept; they are drawn only during a bumper extra.
     */
    private void initPerson() {
        initLeftFacingPerson();
        initRightFacingPerson();
    }

    private void initLeftFacingPerson() {
        Texture personFaceLeft = resourcePool.getRandomTexturePersonFaceLeft();
        Rectangle rectPersonFaceLeft = resourcePool.getRect();
        // The random x lies between 0 and PIXEL_480 minus PIXEL_64 and is then clamped into the
        // enemy-car lane limits.
        rectPersonFaceLeft.x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
        rectPersonFaceLeft.y = Constants.PIXEL_800; //start at top of the screen
        rectPersonFaceLeft.width = personFaceLeft.getWidth();
        rectPersonFaceLeft.height = personFaceLeft.getHeight();
        // For example, a roll of 0 becomes the left enemy margin, and a roll beyond the right
        // margin becomes that margin, so the person starts inside the lanes cars use.
        if (rectPersonFaceLeft.x < state.getLeftMarginEnemyCar()) {
            rectPersonFaceLeft.x = state.getLeftMarginEnemyCar();
        }
        if (rectPersonFaceLeft.x > state.getRightMarginEnemyCar()) {
            rectPersonFaceLeft.x = state.getRightMarginEnemyCar();
        }
        state.setPersonLeftFace(personFaceLeft, rectPersonFaceLeft);
    }

    /**
     * Same placement as the left-facing person; the facing only changes the walking direction in
     * drawRoadExtra.
     */
    private void initRightFacingPerson() {
        Texture personFaceRight = resourcePool.getRandomTexturePersonFaceRight();
        Rectangle rectPersonFaceRight = resourcePool.getRect();
        rectPersonFaceRight.x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
        rectPersonFaceRight.y = Constants.PIXEL_800; //start at top of the screen
        rectPersonFaceRight.width = personFaceRight.getWidth();
        rectPersonFaceRight.height = personFaceRight.getHeight();
        if (rectPersonFaceRight.x < state.getLeftMarginEnemyCar()) {
            rectPersonFaceRight.x = state.getLeftMarginEnemyCar();
        }
        if (rectPersonFaceRight.x > state.getRightMarginEnemyCar()) {
            rectPersonFaceRight.x = state.getRightMarginEnemyCar();
        }
        state.setPersonRightFace(personFaceRight, rectPersonFaceRight);
    }

    /**
     * Two broken-road slots; spawnRoadBroken refills them and editRoadBroken frees them below the
     * screen.
     */
    private void initRoadBroken() {
        Texture textureRoadBroken = resourcePool.getRandomRoadBroken();
        Rectangle rectRoadBroken = resourcePool.getRect();
        state.addRoadBrokenArray(textureRoadBroken, rectRoadBroken);
        textureRoadBroken = resourcePool.getRandomRoadBroken();
        rectRoadBroken = resourcePool.getRect();
        state.addRoadBrokenArray(textureRoadBroken, rectRoadBroken);
    }

    /**
     * Ships start above the top of the screen in the water band of a bridge and only move while a
     * water bridge is being drawn.
     */
    private void initShip() {
        initLeftShip();
        initRightShip();
    }

    private void initLeftShip() {
        Texture textureLeftShip = resourcePool.getRandomTextureShip();
        Rectangle rectLeftShip = resourcePool.getRect();
        // x stays within the left bridge width minus one ship width, beginning PIXEL_5 in from the
        // left edge.
        rectLeftShip.x = MathUtils.random(Constants.PIXEL_5, RoadBridge.WIDTH - Constants.PIXEL_64);
        // y is chosen between PIXEL_800 plus the open height plus PIXEL_10 and PIXEL_800 plus the
        // open height plus the closed height minus PIXEL_64, which is the part of a freshly
        // spawned bridge between its two openings.
        rectLeftShip.y = MathUtils.random((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + Constants.PIXEL_10), ((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + RoadBridge.HEIGHT_WITHOUT_OPEN_AREA - Constants.PIXEL_64)));
        rectLeftShip.width = textureLeftShip.getWidth();
        rectLeftShip.height = textureLeftShip.getHeight();
        state.addLeftShip(textureLeftShip, rectLeftShip);
    }

    private void initRightShip() {
        Texture textureRightShip = resourcePool.getRandomTextureShip();
        Rectangle rectRightShip = resourcePool.getRect();
        // x lies in the right bridge band, from PIXEL_480 minus the bridge width plus PIXEL_5 up
        // to one ship width from the right edge.
        rectRightShip.x = MathUtils.random((Constants.PIXEL_480 - RoadBridge.WIDTH + Constants.PIXEL_5), (Constants.PIXEL_480 - Constants.PIXEL_64));
        rectRightShip.y = MathUtils.random((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + Constants.PIXEL_5), ((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + RoadBridge.HEIGHT_WITHOUT_OPEN_AREA - Constants.PIXEL_64)));
        rectRightShip.width = textureRightShip.getWidth();
        rectRightShip.height = textureRightShip.getHeight();
        state.addRightShip(textureRightShip, rectRightShip);
    }

    /**
     * Only the horizontal position is reset; the same rectangle object is edited in place, so
     * State sees the change directly.
     */
    private void reInitializeMyCar() {
        Rectangle rectMyCar = state.getMyCar().getRect();
        rectMyCar.x = Constants.PIXEL_800 / 2 - Constants.PIXEL_64 / 2;
    }

    /**
     * Drawing comes before editing, so each frame shows positions from the previous frame's edit
     * pass and collisions found now show up on the next frame.
     */
    public void renderGame(SpriteBatch pBatch, OrthographicCamera pCamera, BitmapFont pScoreBoardFont) {
        // Clears to opaque white before the road tiles are drawn over it.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        pCamera.update();
        pBatch.setProjectionMatrix(pCamera.combined);
        drawOverCanvas(pBatch, pScoreBoardFont);
        editOverCanvas(pCamera);
    }

    /**
     * Later draws cover earlier ones: road, road extras, broken road, the player's car, enemy
     * cars, petrol bunk, life gauge, end overlay and finally the score text.
     */
    private void drawOverCanvas(SpriteBatch pBatch, BitmapFont pScoreBoardFont) {
        pBatch.begin();
        drawHighwayLanes(pBatch);
        drawRoadExtra(pBatch);
        drawRoadBroken(pBatch);
        drawMyCar(pBatch);
        drawEnemyCar(pBatch);
        drawPetrolBunk(pBatch);
        drawLife(pBatch);
        drawGameOver(pBatch);
        drawScoreBoard(pBatch, pScoreBoardFont);
        pBatch.end();
    }

    /**
     * Draws two stacked road tiles and counts distance. Tile one sits at the stored offset and
     * tile two one screen height away, so together they always cover the screen. One distance unit
     * is added each time the offset crosses to the other sign, which is once per PIXEL_800 of
     * scrolling.
     */
    public void drawHighwayLanes(SpriteBatch pBatch) {
        int roadOneYAxis = state.getRoadOneYAxis();
        // Wraps the offset once it falls below minus one screen height H: an offset of -H - 5
        // becomes H - 5, so tile one jumps above the screen and the scroll continues without a
        // gap.
        if (roadOneYAxis < -Constants.PIXEL_800) {
            roadOneYAxis = Constants.PIXEL_800 - (-Constants.PIXEL_800 - roadOneYAxis);
        }
        int roadTwoYAxis = 0;
        // A positive offset puts tile two one height below tile one; an offset of exactly 0 takes
        // neither branch, so both tiles are drawn at 0 and nothing is counted that frame.
        if (roadOneYAxis > 0) {
            roadTwoYAxis = roadOneYAxis - Constants.PIXEL_800;
            // isIncrementDistance toggles between the two branches, so each sign change counts
            // once: this branch adds a unit and respawns the petrol bunk, the negative branch adds
            // a unit and tries to spawn broken road. A pending finish signal stops all counting.
            if (state.isIncrementDistance() && !state.isGameFinishSignal()) {
                state.setIsIncrementDistance(false);
                spawnPetrolBunk();
                state.incrementDistanceCovered(1);
                state.incrementMark(state.getDistanceValue());
                // The finish test matches the formatted distance text, so with a level distance of
                // 5 it fires only when the text is exactly "5.0 Km".
                if (state.getDistanceCovered().equals(state.getLevelDistance() + ".0 Km")) {
                    // If a bridge or bumper is on screen, finishing is deferred through the
                    // signal, and drawRoadExtra switches to FINISH once that extra has left the
                    // screen.
                    if (state.isRoadExtraActive()) {
                        state.setGameFinishSignal(true);
                    }
                    else {
                        state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.FINISH);
                    }
                }
            }
        } else if (roadOneYAxis < 0) {
            roadTwoYAxis = roadOneYAxis + Constants.PIXEL_800;
            if (!state.isIncrementDistance() && !state.isGameFinishSignal()) {
                state.setIsIncrementDistance(true);
                spawnRoadBroken();
                state.incrementDistanceCovered(1);
                state.incrementMark(state.getDistanceValue());
                if (state.getDistanceCovered().equals(state.getLevelDistance() + ".0 Km")) {
                    if (state.isRoadExtraActive()) {
                        state.setGameFinishSignal(true);
                    }
                    else {
                        state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.FINISH);
                    }
                }
            }
        }
        pBatch.draw(state.getRoadArray().get(0).getImage(), Constants.PIXEL_0, roadOneYAxis, Constants.PIXEL_480, Constants.PIXEL_800);
        pBatch.draw(state.getRoadArray().get(1).getImage(), Constants.PIXEL_0, roadTwoYAxis, Constants.PIXEL_480, Constants.PIXEL_800);
        // The stored offset includes the wrap correction above; it stops advancing on game over or
        // a win, which freezes the road.
        if (!state.isGameOver() && !state.isWinner()) {
            state.setRoadOneYAxis(roadOneYAxis - state.getLevelMyCarSpeed());
        }
    }

    /**
     * Lane margins go back to the defaults every frame and are narrowed only inside an active
     * bridge branch below. Spawns made earlier in the frame by drawHighwayLanes therefore see the
     * previous frame's margins, while the edit and spawn steps later in the frame see this
     * frame's.
     */
    private void drawRoadExtra(SpriteBatch pBatch) {
        state.setLeftMarginMyCar(Constants.PIXEL_LEFT_MARGIN);
        state.setRightMarginMyCar(Constants.PIXEL_RIGHT_MARGIN);
        state.setLeftMarginEnemyCar(Constants.PIXEL_LEFT_MARGIN);
        state.setRightMarginEnemyCar(Constants.PIXEL_RIGHT_MARGIN);
        if (!state.isGameOver() && !state.isWinner()) {
            if (state.isGamePlayScreenStart()) {
                RoadExtra roadExtraStartGame = state.getRoadExtraStartGame();
                float roadExtraYAxis = roadExtraStartGame.getRect().y;
                // The banner stays visible until it has moved a full image height below the bottom
                // edge.
                if (roadExtraYAxis >= Constants.PIXEL_0 - roadExtraStartGame.getImage().getHeight()) {
                    pBatch.draw(roadExtraStartGame.getImage(), Constants.PIXEL_0, roadExtraYAxis, Constants.PIXEL_480, roadExtraStartGame.getImage().getHeight());
                    roadExtraStartGame.getRect().setY(roadExtraYAxis - state.getLevelMyCarSpeed());
                } else {
                    // Moved back to half height so the next START shows it again, and play begins.
                    roadExtraStartGame.getRect().setY(Constants.PIXEL_800 / 2);
                    state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.PLAY);
                }
            }
            else if (state.isGamePlayScreenFinish()) {
                RoadExtra roadExtraFinishGame = state.getRoadExtraFinishGame();
                float roadExtraYAxis = roadExtraFinishGame.getRect().y;
                // The y read before the move is used both for drawing and for the completion test,
                // so the test matches what is on screen this frame.
                if (roadExtraYAxis >= Constants.PIXEL_0 - roadExtraFinishGame.getImage().getHeight()) {
                    pBatch.draw(roadExtraFinishGame.getImage(), Constants.PIXEL_0, roadExtraYAxis, Constants.PIXEL_480, roadExtraFinishGame.getImage().getHeight());
                    roadExtraFinishGame.getRect().setY(roadExtraYAxis - state.getLevelMyCarSpeed());
                    // The level is complete once the banner's top edge is more than 75 below the
                    // car's bottom. For example, with the car at y 100, that happens when banner y
                    // plus height drops below 25.
                    if (roadExtraFinishGame.getRect().height + roadExtraYAxis < state.getMyCar().getRect().y - 75) {
                        state.incrementLevel(Constants.INCREMENT_1);
                        state.setDistanceCoveredChar(0);
                        state.setDistanceCoveredMan(0);
                        roadExtraFinishGame.getRect().setY(Constants.PIXEL_800);
                        stopDriveMusic();
                        // The score is stored before the screen changes, and the completed level
                        // count is compared with the number of levels: passing the last one wraps
                        // to level 0 and shows the winner screen, otherwise the main menu.
                        state.putHighestScore(state.getMark());
                        mMyGdxGame.setIsDrawn(false);
                        if (state.getLevel() >= Constants.LEVELS.length) {
                            state.setLevel(0);
                            state.setIsWinner(true);
                            state.setScreen(Constants.SCREEN.WINNER_SCREEN);
                        }
                        else {
                            state.setScreen(Constants.SCREEN.MAIN_MENU);
                        }
                    }
                } else {
                    // Reached only if the banner left the screen without meeting the test above;
                    // it is reset, crashes are cleared and the music stops, with no change of
                    // level or screen.
                    roadExtraFinishGame.getRect().setY(Constants.PIXEL_800);
                    state.setCrashCount(0);
                    stopDriveMusic();
                }
            }
            else if (state.isGamePlayScreenPlay()) {
                // random(0, 5) is inclusive at both ends, so each PLAY frame has a 1 in 6 chance
                // of starting a road extra while none is active.
                int bumper = MathUtils.random(0, 5);
                if (bumper == 1  && !state.isRoadExtraActive()) {
                    state.setRoadExtraActive(true);
                    state.setRoadExtraType(Utils.getRoadExtraCategory());
                }
                if (state.isRoadExtraActive()) {
                    Constants.ROAD_EXTRA category = state.getRoadExtraType();
                    // The bumper is drawn across the full width and both people ride on it: the
                    // left-facing one 10 below its y and the right-facing one an image height
                    // higher. Until hit, they walk 1 pixel per frame in opposite directions. Their
                    // rectangle y is updated so editPerson tests them where they are drawn.
                    if (category == Constants.ROAD_EXTRA.BUMPER) {
                        RoadExtra  roadExtraBumper = state.getRoadExtraBumper();
                        int roadExtraYAxis = state.getRoadExtraYAxis();
                        if (roadExtraYAxis >= Constants.PIXEL_0 - roadExtraBumper.getImage().getHeight()) {
                            pBatch.draw(roadExtraBumper.getImage(), Constants.PIXEL_0, roadExtraYAxis, Constants.PIXEL_480, roadExtraBumper.getImage().getHeight());
                            state.setRoadExtraYAxis(roadExtraYAxis - state.getLevelMyCarSpeed());
                            People person = state.getPersonLeftFace();
                            if (person != null) {
                                pBatch.draw(person.getImage(), person.getRect().x, roadExtraYAxis - 10);
                                person.setRectY(roadExtraYAxis - 10);
                                if (!person.isCrashed()) {
                                    person.setRectX(person.getRect().x - 1);
                                }
                            }
                            person = state.getPersonRightFace();
                            if (person != null) {
                                pBatch.draw(person.getImage(), person.getRect().x, person.getImage().getHeight() + roadExtraYAxis - 10);
                                person.setRectY(person.getImage().getHeight() + roadExtraYAxis - 10);
                                if (!person.isCrashed()) {
                                    person.setRectX(person.getRect().x + 1);
                                }
                            }
                        } else {
                            // When the bumper has moved a full height below the screen, new people
                            // are placed, the extra goes back to the top and is deactivated, and a
                            // pending finish becomes FINISH.
                            spawnPerson();
                            state.setRoadExtraYAxis(Constants.PIXEL_800);
                            state.setRoadExtraActive(false);
                            if (state.isGameFinishSignal()) {
                                state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.FINISH);
                            }
                        }
                    }
                    else if (category == Constants.ROAD_EXTRA.BRIDGE_LEFT) {
                        // The enemy lane limit is narrowed for the whole time the left bridge is
                        // active, so enemy cars, broken road and people spawn clear of it.
                        state.setLeftMarginEnemyCar(145);
                        RoadExtra roadExtraBridgeLeft = state.getRoadExtraLeftBridge();
                        Texture textureRoadExtraBridgeLeft = roadExtraBridgeLeft.getImage();
                        int roadExtraYAxis = state.getRoadExtraYAxis();
                        if (roadExtraYAxis >= Constants.PIXEL_0 - roadExtraBridgeLeft.getImage().getHeight()) {
                            pBatch.draw(textureRoadExtraBridgeLeft, Constants.PIXEL_0, roadExtraYAxis, textureRoadExtraBridgeLeft.getWidth(), textureRoadExtraBridgeLeft.getHeight());
                            state.setRoadExtraYAxis(roadExtraYAxis - state.getLevelMyCarSpeed());
                            // The lower opening spans from the bridge y to y plus the open height,
                            // and the upper opening spans the open height below the bridge top,
                            // taken from the rect height set at spawn. Both use the pre-move y
                            // that was just drawn.
                            state.getRoadBridgeLeft().setLowerY(roadExtraYAxis, roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT, (roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT));
                            state.getRoadBridgeLeft().setUpperY((int) roadExtraBridgeLeft.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT,
                                    (int) roadExtraBridgeLeft.getRect().getHeight() + roadExtraYAxis,
                                    (int) roadExtraBridgeLeft.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT);
                            // The player's margin narrows only while the car's vertical span lies
                            // between the two openings, shrunk by 10 at each end; outside that
                            // band the car may still be left of it.
                            if ((state.getMyCar().getRect().y + state.getMyCar().getRect().height) > (state.getRoadBridgeLeft().lower_y3 + 10)
                                    && (state.getMyCar().getRect().y) < (state.getRoadBridgeLeft().upper_y3 - 10)) {
                                state.setLeftMarginMyCar(145);
                            }
                            // The ship moves down at road speed, so it stays in place on the water
                            // as the bridge scrolls.
                            if (state.isRoadExtraLeftWater()){
                                pBatch.draw(state.getLeftShip().getImage(), state.getLeftShip().getRect().x, state.getLeftShip().getRect().y);
                                state.getLeftShip().setRectY(state.getLeftShip().getRect().y - state.getLevelMyCarSpeed());
                            }
                        } else {
                            // Recycling clears the water flag before the ship is moved back above
                            // the screen; the new bridge texture then rolls the flag again.
                            if (state.isRoadExtraLeftWater()) {
                                state.setIsRoadExtraLeftWater(false);
                                spawnLeftShip();
                            }
                            spawnRoadExtraBridgeLeft();
                            state.setRoadExtraYAxis(Constants.PIXEL_800);
                            state.setRoadExtraActive(false);
                            state.setLowerLeftBridgeCrash(false);
                            state.setUpperLeftBridgeCrash(false);
                            if (state.isGameFinishSignal()) {
                                state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.FINISH);
                            }
                        }
                    }
                    else if (category == Constants.ROAD_EXTRA.BRIDGE_RIGHT) {
                        // The right enemy limit becomes PIXEL_480 minus the bridge width minus 55,
                        // keeping spawns left of the right bridge.
                        state.setRightMarginEnemyCar(Constants.PIXEL_480 - RoadBridge.WIDTH - 55);
                        RoadExtra roadExtraBridgeRight = state.getRoadExtraRightBridge();
                        Texture textureRoadExtraBridgeRight = roadExtraBridgeRight.getImage();
                        int roadExtraYAxis = state.getRoadExtraYAxis();
                        if (roadExtraYAxis >= Constants.PIXEL_0 - roadExtraBridgeRight.getImage().getHeight()) {
                            // Drawn against the right edge, 3 pixels further right than flush, so
                            // its rect x set at spawn is not used for drawing.
                            pBatch.draw(textureRoadExtraBridgeRight, Constants.PIXEL_480 - textureRoadExtraBridgeRight.getWidth() + 3, roadExtraYAxis, textureRoadExtraBridgeRight.getWidth(), textureRoadExtraBridgeRight.getHeight());
                            state.setRoadExtraYAxis(roadExtraYAxis - state.getLevelMyCarSpeed());
                            state.getRoadBridgeRight().setLowerY((roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT), (roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT), roadExtraYAxis);
                            state.getRoadBridgeRight().setUpperY((int) roadExtraBridgeRight.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT,
                                    (int) roadExtraBridgeRight.getRect().getHeight() + roadExtraYAxis,
                                    (int) roadExtraBridgeRight.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT);
                            // Unlike the left bridge, this test uses the y1 bounds of the right
                            // bridge helper, with only the upper bound shrunk by 10.
                            if ((state.getMyCar().getRect().y + state.getMyCar().getRect().height) > state.getRoadBridgeRight().lower_y1
                                    && (state.getMyCar().getRect().y) < (state.getRoadBridgeRight().upper_y1 - 10)) {
                                state.setRightMarginMyCar(Constants.PIXEL_480 - RoadBridge.WIDTH - 55);
                            }
                            if (state.isRoadExtraRightWater()) {
                                pBatch.draw(state.getRightShip().getImage(), state.getRightShip().getRect().x, state.getRightShip().getRect().y);
                                state.getRightShip().setRectY(state.getRightShip().getRect().y - state.getLevelMyCarSpeed());
                            }
                        } else {
                            if (state.isRoadExtraRightWater()) {
                                state.setIsRoadExtraRightWater(false);
                                spawnRightShip();
                            }
                            spawnRoadExtraBridgeRight();
                            state.setRoadExtraYAxis(Constants.PIXEL_800);
                            state.setRoadExtraActive(false);
                            state.setLowerRightBridgeCrash(false);
                            state.setUpperRightBridgeCrash(false);
                            if (state.isGameFinishSignal()) {
                                state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.FINISH);
                            }
                        }
                    }
                    else if (category == Constants.ROAD_EXTRA.BRIDGE_LEFT_RIGHT) {
                        state.setLeftMarginEnemyCar(145);
                        state.setRightMarginEnemyCar(Constants.PIXEL_480 - RoadBridge.WIDTH - 55);
                        RoadExtra roadExtraBridgeLeft = state.getRoadExtraLeftBridge();
                        Texture textureRoadExtraBridgeLeft = roadExtraBridgeLeft.getImage();
                        RoadExtra roadExtraBridgeRight = state.getRoadExtraRightBridge();
                        Texture textureRoadExtraBridgeRight = roadExtraBridgeRight.getImage();
                        int roadExtraYAxis = state.getRoadExtraYAxis();
                        if (roadExtraYAxis >= Constants.PIXEL_0 - roadExtraBridgeRight.getImage().getHeight()) {
                            pBatch.draw(textureRoadExtraBridgeLeft, Constants.PIXEL_0, roadExtraYAxis, textureRoadExtraBridgeLeft.getWidth(), textureRoadExtraBridgeLeft.getHeight());
                            pBatch.draw(textureRoadExtraBridgeRight, Constants.PIXEL_480 - textureRoadExtraBridgeRight.getWidth() + 3, roadExtraYAxis, textureRoadExtraBridgeRight.getWidth(), textureRoadExtraBridgeRight.getHeight());
                            state.setRoadExtraYAxis(roadExtraYAxis - state.getLevelMyCarSpeed());
                            state.getRoadBridgeLeft().setLowerY(roadExtraYAxis, roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT, (roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT));
                            state.getRoadBridgeLeft().setUpperY((int) roadExtraBridgeLeft.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT,
                                    (int) roadExtraBridgeLeft.getRect().getHeight() + roadExtraYAxis,
                                    (int) roadExtraBridgeLeft.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT);
                            state.getRoadBridgeRight().setLowerY((roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT), (roadExtraYAxis + RoadBridge.UPPER_LOWER_OPEN_HEIGHT), roadExtraYAxis);
                            state.getRoadBridgeRight().setUpperY((int) roadExtraBridgeRight.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT,
                                    (int) roadExtraBridgeRight.getRect().getHeight() + roadExtraYAxis,
                                    (int) roadExtraBridgeRight.getRect().getHeight() + roadExtraYAxis - RoadBridge.UPPER_LOWER_OPEN_HEIGHT);
                            // A single band taken from the left bridge helper narrows both player
                            // margins together.
                            if ((state.getMyCar().getRect().y + state.getMyCar().getRect().height) > (state.getRoadBridgeLeft().lower_y3 + 10)
                                    && (state.getMyCar().getRect().y) < (state.getRoadBridgeLeft().upper_y3 - 10)) {
                                state.setLeftMarginMyCar(145);
                                state.setRightMarginMyCar(Constants.PIXEL_480 - RoadBridge.WIDTH - 55);
                            }
                            if (state.isRoadExtraLeftWater()) {
                                pBatch.draw(state.getLeftShip().getImage(), state.getLeftShip().getRect().x, state.getLeftShip().getRect().y);
                                state.getLeftShip().setRectY(state.getLeftShip().getRect().y - state.getLevelMyCarSpeed());
                            }
                            if (state.isRoadExtraRightWater()) {
                                pBatch.draw(state.getRightShip().getImage(), state.getRightShip().getRect().x, state.getRightShip().getRect().y);
                                state.getRightShip().setRectY(state.getRightShip().getRect().y - state.getLevelMyCarSpeed());
                            }
                        } else {
                            // Each side's ship is respawned only if that side showed water; then
                            // both bridges roll new textures and all four crash flags are cleared.
                            if (state.isRoadExtraLeftWater()) {
                                state.setIsRoadExtraLeftWater(false);
                                spawnLeftShip();
                            }
                            if (state.isRoadExtraRightWater()) {
                                state.setIsRoadExtraRightWater(false);
                                spawnRightShip();
                            }
                            spawnRoadExtraBridgeLeft();
                            spawnRoadExtraBridgeRight();
                            state.setRoadExtraYAxis(Constants.PIXEL_800);
                            state.setRoadExtraActive(false);
                            state.setLowerLeftBridgeCrash(false);
                            state.setLowerRightBridgeCrash(false);
                            state.setUpperLeftBridgeCrash(false);
                            state.setUpperRightBridgeCrash(false);
                            if (state.isGameFinishSignal()) {
                                state.setGamePlayScreen(Constants.GAME_PLAY_SCREEN.FINISH);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only initialized slots are drawn; freed slots keep their last rectangle but are skipped.
     */
    private void drawRoadBroken(SpriteBatch pBatch) {
        if (!state.isGameOver() && !state.isWinner()) {
            Array<RoadBroken> roadBrokenArray = state.getRoadBrokenArray();
            for (RoadBroken roadBroken : roadBrokenArray) {
                if (roadBroken.isInitialized()) {
                    pBatch.draw(roadBroken.getImage(), roadBroken.getRect().x, roadBroken.getRect().y);
                }
            }
        }
    }

    /**
     * Drawn even on game over or a win, so the car stays visible under the end overlay.
     */
    private void drawMyCar(SpriteBatch pBatch) {
        MyCar myCar = state.getMyCar();
        pBatch.draw(myCar.getImage(), myCar.getRect().x, myCar.getRect().y);
    }

    private void drawEnemyCar(SpriteBatch pBatch) {
        if (!state.isGameOver() && !state.isWinner()) {
            Array<EnemyCar> enemyCarArray = state.getEnemyCarArray();
            for (EnemyCar enemyCar : enemyCarArray) {
                if (enemyCar.isInitialized()) {
                    pBatch.draw(enemyCar.getImage(), enemyCar.getRect().x, enemyCar.getRect().y);
                }
            }
        }
    }

    private void drawPetrolBunk(SpriteBatch pBatch) {
        if (!state.isGameOver() && !state.isWinner()) {
            PetrolBunk petrolBunk = state.getPetrolBunk();
            if (petrolBunk.isInitialized()) {
                pBatch.draw(petrolBunk.getImage(), petrolBunk.getRect().x, petrolBunk.getRect().y);
            }
        }
    }

    /**
     * Draws a life gauge at the right edge: the top cap, then one segment per life-line texture 10
     * pixels apart going down, then the bottom cap. The first crashCount segments are left out, so
     * with five segments and a crash count of 2, segments 0 and 1 are missing and 2 to 4 are
     * drawn.
     */
    private void drawLife(SpriteBatch pBatch) {
        pBatch.draw(resourcePool.getTextureLifeRight(), Constants.PIXEL_480 - 40, Constants.PIXEL_800 - 50);
        int crashCount = 0;
        Array<Texture> textureLifeLine = resourcePool.getTextureLifeLine();
        for (int i = 0; i < textureLifeLine.size; i++) {
            // With a crash count at or above the number of segments, no segment is drawn and only
            // the two caps remain.
            if (crashCount < state.getCrashCount()) {
                crashCount++;
            } else {
                pBatch.draw(textureLifeLine.get(i), Constants.PIXEL_480 - 40, Constants.PIXEL_800 - 50 - ((i + 1) * 10));
            }
        }
        // The bottom cap is placed below where the last segment would be, whether or not any
        // segment was drawn.
        pBatch.draw(resourcePool.getTextureLifeLeft(), Constants.PIXEL_480 - 40, Constants.PIXEL_800 - 80 - ((textureLifeLine.size + 1) * 10));
    }

    /**
     * While the crash limit is reached or the game is won, the overlay flashes: it is drawn while
     * the counter is below 20, the counter runs to 40 and is reset to 0, giving 20 frames on and
     * 20 off. The winner branch uses the same counter.
     */
    private void drawGameOver(SpriteBatch pBatch) {
        if (state.getCrashCount() >= Constants.MAX_CRASH_COUNT) {
            long delay = state.getGameOverFlashDelayCount();
            if (delay < 20) {
                pBatch.draw(resourcePool.getTextureGameOver(), Constants.PIXEL_0, Constants.PIXEL_0, Constants.PIXEL_480, Constants.PIXEL_810);
            }
            state.setGameOverFlashDelayCount(++delay);
            if (delay == 40) {
                state.setGameOverFlashDelayCount(0);
            }
            // Runs only on the first frame the limit is reached; the game-over flag then blocks
            // this block and all movement and spawning steps.
            if (!state.isGameOver()) {
                state.setLevel(0);
                state.setGameOver(true);
                state.setScreen(Constants.SCREEN.GAME_OVER_SCREEN);
                mMyGdxGame.setIsDrawn(false);
            }
        }
        else if (state.isWinner()) {
            long delay = state.getGameOverFlashDelayCount();
            if (delay < 20) {
                pBatch.draw(resourcePool.getTextureWinner(), Constants.PIXEL_0, Constants.PIXEL_0, Constants.PIXEL_480, Constants.PIXEL_810);
            }
            state.setGameOverFlashDelayCount(++delay);
            if (delay == 40) {
                state.setGameOverFlashDelayCount(0);
            }
        }
    }

    /**
     * The mark sits beside the coin icon, with distance and elapsed time below. While playing, the
     * time is read through the call that also updates it; afterwards the frozen value is drawn 10
     * pixels higher.
     */
    private void drawScoreBoard(SpriteBatch pBatch, BitmapFont pScoreBoardFont) {
        pBatch.draw(resourcePool.getTextureCoinDollor(), Constants.PIXEL_10, Constants.PIXEL_800 - 40);
        pScoreBoardFont.draw(pBatch, state.getMark() + "", Constants.PIXEL_10 + 40, Constants.PIXEL_800 - 15);
        pScoreBoardFont.draw(pBatch, state.getDistanceCovered(), Constants.PIXEL_10, Constants.PIXEL_800 - 50);
        if (!state.isGameOver() && !state.isWinner()) {
            pScoreBoardFont.draw(pBatch, state.getAndUpdateGameLapsedTime(), Constants.PIXEL_10, Constants.PIXEL_800 - 80);
        }
        else {
            pScoreBoardFont.draw(pBatch, state.getGameLapsedTime(), Constants.PIXEL_10, Constants.PIXEL_800 - 70);
        }
    }

    /**
     * The order matters: the player's car is moved and clamped first so the overlap tests use its
     * new x, and spawning comes after movement so a new enemy is first moved on the next frame.
     */
    private void editOverCanvas(OrthographicCamera pCamera) {
        editMyCar(pCamera);
        editEnemyCar();
        editRoadBroken();
        editPetrolBunk();
        editPerson();
        checkClashWithRoadBridge();
        spawnEnemyCar();
        blowRandomHorn();
    }

    /**
     * A touch is converted from screen to world coordinates by the camera, then the car is centred
     * on it by subtracting half of PIXEL_64.
     */
    private void editMyCar(OrthographicCamera pCamera) {
        if (!state.isGameOver() && !state.isWinner()) {
            MyCar myCar = state.getMyCar();
            if (Gdx.input.isTouched()) {
                Vector3 touchPos = new Vector3();
                touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                pCamera.unproject(touchPos);
                myCar.setRectX(touchPos.x - Constants.PIXEL_64 / 2);
            }
            // The clamp also runs without touch, so a narrower bridge margin pushes the car inward
            // on its own. The right margin limits the car's x, not its right edge.
            if (myCar.getRect().x < state.getLeftMarginMyCar()) {
                myCar.setRectX(state.getLeftMarginMyCar());
            }
            if (myCar.getRect().x > state.getRightMarginMyCar()) {
                myCar.setRectX(state.getRightMarginMyCar());
            }
        }
    }

    /**
     * Enemy cars move down at the enemy speed until hit; after a hit they move at the road speed,
     * so they look parked on the road. Crash count rises once per car because of the isCrashed
     * flag.
     */
    private void editEnemyCar() {
        if (!state.isGameOver() && !state.isWinner()) {
            Array<EnemyCar> enemyCarArray = state.getEnemyCarArray();
            MyCar myCar = state.getMyCar();
            for (EnemyCar enemyCar : enemyCarArray) {
                if (enemyCar.isInitialized()) {
                    Rectangle rect = enemyCar.getRect();
                    if (!enemyCar.isCrashed()) {
                        rect.setY(rect.y - state.getLevelEnemyCarSpeed());
                    } else {
                        rect.setY(rect.y - state.getLevelMyCarSpeed());
                    }
                    // Once a car is more than PIXEL_96 below the screen, its slot is freed and the
                    // crash flag cleared, so it can be used by a later spawn.
                    if (rect.y < -Constants.PIXEL_96) {
                        enemyCar.setIsInitialized(false);
                        enemyCar.setIsCrashed(false);
                    }
                    // On every overlapping frame the player's car jitters and the enemy is pushed
                    // 2 pixels left, but crash sound, vibration and count happen only on the first
                    // frame.
                    if (rect.overlaps(myCar.getRect())) {
                        shakeCar(myCar.getRect(), 2);
                        rect.setX(rect.x - 2);
                        if (!enemyCar.isCrashed()) {
                            enemyCar.setIsCrashed(true);
                            state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_1);
                            blowRandomCarCrashSound();
                            vibrate(Constants.VIBRATE_100_MILLI_SEC);
                        }
                    }
                }
            }
        }
    }

    /**
     * Broken road moves at road speed. Overlapping shakes the car each frame, but each patch adds
     * to the crash count only once until its slot is freed.
     */
    private void editRoadBroken() {
        if (!state.isGameOver() && !state.isWinner()) {
            Array<RoadBroken> roadBrokenArray = state.getRoadBrokenArray();
            MyCar myCar = state.getMyCar();
            for (RoadBroken roadBroken : roadBrokenArray) {
                if (roadBroken.isInitialized()) {
                    Rectangle rectRoadBroken = roadBroken.getRect();
                    rectRoadBroken.setY(rectRoadBroken.y - state.getLevelMyCarSpeed());
                    if (rectRoadBroken.y < -Constants.PIXEL_96) {
                        roadBroken.setIsInitialized(false);
                        roadBroken.setIsCrashed(false);
                    }
                    if (rectRoadBroken.overlaps(myCar.getRect())) {
                        shakeCar(myCar.getRect(), 2);
                        if (!roadBroken.isCrashed()) {
                            roadBroken.setIsCrashed(true);
                            state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_1);
                            vibrate(Constants.VIBRATE_100_MILLI_SEC);
                        }
                    }
                }
            }
        }
    }

    /**
     * Picking up the bunk frees its slot. With no crashes it adds the coin value to the mark;
     * otherwise it removes one crash, so for example a count of 3 becomes 2.
     */
    private void editPetrolBunk() {
        if (!state.isGameOver() && !state.isWinner()) {
            PetrolBunk petrolBunk = state.getPetrolBunk();
            if (petrolBunk.isInitialized()) {
                Rectangle rectPetrolBunk = petrolBunk.getRect();
                MyCar myCar = state.getMyCar();
                Array<EnemyCar> enemyCarArray = state.getEnemyCarArray();
                rectPetrolBunk.setY(rectPetrolBunk.y - state.getLevelMyCarSpeed());
                if (rectPetrolBunk.y < -Constants.PIXEL_96) {
                    petrolBunk.setIsInitialized(false);
                    petrolBunk.setIsCrashed(false);
                }
                if (rectPetrolBunk.overlaps(myCar.getRect())) {
                    blowCoinSound();
                    petrolBunk.setIsInitialized(false);
                    petrolBunk.setIsCrashed(false);
                    if (state.getCrashCount() == 0) {
                        state.incrementMark(state.getCoinValue());
                    } else {
                        state.setCrashCount(state.getCrashCount() - Constants.INCREMENT_1);
                    }
                }
                // The bunk is also removed if it overlaps any enemy car rectangle in the array.
                for (EnemyCar enemyCar : enemyCarArray) {
                    Rectangle rectEnemyCar = enemyCar.getRect();
                    if (rectPetrolBunk.overlaps(rectEnemyCar)) {
                        petrolBunk.setIsInitialized(false);
                        petrolBunk.setIsCrashed(false);
                    }
                }
            }
        }
    }

    /**
     * Collisions with people are checked only while the stored road-extra type is BUMPER. A hit
     * adds INCREMENT_2 crashes, plays both crash sounds and swaps in the dead-person texture; the
     * crashed flag stops the person walking and prevents counting twice.
     */
    private void editPerson() {
        if (!state.isGameOver() && !state.isWinner() && state.getRoadExtraType() == Constants.ROAD_EXTRA.BUMPER) {
            if (state.getPersonLeftFace() != null) {
                if (state.getMyCar().getRect().overlaps(state.getPersonLeftFace().getRect())) {
                    if (!state.getPersonLeftFace().isCrashed()) {
                        state.getPersonLeftFace().setIsCrashed(true);
                        blowRandomCarCrashSound();
                        blowRandomWomenCrashSound();
                        state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_2);
                        state.setPersonLeftFaceImage(resourcePool.getTexturePersonDead());
                    }
                }
            }
            if (state.getPersonRightFace() != null) {
                if (state.getMyCar().getRect().overlaps(state.getPersonRightFace().getRect())) {
                    if (!state.getPersonRightFace().isCrashed()) {
                        state.getPersonRightFace().setIsCrashed(true);
                        blowRandomCarCrashSound();
                        blowRandomWomenCrashSound();
                        state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_2);
                        state.setPersonRightFaceImage(resourcePool.getTexturePersonDead());
                    }
                }
            }
        }
    }

    /**
     * Each car corner is tested against the opening it can reach: the front-left and front-right
     * corners (top edge) against the lower openings, the rear corners (bottom edge) against the
     * upper ones. Each of the four flags allows one INCREMENT_2 penalty per bridge pass, and the
     * flags are cleared when the bridge is recycled.
     */
    private void checkClashWithRoadBridge() {
        if (!state.isGameOver() && !state.isWinner()) {
            if (state.getRoadExtraType() == Constants.ROAD_EXTRA.BRIDGE_LEFT || state.getRoadExtraType() == Constants.ROAD_EXTRA.BRIDGE_RIGHT || state.getRoadExtraType() == Constants.ROAD_EXTRA.BRIDGE_LEFT_RIGHT) {
                Rectangle rectMyCar = state.getMyCar().getRect();
                if (!state.isLowerLeftBridgeCrash() && (state.getRoadBridgeLeft().lowerOverlaps(rectMyCar.x, (rectMyCar.y + rectMyCar.height)))) {
                    state.setLowerLeftBridgeCrash(true);
                    blowRandomCarCrashSound();
                    vibrate(Constants.VIBRATE_100_MILLI_SEC);
                    state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_2);
                }
                if (!state.isUpperLeftBridgeCrash() && (state.getRoadBridgeLeft().upperOverlaps(rectMyCar.x, rectMyCar.y))) {
                    state.setUpperLeftBridgeCrash(true);
                    blowRandomCarCrashSound();
                    vibrate(Constants.VIBRATE_100_MILLI_SEC);
                    state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_2);
                }
                if (!state.isLowerRightBridgeCrash() && (state.getRoadBridgeRight().lowerOverlaps((rectMyCar.x + rectMyCar.width), (rectMyCar.y + rectMyCar.height)))) {
                    state.setLowerRightBridgeCrash(true);
                    blowRandomCarCrashSound();
                    vibrate(Constants.VIBRATE_100_MILLI_SEC);
                    state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_2);
                }
                if (!state.isUpperRightBridgeCrash() && (state.getRoadBridgeRight().upperOverlaps((rectMyCar.x + rectMyCar.width), rectMyCar.y))) {
                    state.setUpperRightBridgeCrash(true);
                    blowRandomCarCrashSound();
                    vibrate(Constants.VIBRATE_100_MILLI_SEC);
                    state.setCrashCount(state.getCrashCount() + Constants.INCREMENT_2);
                }
            }
        }
    }

    /**
     * Called from the positive-offset branch of drawHighwayLanes. The x is clamped to the player's
     * margins rather than the enemy ones, so the bunk lands where the car can reach it.
     */
    private void spawnPetrolBunk() {
        if (!state.isGameOver() && !state.isWinner() && state.isGamePlayScreenPlay()) {
            Texture texturePetrolBunk = resourcePool.getRandomTexturePetrolbunk();
            int x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
            int y = Constants.PIXEL_800; //start at top of the screen
            // The hit box is shrunk by PIXEL_10 like the car's, which makes pickups need closer
            // contact than the images suggest.
            int width = texturePetrolBunk.getWidth() - Constants.PIXEL_10;
            int height = texturePetrolBunk.getHeight() - Constants.PIXEL_10;
            if (x < state.getLeftMarginMyCar()) {
                x = state.getLeftMarginMyCar();
            }
            if (x > state.getRightMarginMyCar()) {
                x = state.getRightMarginMyCar();
            }
            state.updatePetrolBunk(texturePetrolBunk, x, y, width, height);
        }
    }

    /**
     * Called from the negative-offset branch, and it also requires more than 10^9 nanoseconds,
     * which is one second, since the last patch. A skipped call does not retry until the next sign
     * change.
     */
    private void spawnRoadBroken() {
        if (!state.isGameOver() && !state.isWinner() && state.isGamePlayScreenPlay() && (TimeUtils.nanoTime() - state.getLastRoadBrokenTime()) > 1000000000) {
            Texture textureRoadBroken = resourcePool.getRandomRoadBroken();
            int x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
            int y = Constants.PIXEL_800; //start at top of the screen
            int width = textureRoadBroken.getWidth() - Constants.PIXEL_10;
            int height = textureRoadBroken.getHeight() - Constants.PIXEL_10;
            if (x < state.getLeftMarginEnemyCar()) {
                x = state.getLeftMarginEnemyCar();
            }
            if (x > state.getRightMarginEnemyCar()) {
                x = state.getRightMarginEnemyCar();
            }
            state.updateRoadBroken(textureRoadBroken, x, y, width, height);
            // The timer is stamped only after a successful spawn, so skipped calls do not delay
            // the next one.
            state.setLastRoadBrokenTime(TimeUtils.nanoTime());
        }
    }

    /**
     * Uses the same x and y ranges as initLeftShip but moves the existing ship through
     * updateLeftShip instead of adding a new one.
     */
    private void spawnLeftShip() {
        Texture textureLeftShip = resourcePool.getRandomTextureShip();
        int x = MathUtils.random(Constants.PIXEL_5, RoadBridge.WIDTH - Constants.PIXEL_64);
        int y = MathUtils.random((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + Constants.PIXEL_10), ((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + RoadBridge.HEIGHT_WITHOUT_OPEN_AREA - Constants.PIXEL_64)));
        int width = textureLeftShip.getWidth();
        int height = textureLeftShip.getHeight();
        state.updateLeftShip(textureLeftShip, x, y, width, height);
    }

    private void spawnRightShip() {
        Texture textureRightShip = resourcePool.getRandomTextureShip();
        int x = MathUtils.random((Constants.PIXEL_480 - RoadBridge.WIDTH + Constants.PIXEL_5), (Constants.PIXEL_480 - Constants.PIXEL_64));
        int y = MathUtils.random((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + Constants.PIXEL_5), ((Constants.PIXEL_800 + RoadBridge.UPPER_LOWER_OPEN_HEIGHT + RoadBridge.HEIGHT_WITHOUT_OPEN_AREA - Constants.PIXEL_64)));
        int width = textureRightShip.getWidth();
        int height = textureRightShip.getHeight();
        state.updateRightShip(textureRightShip, x, y, width, height);
    }

    /**
     * Rolls a new left bridge texture and water flag from the same index, then moves the bridge
     * back to the top edge.
     */
    private void spawnRoadExtraBridgeLeft() {
        int indexLeft = resourcePool.getRandomTextureRoadExtraSeaLeftIndex();
        if (indexLeft == 0) {
            state.setIsRoadExtraLeftWater(true);
        } else {
            state.setIsRoadExtraLeftWater(false);
        }
        Texture textureSeaLeft = resourcePool.getTextureRoadExtraSeaLeft(indexLeft);
        int x = Constants.PIXEL_0;
        int y = Constants.PIXEL_800;
        int width = textureSeaLeft.getWidth();
        int height = textureSeaLeft.getHeight();
        state.updateRoadExtraLeftBridge(textureSeaLeft, x, y, width, height);
    }

    /**
     * The rect x of 0 is only stored; drawRoadExtra places the right bridge from the screen's
     * right edge.
     */
    private void spawnRoadExtraBridgeRight() {
        int indexRight = resourcePool.getRandomTextureRoadExtraSeaRightIndex();
        if (indexRight == 0) {
            state.setIsRoadExtraRightWater(true);
        } else {
            state.setIsRoadExtraRightWater(false);
        }
        Texture textureSeaRight = resourcePool.getTextureRoadExtraSeaRight(indexRight);
        int x = Constants.PIXEL_0;
        int y = Constants.PIXEL_800;
        int width = textureSeaRight.getWidth();
        int height = textureSeaRight.getHeight();
        state.updateRoadExtraRightBridge(textureSeaRight, x, y, width, height);
    }

    /**
     * Called when a bumper is recycled, so each bumper pass gets new textures and positions for
     * both people.
     */
    private void spawnPerson() {
        spawnLeftFacingPerson();
        spawnRightFacingPerson();
    }

    /**
     * Clamped to the enemy margins current at the time of the call, which during a bridge are the
     * narrowed ones.
     */
    private void spawnLeftFacingPerson() {
        Texture personFaceLeft = resourcePool.getRandomTexturePersonFaceLeft();
        int x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
        int y = Constants.PIXEL_800; //start at top of the screen
        int width = personFaceLeft.getWidth();
        int height = personFaceLeft.getHeight();
        if (x < state.getLeftMarginEnemyCar()) {
            x = state.getLeftMarginEnemyCar();
        }
        if (x > state.getRightMarginEnemyCar()) {
            x = state.getRightMarginEnemyCar();
        }
        state.updatePersonLeftFace(personFaceLeft, x, y, width, height);
    }

    private void spawnRightFacingPerson() {
        Texture personFaceRight = resourcePool.getRandomTexturePersonFaceRight();
        int x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
        int y = Constants.PIXEL_800; //start at top of the screen
        int width = personFaceRight.getWidth();
        int height = personFaceRight.getHeight();
        if (x < state.getLeftMarginEnemyCar()) {
            x = state.getLeftMarginEnemyCar();
        }
        if (x > state.getRightMarginEnemyCar()) {
            x = state.getRightMarginEnemyCar();
        }
        state.updatePersonRightFace(personFaceRight, x, y, width, height);
    }

    /**
     * Checked every frame during PLAY. A car spawns once the nanoseconds since the last one exceed
     * the value from getCarCount, and it is clamped to the enemy margins so it avoids an active
     * bridge.
     */
    private void spawnEnemyCar() {
        if (!state.isGameOver() && !state.isWinner() && state.isGamePlayScreenPlay() && (TimeUtils.nanoTime() - state.getLastEnemyCarTime()) > state.getCarCount()) {
            Texture textureEnemyCar = resourcePool.getRandomTextureEnemyCar();
            int x = MathUtils.random(Constants.PIXEL_0, Constants.PIXEL_480 - Constants.PIXEL_64);
            int y = Constants.PIXEL_800; //start at top of the screen
            int width = textureEnemyCar.getWidth() - Constants.PIXEL_10;
            int height = textureEnemyCar.getHeight() - Constants.PIXEL_10;
            if (x < state.getLeftMarginEnemyCar()) {
                x = state.getLeftMarginEnemyCar();
            }
            if (x > state.getRightMarginEnemyCar()) {
                x = state.getRightMarginEnemyCar();
            }
            state.updateEnemyCar(textureEnemyCar, x, y, width, height);
            // The timestamp is updated only when a car is actually placed.
            state.setLastEnemyCarTime(TimeUtils.nanoTime());
        }
    }

    /**
     * Moves by -intensity and +intensity in turn, so two calls cancel out: x 200 becomes 198, then
     * 200, then 198. Because the flag is shared, an enemy hit and a broken-road hit in the same
     * frame cancel each other.
     */
    private void shakeCar(Rectangle rect, int intensity) {
        if (binaryShakeFlag) {
            rect.x += intensity;
            binaryShakeFlag = false;
        } else {
            rect.x -= intensity;
            binaryShakeFlag = true;
        }
    }

    /**
     * Playback follows the sound setting as read at this moment; with sound off the track is not
     * started.
     */
    private void playDriveMusic() {
        if(state.isSoundOn()) {
            driveMusic.play();
        }
    }

    /**
     * Guarded by the same sound setting as playDriveMusic.
     */
    private void stopDriveMusic() {
        if(state.isSoundOn()) {
            driveMusic.stop();
        }
    }

    public void blowRandomCarCrashSound() {
        if (state.isSoundOn()) {
            resourcePool.getRandomSoundDriveCrash().play();
        }
    }

    public void blowRandomWomenCrashSound() {
        if (state.isSoundOn()) {
            resourcePool.getRandomSoundWomenCrash().play();
        }
    }

    public void blowCoinSound() {
        if (state.isSoundOn()) {
            resourcePool.getSoundCoin().play();
        }
    }

    /**
     * Vibration follows the sound setting and is used only when the device reports a vibrator.
     */
    private void vibrate(int milliSec) {
        if(state.isSoundOn()) {
            if (Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator)) {
                Gdx.input.vibrate(milliSec);
            }
        }
    }

    /**
     * Called every frame; a horn plays only when the time since the last horn minus 10^8 exceeds
     * 10^9, which means more than 1.1 seconds. At 1.05 seconds, 1.05×10^9 − 10^8 = 0.95×10^9, so
     * it stays silent.
     */
    public void blowRandomHorn() {
        if(state.isSoundOn() && !state.isGameOver() && !state.isWinner() && (TimeUtils.nanoTime() - state.getLastHornTime() - 100000000) > 1000000000) {
            resourcePool.getRandomSoundHorn().play();
            state.setLastHornTime(TimeUtils.nanoTime());
        }
    }
}
