/*
 * Holds the game's shared tuning values, all as public static fields, plus the enums that name
 * screens, game-play phases and road extras. The fields are not final, so any code can reassign
 * them, and values derived from others (the margins, the car counts, the LEVELS rows) keep
 * whatever was computed when the class was first initialised. SCREEN is what MyGdxGame switches on
 * each frame to decide which menu or game view to draw.
 */
package com.brisaren.roadfighter;

public class Constants {
	
	public static int TEXTURE_RECTANGLE_COUNT = 20;
	public static int TEXTURE_LIFE_LINE_COUNT = 10;
	
	public static int PIXEL_0 = 0;
	public static int PIXEL_3 = 3;
	public static int PIXEL_5 = 5;
	public static int PIXEL_8 = 8;
	
	public static int PIXEL_10 = 10;
	public static int PIXEL_15 = 15;
	public static int PIXEL_20 = 20;
	public static int PIXEL_55 = 55;
	public static int PIXEL_64 = 64;
	public static int PIXEL_96 = 96;
	public static int PIXEL_440 = 440;
	public static int PIXEL_480 = 480;
	public static int PIXEL_800 = 800;
	public static int PIXEL_810 = 810;
	
	public static int PIXEL_LEFT_MARGIN = PIXEL_55;
	/**
	 * Derived as 440 - 64 = 376.
	 */
	public static int PIXEL_RIGHT_MARGIN = PIXEL_440 - PIXEL_64;
	
	public static int MAX_CRASH_COUNT = 10;
	public static int VIBRATE_100_MILLI_SEC = 100;
	
	public static int INCREMENT_1 = 1;
	public static int INCREMENT_2 = 2;
	
	/**
	 * Each later count is 100000000 below the previous one, so CAR_COUNT_7 is 1000000000 - 6 *
	 * 100000000 = 400000000, all within int range.
	 */
	public static int CAR_COUNT_1 = 1000000000;
	public static int CAR_COUNT_2 = CAR_COUNT_1 - 100000000;
	public static int CAR_COUNT_3 = CAR_COUNT_2 - 100000000;
	public static int CAR_COUNT_4 = CAR_COUNT_3 - 100000000;
	public static int CAR_COUNT_5 = CAR_COUNT_4 - 100000000;
	public static int CAR_COUNT_6 = CAR_COUNT_5 - 100000000;
	public static int CAR_COUNT_7 = CAR_COUNT_6 - 100000000;
	
	/**
	 * Eleven rows of six ints each; the fourth column grows by 25 per row, from 5*10 = 50 to 5*60
	 * = 300, and the fifth runs 1 to 11.
	 */
	public static int[][] LEVELS = new int[][] {
		{7,  12,   4,   PIXEL_5*(10),  1,  CAR_COUNT_1},
		{9,  14,   4,	PIXEL_5*(15),  2,  CAR_COUNT_2},
		{11, 16,   5,	PIXEL_5*(20),  3,  CAR_COUNT_2},
		{13, 18,   5,	PIXEL_5*(25),  4,  CAR_COUNT_3},
		{15, 20,   6,	PIXEL_5*(30),  5,  CAR_COUNT_3},
		{17, 22,   6,	PIXEL_5*(35),  6,  CAR_COUNT_4},
		{19, 24,   7,	PIXEL_5*(40),  7,  CAR_COUNT_4},
		{21, 26,   7,	PIXEL_5*(45),  8,  CAR_COUNT_5},
		{23, 28,   8,	PIXEL_5*(50),  9,  CAR_COUNT_5},
		{25, 30,   8,	PIXEL_5*(55),  10, CAR_COUNT_6},
		{27, 32,   9,	PIXEL_5*(60),  11, CAR_COUNT_7},
		};
	
	public enum GAME_PLAY_SCREEN{
		START,
		PLAY,
		FINISH,
	}

	public enum SCREEN {
		MAIN_MENU,
		GAME_PLAY_SCREEN,
		SCORE_MENU,
		SOUND_MENU,
		EXIT,
		GAME_OVER_SCREEN,
		WINNER_SCREEN,
    };
    
    public enum ROAD_EXTRA {
    	BUMPER, BRIDGE_LEFT, BRIDGE_RIGHT, BRIDGE_LEFT_RIGHT, START_GAME, FINISH_GAME,
    }
    
    /**
     * Each string key's value equals its own field name.
     */
    public static String SHARED_PREF = "SHARED_PREF";
    public static String IS_SOUND_ON = "IS_SOUND_ON";
    public static String FIRST_SCORE = "FIRST_SCORE";
    public static String SECOND_SCORE = "SECOND_SCORE";
    public static String THIRD_SCORE = "THIRD_SCORE";
}
