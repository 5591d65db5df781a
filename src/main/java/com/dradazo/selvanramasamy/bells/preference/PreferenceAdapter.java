/*
 * Maps pager positions 0, 1 and 2 to the three age-group fragments. The titles array sets both the
 * page count and each tab's label, so a new group needs a title here and a case in getItem.
 */
package com.dradazo.selvanramasamy.bells.preference;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Supplies PreferenceMain's three tabs, one age group each.
 */
public class PreferenceAdapter extends FragmentPagerAdapter {
    String[] titles = {"0-1", "1-2", "2-3"};

    public PreferenceAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 2 falls to the default, as would any other value past 1, so Preference_2_3 is
        // also what an out-of-range position gets.
        switch (position) {
            case 0:
                return new Preference_0_1();
            case 1:
                return new Preference_1_2();
            default:
                return new Preference_2_3();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
