// Stand-in for Google Play services' GooglePlayServicesNotAvailableException: thrown when Play
// services are missing; the project only catches it.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
