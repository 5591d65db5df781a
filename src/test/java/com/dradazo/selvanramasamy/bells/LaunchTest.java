/*
 * Robolectric tests of the first launch. Each test starts the app from its LAUNCHER intent through
 * AppHarness, lets the splash time pass, then checks which screen opens and what lands in the
 * "bells" SharedPreferences. The device id comes from the shadowed TelephonyManager set up before
 * each test, or from ANDROID_ID when the phone-state right is off.
 */
package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dradazo.selvanramasamy.bells.preference.PreferenceMain;
import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails;
import com.dradazo.selvanramasamy.bells.screen_interface.SelectBrand;
import com.dradazo.selvanramasamy.bells.screen_interface.SignUp;
import com.dradazo.selvanramasamy.bells.walkthrough.WalkThrough;

import org.junit.Test;

/** Job 1: the splash stores the device id and opens the first pending step. */
public class LaunchTest extends AppHarness {

    @Test
    public void freshInstallStoresTheDeviceIdAndShowsTheWalkthrough() {
        assertEquals(WalkThrough.class, launch().getClass());
        assertEquals(DEVICE_ID, prefs().getString("imei", null));
        assertEquals(false, prefs().getBoolean("first_time", true));
    }

    @Test
    public void withoutThePhoneStateRightTheAndroidIdStandsIn() {
        // Turning off READ_PHONE_STATE in the telephony shadow makes device-id reads fail, so the
        // stored id must come from Settings.Secure.ANDROID_ID.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals(WalkThrough.class, launch().getClass());
        assertEquals("9774d56d682e549c", prefs().getString("imei", null));
    }

    @Test
    public void eachPendingStepIsOpenedInOrder() {
        String[] checks = {"walk_check", "pref_check", "child_check", "sign_up_check"};
        Class<?>[] screens = {WalkThrough.class, PreferenceMain.class, ChildDetails.class, SignUp.class};
        // first_time is marked done up front, so every launch in the loop goes straight to the
        // pending checks. Each pass asserts the screen for the first check still pending, then
        // sets that check false. For example, once walk_check is false, the next launch must open
        // PreferenceMain.
        prefs().edit().putBoolean("first_time", false).commit();
        for (int i = 0; i < checks.length; i++) {
            assertEquals(screens[i], launch().getClass());
            prefs().edit().putBoolean(checks[i], false).commit();
        }
        assertEquals(SelectBrand.class, launch().getClass());
    }
}
