// Stand-in for Google Play services, which can't be had here: only the members the app calls.
package com.google.android.gms.common.api;

/** Names an API that a GoogleApiClient is built with; the stand-in serves Plus alone. */
public final class Api {
}
