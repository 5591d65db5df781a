/*
 * Shows the splash layout and stores a device identifier under "imei" in the "bells" preferences.
 * After three seconds it opens the first onboarding screen still pending. Each step flag is read
 * with a default of true, so a missing flag counts as pending, and the checks run in a fixed
 * order: walkthrough, preferences, child details, sign-up, then SelectBrand. The key constants
 * match the literal keys SignUp reads and writes, so a renamed key must change in both places.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.preference.PreferenceMain;
import com.dradazo.selvanramasamy.bells.walkthrough.WalkThrough;

public class SplashActivity extends Activity {
    /**
     * Delay before routing, in milliseconds: 3000 is three seconds.
     */
    public final static int SPLASH_TIME = 3000;
    public static final String BELLS_PREFERENCE = "bells";
    public static final String FIRST_TIME = "first_time";
    public static final String WALK_CHECK = "walk_check";
    public static final String PREF_CHECK = "pref_check";
    public static final String CHILD_CHECK = "child_check";
    public static final String PREFERENCE_ARRAY = "preference_array";
    public static final String IMEI = "imei";
    public static final String CHILD_DETAILS = "child_details";
    public static final String CHILD_DETAILS_2 = "child_details_2";
    public static final String CHILD_DETAILS_3 = "child_details_3";
    public static final String CHILD_DETAILS_4 = "child_details_4";
    /**
     * SignUp sets this to false after a registration or skip, which sends later launches to
     * SelectBrand.
     */
    public static final String SIGN_UP_CHECK = "sign_up_check";
    public static final String CALC_AGE_ARR = "calc_age";
    public static final String SEX = "sex";
    public static final String LOGIN_CHECK = "login_check";
    public static final String USER_ID = "user_id";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Created while the activity is built on the main thread, so the delayed routing runs on the
     * UI thread.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        sharedPreferences = getSharedPreferences(BELLS_PREFERENCE, MODE_PRIVATE);
        ///////////////IMEI CONNECTION//////////////////////////
        TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imeiNo;
        try {
            imeiNo = tManager.getDeviceId();
        } catch (SecurityException e) {
            // Without the phone-state right (or on Android 10 and later) the device's own id stands in.
            imeiNo = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Written on every launch, replacing any earlier value; SignUp's skip request sends it as
        // CustomId.
        editor = sharedPreferences.edit();
        editor.putString(IMEI, imeiNo);
        editor.commit();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                /* Route to the first onboarding step that is still pending. */
                if (sharedPreferences.getBoolean(FIRST_TIME, true)) {
                    Intent intent = new Intent(SplashActivity.this, WalkThrough.class);
                    startActivity(intent);
                    finish();
                    // Only the first-launch flag is cleared here, so the walkthrough opens again
                    // next time while walk_check stays true.
                    editor = sharedPreferences.edit();
                    editor.putBoolean(FIRST_TIME, false);
                    editor.commit();
                } else if (sharedPreferences.getBoolean(WALK_CHECK, true)) {
                    Intent intent = new Intent(SplashActivity.this, WalkThrough.class);
                    startActivity(intent);
                    finish();
                } else if (sharedPreferences.getBoolean(PREF_CHECK, true)) {
                    Intent intent = new Intent(SplashActivity.this, PreferenceMain.class);
                    startActivity(intent);
                    finish();
                } else if (sharedPreferences.getBoolean(CHILD_CHECK, true)) {
                    Intent intent = new Intent(SplashActivity.this, ChildDetails.class);
                    startActivity(intent);
                    finish();
                } else if (sharedPreferences.getBoolean(SIGN_UP_CHECK, true)) {
                    Intent intent = new Intent(SplashActivity.this, SignUp.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(SplashActivity.this, SelectBrand.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, SPLASH_TIME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the pending routing task keeps it from opening a screen after the splash is
        // gone, for example when the user leaves within the three seconds.
        handler.removeCallbacksAndMessages(null);
    }
}
