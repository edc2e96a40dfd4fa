package com.jallezo.livewallpaper.glitter;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * The live wallpaper: hands GlitterEngine to libGDX's live-wallpaper backend.
 */
public class GlitterWallpaperService extends AndroidLiveWallpaperService {

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		// Touches reach the engine's GestureDetector only with this on.
		config.getTouchEventsForLiveWallpaper = true;
		initialize(new GlitterEngine(this), config);
	}
}
