/*
 * Robolectric tests of the shopping screens after sign-up: SelectBrand, product and banner
 * listings, both detail screens and the share menu. Each test signs up with a category list, then
 * drives the screens by spinner rows, taps and scrolls, waiting on BackendServer replies through
 * await. Rows are read by asking each list's adapter for a fresh view, so checks do not depend on
 * what is laid out. Shop taps are checked through BackendServer.history and the ACTION_VIEW intent
 * that follows.
 */
package com.dradazo.selvanramasamy.bells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradazo.selvanramasamy.bells.screen_interface.BannerListing;
import com.dradazo.selvanramasamy.bells.screen_interface.BannerProductDetail;
import com.dradazo.selvanramasamy.bells.screen_interface.ProductDetail;
import com.dradazo.selvanramasamy.bells.screen_interface.ProductListing;
import com.dradazo.selvanramasamy.bells.screen_interface.SelectBrand;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Jobs 10-14: home, product listing, product detail, banner products, share. */
public class ShoppingTest extends AppHarness {

    @Test
    public void homeListsTheBannersAndOpensListings() {
        Activity home = signedUp("20101,20104");
        AdapterView<?> banners = list(home, R.id.list_banner);
        // The first banner row shows no text, then there is one row per banner name.
        assertEquals(List.of(List.of(), List.of("Wipes Week"), List.of("Powder Deals")), rows(banners));
        // Tapping banner row 1 opens BannerListing with that banner's id and name as extras.
        Activity bannerListing = tap(banners, 1);
        assertEquals(BannerListing.class, bannerListing.getClass());
        assertEquals("501", bannerListing.getIntent().getStringExtra("banner_id"));
        assertEquals("Wipes Week", bannerListing.getIntent().getStringExtra("header"));

        Activity listing = pampersM(home);
        assertEquals(ProductListing.class, listing.getClass());
        // Brand row 1 with size row 3 maps to listing id 10103, and the toolbar shows only the
        // brand name.
        assertEquals("10103", listing.getIntent().getStringExtra("bells"));
        assertEquals(List.of("Pampers"), visibleTexts(listing.findViewById(R.id.tool_bar)));
        // The brand and size rows are saved, and a later launch restores them into the spinners.
        assertEquals(1, prefs().getInt("brand", 0));
        assertEquals(3, prefs().getInt("size", 0));

        Activity again = launch();
        assertEquals(SelectBrand.class, again.getClass());
        assertEquals(1, ((Spinner) again.findViewById(R.id.select_brand)).getSelectedItemPosition());
        assertEquals(3, ((Spinner) again.findViewById(R.id.select_size)).getSelectedItemPosition());
        // Choosing a category row opens its listing at once, with no compare tap. Row 2 maps to
        // 20101.
        select(again, R.id.select_category, 2);
        Activity wipes = next();
        assertEquals(ProductListing.class, wipes.getClass());
        assertEquals("20101", wipes.getIntent().getStringExtra("bells"));
    }

    @Test
    public void productListingPagesAndOpensTheDetail() {
        Activity listing = pampersM(signedUp("20101"));
        AdapterView<?> grid = list(listing, R.id.product_listing);
        // The first page has 10 rows, and scrolling to the end adds a page of 2. A second scroll
        // asks again, but the count stays 12 and the no-data text stays hidden.
        assertEquals(10, grid.getCount());
        // Row texts in order: description, price, sale price, discount.
        assertEquals(List.of("Pampers Baby-Dry Pants M 20", "339", "Rs.271", "20%"), rows(grid).get(0));
        scrollToEnd(listing, grid);
        assertEquals(12, grid.getCount());
        assertEquals("Pampers Baby-Dry Pants M 72", rows(grid).get(10).get(0));
        scrollToEnd(listing, grid);
        assertEquals(12, grid.getCount());
        assertEquals(View.GONE, listing.findViewById(R.id.tv_no_data).getVisibility());

        // Tapping row 0 starts the detail with that product's fields, image address included, as
        // string extras.
        Intent detail = tap(grid, 0).getIntent();
        assertEquals("1001", detail.getStringExtra("product_id"));
        assertEquals("339", detail.getStringExtra("price"));
        assertEquals("Rs.271", detail.getStringExtra("sale_price"));
        assertEquals("20%", detail.getStringExtra("discount"));
        assertEquals("Pampers Baby-Dry Pants M 20", detail.getStringExtra("description"));
        assertEquals("http://backend.example:8080/img/c10103.png", detail.getStringExtra("Img_url"));
    }

