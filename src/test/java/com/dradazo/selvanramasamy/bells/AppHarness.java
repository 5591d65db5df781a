package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails;
import com.dradazo.selvanramasamy.bells.screen_interface.MainSignUp;
import com.dradazo.selvanramasamy.bells.screen_interface.SplashActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Runs the app as the phone would: from its LAUNCHER intent, each screen started as the previous
 * one asks, with the backend stand-in answering on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public static final String DEVICE_ID = "356938035643809";

    protected Application app;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start(8080);
    }

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("bells", 0);
    }

    /** Launches the app, lets the splash time pass and starts the screen that it opens. */
    protected Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no LAUNCHER activity", info);
        launcher.setClassName(app, info.activityInfo.name);
        start(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_TIME));
        return next();
    }

    /** Launches the app with these onboarding checks done already. */
    protected Activity launchAfter(String... doneChecks) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String check : doneChecks) {
            editor.putBoolean(check, false);
        }
        editor.commit();
        return launch();
    }

    /** From the start to MainSignUp: these categories chosen, the child details skipped. */
    protected Activity mainSignUp(String categories) {
        prefs().edit().putString("preference_array", categories).commit();
        Activity child = launchAfter("first_time", "walk_check", "pref_check");
        assertEquals(ChildDetails.class, child.getClass());
        click(child, R.id.child_skip);
        Activity main = next();
        assertEquals(MainSignUp.class, main.getClass());
        return main;
    }

    /** Starts the activity that the app asked for last. */
    protected Activity next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return start(intent);
    }

    /** Waits for the app to ask for an activity (a reply from the backend, say), then starts it. */
    protected Activity awaitNext() {
        final Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(app).getNextStartedActivity()) != null);
        return start(intent[0]);
    }

    protected Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    protected void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void select(Activity activity, int spinner, int position) {
        idle();
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        idle();
    }

    /** Fills a child screen: gender row (1 Girl, 2 Boy), name, and the date picked (month 0-based). */
    protected void fillChild(Activity screen, int gender, String name, int year, int month, int day) {
        select(screen, R.id.gender, gender);
        ((EditText) screen.findViewById(R.id.child_name)).setText(name);
        click(screen, R.id.child_dob);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
