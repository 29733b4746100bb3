// Stand-in for Google Play services' GoogleApiClient: the connection GameHelper hands to the
// Games calls; it carries nothing here.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
