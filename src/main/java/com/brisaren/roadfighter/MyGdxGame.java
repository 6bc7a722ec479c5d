/*
 * Runs the libGDX application: create builds the camera, the stage that receives input, the skin,
 * the fonts and every menu's widgets once, then hands control to World and starts on the main
 * menu. Each frame, render reads the current screen from World's state and either draws a menu
 * through the stage or delegates to World.renderGame, drawing the stage on top for the game-over
 * and winner screens. Button listeners switch screens by clearing mIsDrawn and setting the new
 * screen. The next render then clears the stage and adds only that screen's actors, once per
 * transition.
 */
package com.brisaren.roadfighter;

import static com.brisaren.roadfighter.Constants.PIXEL_480;
import static com.brisaren.roadfighter.Constants.PIXEL_800;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.brisaren.roadfighter.Util.Utils;
import com.brisaren.roadfighter.engine.World;

public class MyGdxGame implements ApplicationListener{
	private OrthographicCamera mCamera;
	private SpriteBatch mBatch;
	private Skin mSkin;
	private BitmapFont mScoreBoardFont;
	private BitmapFont mLevelFont;

	private Stage mStage;
	private TextButton mNewGameButton;
	private TextButton mSoundButton;
	private TextButton mScoreButton;
	private TextButton mPlayAgainButton;
	private TextButton mExitButton;
	private TextButton mBackButton;
	private TextButton mSoundOnButton;
	private TextButton mSoundOffButton;
	private Label mLabelRoad;
	private Label mLabelFighter;
	private Label mLabelFirstScoreKey;
	private Label mLabelFirstScoreVal;
	private Label mLabelSecondScoreKey;
	private Label mLabelSecondScoreVal;
	private Label mLabelThirdScoreKey;
	private Label mLabelThirdScoreVal;
	
	private Viewport mViewport;
	
	/**
	 * Every click listener and setIsDrawn reset this to false, which makes render rebuild the
	 * current screen's actors on the next frame.
	 */
	private boolean mIsDrawn; /*Draw any menu, call its corresponding create method only once per screen transition*/
	
	private World mWorld;

	@Override
	public void create () {
		mCamera = new OrthographicCamera();
		// The y-up camera and the FillViewport share the 480x800 world size, so batch text and
		// stage actors use the same coordinates.
		mCamera.setToOrtho(false, PIXEL_480, PIXEL_800);
		mBatch = new SpriteBatch();
		mViewport = new FillViewport(PIXEL_480, PIXEL_800);
		mStage = new Stage(mViewport);
		// The stage handles input, so the button listeners below are the only way the menus change
		// screens.
		Gdx.input.setInputProcessor(mStage);
		// The skin must exist before the init methods run, because every TextButton they create is
		// built from mSkin.
		createSkin();
		initGameTitle();
		initStartupMenu();
		initScoreMenu();
		initSoundMenu();
		initGameOverMenu();
		
		mScoreBoardFont = getAtarifullFont(Color.GREEN);
		mLevelFont = getEdunlineFont(40, 0, 0);
		
		// With mIsDrawn still false, the first render call clears the stage and builds the main
		// menu.
		mWorld = World.getInstance(this);
		mWorld.getState().setScreen(Constants.SCREEN.MAIN_MENU);
	}
	
	/**
	 * Lets code outside this class force the current screen's actors to be rebuilt on the next
	 * frame.
	 */
	public void setIsDrawn(boolean val) {
		this.mIsDrawn = val;
	}
	
