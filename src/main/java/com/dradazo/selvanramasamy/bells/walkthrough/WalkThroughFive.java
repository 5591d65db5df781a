/*
 * Shows the last walkthrough page, which has an image and a button that leaves the walkthrough.
 * onCreateView opens the "bells" preferences and wires the button, and onClick then reads the
 * sign_up_check flag from them. When the flag is true or was never stored, the click opens
 * PreferenceMain and clears walk_check. Otherwise it opens SelectBrand. Either way the host
 * activity is finished.
 */
package com.dradazo.selvanramasamy.bells.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.preference.PreferenceMain;
import com.dradazo.selvanramasamy.bells.screen_interface.SelectBrand;

public class WalkThroughFive extends Fragment implements View.OnClickListener {
    View view;
    Button lets_go;
    /**
     * Assigned in onCreateView, so onClick depends on the view having been created before any
     * click arrives.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.walkthrough_5, container, false);
        ImageView intro_4 = ((ImageView) view.findViewById(R.id.intro_4));
        intro_4.setImageResource(R.drawable.intro4);
        // The same "bells" file must be used wherever "sign_up_check" and "walk_check" are read or
        // written.
        preferences = getActivity().getSharedPreferences("bells",
                Context.MODE_PRIVATE);
        lets_go = (Button) view.findViewById(R.id.btn_lets_go);
        lets_go.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_lets_go:
                // The default of true means a device that never stored sign_up_check takes the
                // PreferenceMain path.
                boolean firstTime = preferences.getBoolean("sign_up_check", true);
                if (firstTime) {
                    Intent mainIntent = new Intent(getActivity(),
                            PreferenceMain.class);
                    startActivity(mainIntent);
                    getActivity().finish();
                    // Only this branch writes walk_check. It still runs after finish(), since
                    // finish only requests closing, and commit writes the value synchronously.
                    editor = preferences
                            .edit();
                    editor.putBoolean("walk_check", false);
                    editor.commit();
                } else {
                    Intent mainIntent = new Intent(getActivity(),
                            SelectBrand.class);
                    startActivity(mainIntent);
                    getActivity().finish();
                }
                break;
        }


    }
}
