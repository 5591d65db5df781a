/*
 * Binds a list of banner entries to list rows, each showing the banner's id, its title and a
 * network image loaded through the shared Volley image loader. The list is stored, not copied, so
 * edits to it reach the rows the next time they are bound. getView creates the inflater and the
 * loader lazily and reuses a passed row when it gets one.
 */
package com.dradazo.selvanramasamy.bells.custom_adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.bean.BannerBean;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.List;

public class BannerAdapter extends BaseAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    public List<BannerBean> bannerItem;
    /**
     * Taken from the app-wide singleton at construction, and fetched again in getView if it is
     * still null.
     */
    ImageLoader img = AppController.getInstance().getImageLoader();


    public BannerAdapter(Activity activity, List<BannerBean> bannerItem){
        this.activity = activity;
        this.bannerItem = bannerItem;
    }

    @Override
    public int getCount() {
        return bannerItem.size();
    }

    @Override
    public Object getItem(int position) {
        return bannerItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent without attaching lets the row layout's size params apply,
        // while the list adds the view itself.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.banner_inflator, parent, false);

        if (img == null)
            img = AppController.getInstance().getImageLoader();


        NetworkImageView img_p = (NetworkImageView) convertView.findViewById(R.id.banner_img);
        TextView banner_id = (TextView) convertView.findViewById(R.id.banner_id);
        TextView banner_name = (TextView) convertView.findViewById(R.id.banner_title);

        BannerBean bannerBean = bannerItem.get(position);
        banner_id.setText(bannerBean.getBannerId());
        img_p.setImageUrl(bannerBean.getBannerImg(), img);
        banner_name.setText(bannerBean.getBannerName());

        return convertView;
    }

    /**
     * One view type per row means rows never share recycled views of another position, at the cost
     * of no real reuse. The list reads the count once, when the adapter is set, and needs at least
     * one type, even for no rows.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, so values must stay below getViewTypeCount, which the
        // list reads once.
        return position;
    }
}
