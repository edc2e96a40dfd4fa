// Stand-in for AppBrain's ad service (not served by the registries here), under the names the app
// calls: an ad network with nothing to serve, so no ad is ever shown and no listener is called.
package com.appbrain;

import android.content.Context;

public class c_2 {

	static final c_2 ads = new c_2();

	/** Initialises the service. */
	public static void a(Context context) {
	}

	/** The ad service. */
	public static c_2 a() {
		return ads;
	}

	/** Shows a full-screen ad; false: nothing to show. */
	public boolean b(Context context) {
		return false;
	}

	/** Shows a full-screen ad for the request; false: nothing to show. */
	public boolean b(Context context, a_2 request) {
		return false;
	}
}
