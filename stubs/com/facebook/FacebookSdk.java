// Stand-in for the Facebook SDK, which can't be had here: only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    /** The stand-in keeps no SDK state, so there is nothing to set up. */
    public static void sdkInitialize(Context context) {
    }
}
