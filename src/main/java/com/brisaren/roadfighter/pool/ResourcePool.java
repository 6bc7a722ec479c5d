/*
 * Loads every texture, sound and music clip the game draws or plays from internal asset files,
 * holds them in one lazily created shared instance, and hands them out through getters, many of
 * which pick a random entry from a list. Each asset group pairs a file-name array with an Array
 * that the constructor fills in the same order, so index i of a list always comes from entry i of
 * its names. All loading happens in the constructor, so the first getInstance call needs Gdx.files
 * and Gdx.audio already set up by the running application. disposeResources releases the native
 * assets and the static dispose only drops the shared reference, so a shutdown calls
 * disposeResources first and then dispose. A small pool of Rectangle objects is also kept here;
 * getRect takes one and freeRect returns it.
 */
package com.brisaren.roadfighter.pool;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.brisaren.roadfighter.Constants;

/**
 * A single instance owns every loaded asset, so callers share the same Texture and Sound objects
 * and must not dispose them themselves.
 */
public class ResourcePool {

    /**
     * Stays null until the first getInstance call, and becomes null again after dispose, so the
     * next getInstance loads every asset afresh.
     */
    private static ResourcePool singleton;

    //Road Texture

    private String mImageRoad[] = {
            "road_1.png"
    };

    /**
     * Filled by initializeRoadTexture with one Texture per name in mImageRoad. With a single name,
     * getRandomTextureRoad always returns that texture.
     */
    private Array<Texture> mTextureRoad = new Array<Texture>();

    private String mImageRoadExtraBumper[] = {
            "bumper.png"
    };

    private Array<Texture> mTextureRoadExtraBumper = new Array<Texture>();

    private String mImageRoadExtraSeaLeft[] = {
            "road_sea_left.png",
            "road_house_left.png"
    };

    private Array<Texture> mTextureRoadExtraSeaLeft = new Array<Texture>();

    private String mImageRoadExtraSeaRight[] = {
            "road_sea_right.png",
            "road_house_right.png"
    };

    private Array<Texture> mTextureRoadExtraSeaRight = new Array<Texture>();

    private String mImageMyCar[] = {
            "mycar.png"
    };

    private Array<Texture> mTextureMyCar = new Array<Texture>();

    /**
     * The police and ambulance files also appear in mImagePoliceCar and mImageAmbulance. Each list
     * loads its own Texture object for a file, so disposing each list in disposeResources releases
     * each object once.
     */
    private String mImageEnemyCar[] = {
            "car1_reverse.png",
            "car2_reverse.png",
            "car3_reverse.png",
            "car4_reverse.png",
            "car5_reverse.png",
            "car6_reverse.png",
            "car7_reverse.png",
            "car8_reverse.png",
            "car9_reverse.png",
            "car10_reverse.png",
            "car11_reverse.png",
            "police1_reverse.png",
            "police2_reverse.png",
            "ambulance1_reverse.png"
    };

    private Array<Texture> mTextureEnemyCar = new Array<Texture>();

    /**
     * person5.png appears in both face lists, so the left and right lists each load their own copy
     * of it, and the random left and right getters can return the same image.
     */
    private String mImagePersonFaceLeft[] = {
            "person1_face_left.png",
            "person3_face_left.png",
            "person4_face_left.png",
            "person5.png"
    };

    private Array<Texture> mTexturePersonFaceLeft = new Array<Texture>();

    private String mImagePersonFaceRight[] = {
            "person1_face_right.png",
            "person3_face_right.png",
            "person4_face_right.png",
            "person5.png"
    };

    private Array<Texture> mTexturePersonFaceRight = new Array<Texture>();

    /**
     * Always equals mRect.size, because every add and remove of mRect also changes this counter.
     * getRect uses it to tell whether the pool is empty.
     */
    private int mRectCount = 0;
    /**
     * Spare rectangles for getRect to hand out. It starts with Constants.TEXTURE_RECTANGLE_COUNT
     * zeroed entries and grows by one on each freeRect call.
     */
    private Array<Rectangle> mRect = new Array<Rectangle>();

    private String mTrackHorn[] = {
            "horn1.wav",
            "horn2.wav",
            "horn3.wav",
            "horn4.mp3",
            "horn5.wav",
            "horn6.wav",
            "horn7.wav",
            "horn8.wav"
    };

    private Array<Sound> mSoundHorn = new Array<Sound>();

