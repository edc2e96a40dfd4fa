package com.jallezo.gdxlw;

import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;

/**
 * A libGDX live wallpaper: the application, the wallpaper callbacks of libGDX's Android backend
 * and a listener of the settings store.
 */
public abstract class LiveWallpaperListener implements ApplicationListener, AndroidWallpaperListener,
		SharedPreferences.OnSharedPreferenceChangeListener {

	/** True while the wallpaper is shown in the picker's preview. */
	protected boolean isPreview;

	@Override
	public void previewStateChange(boolean isPreview) {
		this.isPreview = isPreview;
	}

	@Override
	public void iconDropped(int x, int y) {
	}
}
