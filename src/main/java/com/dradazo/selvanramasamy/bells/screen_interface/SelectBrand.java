/*
 * Lets the user pick a brand and size to compare prices, or a category to browse, and shows a list
 * of banners fetched for the user's stored profile. onCreate wires the three spinners, restores
 * the last brand and size from preferences, and starts one banner request through the shared
 * request queue. Spinner changes land in onItemSelected, which maps the chosen labels to ID
 * strings held in fields. onClick and the category spinner read those fields to start
 * ProductListing, and banner rows start BannerListing. onResume resets the category spinner so
 * that returning here does not reopen a category.
 */
package com.dradazo.selvanramasamy.bells.screen_interface;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dradazo.selvanramasamy.bells.R;
import com.dradazo.selvanramasamy.bells.basic_utilites.ToastUtils;
import com.dradazo.selvanramasamy.bells.bean.BannerBean;
import com.dradazo.selvanramasamy.bells.custom_adapter.BannerAdapter;
import com.dradazo.selvanramasamy.bells.volley_utilites.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBrand extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    // Declaring Brand List
    public final static String PAMPERS = "Pampers";
    /**
     * Brand labels are shown in the brand spinner and matched in onItemSelected, so each value
     * must equal its spinner text exactly.
     */
    public final static String HUGGIES = "Huggies";
    public final static String MAMY_PAKO_PANTS = "Mamy Pako Pants";
    public final static String LIBERO = "Libero";
    public final static String FISHER_PRICE = "Fisher-Price";
    public final static String CHICCO = "Chicco";
    public final static String HIMALAYA = "Himalaya";
    public final static String PIGEON = "Pigeon";
    /**
     * Index order follows the brand constants in spinner order, one position behind the spinner
     * because of the "Choose Brand" placeholder: the Pampers entry at spinner position 1 maps to
     * brandId[0].
     */
    String[] brandId = {"101", "102", "103", "104", "105", "106", "107", "108"};

    // Declaring Size List
    String[] sizeId = {"01", "02", "03", "04", "05", "06"};

    //Category
    String[] categoryId = {"20101", "20102", "20103", "20104", "20105", "20106", "20107", "20108", "20109", "20110", "20111"};

    /**
     * Category spinner placeholder at position 0; onItemSelected never navigates while it is
     * selected.
     */
    public final static String SELECT_CATEGORY = "Select Category";

    /**
     * DIAPERS is handled by the brand and size flow, not by a category ID, so the category switch
     * has no case for it and it does not open a listing.
     */
    public final static String DIAPERS = "Diapers";
    public final static String WIPES = "Wipes";
    public final static String BABY_LOTION = "Baby Lotion";
    public final static String BREAST_PADS = "Breast Pads";
    public final static String BABY_POWDER = "Baby Powder";
    public final static String DIAPER_CREAM = "Diaper Cream";
    public final static String BABY_CREAM = "Baby Cream";
    public final static String BABY_SHAMPOO = "Baby Shampoo";
    public final static String BABY_BODY_WASH = "Baby Body Wash";
    public final static String BABY_SOAP = "Baby Soap";
    public final static String OIL = "Oil";
    public final static String LIQUID_CLEANSER = "Liquid Cleanser";

    //Layouts
    TextView tv_has_data;
    Spinner select_brand, select_size, select_category;
    Button btn_compare_prize;
    /**
     * Current spinner labels, refreshed on every selection event; onClick compares them with the
     * placeholder texts.
     */
    String selectedBrand, selectedSize, selectedCategory;
    /**
     * Filled only when a non-placeholder label matches a switch case, so they keep their previous
     * value while a placeholder is selected.
     */
    String selectedBrandId, selectedSizeId, selectedCategoryId;
    /**
     * Serves as both the preferences file name and the intent extra key that ProductListing
     * receives.
     */
    public final static String KEY = "bells";
    public static final String BANNER_KEY = "banner_id";
    public static final String CATEGORY_KEY = "category_key";
    public static final String HEADER = "header";
    /**
     * Spinner positions, placeholder included, written to preferences so onCreate can restore them
     * with setSelection.
     */
    int selectedBrandPosition, selectedSizePosition;
    ToastUtils toast;
    ListView banner_list_view;
    private View stickyViewSpacer;
    TextView stickyView;
    BannerAdapter adapter;
    BannerBean bean;
    ArrayList<BannerBean> bannerArrayList;
    CardView card_view;

    //SharedPReference
    SharedPreferences preferences;
    /**
     * Created in onClick for each save, not in onCreate.
     */
    SharedPreferences.Editor editor;

    //Banner
    JSONObject banner;

    /**
     * encodedUrl holds the last banner request URL; the other four are profile values read from
     * preferences and may be null if never stored.
     */
    String encodedUrl, userId, calcAgeArr, calcSex, categoryArr;
    /**
     * Prefix for the banner request; showBannerItems appends the JSON filter object directly after
     * it.
     */
    String bannerUrl = "http://api.example:8080/DiaperEssensials/bList?secretkey=YOUR_SECRET_KEY&USER=";
    /**
     * Characters that Uri.encode leaves as they are besides its default unreserved set, so URL
     * delimiters such as ':' ',' '?' and '=' survive while braces, quotes and spaces in the JSON
     * are percent-encoded.
     */
    String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    ProgressDialog pDialog;

    //ArrayAdapter
    ArrayAdapter<String> adapterBrand, adapterSize, adapterCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_brand);
        // The dialog is created but not shown by any code here.
        pDialog = new ProgressDialog(this);
        card_view = (CardView)findViewById(R.id.card_view);
        // Filled once by showBannerItems; its keys are reused if it is filled again.
        banner = new JSONObject();
        tv_has_data = (TextView)findViewById(R.id.tv_has_data);
        toast = new ToastUtils(this);
        banner_list_view = (ListView)findViewById(R.id.list_banner);
        // MODE_PRIVATE keeps the file readable only by this app; the same file holds the profile
        // values and the saved spinner positions.
        preferences = getSharedPreferences(KEY, Context.MODE_PRIVATE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with no parent so the ListView can own it; it becomes list
        // position 0, which the item click listener skips.
        View header = inflater.inflate(R.layout.list_header, null);
        // The visible sticky bar lives in the activity layout, while the header holds only a
        // spacer that marks where the bar should sit.
        stickyView = (TextView)findViewById(R.id.sticky_header);
        stickyViewSpacer = header.findViewById(R.id.stickyViewPlaceholder);
        banner_list_view.addHeaderView(header);
        banner_list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only while the header row is still the first visible row can its offset be
                // measured; once it scrolls out, the bar keeps its last position.
                if(banner_list_view.getFirstVisiblePosition() == 0) {

                    View firstChild = banner_list_view.getChildAt(0);
                    int topY = 0;
                    if(firstChild != null) {
                        // getTop is zero or negative as the header scrolls up, giving how far the
                        // list has moved.
                        topY = firstChild.getTop();
                    }

                    int heroTopY = stickyViewSpacer.getTop();
                    // The bar follows the spacer and is clamped at 0 so it sticks to the top: with
                    // the spacer at 200 and the header at -150 the bar sits at 50, and at -250 it
                    // stays at 0.
                    stickyView.setY(Math.max(0, heroTopY + topY));
                    // The card moves twice as fast as the list: a header offset of -100 places it
                    // at -200.
                    card_view.setY(topY * 2);
                }
            }
        });

        userId = preferences.getString("user_id", null);
        calcAgeArr = preferences.getString("calc_age", null);
        calcSex = preferences.getString("sex", null);
        categoryArr = preferences.getString("preference_array", null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        bannerArrayList = new ArrayList<>();
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setTitle("Baby Boss");
        toolbar.setTitleTextColor(getResources().getColor(R.color.windowBackGround));

        //call layouts
        select_brand = (Spinner) findViewById(R.id.select_brand);
        select_size = (Spinner) findViewById(R.id.select_size);
        select_category = (Spinner) findViewById(R.id.select_category);
        btn_compare_prize = (Button) findViewById(R.id.btn_compare_prize);

        //set Listener
        btn_compare_prize.setOnClickListener(this);
        // One listener serves all three spinners; onItemSelected rereads every spinner instead of
        // using the position argument.
        select_brand.setOnItemSelectedListener(this);
        select_size.setOnItemSelectedListener(this);
        select_category.setOnItemSelectedListener(this);

        List<String> listBrand = new ArrayList<>();
        List<String> listSize = new ArrayList<>();
        List<String> listCategory = new ArrayList<>();
        //Add data to listBrand Array
        listBrand.add("Choose Brand");
        listBrand.add(PAMPERS);
        listBrand.add(HUGGIES);
        listBrand.add(MAMY_PAKO_PANTS);
        listBrand.add(LIBERO);
        listBrand.add(FISHER_PRICE);
        listBrand.add(CHICCO);
        listBrand.add(HIMALAYA);
        listBrand.add(PIGEON);

        //Add data to listSize Array
        listSize.add("Choose Size");
        listSize.add("XS");
        listSize.add("S");
        listSize.add("M");
        listSize.add("L");
        listSize.add("XL");
        listSize.add("XXL");

        //Add data to listCategory Array
        listCategory.add(SELECT_CATEGORY);
        listCategory.add(DIAPERS);
        listCategory.add(WIPES);
        listCategory.add(BABY_LOTION);
        listCategory.add(BREAST_PADS);
        listCategory.add(BABY_POWDER);
        listCategory.add(DIAPER_CREAM);
        listCategory.add(BABY_CREAM);
        listCategory.add(BABY_SHAMPOO);
        listCategory.add(BABY_BODY_WASH);
        listCategory.add(BABY_SOAP);
        listCategory.add(OIL);
        listCategory.add(LIQUID_CLEANSER);

        // Spinner positions match list indexes, so the positions saved in onClick stay valid only
        // while these lists keep their order.
        adapterBrand = new ArrayAdapter<>(this, R.layout.custom_text, listBrand);
        adapterSize = new ArrayAdapter<>(this, R.layout.custom_text, listSize);
        adapterCategory = new ArrayAdapter<>(this, R.layout.custom_text, listCategory);

        select_brand.setAdapter(adapterBrand);
        select_size.setAdapter(adapterSize);
        select_category.setAdapter(adapterCategory);

        // Restores the brand and size last saved by onClick; 0, the placeholder, is the default on
        // first launch.
        select_brand.setSelection(preferences.getInt("brand", 0));
        select_size.setSelection(preferences.getInt("size", 0));

        //Call Banner
        showBannerItems();

        banner_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the header view added above, which has no banner_id or
                // banner_title children.
                if (i != 0) {
                    TextView tvBannerId = (TextView) view.findViewById(R.id.banner_id);
                    TextView tvBannerName = (TextView) view.findViewById(R.id.banner_title);
                    Intent intent = new Intent(SelectBrand.this, BannerListing.class);
                    // The ID and title are read back from the row's views rather than from
                    // bannerArrayList.
                    intent.putExtra(BANNER_KEY, tvBannerId.getText().toString());
                    intent.putExtra(HEADER, tvBannerName.getText().toString());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds a filter from the stored profile values, sends it as a GET query, and fills the
     * banner list from the response or shows the empty-state text.
     */
    private void showBannerItems() {
        try {
            banner.put("UserId", userId);
            banner.put("ApplyFilter", "1");
            banner.put("CalcAgeArr", calcAgeArr);
            banner.put("CalcSex", calcSex);
            // A null preference value leaves its key out, because JSONObject.put with null removes
            // the key.
            banner.put("CategoryArr", categoryArr);

        } catch (JSONException e) {
            // The JSON error is only logged; the request still goes out with whatever keys were
            // put.
            e.printStackTrace();
        }

        String str = bannerUrl + banner.toString();
        // Encodes the whole URL, prefix included; e.g. '{"UserId":...}' becomes
        // '%7B%22UserId%22:...%7D' while ':' and ',' stay literal.
        encodedUrl = Uri.encode(str, ALLOWED_URI_CHARS);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, encodedUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        boolean hasData;
                        try {
                            hasData = false;
                            // "Data" holds the array as a JSON string, so it is parsed a second
                            // time below.
                            String mainResponse = response.getString("Data");
                            //parse mainResponse
                            JSONArray bannerDetailsArray = new JSONArray(mainResponse);
                            for(int i = 0; i <bannerDetailsArray.length(); i++){
                                JSONObject bannerObjects = (JSONObject)bannerDetailsArray.get(i);
                                bean = new BannerBean();
                                bean.setBannerId(bannerObjects.getString("BannerId"));
                                bean.setBannerImg(bannerObjects.getString("BannerUrl"));
                                bean.setBannerName(bannerObjects.getString("BannerName"));
                                bannerArrayList.add(bean);
                                // Set only inside the loop, so an empty array counts as no data.
                                hasData = true;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Any malformed element or missing field also takes the empty-state
                            // path, even if earlier banners were already added.
                            hasData = false;
                        }
                        if(hasData){
                            // A new adapter is set each time rather than notifying an existing
                            // one.
                            adapter = new BannerAdapter(SelectBrand.this, bannerArrayList);
                            banner_list_view.setAdapter(adapter);

                        }else{
                            // Hides the list, which takes the header and sticky spacer with it,
                            // and shows the empty-state text instead.
                            banner_list_view.setVisibility(View.GONE);
                            tv_has_data.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse failures from the request only show a toast; the list stays
                // visible and empty.
                toast.showToastShort("Something Went Wrong");
            }
        });

        // The tag lets requests queued under "Banner" be cancelled as a group through the shared
        // controller.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, "Banner");
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // All three labels are reread on each event, so a change to any spinner also re-runs the
        // category check below.
        selectedBrand = select_brand.getSelectedItem().toString();
        selectedSize = select_size.getSelectedItem().toString();
        selectedCategory = select_category.getSelectedItem().toString();
        switch (selectedBrand) {
            case PAMPERS:
                selectedBrandId = brandId[0];
                break;
            case HUGGIES:
                selectedBrandId = brandId[1];
                break;
            case MAMY_PAKO_PANTS:
                selectedBrandId = brandId[2];
                break;
            case LIBERO:
                selectedBrandId = brandId[3];
                break;
            case FISHER_PRICE:
                selectedBrandId = brandId[4];
                break;
            case CHICCO:
                selectedBrandId = brandId[5];
                break;
            case HIMALAYA:
                selectedBrandId = brandId[6];
                break;
            case PIGEON:
                selectedBrandId = brandId[7];
                break;
        }
        // Example: choosing "M" selects sizeId[2], "03"; combined with the third brand in onClick
        // this gives "103" + "03" = "10303".
        switch (selectedSize) {
            case "XS":
                selectedSizeId = sizeId[0];
                break;
            case "S":
                selectedSizeId = sizeId[1];
                break;
            case "M":
                selectedSizeId = sizeId[2];
                break;
            case "L":
                selectedSizeId = sizeId[3];
                break;
            case "XL":
                selectedSizeId = sizeId[4];
                break;
            case "XXL":
                selectedSizeId = sizeId[5];
                break;
        }
        switch (selectedCategory) {
            case WIPES:
                selectedCategoryId = categoryId[0];
                break;
            case BABY_LOTION:
                selectedCategoryId = categoryId[1];
                break;
            case BREAST_PADS:
                selectedCategoryId = categoryId[2];
                break;
            case BABY_POWDER:
                selectedCategoryId = categoryId[3];
                break;
            case DIAPER_CREAM:
                selectedCategoryId = categoryId[4];
                break;
            case BABY_CREAM:
                selectedCategoryId = categoryId[5];
                break;
            case BABY_SHAMPOO:
                selectedCategoryId = categoryId[6];
                break;
            case BABY_BODY_WASH:
                selectedCategoryId = categoryId[7];
                break;
            case BABY_SOAP:
                selectedCategoryId = categoryId[8];
                break;
            case OIL:
                selectedCategoryId = categoryId[9];
                break;
            case LIQUID_CLEANSER:
                selectedCategoryId = categoryId[10];
                break;
        }
        // Any spinner event opens the listing while a real category other than Diapers is
        // selected, passing its ID and label as the header.
        if (!selectedCategory.equals(SELECT_CATEGORY) && !selectedCategory.equals(DIAPERS)) {
            Intent intent = new Intent(SelectBrand.this, ProductListing.class);
            intent.putExtra(KEY, selectedCategoryId);
            intent.putExtra(HEADER, selectedCategory);
            startActivity(intent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_compare_prize:
                // Both labels must be past their placeholders; the toast names the first missing
                // choice, brand before size.
                if (!selectedBrand.equals("Choose Brand") && !selectedSize.equals("Choose Size")) {
                    selectedBrandPosition = select_brand.getSelectedItemPosition();
                    selectedSizePosition = select_size.getSelectedItemPosition();

                    editor = preferences.edit();
                    editor.putInt("brand", selectedBrandPosition);
                    editor.putInt("size", selectedSizePosition);
                    // commit writes synchronously, so the positions are on disk before the next
                    // screen starts.
                    editor.commit();

                    Intent intent = new Intent(SelectBrand.this, ProductListing.class);
                    // The listing key is the brand ID followed by the size ID, two strings joined
                    // into one.
                    intent.putExtra(KEY, selectedBrandId + selectedSizeId);
                    intent.putExtra(HEADER, selectedBrand);
                    startActivity(intent);
                } else {
                    // When both are missing, the brand message wins.
                    toast.showToastShort(selectedBrand.equals("Choose Brand") ? "Choose Brand" : "Choose Size");
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.whatsapp:
                shareToWhatsApp();
                break;
        }
        // The share item is handled above and then still passed to the superclass; its result
        // becomes this method's return value.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Sends a plain-text share aimed at one fixed app package; if that app is not installed,
     * startActivity throws and a toast is shown instead.
     */
    private void shareToWhatsApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            String text = "https://play.google.com/store/apps/details?id=com.dradazo.babyboss";
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            // Setting the package bypasses the chooser and targets that single app.
            sendIntent.setPackage("com.whatsapp");
            startActivity(sendIntent);

        } catch (ActivityNotFoundException ex) {
            toast.showToastLong("WhatsApp Not Found!");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Position 0 is the placeholder, which onItemSelected ignores, so coming back from a
        // category listing does not reopen it.
        select_category.setSelection(0);
    }
}