    private String mDriveMusic[] = {
            "driving_highway.wav"
    };

    private Array<Music> mMusicDrive = new Array<Music>();

    private String mDriveCrashSound[] = {
            "car_crash.wav"
    };

    private Array<Sound> mSoundDriveCrash = new Array<Sound>();

    private String mWomenCrashSound[] = {
            "women_shout.wav"
    };

    private Array<Sound> mSoundWomenCrash = new Array<Sound>();

    private String mImagePoliceCar[] = {
            "police1_reverse.png",
            "police2_reverse.png"
    };

    private Array<Texture> mTexturePoliceCar = new Array<Texture>();

    private String mImageAmbulance[] = {
            "ambulance1_reverse.png",
    };

    private Array<Texture> mTextureAmbulance = new Array<Texture>();

    private String mImagePetrolbunk[] = {
            "petrolbunk1.png",
            "petrolbunk2.png",
            "petrolbunk3.png",
            "petrolbunk4.png",
            "petrolbunk5.png"
    };

    private Array<Texture> mTexturePetrolbunk = new Array<Texture>();

    /**
     * Index 0 is the left end, 1 the repeated middle piece and 2 the right end.
     * initializeLifeTexture reads these three positions directly.
     */
    private String mImageLife[] = {
            "life_left.png",
            "life_line_reverse.png",
            "life_right.png"
    };

    private Texture mTextureLifeLeft;
    /**
     * Holds Constants.TEXTURE_LIFE_LINE_COUNT separate Texture objects, all loaded from the same
     * middle file, one per piece of the life bar.
     */
    private Array<Texture> mTextureLifeLine = new Array<Texture>();
    private Texture mTextureLifeRight;

    private String mImageGameOver = "gameover.png";
    private Texture mTextureGameOver;

    private String mImageWinner = "winner.png";
    private Texture mTextureWinner;

    private String mCoinSound = "coin.wav";
    private Sound mSoundCoin;

    private String mImageRoadBroken[] = {
            "road_broken.png",
            "roadbroken1.png",
            "roadbroken2.png"
    };
    private Array<Texture> mTextureRoadBroken = new Array<Texture>();

    private String mImageShip[] = {
            "ship1.png",
            "ship2.png",
            "ship3.png",
            "ship4.png",
            "ship5.png",
            "ship6.png"
    };
    private Array<Texture> mTextureShip = new Array<Texture>();

    private String mImagePersonDead = "persondead.png";
    private Texture mTexturePersonDead;

    private String mImageCoinDollor = "coin_dollor.png";
    private Texture mTextureCoinDollor;

    private String mImageRoadStart = "road_start.png";
    private Texture mTextureRoadStart;

    private String mImageRoadFinish = "road_finish.png";
    private Texture mTextureRoadFinish;

    /**
     * Private, so the only way to build the pool is getInstance. Each initialize call loads into
     * its own fields, and the order only affects which asset loads first. A failed file load stops
     * the constructor, so no instance is stored.
     */
    private ResourcePool() {
        initializeRoadTexture();
        initializeRoadExtraTexture();
        initializeMyCarTexture();
        initializeEnemyCarTexture();
        initializePersonTexture();
        initializeHornSound();
        initializeRectangle();
        initializeDriveMusic();
        initializeCarCrashSound();
        initializePoliceTexture();
        initializeAmbulanceTexture();
        initializePetrolbunkTexture();
        initializeLifeTexture();
        initializeGameOver();
        initializeWinner();
        initializeWomenCrashSound();
        initializeCoinSound();
        initializeRoadBrokenTexture();
        initializeShipTexture();
        initializePersonDead();
        initializeCoinDollor();
        initializeRoadStart();
        initializeRoadFinish();
    }

    /**
     * Creates the pool on first use and returns the same object after that. The null check has no
     * locking, so two threads calling this at the same time while it is still null could each
     * build a pool.
     */
    public static ResourcePool getInstance() {
        if(singleton == null) {
            singleton = new ResourcePool();
        }
        return singleton;
    }

    /**
     * Only clears the static reference and releases no assets. Calling it without disposeResources
     * first leaves the loaded textures and sounds unreleased while nothing refers to them any
     * more.
     */
    public static void dispose() {
        singleton = null;
    }

