// Stand-in for the MoPub SDK's NativeAd: a loaded native ad, drawn by AdapterHelper.
package com.mopub.nativeads;

public class NativeAd {
}
