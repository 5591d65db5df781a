// Stand-in for Google Play services, which can't be had here: only the members the app calls.
package com.google.android.gms.common.api;

/** Names an OAuth scope that a GoogleApiClient asks for; the stand-in grants every scope. */
public final class Scope {
}