    /**
     * Walks every asset list and single asset field and calls dispose on each. Textures, Sounds
     * and Music hold native resources, so after this call the getters still return objects, but
     * those objects can no longer be drawn or played. The rectangle pool holds no native resources
     * and is left as it is.
     */
    public void disposeResources() {
        if(mTextureRoad != null) {
            for(Texture texture : mTextureRoad) {
                texture.dispose();
            }
        }
        if(mTextureRoadExtraBumper != null) {
            for(Texture texture : mTextureRoadExtraBumper) {
                texture.dispose();
            }
        }
        if(mTextureRoadExtraSeaLeft != null) {
            for(Texture texture : mTextureRoadExtraSeaLeft) {
                texture.dispose();
            }
        }
        if(mTextureRoadExtraSeaRight != null) {
            for(Texture texture : mTextureRoadExtraSeaRight) {
                texture.dispose();
            }
        }
        if(mTextureMyCar != null) {
            for(Texture texture : mTextureMyCar) {
                texture.dispose();
            }
        }
        if(mTextureEnemyCar != null) {
            for(Texture texture : mTextureEnemyCar) {
                texture.dispose();
            }
        }
        if(mTexturePersonFaceLeft != null) {
            for(Texture texture : mTexturePersonFaceLeft) {
                texture.dispose();
            }
        }
        if(mTexturePersonFaceRight != null) {
            for(Texture texture : mTexturePersonFaceRight) {
                texture.dispose();
            }
        }
        if(mSoundHorn != null) {
            for(Sound sound : mSoundHorn) {
                sound.dispose();
            }
        }
        if(mMusicDrive != null) {
            for(Music music : mMusicDrive) {
                music.dispose();
            }
        }
        if(mSoundDriveCrash != null) {
            for(Sound sound : mSoundDriveCrash) {
                sound.dispose();
            }
        }
        if(mSoundWomenCrash != null) {
            for(Sound sound : mSoundWomenCrash) {
                sound.dispose();
            }
        }
        if(mTexturePoliceCar != null) {
            for(Texture texture : mTexturePoliceCar) {
                texture.dispose();
            }
        }
        if(mTextureAmbulance != null) {
            for(Texture texture : mTextureAmbulance) {
                texture.dispose();
            }
        }
        if(mTexturePetrolbunk != null) {
            for(Texture texture : mTexturePetrolbunk) {
                texture.dispose();
            }
        }
        // The single fields are set in the constructor. The null checks let this method skip any
        // that are unset.
        if(mTextureLifeLeft != null) {
            mTextureLifeLeft.dispose();
        }
        if(mTextureLifeLine != null) {
            for(Texture texture : mTextureLifeLine) {
                texture.dispose();
            }
        }
        if(mTextureLifeRight != null) {
            mTextureLifeRight.dispose();
        }
        if(mTextureGameOver != null) {
            mTextureGameOver.dispose();
        }
        if(mTextureWinner != null) {
            mTextureWinner.dispose();
        }
        if(mSoundCoin != null) {
            mSoundCoin.dispose();
        }
        if(mTextureRoadBroken != null) {
            for(Texture texture : mTextureRoadBroken) {
                texture.dispose();
            }
        }
        if(mTextureShip != null) {
            for(Texture texture : mTextureShip) {
                texture.dispose();
            }
        }
        if(mTexturePersonDead != null) {
            mTexturePersonDead.dispose();
        }
        if(mTextureCoinDollor != null) {
            mTextureCoinDollor.dispose();
        }
        if(mTextureRoadStart != null) {
            mTextureRoadStart.dispose();
        }
        if(mTextureRoadFinish != null) {
            mTextureRoadFinish.dispose();
        }
    }

    private void initializeRoadStart() {
        mTextureRoadStart = new Texture(Gdx.files.internal(mImageRoadStart));
    }

    private void initializeRoadFinish() {
        mTextureRoadFinish = new Texture(Gdx.files.internal(mImageRoadFinish));
    }

    private void initializePersonDead() {
        mTexturePersonDead = new Texture(Gdx.files.internal(mImagePersonDead));
    }

    private void initializeCoinDollor() {
        mTextureCoinDollor = new Texture(Gdx.files.internal(mImageCoinDollor));
    }

    /**
     * Loads one Texture per name in mImageShip, in array order, so getRandomTextureShip picks
     * among these textures.
     */
    private void initializeShipTexture() {
        for(int i = 0; i < mImageShip.length; i++) {
            mTextureShip.add(new Texture(Gdx.files.internal(mImageShip[i])));
        }
    }

