/*
 * Starts a fresh engine on a 480 x 800 screen and feeds it touches through the processor it
 * registered, offset and preview calls, and commits to the shared settings file, then checks
 * particle velocities, the strip's target offset and the values read from settings. Order matters:
 * each pan or offset moves the strip from its last target.
 */
package com.jallezo.livewallpaper.glitter;

import static com.jallezo.livewallpaper.glitter.StartExample.drag;
import static com.jallezo.livewallpaper.glitter.StartExample.frames;
import static com.jallezo.livewallpaper.glitter.StartExample.start;
import static com.jallezo.livewallpaper.glitter.StartExample.touchScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.graphics.Texture;
import com.jallezo.graphics.AssetTextureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Taps, pans, home-screen offsets and settings reach the engine the way the backend
 * and the settings store deliver them. On a 480 x 800 screen the strip is 800 wide: its offset
 * runs from -320 to 0, centred at -160, in page steps of 80.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineInputTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own service and engine from
	 * StartExample.start.
	 */
	GlitterEngine engine = start(480, 800);

	void set(String key, Object value) {
		SharedPreferences.Editor editor = StartExample.service.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
		else editor.putString(key, (String) value);
		editor.commit();
		// Idling the main looper runs any change callbacks posted to it, so the engine has seen
		// the value before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tap(int x, int y) {
		touchScreen.processor.touchDown(x, y, 0, 0);
		touchScreen.processor.touchUp(x, y, 0, 0);
	}

	float stripOffset() {
		// This is the target the strip eases toward, not its drawn location, so it changes at
		// once.
		return engine.pageStrip.offset.x;
	}

	@Test
	public void tapPushesNearParticlesAwayUnlessTouchIsOff() {
		frames(1);
		GlitterParticle near = engine.particles[0], far = engine.particles[1];
		// Screen y 100 is scene y 700.
		near.location.set(240, 650);
		far.location.set(240, 300);
		// Near sits 50 scene units below the tap and is pushed down; far, 400 below, stays still.
		tap(240, 100);
		assertTrue(near.velocity.y < 0);
		assertEquals(0, far.velocity.len(), 0);

		set("touch", false);
		near.velocity.setZero();
		tap(240, 100);
		assertEquals(0, near.velocity.len(), 0);
	}

	@Test
	public void panMovesTheStripOneStepAGestureClampedToTheScreen() {
		frames(1);
		// Each pan event moves 6 px, up to the 80 px page step: 13 events, 78 px.
		drag(100, 400, 300, 10);
		// Started centred at -160 and moved right 78 gives -82; the next pan reaches -4, and the
		// third is clamped at 0.
		assertEquals(-82, stripOffset(), 0);
		drag(100, 400, 300, 10);
		assertEquals(-4, stripOffset(), 0);
		drag(100, 400, 300, 10);
		assertEquals(0, stripOffset(), 0);
		// Five leftward pans would reach 0 - 5 x 78 = -390, which is clamped to the far end, -320.
		for (int i = 0; i < 5; i++) drag(400, 400, -300, -10);
		assertEquals(-320, stripOffset(), 0);
	}

	@Test
	public void panCentresTheStripInPreviewOrWithScrollingOff() {
		frames(1);
		drag(100, 400, 300, 10);
		engine.previewStateChange(true);
		drag(100, 400, 300, 10);
		assertEquals(-160, stripOffset(), 0);

		engine.previewStateChange(false);
		drag(100, 400, 300, 10);
		set("scrolling", false);
		drag(100, 400, 300, 10);
		assertEquals(-160, stripOffset(), 0);
	}

	@Test
	public void offsetChangesScrollTheStripAfterTheStartupEvents() {
		frames(1);
		for (int i = 0; i < 4; i++) engine.offsetChange(1f, 0, 0.25f, 0, 0, 0);
		assertEquals(-160, stripOffset(), 0);
		// The fifth event is the first to move the strip: 0.25 of the -320 range gives -80.
		engine.offsetChange(0.25f, 0, 0.25f, 0, 0, 0);
		assertEquals(-80, stripOffset(), 0);
		// The strip eases 10% of the way each frame.
		frames(1);
		// -160 plus 10% of the 80 px gap to -80 gives -152.
		assertEquals(-152, engine.pageStrip.location.x, 0.01);
		// Offsets have taken over from pans.
		drag(100, 400, 300, 10);
		assertEquals(-80, stripOffset(), 0);

		engine.previewStateChange(true);
		// An offset of 1 would give -320, but in preview the strip stays centred.
		engine.offsetChange(1f, 0, 0.25f, 0, 0, 0);
		assertEquals(-160, stripOffset(), 0);
		engine.previewStateChange(false);
		engine.offsetChange(0.25f, 0, 0.25f, 0, 0, 0);
		set("scrolling", false);
		engine.offsetChange(1f, 0, 0.25f, 0, 0, 0);
		assertEquals(-160, stripOffset(), 0);
	}

	@Test
	public void settingsChangeWhatTheNextFramesUse() {
		frames(1);
		set("quantity", "30");
		set("size", "2");
		frames(1);
		assertEquals(30, engine.particles.length);
		for (GlitterParticle particle : engine.particles) {
			assertTrue(particle.bounds.width >= 64 && particle.bounds.width <= 128);
		}

		set("speed", "2");
		frames(1);
		// Speed 2 doubles the fixed 1/30 s frame time.
		assertEquals(2 / 30f, engine.delta, 1e-6);
		set("fps", "60");
		// This value is read as soon as it is committed, before any frame.
		assertEquals(16, engine._delta);

		set("smooth", false);
		frames(1);
		assertEquals(Texture.TextureFilter.Nearest, engine.loader.itemTexture.getMinFilter());
	}

	@Test
	public void customBackgroundThatDoesNotLoadFallsBackToTheDefault() {
		frames(1);
		set("load_custom", "file:///nowhere/missing.jpg");
		set("custom", true);
		frames(1);
		// The missing file clears the custom flag, and the background is the default asset at the
		// 1022 width seen at startup.
		assertFalse(engine.par_UseCustom);
		assertTrue(engine.loader.backgroundTexture.getTextureData() instanceof AssetTextureData);
		assertEquals(1022, engine.loader.backgroundRegion.getRegionWidth());
	}
}
