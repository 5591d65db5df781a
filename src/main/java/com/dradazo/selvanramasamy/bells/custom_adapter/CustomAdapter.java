/*
 * Binds each product to a row showing its image, description, struck-through list price, sale
 * price and discount percent, plus text views holding the product id and image URL. It then plays
 * a fly-in animation on the row's container each time the row is bound. A discount of exactly "0"
 * hides the list price and the discount. The inflater and the shared image loader are fetched
 * lazily, and each position is its own view type, so a row is never recycled for another position.
 */
package com.dradazo.selvanramasamy.bells.custom_adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.bean.product;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<product> productItem;
    ImageLoader img = AppController.getInstance().getImageLoader();

    public CustomAdapter(Activity activity, List<product> productItem){
        this.activity = activity;
        this.productItem = productItem;
    }

    @Override
    public int getCount() {
        return productItem.size();
    }

    @Override
    public Object getItem(int position) {
        return productItem.get(position);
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
            convertView = inflater.inflate(R.layout.product_inflator, parent, false);

        if (img == null)
            img = AppController.getInstance().getImageLoader();

        LinearLayout productContainer = (LinearLayout) convertView.findViewById(R.id.product_container);
        NetworkImageView img_p = (NetworkImageView) convertView.findViewById(R.id.inf_image);
        TextView price = (TextView) convertView.findViewById(R.id.inflator_price);
        TextView desc = (TextView) convertView.findViewById(R.id.inflator_description);
        TextView s_price = (TextView) convertView.findViewById(R.id.inflator_sale_price);
        TextView discount = (TextView) convertView.findViewById(R.id.inflator_discount);
        TextView img_url_invisible = (TextView) convertView.findViewById(R.id.inflator_img_url);
        TextView productId = (TextView) convertView.findViewById(R.id.product_id);

        product p = productItem.get(position);
        img_p.setImageUrl(p.getImg_url(), img);
        price.setText(p.getPrice());

        // Discount is compared as a string, so only exactly "0" hides them, while "0.0" or "00"
        // still show, and a null discount throws. Both branches set visibility, so a reused view
        // is always reset.
        if(p.getDiscount().equals("0")){
            price.setVisibility(TextView.INVISIBLE);
            discount.setVisibility(TextView.INVISIBLE);
        }else{
            price.setVisibility(TextView.VISIBLE);
            discount.setVisibility(TextView.VISIBLE);
        }
        // Applied every time regardless of visibility, and the OR keeps the other paint flags.
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        desc.setText(p.getProduct_description());
        s_price.setText("Rs." + p.getSale_price());
        // For example, a discount of "15" shows as "15%".
        discount.setText(p.getDiscount()+"%");
        productId.setText(p.getProduct_id());
        img_url_invisible.setText(p.getImg_url());

        // Here you apply the animation when the view is bound
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.fly_in_center);
        // setAnimation attaches the animation and start begins it on the next draw. Because
        // getView runs on every bind, the fly-in replays whenever the row is rebound, for example
        // when scrolling back or after a data refresh.
        productContainer.setAnimation(animation);
        animation.start();

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Pairs with getItemViewType below to give one type per row, and returns at least one type
        // even when the list is empty.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
