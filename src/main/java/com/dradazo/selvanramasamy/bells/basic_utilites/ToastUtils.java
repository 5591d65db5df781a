/*
 * Wraps Android Toast so a caller holding one activity can show a message briefly or for a longer
 * time, using that stored activity as the context.
 */
package com.dradazo.selvanramasamy.bells.basic_utilites;

import android.app.Activity;
import android.widget.Toast;

public class ToastUtils {

    Activity activity;

    public ToastUtils(Activity activity){
        this.activity = activity;
    }

    public void showToastShort(String message){

        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String message){
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

}
