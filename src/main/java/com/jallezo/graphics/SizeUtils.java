package com.jallezo.graphics;

import android.graphics.Point;

public class SizeUtils {

	/** The largest size of the given aspect that fits inside maxWidth x maxHeight. */
	public static Point fitSize(int width, int height, int maxWidth, int maxHeight) {
		float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
		return new Point(Math.round(width * scale), Math.round(height * scale));
	}
}
