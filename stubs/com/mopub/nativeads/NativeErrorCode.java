// Stand-in for the MoPub SDK's NativeErrorCode, with the codes the code names.
package com.mopub.nativeads;

public enum NativeErrorCode {
	NATIVE_ADAPTER_CONFIGURATION_ERROR,
	NETWORK_NO_FILL,
	NETWORK_INVALID_STATE,
	UNSPECIFIED
}
