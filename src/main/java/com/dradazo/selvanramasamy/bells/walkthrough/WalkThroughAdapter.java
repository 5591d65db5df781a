/*
 * Supplies the walkthrough ViewPager with four fixed pages. getItem builds a new fragment for each
 * position from 0 to 3, with position 3 mapped to WalkThroughFive, and getCount reports the fixed
 * page total.
 */
package com.dradazo.selvanramasamy.bells.walkthrough;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class WalkThroughAdapter extends FragmentPagerAdapter {
    /**
     * Must equal the number of cases in getItem, because any position the pager asks for beyond
     * those cases makes getItem return null.
     */
    public static final int PAGE_COUNT = 4;

    public WalkThroughAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new WalkThroughOne();
                break;
            case 1:
                fragment = new WalkThroughTwo();
                break;
            case 2:
                fragment = new WalkThroughThree();
                break;
            case 3:
                fragment = new WalkThroughFive();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
