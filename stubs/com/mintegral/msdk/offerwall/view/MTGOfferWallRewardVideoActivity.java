// Stand-in for the Mintegral SDK's MTGOfferWallRewardVideoActivity: the offer wall's reward-video
// screen for unit `mUnitid`, showing a loading view until hideLoading().
package com.mintegral.msdk.offerwall.view;

import android.app.Activity;

public class MTGOfferWallRewardVideoActivity extends Activity {
	public String mUnitid;
	public boolean loading = true;

	public void hideLoading() {
		loading = false;
	}
}
