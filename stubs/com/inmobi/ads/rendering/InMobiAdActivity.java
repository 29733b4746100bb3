// Stand-in for the InMobi SDK's InMobiAdActivity, the ad screen: access$7600 marks that the user
// asked to close it, and `k.b()` carries out the close request (finishes the screen).
package com.inmobi.ads.rendering;

import android.app.Activity;

public class InMobiAdActivity extends Activity {
	boolean closeRequested;
	CloseRequest k = new CloseRequest() {
		@Override
		public void b() {
			finish();
		}
	};

	interface CloseRequest {
		void b();
	}

	static boolean access$7600(InMobiAdActivity activity) {
		return activity.closeRequested = true;
	}
}
