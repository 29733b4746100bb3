// Stand-in for the MoPub SDK's ConsentStatus; the code names no status.
package com.mopub.common.privacy;

public enum ConsentStatus {
}
