/*
 * Robolectric tests that walk the onboarding screens: walkthrough, category preferences, child
 * details and the chain of up to four child screens. Each test presets the done checks through
 * launchAfter and drives the screen by clicks, spinner rows and the date dialog. It then checks
 * the stored keys and the next activity the screen asked for. The preference grids are filled from
 * BackendServer replies, so the tab helper waits for each grid's adapter.
 */
package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dradazo.selvanramasamy.bells.preference.PreferenceMain;
import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails;
import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails_2;
import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails_3;
import com.dradazo.selvanramasamy.bells.screen_interface.ChildDetails_4;
import com.dradazo.selvanramasamy.bells.screen_interface.MainSignUp;
import com.dradazo.selvanramasamy.bells.screen_interface.SelectBrand;
import com.dradazo.selvanramasamy.bells.walkthrough.WalkThrough;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import backend.BackendServer;

/** Jobs 2 to 5: walkthrough, preferences, child details and more children. */
public class OnboardingTest extends AppHarness {

    // ---- Job 2: walkthrough ----

    @Test
    public void walkthroughPagesToLetsGoWhichOpensPreferencesOnce() {
        Activity walk = launch();
        assertEquals(WalkThrough.class, walk.getClass());
        letsGo(walk);
        assertEquals(PreferenceMain.class, next().getClass());
        assertEquals(false, prefs().getBoolean("walk_check", true));
        // A second launch skips the walkthrough, because walk_check is now false, and opens
        // PreferenceMain directly.
        assertEquals(PreferenceMain.class, launch().getClass());
    }

    @Test
    public void letsGoAfterSignUpOpensHome() {
        // walk_check is left unset, so the walkthrough still shows. With sign-up done, its last
        // button leads to SelectBrand instead of preferences.
        prefs().edit().putBoolean("first_time", false).putBoolean("sign_up_check", false).commit();
        letsGo(launch());
        assertEquals(SelectBrand.class, next().getClass());
    }

