package com.jallezo.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Texture data of an image file, decoded when the texture is prepared (again after a lost context).
 * The file is read through a buffer of bufferSize bytes.
 */
public class AssetTextureData implements TextureData {

	final FileHandle file;
	final boolean useMipMaps;
	final int bufferSize;
	Pixmap pixmap;
	Pixmap.Format format;
	int width, height;
	boolean isPrepared;

	public AssetTextureData(FileHandle file, Pixmap preloadedPixmap, Pixmap.Format format, boolean useMipMaps, int bufferSize) {
		this.file = file;
		this.format = format;
		this.useMipMaps = useMipMaps;
		this.bufferSize = bufferSize;
		if (preloadedPixmap != null) takePixmap(preloadedPixmap);
	}

	private void takePixmap(Pixmap decoded) {
		pixmap = decoded;
		width = decoded.getWidth();
		height = decoded.getHeight();
		if (format == null) format = decoded.getFormat();
	}

	@Override
	public void prepare() {
		if (isPrepared) throw new GdxRuntimeException("Already prepared");
		if (pixmap == null) {
			InputStream in = file.read(bufferSize);
			try {
				byte[] bytes = StreamUtils.copyStreamToByteArray(in);
				takePixmap(new Pixmap(bytes, 0, bytes.length));
			} catch (IOException e) {
				throw new GdxRuntimeException("Couldn't read " + file, e);
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
		isPrepared = true;
	}

	@Override
	public Pixmap consumePixmap() {
		if (!isPrepared) throw new GdxRuntimeException("Call prepare() before consumePixmap()");
		isPrepared = false;
		Pixmap consumed = pixmap;
		pixmap = null;
		return consumed;
	}

	@Override
	public boolean disposePixmap() {
		return true;
	}

	@Override
	public void consumeCustomData(int target) {
		throw new GdxRuntimeException("AssetTextureData uploads a Pixmap, not custom data");
	}

	@Override
	public TextureDataType getType() {
		return TextureDataType.Pixmap;
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public Pixmap.Format getFormat() {
		return format;
	}

	@Override
	public boolean useMipMaps() {
		return useMipMaps;
	}

	@Override
	public boolean isManaged() {
		return true;
	}
}