    private void initializeCoinSound() {
        mSoundCoin = Gdx.audio.newSound(Gdx.files.internal(mCoinSound));
    }

    private void initializeGameOver() {
        mTextureGameOver = new Texture(Gdx.files.internal(mImageGameOver));
    }

    private void initializeWinner() {
        mTextureWinner = new Texture(Gdx.files.internal(mImageWinner));
    }

    /**
     * The left and right ends are loaded once each. The middle piece is loaded again on every loop
     * pass, so a count of 5 gives five independent Textures from mImageLife[1].
     */
    private void initializeLifeTexture() {
        mTextureLifeLeft = new Texture(Gdx.files.internal(mImageLife[0]));

        for(int i = 0; i < Constants.TEXTURE_LIFE_LINE_COUNT; i++) {
            mTextureLifeLine.add(new Texture(Gdx.files.internal(mImageLife[1])));
        }

        mTextureLifeRight = new Texture(Gdx.files.internal(mImageLife[2]));
    }

    private void initializePetrolbunkTexture() {
        for(int i = 0; i < mImagePetrolbunk.length; i++) {
            mTexturePetrolbunk.add(new Texture(Gdx.files.internal(mImagePetrolbunk[i])));
        }
    }

    private void initializeRoadBrokenTexture() {
        for(int i = 0; i < mImageRoadBroken.length; i++) {
            mTextureRoadBroken.add(new Texture(Gdx.files.internal(mImageRoadBroken[i])));
        }
    }

    private void initializeWomenCrashSound() {
        for(int i = 0; i < mWomenCrashSound.length; i++) {
            mSoundWomenCrash.add(Gdx.audio.newSound(Gdx.files.internal(mWomenCrashSound[i])));
        }
    }

    private void initializeCarCrashSound() {
        for(int i = 0; i < mDriveCrashSound.length; i++) {
            mSoundDriveCrash.add(Gdx.audio.newSound(Gdx.files.internal(mDriveCrashSound[i])));
        }
    }

    private void initializeRoadTexture() {
        for(int i = 0; i < mImageRoad.length; i++) {
            mTextureRoad.add(new Texture(Gdx.files.internal(mImageRoad[i])));
        }
    }

    /**
     * Fills three lists in one call. The sea-left and sea-right lists get two entries each, and
     * the shared order (sea then house) is what lets the index-based getters pair a left texture
     * with a right one.
     */
    private void initializeRoadExtraTexture() {

        for(int i = 0; i < mImageRoadExtraBumper.length; i++) {
            mTextureRoadExtraBumper.add(new Texture(Gdx.files.internal(mImageRoadExtraBumper[i])));
        }

        for(int i = 0; i < mImageRoadExtraSeaLeft.length; i++) {
            mTextureRoadExtraSeaLeft.add(new Texture(Gdx.files.internal(mImageRoadExtraSeaLeft[i])));
        }

        for(int i = 0; i < mImageRoadExtraSeaRight.length; i++) {
            mTextureRoadExtraSeaRight.add(new Texture(Gdx.files.internal(mImageRoadExtraSeaRight[i])));
        }
    }

    private void initializeMyCarTexture() {
        for(int i = 0; i < mImageMyCar.length; i++) {
            mTextureMyCar.add(new Texture(Gdx.files.internal(mImageMyCar[i])));
        }
    }

    private void initializeEnemyCarTexture() {
        for(int i = 0; i < mImageEnemyCar.length; i++) {
            mTextureEnemyCar.add(new Texture(Gdx.files.internal(mImageEnemyCar[i])));
        }
    }

    private void initializePoliceTexture() {
        for(int i = 0; i < mImagePoliceCar.length; i++) {
            mTexturePoliceCar.add(new Texture(Gdx.files.internal(mImagePoliceCar[i])));
        }
    }

    private void initializeAmbulanceTexture() {
        for(int i = 0; i < mImageAmbulance.length; i++) {
            mTextureAmbulance.add(new Texture(Gdx.files.internal(mImageAmbulance[i])));
        }
    }

