// Stand-in for the house-ad service (an ad server not reachable here): its app list always loads
// empty, so nothing is recommended; hasPlayStore() asks the PackageManager for real.
package com.jallezo.ads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;

public class AdManager {

	public static class AdItem {
		public String name, image, url;
		public boolean directlink;
	}

	public interface OnAdListener {
		void adListloaded(ArrayList<AdItem> items);
	}

	static Context context;
	static OnAdListener listener;
	static ArrayList<AdItem> adList;
	static final ImageLoader imageLoader = new ImageLoader();

	public static void init(Context appContext) {
		context = appContext;
	}

	public static void setListener(OnAdListener adListener) {
		listener = adListener;
	}

	public static void loadAdList() {
		adList = new ArrayList<AdItem>();
		if (listener != null) listener.adListloaded(adList);
	}

	public static ArrayList<AdItem> getAdList() {
		return adList;
	}

	/** The full list of apps; with nothing served it has nothing to show. */
	public static void showAdActivity(Context activity) {
	}

	public static boolean hasPlayStore() {
		try {
			context.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static ImageLoader getImageLoader() {
		return imageLoader;
	}

	/** No image is ever fetched, so none is cached. */
	public static Bitmap getAdImageFromCache(String imageUrl) {
		return null;
	}

	/** Opens an app's page. */
	public static void adHandler(Context activity, String name, String url, boolean directlink) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
