package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.epson.epsonindonesia.pustaka.SQLiteHandler;
import com.epson.epsonindonesia.pustaka.SessionManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A product's screen: its tabs and reviews, rating and reviewing it, buying it and its catalogue.
 */
public class ProductTest extends ServerTest {

    /**
     * The product as the product lists hand it on; its shops come from the server when buying.
     */
    private static HashMap<String, String> product(String id, String nama) {
        HashMap<String, String> p = new HashMap<>();
        p.put("id", id);
        p.put("nama", nama);
        p.put("gambar", "http://127.0.0.1:18089/img/produk_" + id + ".png");
        p.put("deskripsi", nama + " hemat tinta");
        p.put("skor", "4.0");
        p.put("kategori", "Seri L");
        p.put("link_katalog", "http://127.0.0.1:18089/katalog?id=" + id);
        p.put("overview", "<ul><li>cepat</li></ul>");
        p.put("techspech", "<ul><li>220 V</li></ul>");
        for (int n = 1; n <= 5; n++) {
            p.put("link_" + n, n == 1 ? "http://127.0.0.1:18089/web_store?toko=lama" : "");
            p.put("link_" + n + "_image", "");
        }
        return p;
    }

    private static ProductActivity open(String id, String nama) {
        return start(ProductActivity.class, intent(ProductActivity.class).putExtra("TAG_P", product(id, nama)));
    }

    private static void logIn(String id, String nama) {
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser(nama, "x@example.com", id, "LK-000" + id);
    }

    /**
     * Lifts a finger on the rating bar at the given star, as a tap on it ends.
     */
    private static void tapStar(ProductActivity activity, int star) throws Exception {
        tapStar((RatingBar) activity.findViewById(R.id.ratingBar), star);
    }

    private static void tapStar(RatingBar bar, int star) throws Exception {
        waitFor(() -> bar.getWidth() > 0);
        float x = bar.getWidth() * (star - 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void tabsShowOverviewSpecsAndThreeReviewsThenAll() throws Exception {
        ProductActivity activity = open("1", "L3110");
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Spesifikasi Teknologi", tabs.getTabAt(1).getText().toString());
        WebView overview = activity.findViewById(R.id.oContent);
        assertEquals(activity.getString(R.string.api_overview) + "1", shadowOf(overview).getLastLoadedUrl());
        WebView specs = activity.findViewById(R.id.tContent);
        assertEquals(activity.getString(R.string.api_techspech) + "1", shadowOf(specs).getLastLoadedUrl());

        ListView reviews = activity.findViewById(R.id.listKomentar);
        waitFor(() -> reviews.getCount() == 4);
        View more = reviews.getAdapter().getView(3, null, reviews);
        assertEquals(View.VISIBLE, more.findViewById(R.id.oMore).getVisibility());
        click(reviews, 3);

        AllReviewActivity all = start(AllReviewActivity.class, next(activity));
        ListView list = all.findViewById(R.id.listKomentar);
        assertEquals(4, list.getCount());
        View last = list.getAdapter().getView(3, null, list);
        assertEquals("Rudi Hartono", ((TextView) last.findViewById(R.id.rName)).getText().toString());
    }

    @Test
    public void productWithoutReviewsSaysSo() throws Exception {
        ProductActivity activity = open("7", "DS-530");
        TextView error = activity.findViewById(R.id.loading_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Tidak ada ulasan untuk produk ini.", error.getText().toString());
    }

    @Test
    public void reviewsMissingAFieldOfferRetry() throws Exception {
        answer(RuntimeEnvironment.getApplication().getString(R.string.api_review_product) + "1",
                "{\"api_status\":1,\"items\":[{\"id\":\"1\",\"user\":\"Sari Wulandari\"}]}");
        ProductActivity activity = open("1", "L3110");
        View retry = activity.findViewById(R.id.btnRetry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) activity.findViewById(R.id.listKomentar)).getCount());
    }

    @Test
    public void ratingAsksALoggedOutUserToLogIn() throws Exception {
        ProductActivity activity = open("4", "Stylus T13");
        tapStar(activity, 3);
        Dialog review = ShadowDialog.getShownDialogs().get(0);
        assertEquals("OK", ((TextView) review.findViewById(R.id.dFeel)).getText().toString());
        RatingBar page = activity.findViewById(R.id.ratingBar);
        page.getLayoutParams().width = page.getWidth() / 2; // the dialog's stars are the wider ones
        page.requestLayout();
        RatingBar stars = review.findViewById(R.id.rRatingBar);
        tapStar(stars, 2);
        assertEquals("Not Bad", ((TextView) review.findViewById(R.id.dFeel)).getText().toString());
        assertEquals(2f, stars.getRating(), 0f);
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_logindulu_kontent), ((TextView) login.findViewById(android.R.id.message)).getText().toString());
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void submittedReviewIsStoredAndThenAlreadyRated() throws Exception {
        logIn("3", "Andi Pratama");
        ProductActivity activity = open("6", "EB-X400");
        tapStar(activity, 4);
        Dialog review = ShadowDialog.getLatestDialog();
        ((EditText) review.findViewById(R.id.dKomentar)).setText("Terang  sekali\n\nmantap");
        review.findViewById(R.id.dSubmit).performClick();
        waitFor(() -> !review.isShowing());

        ShadowDialog.reset();
        ProductActivity again = open("6", "EB-X400");
        TextView skor = again.findViewById(R.id.tSkor);
        waitFor(() -> skor.getText().toString().equals("4.0"));
        ListView reviews = again.findViewById(R.id.listKomentar);
        waitFor(() -> reviews.getCount() == 1);
        View mine = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("Terang sekali\nmantap", ((TextView) mine.findViewById(R.id.rKomen)).getText().toString());

        tapStar(again, 1);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(again.getString(R.string.dialog_sudahrate_kontent), ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void buyDialogLoadsTheShopsFromTheServerAndRetries() throws Exception {
        ProductActivity activity = open("1", "L3110");
        activity.beliProduk(null);
        Dialog buy = ShadowDialog.getLatestDialog();
        ListView shops = buy.findViewById(R.id.listO);
        waitFor(() -> shops.getCount() == 3);
        assertEquals(View.GONE, buy.findViewById(R.id.progressBar).getVisibility());
        click(shops, 2);
        assertEquals("http://127.0.0.1:18089/web_store?produk=1&toko=3", next(activity).getDataString());

        buy.findViewById(R.id.btnRetry).performClick();
        assertEquals(0, shops.getCount());
        waitFor(() -> shops.getCount() == 3);

        ProductActivity noShops = open("4", "Stylus T13");
        noShops.beliProduk(null);
        TextView error = ShadowDialog.getLatestDialog().findViewById(R.id.loading_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No result", error.getText().toString());
    }

    @Test
    public void catalogueAndShareUseTheCatalogueLink() {
        ProductActivity activity = open("2", "L5190");
        activity.donlotCat(null);
        Intent catalogue = next(activity);
        assertEquals(Intent.ACTION_VIEW, catalogue.getAction());
        assertEquals("http://127.0.0.1:18089/katalog?id=2", catalogue.getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:18089/katalog?id=2", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