    /**
     * Fills the rectangle pool before anything asks for one, so the first
     * Constants.TEXTURE_RECTANGLE_COUNT getRect calls need no new allocation.
     */
    private void initializeRectangle() {
        Rectangle rect;
        for(int i = 0; i < Constants.TEXTURE_RECTANGLE_COUNT; i++) {
            rect = new Rectangle();
            rect.x = 0;
            rect.y = 0;
            rect.width = 0;
            rect.height = 0;
            mRect.add(rect);
            mRectCount++;
        }
    }

    private void initializePersonTexture() {
        for(int i = 0; i < mImagePersonFaceLeft.length; i++) {
            mTexturePersonFaceLeft.add(new Texture(Gdx.files.internal(mImagePersonFaceLeft[i])));
        }
        for(int i = 0; i < mImagePersonFaceRight.length; i++) {
            mTexturePersonFaceRight.add(new Texture(Gdx.files.internal(mImagePersonFaceRight[i])));
        }
    }

    /**
     * horn4 is an mp3 and the other horns are wav files. Gdx.audio.newSound loads each of them the
     * same way.
     */
    private void initializeHornSound() {
        for(int i = 0; i < mTrackHorn.length; i++) {
            mSoundHorn.add(Gdx.audio.newSound(Gdx.files.internal(mTrackHorn[i])));
        }
    }

    /**
     * Music streams from its file rather than being held in memory like Sound. It is still loaded
     * here once and disposed in disposeResources.
     */
    private void initializeDriveMusic() {
        for(int i = 0; i < mDriveMusic.length; i++) {
            mMusicDrive.add(Gdx.audio.newMusic(Gdx.files.internal(mDriveMusic[i])));
        }
    }

    public Texture getRandomTextureMyCar() {
        // MathUtils.random(int, int) includes both ends, so subtracting 1 from size keeps the
        // index inside the list. With one car texture the range is 0..0 and the same texture comes
        // back every time.
        int index = MathUtils.random(0, mTextureMyCar.size - 1);
        return mTextureMyCar.get(index);
    }

    public Texture getTextureGameOver() {
        return mTextureGameOver;
    }

    public Texture getTextureWinner() {
        return mTextureWinner;
    }

    public Texture getRandomTexturePoliceCar() {
        // Two police textures give the range 0..1, so each call returns one of the two with equal
        // odds.
        int index = MathUtils.random(0, mTexturePoliceCar.size - 1);
        return mTexturePoliceCar.get(index);
    }

    public Texture getRandomTextureAmbulance() {
        int index = MathUtils.random(0, mTextureAmbulance.size - 1);
        return mTextureAmbulance.get(index);
    }

    public Texture getRandomTexturePersonFaceLeft() {
        int index = MathUtils.random(0, mTexturePersonFaceLeft.size - 1);
        return mTexturePersonFaceLeft.get(index);
    }

    public Texture getRandomTexturePersonFaceRight() {
        int index = MathUtils.random(0, mTexturePersonFaceRight.size - 1);
        return mTexturePersonFaceRight.get(index);
    }

    public Texture getRandomTexturePetrolbunk() {
        // Five petrol bunk textures give indices 0..4.
        int index = MathUtils.random(0, mTexturePetrolbunk.size - 1);
        return mTexturePetrolbunk.get(index);
    }

    public Music getRandomDriveMusic() {
        // Only one music clip is loaded, so this always returns the same Music object. Its playing
        // state is therefore shared by every caller.
        int index = MathUtils.random(0, mMusicDrive.size - 1);
        return mMusicDrive.get(index);
    }

    public Texture getRandomTextureRoadExtraBumper() {
        int index = MathUtils.random(0, mTextureRoadExtraBumper.size - 1);
        return mTextureRoadExtraBumper.get(index);
    }

    /**
     * Returns only an index, so a caller can pick once and then fetch the texture through
     * getTextureRoadExtraSeaLeft. Both side lists hold sea then house, so passing the same index
     * to the left and right getters gives a matching pair.
     */
    public int getRandomTextureRoadExtraSeaLeftIndex() {
        return MathUtils.random(0, mTextureRoadExtraSeaLeft.size - 1);
    }

    public Texture getRandomTextureRoadExtraSeaLeft() {
        int index = MathUtils.random(0, mTextureRoadExtraSeaLeft.size - 1);
        return mTextureRoadExtraSeaLeft.get(index);
    }

    /**
     * The index must lie in 0..size-1 of the left list, which is what
     * getRandomTextureRoadExtraSeaLeftIndex returns.
     */
    public Texture getTextureRoadExtraSeaLeft(int index) {
        return mTextureRoadExtraSeaLeft.get(index);
    }

