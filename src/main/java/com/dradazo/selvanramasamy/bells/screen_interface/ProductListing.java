/*
 * Shows a paged grid of products for the category passed in the "bells" extra and opens
 * ProductDetail for a tapped item. onCreate builds the shared request payload (category, user,
 * size) and loads the first page with jsonRequest(0); onScroll asks for the next page when the
 * last grid cell comes into view. Each jsonRequest writes the current pageNo into the payload,
 * advances it, and appends the parsed products to productsItem, rebuilding the adapter over the
 * whole list. A page with no rows either stops paging by removing the scroll listener or, on the
 * first page, shows the "no data" text.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;
import com.dradazo.selvanramasamy.bells.bean.product;
import com.dradazo.selvanramasamy.bells.custom_adapter.CustomAdapter;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListing extends AppCompatActivity implements AbsListView.OnScrollListener {

    GridView product_listing;
    SharedPreferences preferences;
    /**
     * Accumulates products across all loaded pages; every new adapter is built over this whole
     * list.
     */
    List<product> productsItem;
    /**
     * One payload object shared by all page requests; jsonRequest overwrites pageNo and pageSize
     * in it each time.
     */
    JSONObject selectedIdObject;
    ProgressDialog pDialog;
    CustomAdapter adapter;
    TextView loading_text, tv_has_data;
    ProgressBar loading_bar;
    ToastUtils toast;
    Intent intent;
    String url = "http://api.example:8080/DiaperEssensials/";
    String url_2 = "fetchProduct?secretkey=SECRET_KEY&USER=";
    String userId;
    /**
     * Next page to ask for, starting at 1; it advances as soon as a request is built, whether or
     * not that request succeeds.
     */
    int pageNo = 1;
    /**
     * The lastItem value for which a page was last requested, used to ignore the repeated onScroll
     * calls that follow.
     */
    int preLast=0;
    /**
     * Extra keys for the detail screen; ProductDetail reads the same literal strings back.
     */
    public static final String PRODUCT_ID="product_id";
    public static final String PRODUCT_SALE_PRICE="sale_price";
    public static final String PRODUCT_PRICE="price";
    public static final String PRODUCT_DESCRIPTION="description";
    public static final String PRODUCT_DISCOUNT="discount";
    public static final String IMG_URL="Img_url";
    public static final String BUY_NOW="buy_now";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_listing);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        loading_text = (TextView) findViewById(R.id.loading_text);
        preferences = getSharedPreferences("bells", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", null);
        tv_has_data = (TextView) findViewById(R.id.tv_no_data);
        toast = new ToastUtils(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String header = getIntent().getStringExtra("header");
        try {
            getSupportActionBar().setTitle(header);
        }catch (NullPointerException e){
            getSupportActionBar().setTitle("Diapers");
        }
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.windowBackGround));
        intent = getIntent();
        pDialog = new ProgressDialog(this);
        productsItem = new ArrayList<product>();

        // The category id arrives under the "bells" key and is sent as catId.
        String selectedId =intent.getStringExtra("bells");

        product_listing = (GridView) findViewById(R.id.product_listing);

        product_listing.setOnScrollListener(this);

        selectedIdObject = new JSONObject();
        try {
            selectedIdObject.put("catId", selectedId);
            selectedIdObject.put("UserId", userId);
            selectedIdObject.put("size", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Position 0 marks the first page: a blocking dialog instead of the footer loader, and the
        // "no data" text if it comes back empty.
        jsonRequest(0);

        product_listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Product values are read back from the tapped cell's views, so CustomAdapter must
                // fill all six of them, including the image URL and product id views.
                TextView productPrice = (TextView) view.findViewById(R.id.inflator_price);
                TextView productSalePrice = (TextView) view.findViewById(R.id.inflator_sale_price);
                TextView productDescription = (TextView) view.findViewById(R.id.inflator_description);
                TextView productDiscount = (TextView) view.findViewById(R.id.inflator_discount);
                TextView productImgUrl = (TextView) view.findViewById(R.id.inflator_img_url);
                TextView productId = (TextView) view.findViewById(R.id.product_id);

                intent = new Intent(ProductListing.this, ProductDetail.class);
                intent.putExtra(IMG_URL, productImgUrl.getText().toString());
                intent.putExtra(PRODUCT_DESCRIPTION, productDescription.getText().toString());
                intent.putExtra(PRODUCT_DISCOUNT, productDiscount.getText().toString());
                intent.putExtra(PRODUCT_PRICE, productPrice.getText().toString());
                intent.putExtra(PRODUCT_SALE_PRICE, productSalePrice.getText().toString());
                intent.putExtra(PRODUCT_ID, productId.getText().toString());
                startActivity(intent);
            }
        });
    }

    private void jsonRequest(final int pos) {
        // Only the first page shows a non-cancelable dialog; later pages use the footer bar and
        // text that onScroll makes visible.
        if (pos == 0) {
            pDialog.show();
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
        }
        try {
            // put replaces the previous values, so each request carries only the current page
            // number with a fixed page size of 10; pageNo then moves on, e.g. 1 is sent and 2 is
            // stored.
            selectedIdObject.put("pageNo", "" + pageNo);
            selectedIdObject.put("pageSize", "10");
            pageNo++;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uri.encode escapes the braces and quotes of the JSON, e.g. {"catId":"3"} becomes
        // %7B%22catId%22%3A%223%22%7D, so it fits in the query string.
        String finalURL = url + url_2 + Uri.encode(selectedIdObject.toString());
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, finalURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Dismissed on every response; for later pages the dialog was never shown.
                pDialog.dismiss();
                if (pos!=0){
                    loading_text.setVisibility(View.GONE);
                    loading_bar.setVisibility(View.GONE);
                }
                boolean hasData = false;
                try {
                    String jsonData = jsonObject.getString("Data");
                    JSONArray jsonArray = new JSONArray(jsonData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is read as text and parsed into its own object; all seven
                        // keys are required, and a missing one throws, clears hasData and stops
                        // the loop, leaving rows added before it in productsItem.
                        String json = jsonArray.getString(i);
                        JSONObject productObject = new JSONObject(json);
                        product productsBean = new product();
                        productsBean.setProduct_id(productObject.getString("PRODUCTID"));
                        productsBean.setSale_price(productObject.getString("SALE_PRICE"));
                        productsBean.setPer_product(productObject.getString("PER_PRODUCT"));
                        productsBean.setImg_url(productObject.getString("IMG_URL"));
                        productsBean.setProduct_description(productObject.getString("PRODUCT_DESC"));
                        productsBean.setDiscount(productObject.getString("DISCOUNT"));
                        productsBean.setPrice(productObject.getString("PRICE"));
                        productsItem.add(productsBean);
                        hasData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    hasData = false;
                }
                if (hasData) {
                    // A fresh adapter over the full list replaces the old one, and setSelection
                    // scrolls back near the cell that triggered the load, e.g. 20 cells give pos
                    // 18 and selection 17.
                    adapter = new CustomAdapter(ProductListing.this, productsItem);
                    product_listing.setAdapter(adapter);
                    product_listing.setSelection(pos - 1);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or unparsable later page removes the scroll listener, so no further
                    // pages are requested on this screen.
                    if (pos!=0){
                        product_listing.setOnScrollListener(null);
                    }else{
                        tv_has_data.setVisibility(View.VISIBLE);
                        product_listing.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                // On failure the footer loader is hidden for later pages; since pageNo has already
                // advanced, the next request asks for the page after the failed one.
                if (pos != 0) {
                    loading_text.setVisibility(View.GONE);
                    loading_bar.setVisibility(View.GONE);
                }
                toast.showToastShort("Something Went Wrong");
                System.out.println(volleyError.toString());
            }
        });
        AppController.getInstance().addToRequestQueue(objectRequest, "TAG");
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The visible range reaches the end when first plus visible equals the total, e.g. 14 + 6
        // == 20.
        int lastItem = firstVisibleItem + visibleItemCount;

        if(lastItem == totalItemCount){
            // After a page loads the total grows, so lastItem changes and the next time the end is
            // reached it fires again.
            if(preLast != lastItem){ //to avoid multiple calls for last item
                preLast = lastItem;
                // max keeps pos at least 1, e.g. a count of 1 gives -1 and becomes 1, so the
                // response handler always treats scroll loads as later pages.
                int pos = Math.max(1, product_listing.getCount() - 2); // 0 stands for the first page
                jsonRequest(pos);
                // The footer loader is shown after queueing and hidden again by either listener.
                loading_bar.setVisibility(View.VISIBLE);
                loading_text.setVisibility(View.VISIBLE);
            }
        }
    }
}
