// Stand-in for the house-ad kit's "more free apps" entry: a plain preference.
package com.jallezo.ads;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class PreferenceMoreFreeApps extends Preference {

	public PreferenceMoreFreeApps(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