    /** Pages through the four pages, checking that each shows its own image, and taps "Let's go". */
    private void letsGo(Activity walk) {
        ViewPager pager = walk.findViewById(R.id.walkthrough_pager);
        assertEquals(4, pager.getAdapter().getCount());
        int[] images = {R.id.intro_1, R.id.intro_2, R.id.intro_3, R.id.intro_4};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            idle();
            View page = walk.findViewById(images[i]);
            // Climbs from the image to the page's root, the pager's direct child. Its left edge
            // matches the pager's scrollX when that page fills the view: page 2 sits at 2 × width,
            // and scrollX is 2 × width.
            while (page.getParent() != pager) {
                page = (View) page.getParent();
            }
            assertEquals(pager.getScrollX(), page.getLeft());
        }
        click(walk, R.id.btn_lets_go);
        assertTrue(walk.isFinishing());
    }

    // ---- Job 3: preferences ----

    @Test
    public void eachTabShowsItsGroupAndDoneStoresTheCheckedCategories() {
        Activity screen = launchAfter("first_time", "walk_check");
        assertEquals(PreferenceMain.class, screen.getClass());
        // tab returns the descriptions followed by their cat ids, so one assertion checks both
        // lists and how they pair by position.
        assertEquals(Arrays.asList("Wipes", "Baby Lotion", "Breast Pads", "Baby Powder",
                "20101", "20102", "20103", "20104"), tab(screen, 0, R.id.grid_0_1));
        // tab 2 before tab 1, so that the cells are tapped on the tab shown
        assertEquals(Arrays.asList("Baby Body Wash", "Baby Soap", "Liquid Cleanser",
                "20108", "20109", "20111"), tab(screen, 2, R.id.grid_2_3));
        assertEquals(Arrays.asList("Diaper Cream", "Baby Cream", "Baby Shampoo", "Oil",
                "20105", "20106", "20107", "20110"), tab(screen, 1, R.id.grid_1_2));

        GridView grid = screen.findViewById(R.id.grid_1_2);
        assertTrue(screen.findViewById(R.id.skip_12).isShown());
        // Taps cells 0, 1, 3, then 1 again. The second tap unchecks 1, leaving positions 0 and 3,
        // whose ids on this tab are 20105 and 20110.
        for (int position : new int[] {0, 1, 3, 1}) {
            grid.performItemClick(grid.getChildAt(position), position, position);
            idle();
        }
        View cell = grid.getChildAt(3).findViewById(R.id.checkbox);
        assertTrue(cell.isShown() && ((CheckBox) cell).isChecked());
        // Once any cell is checked, the tab hides skip_12, leaving only done_12.
        assertEquals(View.GONE, screen.findViewById(R.id.skip_12).getVisibility());
        click(screen, R.id.done_12);
        // Done stores the checked cat ids in position order, joined by commas without spaces, and
        // sets pref_check false.
        assertEquals("20105,20110", prefs().getString("preference_array", null));
        assertEquals(false, prefs().getBoolean("pref_check", true));
        assertEquals(ChildDetails.class, next().getClass());
    }

    @Test
    public void noReplyShowsAnErrorAndSkipOpensChildDetails() {
        // With the backend stopped, the category request fails and the tab shows the error toast.
        // The finally block restarts it on 8080, so later tests, which share the server from
        // startBackend, still get replies.
        BackendServer.stop();
        try {
            launchAfter("first_time", "walk_check");
            awaitToast("Something Went Wrong");
        } finally {
            BackendServer.start(8080);
        }
        // With the backend back, a fresh launch fills tab 0, and skip_01 ends preferences with
        // nothing chosen.
        Activity screen = launchAfter("first_time", "walk_check");
        tab(screen, 0, R.id.grid_0_1);
        click(screen, R.id.skip_01);
        assertEquals(false, prefs().getBoolean("pref_check", true));
        assertEquals(ChildDetails.class, next().getClass());
    }

    /** Shows tab i, waits for its grid to be filled and returns its descriptions, then cat ids. */
    private List<String> tab(Activity screen, int i, int gridId) {
        ((ViewPager) screen.findViewById(R.id.preference_pager)).setCurrentItem(i, false);
        idle();
        GridView grid = screen.findViewById(gridId);
        // The grid gets its adapter only once the reply has been handled, so waiting here avoids
        // reading an empty grid.
        await(() -> grid.getAdapter() != null);
        // populateItems has the shadow add a child view for every item without a real layout pass,
        // so getChildAt covers the whole grid.
        shadowOf(grid).populateItems();
        List<String> descriptions = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int p = 0; p < grid.getChildCount(); p++) {
            descriptions.add(text(grid.getChildAt(p), R.id.preference_description));
            ids.add(text(grid.getChildAt(p), R.id.preference_cat_id));
        }
        descriptions.addAll(ids);
        return descriptions;
    }

    // ---- Job 4: child details ----

    @Test
    public void nextStoresThePickedChildAndOpensSignUp() {
        Activity screen = launchAfter("first_time", "walk_check", "pref_check");
        assertEquals(ChildDetails.class, screen.getClass());
        // Gender row 1 is girl. Month 2 is zero-based, so the field shows month 3, with no zero
        // padding.
        fillChild(screen, 1, "Ann", 2024, 2, 5);
        assertEquals("2024-3-5", ((TextView) screen.findViewById(R.id.child_dob)).getText().toString());
        click(screen, R.id.child_next);
        assertEquals("{'Name':'Ann','DOB':'2024-3-5','Sex':'F'}", prefs().getString("child_details", null));
        assertEquals(false, prefs().getBoolean("child_check", true));
        assertEquals(MainSignUp.class, next().getClass());
    }

    @Test
    public void checksToastInOrderAndSkipBlanksTheChild() {
        Activity screen = launchAfter("first_time", "walk_check", "pref_check");
        idle(); // the spinner reports its first row, as it does once shown
        // The checks run in a fixed order, gender then name then date of birth, and each failure
        // stops the tap with its own toast. A name of only spaces counts as empty.
        click(screen, R.id.child_next);
        assertEquals("Please Select Child's Gender", getTextOfLatestToast());
        select(screen, R.id.gender, 2);
        ((EditText) screen.findViewById(R.id.child_name)).setText("   ");
        click(screen, R.id.child_next);
        assertEquals("Please Enter Child's Name", getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.child_name)).setText("Ben");
        click(screen, R.id.child_next);
        assertEquals("Please Select Child's Date Of Birth", getTextOfLatestToast());
        assertNull(prefs().getString("child_details", null));
        // peekNextStartedActivity looks without consuming, proving the failed checks started
        // nothing.
        assertNull(shadowOf(app).peekNextStartedActivity());

        click(screen, R.id.child_skip);
        // Skip stores an empty string rather than leaving the key absent, so this check and the
        // assertNull above tell the two cases apart.
        assertEquals("", prefs().getString("child_details", null));
        assertEquals(MainSignUp.class, next().getClass());
    }

    // ---- Job 5: more children ----

    @Test
    public void addAnotherChildChainsUpToFourAndNextOnAnyEndsOnSignUp() {
        // Parallel arrays. After tapping add another child on screen n, chainKeys[n] must hold
        // chainValues[n]. After Next on a run's last screen, lastKeys[last - 1] must hold
        // lastValues[last - 1].
        Class<?>[] screens = {ChildDetails.class, ChildDetails_2.class, ChildDetails_3.class, ChildDetails_4.class};
        String[] chainKeys = {"add_child_one", "add_child_two", "add_child_three"};
        String[] chainValues = {"not_one", "not_one", "not_three"};
        String[] lastValues = {"two", "three", "four"};
        String[] lastKeys = {"add_child_two", "add_child_three", "add_child_four"};
        // last counts the children added before Next, 1 to 3, so the runs end on ChildDetails_2,
        // _3 and _4. Each run relaunches from ChildDetails with the prefs kept.
        for (int last = 1; last <= 3; last++) {
            Activity screen = launchAfter("first_time", "walk_check", "pref_check");
            for (int n = 0; n < last; n++) {
                assertEquals(screens[n], screen.getClass());
                // Gender alternates girl, boy, girl by 1 + n % 2, and the date grows with n. For n
                // = 1: boy, Kid1, year 2021, month index 1 shown as 2, day 11.
                fillChild(screen, 1 + n % 2, "Kid" + n, 2020 + n, n, 10 + n);
                click(screen, R.id.add_another_child);
                assertEquals(chainValues[n], prefs().getString(chainKeys[n], null));
                screen = next();
            }
            assertEquals(screens[last], screen.getClass());
            // Only the fourth screen hides add_another_child, so the chain stops at four.
            assertEquals(last == 3 ? View.GONE : View.VISIBLE,
                    screen.findViewById(R.id.add_another_child).getVisibility());
            // Month index 11 is shown as 12, and gender row 2 is saved as Sex M.
            fillChild(screen, 2, "Last", 2023, 11, 31);
            click(screen, R.id.child_next);
            assertEquals(lastValues[last - 1], prefs().getString(lastKeys[last - 1], null));
            assertEquals(MainSignUp.class, next().getClass());
        }
        // These keys persist across all three runs. Runs that reach the same screen write the same
        // child, so each key holds one value.
        assertEquals("{'Name':'Kid0','DOB':'2020-1-10','Sex':'F'}", prefs().getString("child_details", null));
        assertEquals("{'Name':'Kid1','DOB':'2021-2-11','Sex':'M'}", prefs().getString("child_details_2", null));
        assertEquals("{'Name':'Kid2','DOB':'2022-3-12','Sex':'F'}", prefs().getString("child_details_3", null));
        assertEquals("{'Name':'Last','DOB':'2023-12-31','Sex':'M'}", prefs().getString("child_details_4", null));
    }

    // ---- helpers ----

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
