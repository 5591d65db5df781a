// Stand-in for Google Play services, which can't be had here: only the members the app calls.
package com.google.android.gms.common.api;

/** Names an OAuth scope that a GoogleApiClient asks for. */
public final class Scope {
    final String name;

    public Scope(String name) {
        this.name = name;
    }
}
