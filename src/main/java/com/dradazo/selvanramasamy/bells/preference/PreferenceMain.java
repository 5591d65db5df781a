/*
 * Builds the preference screen: a toolbar titled "Choose Preference", a tab strip and a ViewPager
 * whose pages come from PreferenceAdapter. The static preferenceUrl is the one endpoint that every
 * age-group fragment in this package fetches with a GET request.
 */
package com.dradazo.selvanramasamy.bells.preference;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;

import com.dradazo.selvanramasamy.bells.R;

/**
 * Entry point that loads the preference fragments into a tabbed pager.
 */

public class PreferenceMain extends AppCompatActivity{
    /**
     * Read by all three group fragments, so every tab downloads the same response and then picks
     * out its own group key from it.
     */
    public static final String preferenceUrl = "http://backend.example:8080/DiaperEssensials//bPreference?secretkey=YOUR_SECRET_KEY";
    ViewPager viewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preference_main);
        Toolbar toolbar =(Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose Preference");
        toolbar.setTitleTextColor(getResources().getColor(R.color.windowBackGround));

        PagerTabStrip pagerTabStrip=(PagerTabStrip)findViewById(R.id.page_strip);
        // The unit is density-independent pixels, so the tab label size scales with screen density
        // instead of staying at 16 raw pixels.
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        pagerTabStrip.setTextColor(getResources().getColor(R.color.pager_text_color));

        viewPager= (ViewPager) findViewById(R.id.preference_pager);
        // The adapter is given this activity's support fragment manager, so the page fragments are
        // attached to this activity.
        viewPager.setAdapter(new PreferenceAdapter(getSupportFragmentManager()));
        pagerTabStrip.setGravity(Gravity.START);
    }
}
