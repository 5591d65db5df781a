package com.dradazo.selvanramasamy.bells.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The category grid of the preference tabs; GridView itself keeps the multiple choice mode and
 * the checked positions that the tabs and PreferenceCustomAdapter read.
 */
public class GridViewCompat extends GridView {

    public GridViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
