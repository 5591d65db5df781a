/*
 * Fills one row per seller offer with the seller image and its URL text, the list price struck
 * through, the sale price with a rupee prefix, and delivery and shipping text. The list price is
 * hidden when it matches the sale price exactly. Like the other adapters, it gives each position
 * its own view type and gets the inflater and image loader lazily.
 */
package com.dradazo.selvanramasamy.bells.custom_adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.bean.buy_now;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.List;

public class BuyNowAdapter extends BaseAdapter {

    Activity activity;
    LayoutInflater inflater;
    List<buy_now> buyNowLink;
    ImageLoader img = AppController.getInstance().getImageLoader();

    public BuyNowAdapter(Activity activity, List<buy_now> buyNowLink){
        this.activity = activity;
        this.buyNowLink = buyNowLink;
    }

    @Override
    public int getCount() {
        return buyNowLink.size();
    }

    @Override
    public Object getItem(int position) {
        return buyNowLink.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.buynow_inflator, null);

        if (img == null)
            img = AppController.getInstance().getImageLoader();

        NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.seller_tag);
        TextView buy_now_tv = (TextView) convertView.findViewById(R.id.buy_link);
        TextView buy_img_link = (TextView) convertView.findViewById(R.id.buy_img_url_seller);
        TextView buy_sale_price = (TextView) convertView.findViewById(R.id.buy_sale_price);
        TextView buy_price = (TextView) convertView.findViewById(R.id.buy_price);
        TextView buy_delivery = (TextView) convertView.findViewById(R.id.buy_delivery);
        TextView buy_shipping = (TextView) convertView.findViewById(R.id.buy_shipping);

        buy_now buyNow = buyNowLink.get(position);
        buy_img_link.setText(buyNow.getBuy_img_url());
        imageView.setImageUrl(buyNow.getBuy_img_url(), img);
        buy_price.setText(buyNow.getBuy_price());
        // The strike flag is OR-ed into the existing flags, so on a reused view it is already set
        // and stays set.
        buy_price.setPaintFlags(buy_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        buy_sale_price.setText("Rs."+buyNow.getBuy_sale_price());

        // This is a string compare, and it throws if buy_price is null. INVISIBLE keeps the row's
        // layout in place. For example, 499 against 399 shows both prices, while 499 against 499
        // hides the struck price.
        if(buyNow.getBuy_price().equals(buyNow.getBuy_sale_price())){
            buy_price.setVisibility(TextView.INVISIBLE);
        }else {
            buy_price.setVisibility(TextView.VISIBLE);
        }

        buy_now_tv.setText(buyNow.getBuyNow());
        buy_delivery.setText("Delivered In " + buyNow.getBuy_delivery());
        // A null delivery or shipping value prints as the word null through string concatenation.
        buy_shipping.setText("INCL. Rs " + buyNow.getBuy_shipping() + " Shipping");
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
