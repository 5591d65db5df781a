package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradazo.selvanramasamy.bells.screen_interface.MainSignUp;
import com.dradazo.selvanramasamy.bells.screen_interface.SelectBrand;
import com.dradazo.selvanramasamy.bells.screen_interface.SignUp;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 6 and 7: MainSignUp's skip / sign-up choice and the SignUp form. */
public class SignUpTest extends AppHarness {

    @Test
    public void skipRegistersTheDeviceWithTheChildAndOpensSelectBrand() throws Exception {
        prefs().edit().putString("preference_array", "20101,20104").commit();
        Activity child = launchAfter("first_time", "walk_check", "pref_check");
        LocalDate dob = LocalDate.now().minusYears(3).minusMonths(2);
        fillChild(child, 1, "Ann O'Neil", dob);
        click(child, R.id.child_next);
        Activity main = next();
        assertEquals(MainSignUp.class, main.getClass());

        click(main, R.id.sign_up_skip_main);
        assertEquals(SelectBrand.class, awaitNext().getClass());
        JSONObject user = BackendServer.user(prefs().getString("user_id", null));
        assertEquals("REGISTER", user.getString("Action"));
        assertEquals(DEVICE_ID, user.getString("CustomId"));
        assertEquals("20101,20104", user.getString("CategoryArr"));
        assertEquals("{'Name':'Ann O\\'Neil','DOB':'" + ymd(dob) + "','Sex':'F'}", user.getString("CHILD_1"));
        assertFalse(user.has("CHILD_2"));
        assertEquals("3", prefs().getString("calc_age", null));
        assertEquals("F", prefs().getString("sex", null));
        assertFalse(prefs().getBoolean("sign_up_check", true));
    }

    @Test
    public void twoToFourChildrenReachTheBackendInOrder() throws Exception {
        for (int n = 2; n <= 4; n++) {
            prefs().edit().clear().commit();
            prefs().edit().putString("preference_array", "20101,20104").commit();
            Activity screen = launchAfter("first_time", "walk_check", "pref_check");
            for (int i = 1; i <= n; i++) {
                fillChild(screen, 2 - i % 2, "O'Kid" + i, LocalDate.now().minusYears(i).minusMonths(1));
                click(screen, i < n ? R.id.add_another_child : R.id.child_next);
                screen = next();
            }
            click(screen, R.id.sign_up_skip_main);
            awaitNext();
            JSONObject user = BackendServer.user(prefs().getString("user_id", null));
            for (int i = 1; i <= 4; i++) {
                assertEquals(n + " children, CHILD_" + i, i <= n,
                        user.optString("CHILD_" + i).contains("'Name':'O\\'Kid" + i + "'"));
            }
            assertEquals(n == 2 ? "1,2" : n == 3 ? "1,2,3" : "1,2,3,4", prefs().getString("calc_age", null));
            assertEquals(n == 2 ? "F,M" : n == 3 ? "F,M,F" : "F,M,F,M", prefs().getString("sex", null));
        }
    }

    @Test
    public void signUpOpensTheFormWhoseSkipAlsoRegistersTheDevice() throws Exception {
        String deviceId = "490154203237518";
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
        Activity main = mainSignUp("20101,20104");
        click(main, R.id.go_to_signup);
        Activity signUp = next();
        assertEquals(SignUp.class, signUp.getClass());

        click(signUp, R.id.sign_up_skip);
        assertEquals(SelectBrand.class, awaitNext().getClass());
        JSONObject user = null;
        for (int id = 1; BackendServer.user("" + id) != null; id++) {
            if (deviceId.equals(BackendServer.user("" + id).optString("CustomId"))) {
                user = BackendServer.user("" + id);
            }
        }
        assertEquals("REGISTER", user.getString("Action"));
        assertFalse(prefs().getBoolean("sign_up_check", true));
    }

    @Test
    public void failedRegistrationToastsAndStays() {
        Activity main = mainSignUp("20101,20104");
        BackendServer.stop();
        try {
            click(main, R.id.sign_up_skip_main);
            awaitToast("Something Went Wrong");
            ShadowToast.reset();
            click(main, R.id.go_to_signup);
            click(next(), R.id.sign_up_skip);
            awaitToast("Something Went Wrong");
        } finally {
            BackendServer.start(8080);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(prefs().getString("user_id", null));
    }

    @Test
    public void theFormRegistersTheUserAndOpensSelectBrand() throws Exception {
        prefs().edit().putString("preference_array", "20101,20104").commit();
        Activity signUp = launchAfter("first_time", "walk_check", "pref_check", "child_check");
        assertEquals(SignUp.class, signUp.getClass());
        type(signUp, "Ann Lee", "ann@example.com", "+919876543210", "se#cr&et");

        click(signUp, R.id.sign_btn_register);
        assertEquals(SelectBrand.class, awaitNext().getClass());
        assertEquals("Signed Via Bells", ShadowToast.getTextOfLatestToast());
        JSONObject user = BackendServer.user(prefs().getString("user_id", null));
        assertEquals("SIGNUP", user.getString("Action"));
        assertEquals("Bells", user.getString("Source"));
        assertEquals("Ann Lee", user.getString("Name"));
        assertEquals("ann@example.com", user.getString("EmailId"));
        assertEquals("+919876543210", user.getString("MobileNo"));
        assertEquals("se#cr&et", user.getString("Password"));
        assertEquals("20101,20104", user.getString("CategoryArr"));
        assertFalse(prefs().getBoolean("sign_up_check", true));
    }

    @Test
    public void theFormChecksNameEmailAndPasswordInOrder() {
        Activity signUp = launchAfter("first_time", "walk_check", "pref_check", "child_check");
        String[][] cases = {
                {"", "", "", "Enter Name"},
                {"Ann", "", "", "Enter Email"},
                {"Ann", "ann@", "", "Invalid Email ID"},
                {"Ann", "ann@example.com", "", "Enter Password"}};
        for (String[] c : cases) {
            type(signUp, c[0], c[1], "", c[2]);
            click(signUp, R.id.sign_btn_register);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Fills a child screen, checking that the date picked shows as y-m-d. */
    private void fillChild(Activity screen, int gender, String name, LocalDate dob) {
        fillChild(screen, gender, name, dob.getYear(), dob.getMonthValue() - 1, dob.getDayOfMonth());
        assertEquals(ymd(dob), ((TextView) screen.findViewById(R.id.child_dob)).getText().toString());
    }

    private static String ymd(LocalDate date) {
        return date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth();
    }

    private void type(Activity signUp, String name, String email, String phone, String password) {
        ((EditText) signUp.findViewById(R.id.sign_up_name)).setText(name);
        ((EditText) signUp.findViewById(R.id.sign_up_email)).setText(email);
        ((EditText) signUp.findViewById(R.id.sign_up_phone)).setText(phone);
        ((EditText) signUp.findViewById(R.id.sign_up_password)).setText(password);
    }
}
