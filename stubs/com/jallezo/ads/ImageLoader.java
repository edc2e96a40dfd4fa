// Stand-in for the house-ad image cache (its server is not reachable here): it fetches nothing, so
// the cache is ready at once.
package com.jallezo.ads;

public class ImageLoader {

	public interface OnImageCacheListener {
		void onImageCacheLoaded();
	}

	public void saveImageCache(String[] urls) {
	}

	public void setCacheListener(OnImageCacheListener listener) {
		listener.onImageCacheLoaded();
	}
}
