package com.jallezo.livewallpaper.glitter;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gles.StandInGL20;

/**
 * Starts the wallpaper under Robolectric and prints what it does. It plays the part of libGDX's
 * Android backend, no more: Robolectric can't open the backend's GL surface, so the service keeps
 * the listener that its own onCreateApplication() hands on, and this class sets Gdx up and calls
 * the listener as the GL thread would. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	/** The service, whose initialize() keeps the listener instead of opening a GL surface. */
	public static class HostedService extends GlitterWallpaperService {
		GlitterEngine engine;
		AndroidApplicationConfiguration config;

		@Override
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
			engine = (GlitterEngine) listener;
			this.config = config;
		}
	}

	/** The screen: its size, and a fixed frame time. */
	static class Screen extends MockGraphics {
		int width, height;

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public float getDeltaTime() {
			return 1 / 30f;
		}
	}

	/** The touch screen: keeps the processor that the engine sets. */
	static class TouchScreen extends MockInput {
		InputProcessor processor;

		@Override
		public void setInputProcessor(InputProcessor processor) {
			this.processor = processor;
		}
	}

	static HostedService service;
	static Screen screen;
	static TouchScreen touchScreen;

	/** Starts the service, sets Gdx up and calls create() and resize() for a screen of that size. */
	static GlitterEngine start(int width, int height) {
		service = Robolectric.buildService(HostedService.class).create().get();
		service.onCreateApplication();
		Gdx.app = new AndroidLiveWallpaper(service);
		Gdx.files = new DefaultAndroidFiles(service.getAssets(), service, false);
		Gdx.graphics = screen = new Screen();
		Gdx.input = touchScreen = new TouchScreen();
		Gdx.gl = Gdx.gl20 = StandInGL20.create();
		GdxNativesLoader.load();
		screenSize(width, height);
		service.engine.create();
		service.engine.resize(width, height);
		return service.engine;
	}

	static void screenSize(int width, int height) {
		screen.width = width;
		screen.height = height;
	}

	static void frames(int count) {
		for (int i = 0; i < count; i++) service.engine.render();
	}

	/** A finger down, moved by dx in steps of stepX, and up, at screen coordinates. */
	static void drag(int x, int y, int dx, int stepX) {
		touchScreen.processor.touchDown(x, y, 0, 0);
		for (int moved = stepX; Math.abs(moved) <= Math.abs(dx); moved += stepX) touchScreen.processor.touchDragged(x + moved, y, 0);
		touchScreen.processor.touchUp(x + dx, y, 0, 0);
	}

	static void print(String what, GlitterEngine engine) {
		GlitterParticle p = engine.particles[0];
		System.out.printf("%-12s strip %.0fx%.0f at x %.1f (goes to %.1f); particle 0 at %.1f,%.1f alpha %.2f scale %.2f%n", what,
				engine.pageStrip.bounds.width, engine.pageStrip.bounds.height, engine.pageStrip.location.x,
				engine.pageStrip.offset.x, p.location.x, p.location.y, p.alpha, p._scale);
	}

	@Test
	public void run() {
		GlitterEngine engine = start(480, 800);
		frames(1);
		System.out.println("particles: " + engine.particles.length + ", background region "
				+ engine.loader.backgroundRegion.getRegionWidth() + " px");
		for (int i = 1; i <= 3; i++) {
			frames(1);
			print("frame " + i, engine);
		}
		engine.particles[0].location.set(240, 400);
		touchScreen.processor.touchDown(250, 400, 0, 0);
		touchScreen.processor.touchUp(250, 400, 0, 0);
		frames(1);
		print("tap at 250", engine);
		drag(100, 400, 200, 20);
		frames(5);
		print("pan right", engine);
		for (int i = 0; i < 5; i++) engine.offsetChange(1f, 0, 0.25f, 0, 0, 0);
		frames(5);
		print("offset 1.0", engine);

		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		printPreferences(settings.getPreferenceScreen(), "");
	}

	static void printPreferences(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference preference = group.getPreference(i);
			System.out.println(indent + preference.getKey() + ": " + preference.getTitle()
					+ (preference.isEnabled() ? "" : " (disabled)"));
			if (preference instanceof PreferenceGroup) printPreferences((PreferenceGroup) preference, indent + "  ");
		}
	}
}
