// Stand-in for the MoPub SDK's PersonalInfoManager: the one local player needs no consent dialog
// and the consent never changes, so no listener is kept.
package com.mopub.common.privacy;

public class PersonalInfoManager {
	/**
	 * Always false here, unlike MoPub, where it depends on consent.
	 */
	public boolean shouldShowConsentDialog() {
		return false;
	}

	public void loadConsentDialog(ConsentDialogListener listener) {
		listener.onConsentDialogLoaded();
	}

	public boolean showConsentDialog() {
		return false;
	}

	public void subscribeConsentStatusChangeListener(ConsentStatusChangeListener listener) {
	}
}