    /**
     * Same range as the left index, because both side lists hold two entries. A value from either
     * index method is valid for both getTextureRoadExtraSeaLeft and getTextureRoadExtraSeaRight.
     */
    public int getRandomTextureRoadExtraSeaRightIndex() {
        return MathUtils.random(0, mTextureRoadExtraSeaRight.size - 1);
    }

    /**
     * Picks independently of any left pick, so a left and right texture chosen by the two random
     * texture getters may not match. Use the index methods when a matching pair is needed.
     */
    public Texture getRandomTextureRoadExtraSeaRight() {
        int index = MathUtils.random(0, mTextureRoadExtraSeaRight.size - 1);
        return mTextureRoadExtraSeaRight.get(index);
    }

    /**
     * The index must lie in 0..size-1 of the right list. Passing the index used for the left side
     * gives the matching right image.
     */
    public Texture getTextureRoadExtraSeaRight(int index) {
        return mTextureRoadExtraSeaRight.get(index);
    }

    public Texture getRandomTextureEnemyCar() {
        int index = MathUtils.random(0, mTextureEnemyCar.size - 1);
        return mTextureEnemyCar.get(index);
    }

    public Texture getRandomTextureRoad() {
        int index = MathUtils.random(0, mTextureRoad.size - 1);
        return mTextureRoad.get(index);
    }

    public Texture getTextureLifeLeft() {
        return mTextureLifeLeft;
    }

    /**
     * Returns the pool's own Array, not a copy. Adding to or removing from it changes what
     * disposeResources later releases.
     */
    public Array<Texture> getTextureLifeLine() {
        return mTextureLifeLine;
    }

    public Texture getTextureLifeRight() {
        return mTextureLifeRight;
    }

    /**
     * Only one shout sound is loaded, so the random pick is always index 0.
     */
    public Sound getRandomSoundWomenCrash() {
        int index = MathUtils.random(0, mSoundWomenCrash.size - 1);
        return mSoundWomenCrash.get(index);
    }

    public Sound getSoundCoin() {
        return mSoundCoin;
    }

    public Sound getRandomSoundDriveCrash() {
        int index = MathUtils.random(0, mSoundDriveCrash.size - 1);
        return mSoundDriveCrash.get(index);
    }

    public Sound getRandomSoundHorn() {
        int index = MathUtils.random(0, mSoundHorn.size - 1);
        return mSoundHorn.get(index);
    }

    public Texture getRandomRoadBroken() {
        int index = MathUtils.random(0, mTextureRoadBroken.size - 1);
        return mTextureRoadBroken.get(index);
    }

    public Texture getRandomTextureShip() {
        int index = MathUtils.random(0, mTextureShip.size - 1);
        return mTextureShip.get(index);
    }

    public Texture getTexturePersonDead() {
        return mTexturePersonDead;
    }

    public Texture getTextureCoinDollor() {
        return mTextureCoinDollor;
    }

    public Texture getTextureRoadStart() {
        return mTextureRoadStart;
    }

    public Texture getTextureRoadFinish() {
        return mTextureRoadFinish;
    }

    /**
     * Hands out a pooled rectangle when one is left and otherwise allocates a fresh zeroed one. A
     * pooled rectangle keeps whatever values it had when it was freed, so callers should set x, y,
     * width and height before use.
     */
    public Rectangle getRect() {
        Rectangle rect;
        if(mRectCount > 0) {
            // Takes from the front of the list, while freeRect adds to the end. Rectangles are
            // therefore reused in the order they were returned.
            rect = mRect.get(0);
            // Removing index 0 shifts every remaining entry down by one. The counter is lowered
            // right after, so it keeps matching mRect.size.
            mRect.removeIndex(0);
            mRectCount--;
        }
        else {
            rect = new Rectangle();
            rect.x = 0;
            rect.y = 0;
            rect.width = 0;
            rect.height = 0;
        }
        return rect;
    }

    /**
     * Adds the rectangle without clearing its fields or checking whether it is already pooled.
     * Freeing the same object twice puts it in the list twice, so two later getRect calls would
     * return the same instance. Rectangles that were never taken from getRect are accepted too and
     * grow the pool.
     */
    public void freeRect(Rectangle rect) {
        mRect.add(rect);
        mRectCount++;
    }
}
