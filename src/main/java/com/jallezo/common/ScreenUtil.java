package com.jallezo.common;

import android.graphics.Point;

/**
 * The scene's reference screen size, turned to the current orientation.
 */
public class ScreenUtil {

	public static boolean landscape;
	static int longSide, shortSide, rotation;

	public static void setReferenceSize(int width, int height) {
		longSide = Math.max(width, height);
		shortSide = Math.min(width, height);
	}

	public static void setLandscape(boolean isLandscape) {
		landscape = isLandscape;
	}

	/** The display rotation, as Display.getOrientation() gives it. */
	public static void setRotation(int displayRotation) {
		rotation = displayRotation;
	}

	/** For a reference size of 800, 480: 480 upright, 800 in landscape. */
	public static int getWidth() {
		return landscape ? longSide : shortSide;
	}

	public static int getHeight() {
		return landscape ? shortSide : longSide;
	}

	/** The size scaled to cover the screen, keeping its aspect. */
	public static Point getScaledSize(int width, int height, int screenWidth, int screenHeight) {
		float scale = Math.max((float) screenWidth / width, (float) screenHeight / height);
		return new Point(Math.round(width * scale), Math.round(height * scale));
	}
}
