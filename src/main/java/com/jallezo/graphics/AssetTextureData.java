package com.jallezo.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/**
 * Texture data of an image file, decoded when the texture is prepared (again after a lost context).
 * libGDX's FileTextureData does the work; it reads the whole file at once, so the caller's
 * bufferSize is not needed.
 */
public class AssetTextureData extends FileTextureData {

	public AssetTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps, int bufferSize) {
		super(file, preloadedPixmap, format, useMipMaps);
	}
}
