package com.dradazo.selvanramasamy.bells.walkthrough;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradazo.selvanramasamy.bells.R;

/**
 * Second walkthrough page; it shows the intro2 image in walkthrough_2.
 */
public class WalkThroughTwo extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.walkthrough_2, container, false);
        // Throws NullPointerException if walkthrough_2 has no view with id intro_2.
        ImageView intro_2 = ((ImageView) view.findViewById(R.id.intro_2));
        intro_2.setImageResource(R.drawable.intro2);
        return view;
    }
}
