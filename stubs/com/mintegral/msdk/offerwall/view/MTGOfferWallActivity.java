// Stand-in for the Mintegral SDK's MTGOfferWallActivity: the offer-wall screen for unit `mUntid`,
// showing a loading view until hideLoading().
package com.mintegral.msdk.offerwall.view;

import android.app.Activity;

public class MTGOfferWallActivity extends Activity {
	public String mUntid;
	public boolean loading = true;

	public void hideLoading() {
		loading = false;
	}
}
