package com.brisaren.roadfighter;

import static com.brisaren.roadfighter.Constants.PIXEL_480;
import static com.brisaren.roadfighter.Constants.PIXEL_800;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Desktop start: runs the game in a window the size of its 480x800 camera and viewport.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(PIXEL_480, PIXEL_800);
		new Lwjgl3Application(new MyGdxGame(), config);
	}
}
