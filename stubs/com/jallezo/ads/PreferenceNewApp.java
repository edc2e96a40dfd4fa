// Stand-in for the house-ad kit's recommended-app entry: a preference titled with the app's name.
package com.jallezo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.Preference;

public class PreferenceNewApp extends Preference {

	public PreferenceNewApp(Context context, String name, Bitmap image, String url, boolean directlink) {
		super(context);
		setTitle(name);
	}
}
