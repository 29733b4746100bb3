// Stand-in for the MoPub SDK's MoPubErrorCode, with the codes the code names.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	ADAPTER_CONFIGURATION_ERROR,
	NETWORK_NO_FILL,
	NETWORK_INVALID_STATE,
	UNSPECIFIED
}