	/**
	 * Registers a font and a button style under "default" so that new TextButton(text, mSkin)
	 * finds them. Both button states tint the same 120x40 white texture: gray when up, dark gray
	 * when pressed. The pixmap is disposed once the Texture has been built from it.
	 */
	private void createSkin() {
		mSkin = new Skin();
		BitmapFont font = getAtarifullFont(Color.WHITE);
		mSkin.add("default", font);
		Pixmap pixmap = new Pixmap(120, 40, Pixmap.Format.RGB888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		mSkin.add("background", new Texture(pixmap));
		pixmap.dispose();
		TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
		textButtonStyle.up = mSkin.newDrawable("background", Color.GRAY);
		textButtonStyle.down = mSkin.newDrawable("background", Color.DARK_GRAY);
		textButtonStyle.font = mSkin.getFont("default");
		mSkin.add("default", textButtonStyle);
	}
	
	/**
	 * Generates a 20-pixel font in the given colour; the generator is freed at once, and the
	 * caller owns the returned font and must dispose it.
	 */
	private BitmapFont getAtarifullFont(Color c) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("atarifull.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = 20;
		parameter.color = c;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}
	
	/**
	 * Always olive; passing 0 for both offsets gives a font with no shadow.
	 */
	private BitmapFont getEdunlineFont(int size, int shadowOffsetX, int shadowOffsetY) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("edunline.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = size;
		parameter.color = Color.OLIVE;
		parameter.shadowOffsetX = shadowOffsetX;
		parameter.shadowOffsetY = shadowOffsetY;
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	@Override
	public void render () {
		if(mWorld.getState().getScreen() == Constants.SCREEN.MAIN_MENU) {
			if(!mIsDrawn) {
				mStage.clear();
				createStartupMenu();
				mIsDrawn = true;
			}
			renderMenu();
		} else if(mWorld.getState().getScreen() == Constants.SCREEN.SCORE_MENU) {
			if(!mIsDrawn) {
				mStage.clear();
				createScoreMenu();
				mIsDrawn = true;
			}
			renderScoreSoundMenu();
		} else if(mWorld.getState().getScreen() == Constants.SCREEN.GAME_PLAY_SCREEN) {
			if(!mIsDrawn) {
				// Game play has no stage actors, so clearing leaves World's rendering alone on
				// screen.
				mStage.clear();
				mIsDrawn = true;
			}
			mWorld.renderGame(mBatch, mCamera, mScoreBoardFont);
		} else if(mWorld.getState().getScreen() == Constants.SCREEN.SOUND_MENU) {
			if(!mIsDrawn) {
				mStage.clear();
				createSoundMenu();
				mIsDrawn = true;
			}
			renderScoreSoundMenu();
		} else if(mWorld.getState().getScreen() == Constants.SCREEN.GAME_OVER_SCREEN) {
			if(!mIsDrawn) {
				mStage.clear();
				createGameOverMenu();
				mIsDrawn = true;
			}
			// Draws the game frame first, then the stage, so the Replay button appears over the
			// final game view.
			mWorld.renderGame(mBatch, mCamera, mScoreBoardFont);
			renderGameOverMenu();
		}  else if(mWorld.getState().getScreen() == Constants.SCREEN.WINNER_SCREEN) {
			if(!mIsDrawn) {
				mStage.clear();
				createAllLevelsCompletedMenu();
				mIsDrawn = true;
			}
			mWorld.renderGame(mBatch, mCamera, mScoreBoardFont);
			renderAllLevelsCompletedMenu();
		} else if(mWorld.getState().getScreen() == Constants.SCREEN.EXIT) {
			Gdx.app.exit();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
    }

	@Override
	public void dispose() {
		// World's resources are released before its static dispose and the reference is nulled, so
		// nothing here can use it afterwards.
		mBatch.dispose();
		mScoreBoardFont.dispose();
		mLevelFont.dispose();
		mStage.dispose();
		mSkin.dispose();
		mWorld.disposeResources();
		World.dispose();
		mWorld = null;
	}
	
	private void renderMenu() {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The level text is drawn after the stage, so it lies above the menu actors, at x = 480/2
		// - 80 = 160, y = 530.
		mStage.act();
		mStage.draw();
		mCamera.update();
		mBatch.setProjectionMatrix(mCamera.combined);
		mBatch.begin();
		mLevelFont.draw(mBatch, "Level-"+mWorld.getState().getLevel(), (PIXEL_480/2)-80, 530);
		mBatch.end();
	}

	private void renderScoreSoundMenu() {
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mStage.act();
		mStage.draw();
		mCamera.update();
		// Only the projection is set here; nothing is drawn with the batch on these screens.
		mBatch.setProjectionMatrix(mCamera.combined);
	}
	
	private void initGameTitle() {
		Label.LabelStyle ls;
		// Both title labels share one 70-pixel shadowed style; ROAD sits at (160, 650) and FIGHTER
		// at (100, 590).
		BitmapFont bigBoldFont = getEdunlineFont(70, 4, 4);
		// label settings
		ls = new Label.LabelStyle();
		ls.font = bigBoldFont;
		mLabelRoad = new Label("ROAD", ls);
		mLabelRoad.setPosition((PIXEL_480/2)-80, 650);
		mLabelFighter = new Label("FIGHTER", ls);
		mLabelFighter.setPosition((PIXEL_480/2)-140, 590);
	}
	
	private void initStartupMenu() {
		// new game button
		mNewGameButton = new TextButton("Start", mSkin);
		// All four main-menu buttons sit at x = 180 and step down 60 units from y = 400 to 220.
		mNewGameButton.setPosition((PIXEL_480/2)-60, 400);
		mNewGameButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				// The screen is switched before World is reinitialised, and mIsDrawn is cleared,
				// so the next frame clears the stage and shows the game.
				mWorld.getState().setScreen(Constants.SCREEN.GAME_PLAY_SCREEN);
				mWorld.reInitialize();
			}
		});
		// score button
		mScoreButton = new TextButton("Score", mSkin);
		mScoreButton.setPosition((PIXEL_480/2)-60, 340);
		mScoreButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setScreen(Constants.SCREEN.SCORE_MENU);
			}
		});
		// sound button
		mSoundButton = new TextButton("Sound", mSkin);
		mSoundButton.setPosition((PIXEL_480/2)-60, 280);
		mSoundButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setScreen(Constants.SCREEN.SOUND_MENU);
			}
		});
		// exit button
		mExitButton = new TextButton("Exit", mSkin);
		mExitButton.setPosition((PIXEL_480/2)-60, 220);
		mExitButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setScreen(Constants.SCREEN.EXIT);
			}
		});
	}
	
	private void createStartupMenu() {
		mStage.addActor(mLabelRoad);
		mStage.addActor(mLabelFighter);
		mStage.addActor(mNewGameButton);
		mStage.addActor(mScoreButton);
		mStage.addActor(mSoundButton);
		mStage.addActor(mExitButton);
	}
	
	private void initScoreMenu() {
		// back button
		mBackButton = new TextButton("Back", mSkin);
		mBackButton.setPosition((PIXEL_480/2)-60, 500);
		mBackButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setScreen(Constants.SCREEN.MAIN_MENU);
			}
		});
		
		Label.LabelStyle ls;
		BitmapFont bigBoldFont = getAtarifullFont(Color.OLIVE);
		// label settings
		ls = new Label.LabelStyle();
		ls.font = bigBoldFont;
		mLabelFirstScoreKey = new Label("1st ->", ls);
		mLabelFirstScoreKey.setPosition((PIXEL_480/2)-100, 430);
		mLabelFirstScoreVal = new Label("-", ls);
		mLabelFirstScoreVal.setPosition((PIXEL_480/2)+30, 430);
		mLabelSecondScoreKey = new Label("2nd ->", ls);
		mLabelSecondScoreKey.setPosition((PIXEL_480/2)-100, 380);
		mLabelSecondScoreVal = new Label("-", ls);
		mLabelSecondScoreVal.setPosition((PIXEL_480/2)+30, 380);
		mLabelThirdScoreKey = new Label("3rd ->", ls);
		mLabelThirdScoreKey.setPosition((PIXEL_480/2)-100, 330);
		mLabelThirdScoreVal = new Label("-", ls);
		mLabelThirdScoreVal.setPosition((PIXEL_480/2)+30, 330);
	}
	
	private void createScoreMenu() {
		mStage.addActor(mLabelRoad);
		mStage.addActor(mLabelFighter);
		mStage.addActor(mBackButton);
		mStage.addActor(mLabelFirstScoreKey);
		mStage.addActor(mLabelFirstScoreVal);
		// A stored score of 0 leaves the "-" placeholder; because the labels are built only once,
		// text set earlier stays until a non-zero score replaces it.
		if(Utils.getFirstScore() != 0) {
			mLabelFirstScoreVal.setText(""+Utils.getFirstScore());
		}
		mStage.addActor(mLabelSecondScoreKey);
		mStage.addActor(mLabelSecondScoreVal);
		if(Utils.getSecondScore() != 0) {
			mLabelSecondScoreVal.setText(""+Utils.getSecondScore());
		}
		mStage.addActor(mLabelThirdScoreKey);
		mStage.addActor(mLabelThirdScoreVal);
		if(Utils.getThirdScore() != 0) {
			mLabelThirdScoreVal.setText(""+Utils.getThirdScore());
		}
	}
	
	/**
	 * Both buttons sit at the same spot and only one is on the stage at a time. A click clears
	 * mIsDrawn but keeps SOUND_MENU, so the rebuilt menu shows the opposite button. For example,
	 * with sound on the Off button shows; pressing it stores false and the next frame shows On.
	 */
	private void initSoundMenu() {
		// sound on button
		mSoundOnButton = new TextButton("On", mSkin);
		mSoundOnButton.setPosition((PIXEL_480/2)-60, 440);
		mSoundOnButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setIsSoundOn(true);
				Utils.setSoundOn(true);
			}
		});
		// sound off button
		mSoundOffButton = new TextButton("Off", mSkin);
		mSoundOffButton.setPosition((PIXEL_480/2)-60, 440);
		mSoundOffButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setIsSoundOn(false);
				Utils.setSoundOn(false);
			}
		});
	}
	
	private void createSoundMenu() {
		mStage.addActor(mLabelRoad);
		mStage.addActor(mLabelFighter);
		mStage.addActor(mBackButton);
		// The button shown is picked from the stored setting in Utils, not from World's state.
		if(Utils.isSoundOn()) {
			mStage.addActor(mSoundOffButton);
		} else {
			mStage.addActor(mSoundOnButton);
		}
	}
	
	private void initGameOverMenu() {
		// play again button
		mPlayAgainButton = new TextButton("Replay", mSkin);
		mPlayAgainButton.setPosition((PIXEL_480/2)-60, 200);
		mPlayAgainButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				mIsDrawn = false;
				mWorld.getState().setScreen(Constants.SCREEN.MAIN_MENU);
			}
		});	
	}
	
	private void createGameOverMenu() {
		mStage.addActor(mPlayAgainButton);
	}
	
	private void renderGameOverMenu() {
		// No glClear here, so the stage draws over the frame World.renderGame has just produced.
		mStage.act();
		mStage.draw();
		mCamera.update();
		mBatch.setProjectionMatrix(mCamera.combined);
	}
	
	private void createAllLevelsCompletedMenu() {
		// Reuses the Replay button, so finishing all levels also leads back to the main menu.
		mStage.addActor(mPlayAgainButton);
	}
	
	private void renderAllLevelsCompletedMenu() {
		mStage.act();
		mStage.draw();
		mCamera.update();
		mBatch.setProjectionMatrix(mCamera.combined);
	}
}
