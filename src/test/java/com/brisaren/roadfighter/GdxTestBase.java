package com.brisaren.roadfighter;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.brisaren.roadfighter.engine.State;
import com.brisaren.roadfighter.engine.World;
import com.brisaren.roadfighter.pool.ResourcePool;

/**
 * Runs the game without a display or sound card: libGDX's headless files load the real assets from
 * the classpath and the natives are real; only the GL boundary, window size, input, audio and the
 * application (preferences in a temporary folder) are Mockito mocks.
 */
public abstract class GdxTestBase {
	protected GL20 gl;
	protected Input input;
	protected Application app;
	protected MyGdxGame game;
	protected Stage stage;
	protected State state;
	protected World world;
	protected ResourcePool pool;
	protected SpriteBatch batch;
	protected BitmapFont font;

	@TempDir
	Path prefsDir;

	@BeforeAll
	static void loadNatives() {
		GdxNativesLoader.load();
	}

	@BeforeEach
	void installGdx() {
		MathUtils.random.setSeed(7);
		Gdx.files = new HeadlessFiles();
		gl = mock(GL20.class);
		AtomicInteger handles = new AtomicInteger();
		when(gl.glGenTexture()).thenAnswer(i -> handles.incrementAndGet());
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		Gdx.gl = Gdx.gl20 = gl;
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(Constants.PIXEL_480);
		when(graphics.getHeight()).thenReturn(Constants.PIXEL_800);
		when(graphics.getBackBufferWidth()).thenReturn(Constants.PIXEL_480);
		when(graphics.getBackBufferHeight()).thenReturn(Constants.PIXEL_800);
		Gdx.graphics = graphics;
		input = mock(Input.class);
		Gdx.input = input;
		Audio audio = mock(Audio.class);
		when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
		when(audio.newMusic(any())).thenAnswer(i -> mock(Music.class));
		Gdx.audio = audio;
		HeadlessPreferences prefs = new HeadlessPreferences(new FileHandle(prefsDir.resolve(Constants.SHARED_PREF).toFile()));
		app = mock(Application.class);
		when(app.getPreferences(Constants.SHARED_PREF)).thenReturn(prefs);
		Gdx.app = app;
	}

	@AfterEach
	void disposeGame() {
		if (game != null) {
			game.dispose();
		}
		World.dispose();
		State.dispose();
		ResourcePool.dispose();
	}

	/** Creates the game as the desktop start does, keeps the stage it sets as input processor and draws the first frame. */
	protected void startGame() {
		game = new MyGdxGame();
		game.create();
		ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
		verify(input).setInputProcessor(processor.capture());
		stage = (Stage) processor.getValue();
		world = World.getInstance(game);
		state = world.getState();
		pool = ResourcePool.getInstance();
		batch = mock(SpriteBatch.class);
		font = mock(BitmapFont.class);
		game.render();
	}

	/** Starts the game and presses Start, so a run is on screen. */
	protected void startRun() {
		startGame();
		press("Start");
	}

	/** Presses and releases the pointer on the button with this text, then draws a frame. */
	protected void press(String text) {
		for (Actor actor : stage.getActors()) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) {
				int x = (int) (actor.getX() + actor.getWidth() / 2);
				int y = Constants.PIXEL_800 - (int) (actor.getY() + actor.getHeight() / 2);
				stage.touchDown(x, y, 0, Input.Buttons.LEFT);
				stage.touchUp(x, y, 0, Input.Buttons.LEFT);
				game.render();
				return;
			}
		}
		fail("no button " + text + " on screen: " + shownTexts());
	}

	/** The texts of the labels and buttons on the stage, in the order they were added. */
	protected List<String> shownTexts() {
		List<String> texts = new ArrayList<>();
		for (Actor actor : stage.getActors()) {
			if (actor instanceof Label) {
				texts.add(((Label) actor).getText().toString());
			} else if (actor instanceof TextButton) {
				texts.add(((TextButton) actor).getText().toString());
			}
		}
		return texts;
	}

	protected void renderUntil(BooleanSupplier done, int maxFrames) {
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
			game.render();
		}
		if (!done.getAsBoolean()) {
			fail("not reached in " + maxFrames + " frames");
		}
	}

	/** Puts a mock in place of the menu's level font, so a test can see the "Level-N" it draws. */
	protected BitmapFont mockLevelFont() throws ReflectiveOperationException {
		Field field = MyGdxGame.class.getDeclaredField("mLevelFont");
		field.setAccessible(true);
		BitmapFont levelFont = mock(BitmapFont.class);
		field.set(game, levelFont);
		return levelFont;
	}

	/** Draws one game frame the way MyGdxGame does, into the mock batch and score board font. */
	protected void renderWorld() {
		OrthographicCamera camera = new OrthographicCamera();
		camera.setToOrtho(false, Constants.PIXEL_480, Constants.PIXEL_800);
		world.renderGame(batch, camera, font);
	}
}
