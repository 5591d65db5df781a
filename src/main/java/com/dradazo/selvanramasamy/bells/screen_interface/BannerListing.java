/*
 * Shows a paged grid of products for one banner, loaded from a web service through Volley.
 * onCreate builds a JSON filter object from the intent's banner id and stored user preferences,
 * then calls jsonRequest(0) for the first page. onScroll calls jsonRequest again with a nonzero
 * position each time the end of the grid comes into view. Each call writes the next page number
 * into the shared filter object, appends the parsed products to one list and rebuilds the adapter.
 * Tapping a cell reads the values back out of that cell's text views and passes them as extras to
 * BannerProductDetail.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.ProgressDialog;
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

public class BannerListing extends AppCompatActivity implements AbsListView.OnScrollListener {

    GridView product_listing;
    /**
     * Accumulates products across every loaded page; after each response a new adapter is built
     * over this same list.
     */
    List<product> productsItem;
    ProgressDialog pDialog;
    /**
     * Base address; the filter object's JSON text is appended after USER= and the whole string is
     * encoded in jsonRequest.
     */
    String url = "http://api.example:8080/DiaperEssensials/bpList?secretkey=YOUR_SECRET_KEY&USER=";
    /**
     * Filter object shared by every page request; jsonRequest overwrites its pageNo and pageSize
     * keys on each call.
     */
    JSONObject bannerObject;
    CustomAdapter adapter;
    ToastUtils toast;
    TextView no_data;
    Intent intent;
    ProgressBar loading_bar;
    TextView loading_text;
    String encodedUrl;
    /**
     * Characters Uri.encode leaves as they are, so '?', '&' and '=' keep their meaning while the
     * JSON's braces, quotes and spaces are percent-encoded.
     */
    String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Next page to ask for, starting at 1.
     */
    int pageNo = 1;
    /**
     * Item count that already triggered a load; onScroll compares against it so one scroll
     * position requests only one page.
     */
    int preLast = 0;
    SharedPreferences preferences;

    String headerDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.product_listing);
        loading_bar = (ProgressBar) findViewById(R.id.loading_bar);
        loading_text = (TextView) findViewById(R.id.loading_text);

        intent = getIntent();

        try {
            headerDescription = intent.getStringExtra("header");
        } catch (NullPointerException e) {
            headerDescription = "Diapers";
        }

        toast = new ToastUtils(this);
        no_data = (TextView) findViewById(R.id.tv_no_data);

        preferences = getSharedPreferences("bells", MODE_PRIVATE);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(headerDescription);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.windowBackGround));
        final String selectedBannerId = intent.getStringExtra("banner_id");

        pDialog = new ProgressDialog(this);
        productsItem = new ArrayList<product>();
        product_listing = (GridView) findViewById(R.id.product_listing);
        product_listing.setOnScrollListener(this);

        // Details come from the tapped cell's views rather than from productsItem, so the cell
        // layout must fill all six of these TextViews for each product.
        product_listing.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                TextView productPrice = (TextView) view.findViewById(R.id.inflator_price);
                TextView productSalePrice = (TextView) view.findViewById(R.id.inflator_sale_price);
                TextView productDescription = (TextView) view.findViewById(R.id.inflator_description);
                TextView productDiscount = (TextView) view.findViewById(R.id.inflator_discount);
                TextView productImgUrl = (TextView) view.findViewById(R.id.inflator_img_url);
                TextView productId = (TextView) view.findViewById(R.id.product_id);
                // Reassigns the intent field, which until now held the intent that launched this
                // screen.
                intent = new Intent(BannerListing.this, BannerProductDetail.class);
                intent.putExtra("Img_url", productImgUrl.getText().toString());
                intent.putExtra("description", productDescription.getText().toString());
                intent.putExtra("discount", productDiscount.getText().toString());
                intent.putExtra("price", productPrice.getText().toString());
                intent.putExtra("sale_price", productSalePrice.getText().toString());
                intent.putExtra("product_id", productId.getText().toString());
                startActivity(intent);
            }
        });

        bannerObject = new JSONObject();
        try {

            // If user_id or preference_array is not stored, getString returns null, and
            // JSONObject.put with a null value leaves that key out.
            bannerObject.put("UserId", preferences.getString("user_id", null));
            bannerObject.put("BannerId", selectedBannerId);
            bannerObject.put("ApplyFilter", "1");
            bannerObject.put("CategoryArr", preferences.getString("preference_array", null));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Position 0 marks the first page: it shows the blocking dialog and, on an empty result,
        // the no-data view.
        jsonRequest(0);
    }

    /**
     * Requests the next page and appends its products. pos is 0 for the first page; otherwise it
     * is the grid position to return to after the adapter is replaced, and it decides which
     * loading indicators to hide.
     */
    public void jsonRequest(final int pos) {

        // Only the first page uses the modal dialog; later pages use the inline bar and text that
        // onScroll shows.
        if (pos == 0) {

            pDialog.show();
            pDialog.setMessage("Loading...");
            pDialog.setCancelable(false);
        }
        try {

            bannerObject.put("pageNo", "" + pageNo);
            bannerObject.put("pageSize", "10");
            // Advanced as soon as the request is built: the first call sends "1" and leaves 2 for
            // the next scroll, whatever the response.
            pageNo = pageNo + 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example '{' becomes %7B, while the separators in the base address stay unescaped.
        encodedUrl = Uri.encode(url + bannerObject.toString(), ALLOWED_URI_CHARS);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, encodedUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        pDialog.dismiss();
                        // Later pages showed the inline loader in onScroll, so it is hidden here.
                        if (pos != 0) {
                            loading_text.setVisibility(View.GONE);
                            loading_bar.setVisibility(View.GONE);
                        }
                        // Stays false when the Data array is empty; that either ends paging or
                        // shows the empty view below.
                        boolean hasData = false;
                        try {

                            String jsonData = jsonObject.getString("Data");
                            JSONArray jsonArray = new JSONArray(jsonData);
                            for (int i = 0; i < jsonArray.length(); i++) {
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
                            // A missing key stops the loop. Products added before it stay in the
                            // list, but hasData is reset, so the adapter is not rebuilt for this
                            // page.
                            toast.showToastLong("Something Went Wrong");
                            hasData = false;
                        }

                        if (hasData) {
                            // Replacing the adapter sends the grid back to the top, so
                            // setSelection then moves it to the requested position.
                            adapter = new CustomAdapter(BannerListing.this, productsItem);
                            product_listing.setAdapter(adapter);
                            // pos comes from onScroll as count minus 2: with 10 items loaded pos
                            // is 8, and item 7 is selected.
                            product_listing.setSelection(pos - 1);
                            adapter.notifyDataSetChanged();

                        } else {
                            if (pos != 0) {
                                // An empty later page means there is no more data; removing the
                                // scroll listener stops further page requests.
                                product_listing.setOnScrollListener(null);
                            } else {
                                // An empty first page replaces the grid with the no-data message.
                                no_data.setVisibility(View.VISIBLE);
                                product_listing.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        if (pos != 0) {
                            loading_text.setVisibility(View.GONE);
                            loading_bar.setVisibility(View.GONE);
                        }
                        toast.showToastShort("Something Went Wrong");
                    }
                });
        // Queued on the app-wide Volley queue from AppController under the tag "Banner".
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Banner");
    }

    /**
     * Required by OnScrollListener; loading is driven only by onScroll.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // One past the last visible index; it equals totalItemCount when the final item is on
        // screen.
        int lastItem = firstVisibleItem + visibleItemCount;

        // onScroll fires repeatedly while the end is visible, and preLast lets only the first call
        // for each new total through. Its start value of 0 also keeps an empty grid (0 == 0) from
        // loading.
        if (lastItem == totalItemCount && preLast != lastItem) {
            //to avoid multiple calls for last item
            preLast = lastItem;

            // Kept at 1 or more so a scroll load is never taken for the first-page case.
            int pos = Math.max(1, product_listing.getCount() - 2); // 0 stands for the first page
            jsonRequest(pos);
            // Shown after the request is queued; the response and error handlers hide them again
            // because pos is not 0.
            loading_bar.setVisibility(View.VISIBLE);
            loading_text.setVisibility(View.VISIBLE);
        }

    }
}
