/*
 * Starts the wallpaper through StartExample and renders frames to check the scene: the touch
 * setting handed to the backend, the particle count, the loaded art and the strip's cover of the
 * screen, then particles falling, fading, scaling and wrapping. Other tests check the smaller
 * background on a small screen, the rebuild after an orientation change, and that render moves
 * nothing after dispose.
 */
package com.jallezo.livewallpaper.glitter;

import static com.jallezo.livewallpaper.glitter.StartExample.frames;
import static com.jallezo.livewallpaper.glitter.StartExample.screenSize;
import static com.jallezo.livewallpaper.glitter.StartExample.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.jallezo.graphics.AssetTextureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper starts and draws; orientation change, dispose. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	@Test
	public void sceneDrawsFallingFadingParticlesOverTheStrip() {
		GlitterEngine engine = start(480, 800);
		// The service's configuration must turn touch events on, or taps and pans never reach the
		// engine.
		assertTrue(StartExample.service.config.getTouchEventsForLiveWallpaper);
		frames(1);
		assertEquals(120, engine.particles.length);
		// The shipped art passes its file checks: the item strip and the 1024 background load.
		assertEquals(144, engine.loader.itemTexture.getWidth());
		assertTrue(engine.loader.backgroundTexture.getTextureData() instanceof AssetTextureData);
		assertEquals(1022, engine.loader.backgroundRegion.getRegionWidth());
		// The square background covers the 480 x 800 screen, centred.
		assertEquals(800, engine.pageStrip.bounds.width, 0);
		// An 800-wide strip centred on a 480-wide screen starts at (480 - 800) / 2 = -160.
		assertEquals(-160, engine.pageStrip.location.x, 0);

		GlitterParticle particle = engine.particles[0];
		float y = particle.location.y, alpha = particle.alpha, scale = particle._scale;
		frames(2);
		assertTrue(particle.location.y < y);
		assertNotEquals(alpha, particle.alpha, 0);
		assertNotEquals(scale, particle._scale, 0);

		// Just below twice the particle's height under the scene's bottom edge.
		particle.location.y = -particle.bounds.height * 2 - 1;
		frames(1);
		// The next frame wraps it back to the top, at the scene height of 800.
		assertEquals(800, particle.location.y, 0);
	}

	@Test
	public void smallScreenUsesTheSmallBackground() {
		GlitterEngine engine = start(320, 480);
		frames(1);
		// A 320 x 480 screen picks the smaller background, narrower than the 1022 of the 480 x 800
		// case.
		assertEquals(510, engine.loader.backgroundRegion.getRegionWidth());
	}

	@Test
	public void orientationFlipRebuildsTheSceneAtTheNextRender() {
		GlitterEngine engine = start(480, 800);
		frames(1);
		GlitterParticle[] upright = engine.particles;
		// The landscape qualifier, the mock screen size and resize() must all change for the
		// engine to see the flip.
		RuntimeEnvironment.setQualifiers("+land");
		screenSize(800, 480);
		engine.resize(800, 480);
		frames(1);
		assertNotSame(upright, engine.particles);
		assertEquals(800, engine.camera.viewportWidth, 0);
		assertEquals(480, engine.camera.viewportHeight, 0);
	}

	@Test
	public void disposeStopsDrawing() {
		GlitterEngine engine = start(480, 800);
		frames(1);
		engine.pause();
		engine.resume();
		engine.dispose();
		float y = engine.particles[0].location.y;
		// After dispose, render leaves the particles where they were.
		frames(2);
		assertEquals(y, engine.particles[0].location.y, 0);
	}
}
