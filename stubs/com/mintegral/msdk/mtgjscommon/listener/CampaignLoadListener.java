// Stand-in for the Mintegral SDK's CampaignLoadListener: told when an offer-wall load ends.
package com.mintegral.msdk.mtgjscommon.listener;

public interface CampaignLoadListener {
	void onLoadCampaignSuccess();

	void onLoadCampaignFailed(String str);
}
