/*
 * Builds the GL textures and regions for the wallpaper: an item sheet cut into three sprite
 * regions, a bundled background chosen by screen size, or a user image. The user image is
 * downsampled, rotated, drawn into a square bitmap and uploaded. Each background load disposes the
 * previous background texture first and points backgroundRegion at the new one.
 */
package com.jallezo.livewallpaper.glitter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.jallezo.graphics.AssetTextureData;
import com.jallezo.graphics.SizeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class WallpaperTextures {

	public TextureRegion backgroundRegion, itemRegionOne, itemRegionTwo, itemRegionThree;
	public Texture backgroundTexture, itemTexture;
		
	public WallpaperTextures(){
		
	}
	
	public void loadItemRegions(){
		// When the byte length of item.png is not the expected value, bg.png is loaded in its
		// place, and the three regions below are cut from it.
		itemTexture = new Texture(new AssetTextureData(Gdx.files.internal("textures/item.png"), 
				null, null, false, 4448));
		//validate is correct file
		if (!String.valueOf(Gdx.files.internal("textures/item.png").length()).equals("7725")) {
			itemTexture = new Texture(Gdx.files.internal("textures/bg.png"));
		}
		// Three 40x40 cells side by side at x 4, 51 and 99, all starting at y 4.
		itemRegionOne = new TextureRegion(itemTexture, 4, 4, 40, 40);
		itemRegionTwo = new TextureRegion(itemTexture, 51, 4, 40, 40);
		itemRegionThree = new TextureRegion(itemTexture, 99, 4, 40, 40);
	}
	
	public void loadBackground(){
		try {
			if(backgroundTexture != null){
				backgroundTexture.dispose();
				backgroundTexture = null;
			}
		} catch (Exception e) {
			
		}
		
		int screenSize = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// The longer screen side decides. A side of 800 or more, e.g. 480x800, selects
		// background2.jpg and a 1022-pixel region starting at (1,1); smaller screens get
		// background1.jpg and a 510-pixel region.
		boolean highRes = screenSize >= 800;
		
		FileHandle file;
		if(highRes)	file = Gdx.files.internal("textures/background2.jpg");
		else 	 file = Gdx.files.internal("textures/background1.jpg");
		
		// The length check below always reads background2.jpg, whichever file was loaded. On a
		// mismatch bg.png replaces the texture, but the region size chosen by highRes still
		// applies.
		backgroundTexture = new Texture(new AssetTextureData(file, 
				null, null, false, 4448));

		//validate is correct file
		if (!String.valueOf(Gdx.files.internal("textures/background2.jpg").length()).equals("185235")) {
			backgroundTexture = new Texture(Gdx.files.internal("textures/bg.png"));
		}
		
		if(highRes) backgroundRegion = new TextureRegion(backgroundTexture, 1, 1, 1022, 1022);
		else backgroundRegion = new TextureRegion(backgroundTexture, 1, 1, 510, 510);
	}
	
	public boolean loadWallpaper(String backgroundImageURI,int orientation,WallpaperService service){
		
		// "-1" returns false before anything is disposed, so the current background stays.
		if(backgroundImageURI.equals("-1")) return false;
		Uri backgroundUri = Uri.parse(backgroundImageURI);

		
		try{
			if(backgroundTexture != null){
				backgroundTexture.dispose();
				backgroundTexture = null;
			}
		} catch (Exception e) {
			
		}
		
		try{
			int screenSize = Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			boolean highRes = screenSize >= 800;
			

			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass decodes only the bounds; a second stream is opened for the real
			// decode.
			o.inJustDecodeBounds = true;
			o.inScaled = false;
			InputStream boundsStream = service.getContentResolver().openInputStream(backgroundUri);
			BitmapFactory.decodeStream(boundsStream, null, o);
			boundsStream.close();
			float scale = 0;
			if (highRes) scale = 1024;
			else  scale = 512;
			// The sample size is the smaller of the per-side ratios and is used only when both
			// exceed 1. A 3000x2000 image on a high-res screen gives ceil(3000/1024)=3 and
			// ceil(2000/1024)=2, so inSampleSize is 2.
			int height_tmp = (int) Math.ceil(o.outHeight / scale);
			int width_tmp = (int) Math.ceil(o.outWidth / scale);
			if (height_tmp > 1 && width_tmp > 1) {
				if (height_tmp > width_tmp) {
					o.inSampleSize = width_tmp;
				}
				else {
					o.inSampleSize = height_tmp;
				}
	    	}
			o.inJustDecodeBounds = false;
			InputStream imageStream = service.getContentResolver().openInputStream(backgroundUri);
			Bitmap wallpaperBitmapRotated = BitmapFactory.decodeStream(imageStream, null, o);
			imageStream.close();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			Paint paint = new Paint();
	        paint.setAntiAlias(false);
	        paint.setFilterBitmap(true);
	        paint.setDither(true);
			int bitmap_width = 0, bitmap_height = 0, canvas_width = 0, canvas_height = 0; //res
			if (highRes) {
				bitmap_width = 1024;
				bitmap_height = 1024;
				canvas_width = 1024;
				canvas_height = 1024;
			}
			else {
				bitmap_width = 512;
				bitmap_height = 512;
				canvas_width = 512;
				canvas_height = 512;
			}
			
			// Rotates by the stored orientation in degrees; 0 keeps the decoded bitmap as is.
			if(orientation != 0){
				Matrix matrix = new Matrix();
		    	matrix.postRotate(orientation); 
				wallpaperBitmapRotated = Bitmap.createBitmap(wallpaperBitmapRotated, 0, 0, wallpaperBitmapRotated.getWidth(), wallpaperBitmapRotated.getHeight(), matrix, true);
			}
			
			
			// The image is scaled into the top-left actSize area of the square canvas, and the
			// region built below covers only that area.
			Point actSize = SizeUtils.fitSize(wallpaperBitmapRotated.getWidth(),wallpaperBitmapRotated.getHeight(),bitmap_width, bitmap_height);
			Bitmap bmp2 = Bitmap.createBitmap(canvas_width, canvas_height, Bitmap.Config.RGB_565);
			Canvas can = new Canvas(bmp2);
			can.setDensity(Bitmap.DENSITY_NONE);
			can.drawBitmap(wallpaperBitmapRotated, new Rect(0, 0, wallpaperBitmapRotated.getWidth(), wallpaperBitmapRotated.getHeight()), new Rect(0, 0, actSize.x, actSize.y), paint);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The canvas is encoded to JPEG at quality 90 so that Pixmap can decode it from bytes
			// for the texture.
			bmp2.compress(Bitmap.CompressFormat.JPEG, 90, bos);
			byte[] bitmapdata = bos.toByteArray();
			Pixmap pixmap = new Pixmap(bitmapdata, 0, bitmapdata.length);
			
			PixmapTextureData textureData = new PixmapTextureData(pixmap,Pixmap.Format.RGB565,false,true); 
			
			backgroundTexture = new Texture(textureData);
			backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			backgroundRegion = new TextureRegion(backgroundTexture, 0, 0, actSize.x, actSize.y);
			
			// Both bitmaps are freed once the texture has been built.
			wallpaperBitmapRotated.recycle();
			bmp2.recycle();
			
			return true;
		} catch(Exception e){
			// The old background was already disposed and nulled before the try, so a false return
			// can leave backgroundTexture null.
			Log.v("ERROR", e.toString());
		}
		
		return false;
	}
	
	public void setTextureFilter(boolean filter){
		// Only itemTexture switches between Linear and Nearest; backgroundTexture is Linear either
		// way, and both textures must already be loaded.
		if(filter){
			backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			itemTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		} else {
			backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			itemTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
	}
}
