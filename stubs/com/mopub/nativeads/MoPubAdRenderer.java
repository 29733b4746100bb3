// Stand-in for the MoPub SDK's MoPubAdRenderer, the common type of the native ad renderers.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
