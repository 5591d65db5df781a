/*
 * Shows the first walkthrough page by inflating walkthrough_1 and setting the intro1 drawable on
 * its intro_1 image view.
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

public class WalkThroughOne extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.walkthrough_1, container, false);
        ImageView intro_1 = ((ImageView) view.findViewById(R.id.intro_1));
        intro_1.setImageResource(R.drawable.intro1);
        return view;
    }
}