    @Test
    public void productDetailListsTheOffersAndOpensTheShop() {
        Activity detail = tap(list(pampersM(signedUp("20101")), R.id.product_listing), 0);
        assertEquals(ProductDetail.class, detail.getClass());
        AdapterView<?> offers = list(detail, R.id.e_shop_list);
        // Each offer row reads sale price, list price, delivery days and shipping.
        assertEquals(List.of(List.of("Rs.288", "339", "Delivered In 2", "INCL. Rs 0 Shipping"),
                List.of("Rs.305", "339", "Delivered In 1", "INCL. Rs 30 Shipping"),
                List.of("Rs.271", "339", "Delivered In 5", "INCL. Rs 50 Shipping")), rows(offers));
        TextView price = offers.getAdapter().getView(0, null, offers).findViewById(R.id.buy_price);
        // In a discounted offer row, the list price carries the strike-through paint flag.
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The logo is taken from a laid-out child, so the test first waits for the list to have
        // one.
        await(() -> offers.getChildCount() > 0);
        ImageView logo = offers.getChildAt(0).findViewById(R.id.seller_tag);
        ImageView product = detail.findViewById(R.id.product_img);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // ImageLoader batches its answers
            return logo.getDrawable() != null && product.getDrawable() != null;
        });
        // Each image is identified by the colour of its centre pixel.
        Bitmap shopA = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        Bitmap pampers = ((BitmapDrawable) product.getDrawable()).getBitmap();
        assertEquals(0xFFC62828, shopA.getPixel(shopA.getWidth() / 2, shopA.getHeight() / 2)); // Shop A's colour
        assertEquals(0xFF4CAF50, pampers.getPixel(pampers.getWidth() / 2, pampers.getHeight() / 2)); // 10103's disc

        // seen is the history size before the tap, so assertView reads only the entry this tap
        // adds. Offer row 2 leads to its own shop's page.
        int seen = BackendServer.history().size();
        offers.performItemClick(offers.getAdapter().getView(2, null, offers), 2, 2);
        assertView(seen, "1001", "https://shop-c.example/p/1001");
    }

    @Test
    public void bannerProductsPageAndBuyNowOpensTheShop() {
        Activity home = signedUp("20101");
        Activity listing = tap(list(home, R.id.list_banner), 1);
        AdapterView<?> grid = list(listing, R.id.product_listing);
        assertEquals(10, grid.getCount());
        // Banner listings page the same way, 10 rows then 12.
        scrollToEnd(listing, grid);
        assertEquals(12, grid.getCount());

        Activity detail = tap(grid, 0);
        assertEquals(BannerProductDetail.class, detail.getClass());
        TextView shipping = detail.findViewById(R.id.shipping_banner);
        // The shipping text is filled from the detail reply, so a non-empty value means the card
        // is complete.
        await(() -> shipping.length() > 0);
        assertEquals(List.of("Soft Wipes 72", "193", "Rs.173", "10%", "INCL. Rs.0 Shipping",
                "Delivered In 2 days", "Buy Now"), visibleTexts(detail.findViewById(R.id.card)));
        int seen = BackendServer.history().size();
        click(detail, R.id.banner_buy_now);
        assertView(seen, "2001", "https://shop-a.example/p/2001");
    }

    @Test
    public void shareSendsTheStoreLinkToWhatsApp() throws Exception {
        Activity home = signedUp("20101");
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // Registers an activity of the share target's package that accepts ACTION_SEND of
        // text/plain. checkActivities(true) makes startActivity throw when nothing matches, so the
        // share intent must resolve to this activity.
        packages.addActivityIfNotPresent(whatsApp);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        packages.addIntentFilterForActivity(whatsApp, filter);
        shadowOf(app).checkActivities(true);

        shadowOf(home).clickMenuItem(R.id.whatsapp);
        Intent sent = shadowOf(app).getNextStartedActivity();
        // The share is a plain-text ACTION_SEND aimed at that package, with the app's store
        // address in EXTRA_TEXT.
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.dradazo.babyboss",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** No banners, no brand, no products, no WhatsApp. */
    @Test
    public void homeAndListingWithoutData() {
        Activity home = signedUp("20111");
        // Category 20111 alone yields no banners, so home shows tv_has_data and hides the banner
        // list.
        await(() -> home.findViewById(R.id.tv_has_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.list_banner).getVisibility());

        // Compare needs a brand, then a size. Each missing choice shows a toast and starts
        // nothing.
        click(home, R.id.btn_compare_prize);
        assertEquals("Choose Brand", ShadowToast.getTextOfLatestToast());
        select(home, R.id.select_brand, 1);
        click(home, R.id.btn_compare_prize);
        assertEquals("Choose Size", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        select(home, R.id.select_size, 6);
        click(home, R.id.btn_compare_prize);
        assertEquals("10106", next().getIntent().getStringExtra("bells")); // Pampers XXL

        shadowOf(app).checkActivities(true);
        // With activity checks on and no share target registered, the menu item shows a not-found
        // toast instead of failing.
        shadowOf(home).clickMenuItem(R.id.whatsapp);
        assertEquals("WhatsApp Not Found!", ShadowToast.getTextOfLatestToast());

        // Category row 12 opens 20111, which has no products, so the grid is hidden and tv_no_data
        // is shown.
        select(home, R.id.select_category, 12);
        Activity listing = next();
        assertEquals("20111", listing.getIntent().getStringExtra("bells"));
        await(() -> listing.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, listing.findViewById(R.id.product_listing).getVisibility());
    }

    /** 1003 and 3002 sell at their price; 2003 has no offers, in a listing and in banner 501. */
    @Test
    public void detailsWithoutDiscountOrOffers() {
        Activity home = signedUp("20101,20102");
        AdapterView<?> pampers = list(pampersM(home), R.id.product_listing);
        // A product without discount shows only its description and sale price in the row.
        assertEquals(List.of("Pampers Baby-Dry Pants M 30", "Rs.459"), rows(pampers).get(2));
        Activity detail = tap(pampers, 2);
        // The detail hides the list price as INVISIBLE, keeping its space, and so does each offer
        // row.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.d_inflator_price).getVisibility());
        AdapterView<?> offers = list(detail, R.id.e_shop_list);
        for (int i = 0; i < offers.getCount(); i++) {
            View row = offers.getAdapter().getView(i, null, offers);
            assertEquals(View.INVISIBLE, row.findViewById(R.id.buy_price).getVisibility());
        }

        select(home, R.id.select_category, 2);
        // Category row 2 opens 20101, whose row 2 is 2003. That product has no offers, so its
        // detail shows no_product and hides the offer list.
        Activity none = tap(list(next(), R.id.product_listing), 2);
        assertEquals("2003", none.getIntent().getStringExtra("product_id"));
        await(() -> none.findViewById(R.id.no_product).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.e_shop_list).getVisibility());

        AdapterView<?> banners = list(home, R.id.list_banner);
        // In banner 501, the same product turns Buy Now into a disabled not-available label.
        Activity bannerNone = tap(list(tap(banners, 1), R.id.product_listing), 2);
        TextView buyNow = bannerNone.findViewById(R.id.banner_buy_now);
        await(() -> buyNow.getText().toString().equals("Currently Not Available"));
        assertFalse(buyNow.isEnabled());

        // Banner row 2's second product sells at its price, so its card shows no list price or
        // discount.
        Activity lotion = tap(list(tap(banners, 2), R.id.product_listing), 1);
        TextView shipping = lotion.findViewById(R.id.shipping_banner);
        await(() -> shipping.length() > 0);
        assertEquals(List.of("Gentle Baby Lotion 400 ml", "Rs.449", "INCL. Rs.0 Shipping", "Delivered In 3 days",
                "Buy Now"), visibleTexts(lotion.findViewById(R.id.card)));
    }

    /** Two products fit on the screen, so the listing asks for a next page at once: an empty one. */
    @Test
    public void aListingOfTwoStaysShown() {
        Activity home = signedUp("20101,20104");
        select(home, R.id.select_category, 5);
        // Category row 5 and banner row 2 each give a listing of two products, and both are
        // checked alike.
        Activity[] listings = {next(), tap(list(home, R.id.list_banner), 2)};
        for (Activity listing : listings) {
            AdapterView<?> grid = list(listing, R.id.product_listing);
            View loading = listing.findViewById(R.id.loading_text);
            await(() -> grid.getChildCount() == 2 && loading.getVisibility() == View.GONE); // laid out, asked, answered
            // After the empty next page, the grid keeps its two rows and stays shown, with no
            // no-data text.
            assertEquals(2, grid.getCount());
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.GONE, listing.findViewById(R.id.tv_no_data).getVisibility());
        }
    }

    /** A next page and a banner product asked for while the backend is down. */
    @Test
    public void failedAnswersEndTheLoadingAndLeaveBuyNowOff() {
        Activity home = signedUp("20101");
        Activity listing = pampersM(home);
        AdapterView<?> grid = list(listing, R.id.product_listing);
        // Both listings are loaded before the backend stops, so only the later requests fail.
        AdapterView<?> bannerGrid = list(tap(list(home, R.id.list_banner), 1), R.id.product_listing);
        BackendServer.stop();
        try {
            scrollToEnd(listing, grid);
            awaitToast("Something Went Wrong");
            // Clearing the toast keeps the next wait from matching the one already shown.
            ShadowToast.reset();
            Activity detail = tap(bannerGrid, 0);
            awaitToast("Something Went Wrong");
            View buyNow = detail.findViewById(R.id.banner_buy_now);
            long now = SystemClock.uptimeMillis();
            // Buy Now is pressed with raw touch events, not performClick. A disabled view ignores
            // touches, while performClick would still run its listener.
            buyNow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            buyNow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            idle();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Restarts the server on 8080 for later tests in the class.
            BackendServer.start(8080);
        }
    }

    private Activity signedUp(String categories) {
        // Skipping sign-up opens SelectBrand only after a backend reply, so awaitNext waits for
        // that intent.
        click(mainSignUp(categories), R.id.sign_up_skip_main);
        Activity home = awaitNext();
        assertEquals(SelectBrand.class, home.getClass());
        return home;
    }

    /** Pampers, size M, compare price: the listing for 10103. */
    private Activity pampersM(Activity home) {
        select(home, R.id.select_brand, 1);
        select(home, R.id.select_size, 3);
        click(home, R.id.btn_compare_prize);
        return next();
    }

    /** The list once the backend's answer has filled it. */
    private AdapterView<?> list(Activity activity, int id) {
        AdapterView<?> list = activity.findViewById(id);
        // The adapter is set once the backend reply is handled, so waiting for it means the list
        // is filled.
        await(() -> list.getAdapter() != null);
        return list;
    }

    /** The visible texts of each row, as the list's adapter draws them. */
    private List<List<String>> rows(AdapterView<?> list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null convertView builds a new row for any position, on screen or not.
            rows.add(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** Scrolls a listing to its last row and waits for the next page's answer. */
    private void scrollToEnd(Activity listing, AdapterView<?> grid) {
        View loading = listing.findViewById(R.id.loading_text);
        // setSelection jumps to the last row. The measure and layout at the grid's current size
        // apply the jump at once instead of waiting for a frame, so the loading text must already
        // show.
        grid.setSelection(grid.getCount() - 1);
        int width = View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY);
        grid.measure(width, View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        assertEquals(View.VISIBLE, loading.getVisibility());
        await(() -> loading.getVisibility() == View.GONE);
    }

    /** The backend recorded the user's view of the product, and the shop's page was opened. */
    private void assertView(int seen, String productId, String link) {
        await(() -> BackendServer.history().size() > seen);
        // The backend records a view as the stored user_id, a colon, and the product id.
        assertEquals(prefs().getString("user_id", null) + ":" + productId, BackendServer.history().get(seen));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(link), browser.getData());
    }

    /** Taps a row and starts the activity it asks for. */
    private Activity tap(AdapterView<?> list, int position) {
        // The row comes from the adapter, so it need not be on screen. The id passed is the
        // adapter's item id for that position.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return next();
    }
}
