// Stand-in for Google Play services' GoogleApiClient. Play services can't be had here, and the
// app only declares an unused field of this type, so the type alone is enough.
package com.google.android.gms.common.api;

/**
 * Concrete and empty, unlike the real abstract class.
 */
public class GoogleApiClient {
}
