package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;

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
    public void eachPendingStepIsOpenedInOrder() {
        String[] checks = {"walk_check", "pref_check", "child_check", "sign_up_check"};
        Class<?>[] screens = {WalkThrough.class, PreferenceMain.class, ChildDetails.class, SignUp.class};
        prefs().edit().putBoolean("first_time", false).commit();
        for (int i = 0; i < checks.length; i++) {
            assertEquals(screens[i], launch().getClass());
            prefs().edit().putBoolean(checks[i], false).commit();
        }
        assertEquals(SelectBrand.class, launch().getClass());
    }
}
