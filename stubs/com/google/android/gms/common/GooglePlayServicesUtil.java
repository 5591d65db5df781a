// Stand-in for Google Play services, which can't be had here: only the members the app calls.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    /** A plain dialog that says why the connection failed. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        String message = errorCode == ConnectionResult.SIGN_IN_REQUIRED
                ? "Add a Google account to this device to sign in with Google."
                : "Google Play services error " + errorCode;
        return new AlertDialog.Builder(activity).setTitle("Google sign-in").setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
