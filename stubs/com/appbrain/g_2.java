// Stand-in for AppBrain's full-screen ad listener (not served by the registries here), under the
// name the app calls: a(boolean) is told when the ad is closed.
package com.appbrain;

public interface g_2 {

	void a();

	void a(boolean arg1);

	void b();
}
