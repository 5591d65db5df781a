/*
 * Binds preference entries to cells of a GridViewCompat. Each cell shows an image, a description,
 * text views with the category id and image URL, and a checkbox that mirrors the grid's checked
 * state. It takes a Context rather than an Activity. In multiple-choice mode, the checkbox is
 * reset and then set from the grid's checked positions each time a cell is bound.
 */
package com.dradazo.selvanramasamy.bells.custom_adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.bean.preference_bean;
import com.dradazo.selvanramasamy.bells.preference.GridViewCompat;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.List;

public class PreferenceCustomAdapter extends BaseAdapter {

    Context activity;
    LayoutInflater layoutInflater;
    List<preference_bean> preferenceList;
    ImageLoader img = AppController.getInstance().getImageLoader();

    public PreferenceCustomAdapter(Context activity, List<preference_bean> preferenceList){
        this.activity = activity;
        this.preferenceList = preferenceList;
    }

    @Override
    public int getCount() {
        return preferenceList.size();
    }

    @Override
    public Object getItem(int position) {
        return preferenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (layoutInflater == null)
            layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.preference_inflator, parent, false);

        if (img == null)
            img = AppController.getInstance().getImageLoader();

        CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);

        // The cast ties this adapter to a GridViewCompat parent, and any other parent throws
        // ClassCastException.
        GridViewCompat gridViewCompat = (GridViewCompat) parent;
        TextView preference_info_description = (TextView) convertView.findViewById(R.id.preference_description);

        // In other choice modes the checkbox is left untouched and keeps whatever state the view
        // already had.
        if(gridViewCompat.getChoiceMode() == GridView.CHOICE_MODE_MULTIPLE){

            SparseBooleanArray checked = gridViewCompat.getCheckedItemPositions();
            // Cleared first because a recycled cell may still show another position's tick, and a
            // null array leaves it cleared.
            mCheckBox.setChecked(false);
            // For example, with positions 2 and 5 checked, binding position 5 ticks the box and
            // binding position 3 leaves it clear.
            if (checked != null && checked.get(position)) {
                mCheckBox.setChecked(true);
            }
        }

        NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.preference_img);
        TextView imageUrl = (TextView) convertView.findViewById(R.id.preference_url);
        TextView catId = (TextView) convertView.findViewById(R.id.preference_cat_id);

        preference_bean prefBean = preferenceList.get(position);
        imageView.setImageUrl(prefBean.getImgUrl(), img);
        preference_info_description.setText(prefBean.getDescription());
        catId.setText(prefBean.getCatId());
        imageUrl.setText(prefBean.getImgUrl());

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Gives one type per cell, matching getItemViewType, and at least one type even when the
        // list is empty.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
