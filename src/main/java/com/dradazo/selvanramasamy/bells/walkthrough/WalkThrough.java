/*
 * Activity that inflates the walkthrough layout and gives its ViewPager a WalkThroughAdapter,
 * which creates and keeps the page fragments.
 */
package com.dradazo.selvanramasamy.bells.walkthrough;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.dradazo.selvanramasamy.bells.R;

/**
 * Pages through the walkthrough; its last page leaves it.
 */
public class WalkThrough extends FragmentActivity {
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.walkthrough);
        viewPager = (ViewPager) findViewById(R.id.walkthrough_pager);
        // The support FragmentManager is used because the pages are support-library Fragments,
        // such as WalkThroughTwo.
        viewPager.setAdapter(new WalkThroughAdapter(getSupportFragmentManager()));
    }
}
