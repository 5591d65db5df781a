/*
 * Shows the third walkthrough page by inflating walkthrough_3 and setting the intro3 drawable on
 * its intro_3 image view.
 */
package com.dradazo.selvanramasamy.bells.walkthrough;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradazo.selvanramasamy.bells.R;

public class WalkThroughThree extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.walkthrough_3, container, false);
        ImageView intro_3 = ((ImageView) view.findViewById(R.id.intro_3));
        intro_3.setImageResource(R.drawable.intro3);
        return view;
    }
}
