package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dradazo.selvanramasamy.bells.screen_interface.SelectBrand;
import com.dradazo.selvanramasamy.bells.screen_interface.SignUp;
import com.facebook.CallbackManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 8 and 9: signing up with Facebook and with Google, on MainSignUp and on SignUp. */
public class SocialSignUpTest extends AppHarness {

    @Test
    public void facebookLoginRegistersTheUserAndOpensSelectBrand() throws Exception {
        Activity main = mainSignUp("20101,20104");
        IntentForResult login = facebookLogin(main, R.id.facebook_login_main);
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent()
                .putExtra(CallbackManager.EXTRA_ID, "1001").putExtra(CallbackManager.EXTRA_NAME, "Ann Lee")
                .putExtra(CallbackManager.EXTRA_EMAIL, "ann.fb@example.com"));

        assertEquals(SelectBrand.class, awaitNext().getClass());
        assertEquals("Signed Via FaceBook", ShadowToast.getTextOfLatestToast());
        JSONObject user = BackendServer.user(prefs().getString("user_id", null));
        assertEquals("FaceBook", user.getString("Source"));
        assertEquals("Ann Lee", user.getString("Name"));
        assertEquals("ann.fb@example.com", user.getString("EmailId"));
    }

    @Test
    public void facebookCancelAndErrorToastOnSignUp() {
        Activity signUp = signUp();
        shadowOf(signUp).receiveResult(facebookLogin(signUp, R.id.facebook_login).intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("Sign Up Cancel", ShadowToast.getTextOfLatestToast());

        shadowOf(signUp).receiveResult(facebookLogin(signUp, R.id.facebook_login).intent,
                Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "network"));
        assertEquals("Error Logging Facebook Please Try Again Later", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void googleSignInRegistersTheAccountAndSignOutTurnsBack() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.com", "com.google"));
        Activity main = mainSignUp("20101,20104");
        View signIn = main.findViewById(R.id.sign_in_button_main);
        View signOut = main.findViewById(R.id.btn_sign_out_main);
        signIn.performClick();
        // Runs the connection's answer alone, so the screen is still there before the reply.
        for (int i = 0; i < 10 && signOut.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());
        signOut.performClick();
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());

        assertEquals(SelectBrand.class, awaitNext().getClass());
        JSONObject user = BackendServer.user(prefs().getString("user_id", null));
        assertEquals("GMail", user.getString("Source"));
        assertEquals("ann@gmail.com", user.getString("Name"));
        assertEquals("ann@gmail.com", user.getString("EmailId"));
    }

    @Test
    public void googleWithoutAnAccountShowsTheErrorDialog() {
        Activity signUp = signUp();
        click(signUp, R.id.sign_in_button);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.btn_sign_out).getVisibility());
    }

    /** Clicks the LoginButton: the app's listener runs, then the login is started for a result. */
    private IntentForResult facebookLogin(Activity screen, int button) {
        click(screen, button);
        IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CallbackManager.LOGIN_REQUEST_CODE, login.requestCode);
        shadowOf(app).getNextStartedActivity(); // the same login, off the app's queue of screens
        return login;
    }

    /** From the start with the child details done: the splash opens SignUp. */
    private Activity signUp() {
        Activity signUp = launchAfter("first_time", "walk_check", "pref_check", "child_check");
        assertEquals(SignUp.class, signUp.getClass());
        return signUp;
    }
}
