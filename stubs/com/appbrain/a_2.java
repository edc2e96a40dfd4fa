// Stand-in for AppBrain's full-screen ad request (not served by the registries here), under the
// name the app calls: it carries the listener.
package com.appbrain;

public class a_2 {

	g_2 listener;

	public a_2 a(g_2 listener) {
		this.listener = listener;
		return this;
	}
}
