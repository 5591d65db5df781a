/*
 * Shows the store offer for one product picked in BannerListing. onCreate reads the extras, titles
 * the toolbar with the description and puts the product id into two JSON objects, one for the
 * product query and one for usage tracking. getRequestForProduct fetches the offers and fills the
 * image, price, discount, shipping and delivery views from them. It enables the buy button only
 * when parsing succeeds. A tap on the button first queues sendDataForAnalytics, then opens the
 * stored buy address in a browser.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;
import com.dradazo.selvanramasamy.bells.bean.buy_now;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerProductDetail extends AppCompatActivity {

    NetworkImageView banner_img;
    /**
     * Product query address; getRequestForProduct appends productIdObject's JSON after USER=.
     */
    String url = "http://api.example:8080/DiaperEssensials/finalProduct?secretkey=YOUR_SECRET_KEY&USER=";
    /**
     * Tracking address; sendDataForAnalytics appends analyticsObject's JSON after USER=.
     */
    String analyticsAPI = "http://api.example:8080/DiaperEssensials/uHistory?secretkey=YOUR_SECRET_KEY&USER=";
    ProgressDialog pDialog;
    Intent intent;
    ToastUtils toast;
    String bannerImgUrl;
    String bannerDescription;
    String bannerDiscount;
    String bannerBuyNow;
    /**
     * Offer parsed last in the response loop; the buy button opens its address. It starts as an
     * empty bean, so the field is never null.
     */
    buy_now buy;
    /**
     * Collects every parsed offer, while the views show only the last one.
     */
    ArrayList<buy_now> buyNowList;
    ImageLoader img;
    /**
     * Decides whether the buy button is enabled after a response; a field, so it keeps its earlier
     * value when the Data array is empty.
     */
    boolean hasData;
    JSONObject productIdObject;
    JSONObject analyticsObject;
    String img_url;
    String productID;
    ImageView no_image;
    CardView card;
    TextView banner_buy_now;
    SharedPreferences preference;
    TextView discount;
    TextView description;
    TextView price;
    TextView sale_price;
    TextView shipping;
    TextView delivery;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_product_detail);
        preference = getSharedPreferences("bells", MODE_PRIVATE);

        toast = new ToastUtils(this);

        intent = getIntent();
        bannerImgUrl = intent.getStringExtra("Img_url");
        bannerDescription = intent.getStringExtra("description");
        bannerDiscount = intent.getStringExtra("discount");

        card = (CardView) findViewById(R.id.card);

        no_image = (ImageView) findViewById(R.id.no_image);

        pDialog = new ProgressDialog(this);

        shipping = (TextView) findViewById(R.id.shipping_banner);
        delivery = (TextView) findViewById(R.id.delivery_banner);

        buy = new buy_now();
        productID = intent.getStringExtra("product_id");
        banner_buy_now = (TextView) findViewById(R.id.banner_buy_now);
        banner_buy_now.setEnabled(false); // until the product's offer has come
        buyNowList = new ArrayList<buy_now>();
        productIdObject = new JSONObject();
        analyticsObject = new JSONObject();
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(bannerDescription);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.windowBackGround));

        img = AppController.getInstance().getImageLoader();
        banner_img = (NetworkImageView) findViewById(R.id.banner_img);
        discount = (TextView) findViewById(R.id.banner_discount);
        description = (TextView) findViewById(R.id.banner_description);
        price = (TextView) findViewById(R.id.banner_price);
        sale_price = (TextView) findViewById(R.id.banner_sale_price);

        // Both objects carry the same product id; when user_id is not stored, the UserId key is
        // left out.
        try {
            productIdObject.put("prodId", productID);
            analyticsObject.put("UserId", preference.getString("user_id", null));
            analyticsObject.put("ProductId", productID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is queued before the click listener is set; the button stays disabled until
        // the response enables it.
        getRequestForProduct();
        banner_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking request runs on its own, and the browser launch does not wait for
                // its reply.
                sendDataForAnalytics();

                // Parses the address from the last Data entry, since buy is replaced on every loop
                // pass.
                Uri urlLink = Uri.parse(buy.getBuyNow());
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, urlLink);
                startActivity(launchBrowser);

            }


        });

    }

    /**
     * Reports the buy click to the history endpoint; the reply body is ignored and errors are only
     * printed.
     */
    private void sendDataForAnalytics() {

        String sendAnalytics = analyticsAPI + analyticsObject.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, sendAnalytics, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Analytics");

    }

    /**
     * Fetches the offers for productID and updates the views; the progress dialog stays up until
     * one of the two callbacks dismisses it.
     */
    private void getRequestForProduct() {

        String finalURL = url + productIdObject.toString();
        pDialog.show();
        pDialog.setMessage("Loading...");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, finalURL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {

                            pDialog.dismiss();

                            JSONObject responseObj = new JSONObject(jsonObject.toString());
                            String response = responseObj.getString("ResponseMsg");
                            // The message only switches the look between unavailable and
                            // available; Data is parsed in both cases, and if it is absent
                            // getString throws and the button stays disabled.
                            if (response.equals("No data to display")) {

                                banner_img.setVisibility(View.GONE);
                                no_image.setVisibility(View.VISIBLE);
                                banner_buy_now.setBackgroundColor(getResources().getColor(R.color.disable_color));
                                price.setVisibility(View.INVISIBLE);
                                card.setCardBackgroundColor(getResources().getColor(R.color.disable_color));
                                sale_price.setVisibility(View.INVISIBLE);
                                discount.setVisibility(View.INVISIBLE);
                                banner_buy_now.setText("Currently Not Available");
                            } else {

                                banner_img.setVisibility(View.VISIBLE);
                                no_image.setVisibility(View.GONE);
                                banner_buy_now.setBackgroundColor(getResources().getColor(R.color.change_bg));
                                card.setCardBackgroundColor(getResources().getColor(R.color.change_bg));
                                price.setVisibility(View.VISIBLE);
                                sale_price.setVisibility(View.VISIBLE);
                                discount.setVisibility(View.VISIBLE);
                                banner_buy_now.setText("Buy Now");
                            }
                            String data = responseObj.getString("Data");
                            JSONArray jsonArray = new JSONArray(data);
                            // With several offers, each pass overwrites the same views and the buy
                            // field, so the last entry wins.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject buyNowObj = (JSONObject) jsonArray.get(i);
                                String buyNow = buyNowObj.getString("BUYNOW_URL");
                                String buy_img_url = buyNowObj.getString("STORE_IMG_URL");
                                String buy_sale_price = buyNowObj.getString("SALE_PRICE");
                                String buy_price = buyNowObj.getString("PRICE");
                                String buy_description = buyNowObj.getString("PRODUCT_DESC");
                                String buy_shipping = buyNowObj.getString("SHIPPING");
                                String buy_delivery = buyNowObj.getString("DELIVERY");
                                String buy_discount = buyNowObj.getString("DISCOUNT");

                                // Also kept in the img_url field, which ends up holding the last
                                // entry's image address.
                                img_url = buyNowObj.getString("IMG_URL");

                                buy = new buy_now();
                                buy.setBuyNow(buyNow);
                                buy.setBuy_img_url(buy_img_url);
                                buy.setBuy_price(buy_price);
                                buy.setBuy_sale_price(buy_sale_price);
                                buy.setBuy_delivery(buy_delivery);
                                buy.setBuy_shipping(buy_shipping);
                                buy.setImg_url(img_url);
                                buyNowList.add(buy);
                                // Loads the image through the shared Volley image loader; a later
                                // entry replaces an earlier image.
                                banner_img.setImageUrl(img_url, img);
                                String grammar;
                                // For example, DELIVERY "1" gives "Delivered In 1 day", while "3"
                                // gives "Delivered In 3 days".
                                if (buy.getBuy_delivery().equals("1")) {

                                    grammar = " day";
                                } else {
                                    grammar = " days";
                                }

                                // Only the exact string "0" hides the struck-through original
                                // price and the percentage; any other value, even "0.0", shows
                                // them.
                                if (buy_discount.equals("0")) {
                                    price.setVisibility(View.INVISIBLE);
                                    discount.setVisibility(View.INVISIBLE);
                                    hasData = true;
                                } else {
                                    price.setVisibility(View.VISIBLE);
                                    discount.setVisibility(View.VISIBLE);
                                    hasData = true;
                                }
                                shipping.setText("INCL. Rs." + buy_shipping + " Shipping");
                                delivery.setText("Delivered In " + buy_delivery + grammar);
                                description.setText(buy_description);
                                price.setText(buy_price);
                                // The OR keeps the view's existing paint flags and adds
                                // strike-through to mark the original price.
                                price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                sale_price.setText("Rs." + buy_sale_price);
                                discount.setText(buy_discount + "%");
                            }
                        } catch (JSONException e) {
                            // A missing key ends the loop; views keep whatever earlier entries
                            // set, but the button is disabled.
                            e.printStackTrace();
                            hasData = false;
                        }
                        // True only when at least one entry was parsed and no exception came after
                        // it.
                        if (hasData) {
                            banner_buy_now.setEnabled(true);

                        } else {
                            banner_buy_now.setEnabled(false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network failure, the button keeps the disabled state set in
                        // onCreate.
                        pDialog.dismiss();
                        toast.showToastLong("Something Went Wrong");
                    }
                });

        // Queued on the app-wide Volley queue under the tag "MESSAGE".
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "MESSAGE");
    }
}
