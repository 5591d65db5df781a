/*
 * Shows one product's details passed in as intent extras from the listing screen, then fetches the
 * stores that sell it and lists them with their buy links. onCreate reads the extras, fills the
 * image and price views, builds two JSON payloads (product id for the store lookup; user and
 * product ids for analytics) and starts getRequestForProduct. The response fills buyNowList and
 * either attaches a BuyNowAdapter or replaces the list with the "no product" text. Tapping a store
 * row posts the analytics payload through sendDataForAnalytics and opens that row's buy link in a
 * browser.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.dradazo.selvanramasamy.bells.custom_adapter.BuyNowAdapter;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends AppCompatActivity  {

    TextView product_id;
    ListView e_shop;
    /**
     * Both payloads are built once in onCreate and reused: productIdObject by the store lookup,
     * analyticsObject by every analytics post.
     */
    JSONObject analyticsObject, productIdObject;
    SharedPreferences preferences;
    TextView no_product;
    ToastUtils toast;
    String analyticsAPI = "http://api.example:8080/DiaperEssensials/uHistory?secretkey=SECRET_KEY&USER=";
    String url = "http://api.example:8080/DiaperEssensials/finalProduct?secretkey=SECRET_KEY&USER=";
    NetworkImageView product_detail_view;
    ImageLoader img;
    /**
     * Copied from the extras that ProductListing puts under the same keys.
     */
    String imgUrl, discount, price, salePrice, description, productID;
    ProgressDialog pDialog;
    TextView tv_description, tv_discount, tv_price, tv_sale_price;
    ArrayList<buy_now> buyNowList;
    /**
     * Set true once at least one store row parses and false if parsing throws; it decides between
     * showing the list and showing no_product.
     */
    boolean hasData;
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_detail_view);
        // The "bells" preferences supply user_id for the analytics payload.
        preferences = getSharedPreferences("bells", Context.MODE_PRIVATE);
        analyticsObject = new JSONObject();
        pDialog = new ProgressDialog(this);
        toast = new ToastUtils(this);
        no_product = (TextView) findViewById(R.id.no_product);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        e_shop = (ListView) findViewById(R.id.e_shop_list);
        buyNowList = new ArrayList<>();
        productIdObject = new JSONObject();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Buy Diapers");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.windowBackGround));

        tv_description = (TextView) findViewById(R.id.d_product_description);
        tv_price = (TextView) findViewById(R.id.d_inflator_price);
        tv_sale_price = (TextView) findViewById(R.id.d_inflator_sale_price);
        tv_discount = (TextView) findViewById(R.id.d_inflator_discount);

        intent = getIntent();

        imgUrl = intent.getStringExtra("Img_url");
        discount = intent.getStringExtra("discount");
        price = intent.getStringExtra("price");
        salePrice = intent.getStringExtra("sale_price");
        description = intent.getStringExtra("description");
        productID = intent.getStringExtra("product_id");

        img = AppController.getInstance().getImageLoader();
        product_detail_view = (NetworkImageView) findViewById(R.id.product_img);
        // The image is fetched and cached through the shared Volley ImageLoader held by
        // AppController.
        product_detail_view.setImageUrl(imgUrl, img);

        tv_discount.setText(discount);
        tv_sale_price.setText(salePrice);
        tv_price.setText(price);

        // Stripping "%" lets both "0" and "0%" count as no discount, e.g. "0%" becomes "0" and
        // hides the views, while "15%" becomes "15" and shows them. INVISIBLE rather than GONE
        // keeps their space in the layout.
        if (discount.replace("%","").equals("0")){
            tv_price.setVisibility(View.INVISIBLE);
            tv_discount.setVisibility(View.INVISIBLE);
        }else{
            tv_price.setVisibility(View.VISIBLE);
            tv_discount.setVisibility(View.VISIBLE);
        }

        try {
            productIdObject.put("prodId", productID);
            // If no user_id is stored the value is null, and Android's JSONObject.put with a null
            // value removes the key, so UserId is left out of the payload.
            analyticsObject.put("UserId", preferences.getString("user_id", null));
            analyticsObject.put("ProductId", productID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // OR-ing the flag into the existing paint flags draws the original price struck through
        // without clearing other flags.
        tv_price.setPaintFlags(tv_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

       // Must run after productIdObject is filled, because the request URL is built from its JSON
       // text.
       getRequestForProduct();

        e_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link is read back from the row's buy_link view, so BuyNowAdapter has to
                // write the store's BUYNOW_URL there.
                TextView buy_link = (TextView) view.findViewById(R.id.buy_link);
                String url = buy_link.getText().toString();
                // The analytics request is only queued, not awaited, so the browser opens right
                // away whatever its outcome.
                sendDataForAnalytics();
                Uri urlLink = Uri.parse(url);
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, urlLink);
                startActivity(launchBrowser);
            }
        });
    }

    private void getRequestForProduct() {
        // The JSON text of productIdObject, e.g. {"prodId":"42"}, is appended as the USER
        // parameter's value.
        String finalURL = url + productIdObject;
        // Both listeners dismiss this dialog, so it closes on success and on failure.
        pDialog.show();
        pDialog.setMessage("Loading...");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, finalURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    pDialog.dismiss();
                    // Data is read as text and parsed again into an array, which works whether the
                    // server sends the array itself or a string holding it.
                    JSONObject responseObj = new JSONObject(jsonObject.toString());
                    String data = responseObj.getString("Data");
                    JSONArray jsonArray = new JSONArray(data);
                    // Each element becomes one buy_now row; all seven keys are required, and a
                    // missing one throws and abandons the remaining elements.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject buyNowObj = (JSONObject) jsonArray.get(i);
                        String buyNow = buyNowObj.getString("BUYNOW_URL");
                        String buy_img_url = buyNowObj.getString("STORE_IMG_URL");
                        String buy_sale_price = buyNowObj.getString("SALE_PRICE");
                        String buy_price = buyNowObj.getString("PRICE");
                        String buy_description = buyNowObj.getString("PRODUCT_DESC");
                        String buy_shipping = buyNowObj.getString("SHIPPING");
                        String buy_delivery = buyNowObj.getString("DELIVERY");

                        buy_now buy = new buy_now();
                        buy.setBuyNow(buyNow);
                        buy.setBuy_img_url(buy_img_url);
                        buy.setBuy_price(buy_price);
                        buy.setBuy_sale_price(buy_sale_price);
                        buy.setBuy_delivery(buy_delivery);
                        buy.setBuy_shipping(buy_shipping);
                        buyNowList.add(buy);
                        // The description is not stored in the row but written to the page's
                        // description view, so the last store's text is the one shown.
                        tv_description.setText(buy_description);

                        hasData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hasData = false;
                }
                // An empty Data array never sets hasData, so it lands in the else branch and shows
                // the "no product" text just as a parse error does.
                if (hasData) {
                    BuyNowAdapter adapter = new BuyNowAdapter(ProductDetail.this, buyNowList);
                    e_shop.setAdapter(adapter);
                } else {
                    e_shop.setVisibility(View.GONE);
                    no_product.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the dialog and a toast react; the list keeps whatever it
                // had.
                pDialog.dismiss();
                toast.showToastLong("Something Went Wrong");
            }
        });
        // Queued on the app-wide Volley queue under the tag "MESSAGE".
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "MESSAGE");
    }

    private void sendDataForAnalytics(){
        // The analytics JSON, e.g. {"UserId":"7","ProductId":"42"}, travels in the URL; the POST
        // body is null.
        String sendAnalytics = analyticsAPI + analyticsObject.toString();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, sendAnalytics, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Analytics");
    }
}
