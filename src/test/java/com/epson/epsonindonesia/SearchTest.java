package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * Product search and service center search, down to a product and a place on the map.
 */
public class SearchTest extends ServerTest {

    private static Spinner pick(android.app.Activity activity, int spinnerId, int rows, int position) throws Exception {
        Spinner spinner = activity.findViewById(spinnerId);
        waitFor(() -> spinner.getCount() == rows);
        spinner.setSelection(position);
        return spinner;
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void searchDownFourCategoryLevelsToAProduct() throws Exception {
        ProductSearchActivity activity = start(ProductSearchActivity.class, intent(ProductSearchActivity.class));
        pick(activity, R.id.cpCat, 4, 1);      // Printer
        pick(activity, R.id.cpSCat, 3, 1);     // Printer Inkjet
        pick(activity, R.id.cpSSCat, 3, 1);    // Ink Tank
        pick(activity, R.id.cpSSSCat, 3, 1);   // Seri L
        waitFor(() -> "3".equals(activity.type));
        ((EditText) activity.findViewById(R.id.cpName)).setText("  l3110 ");
        activity.cariProduk(null);
        Intent search = next(activity);
        assertEquals("l3110", search.getStringExtra("TAG_KEY"));
        assertEquals("1111", search.getStringExtra("TAG_CAT"));
        assertEquals("1", search.getStringExtra("TAG_SKOR"));
        pick(activity, R.id.cpCat, 4, 2);      // Proyektor: Printer's deeper levels go
        Spinner sub = activity.findViewById(R.id.cpSCat);
        waitFor(() -> sub.getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.lsscat).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lssscat).getVisibility());

        ProductSearchResultActivity results = start(ProductSearchResultActivity.class, search);
        ListView list = results.findViewById(R.id.listP);
        waitFor(() -> list.getCount() == 1);
        click(list, 0);
        ProductActivity product = start(ProductActivity.class, next(results));
        product.beliProduk(null);
        ListView shops = ShadowDialog.getLatestDialog().findViewById(R.id.listO);
        waitFor(() -> shops.getCount() == 3);
        HashMap<?, ?> map = (HashMap<?, ?>) product.getIntent().getSerializableExtra("TAG_P");
        assertEquals("http://127.0.0.1:18089/img/toko_3.png", map.get("link_3_image"));
    }

    private static ProductSearchResultActivity results(String key) {
        return start(ProductSearchResultActivity.class, intent(ProductSearchResultActivity.class).putExtra("TAG_KEY", key)
                .putExtra("TAG_CAT", "1").putExtra("TAG_TYPE", "0").putExtra("TAG_SKOR", "1").putExtra("TAG_NAMA", "Printer"));
    }

    @Test
    public void searchResultsTakeAKeyWithSpacesAndOfferRetryOnAProductMissingAField() throws Exception {
        ListView found = results("stylus t13").findViewById(R.id.listP);
        waitFor(() -> found.getCount() == 1);

        answer(found.getContext().getString(R.string.api_product_search) + "0&key=L3110&cat=1&skor=1",
                "{\"success\":1,\"products\":[{\"id\":\"1\",\"nama\":\"L3110\"}]}");
        ProductSearchResultActivity broken = results("L3110");
        View retry = broken.findViewById(R.id.btnRetry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) broken.findViewById(R.id.listP)).getCount());
    }

    @Test
    public void searchAsksForAKeyAndACategoryAndReportsNoResult() throws Exception {
        ProductSearchActivity activity = start(ProductSearchActivity.class, intent(ProductSearchActivity.class));
        pick(activity, R.id.cpCat, 4, 0);
        activity.cariProduk(null);
        assertEquals(activity.getString(R.string.dialog_empty_value), message());
        ((EditText) activity.findViewById(R.id.cpName)).setText("L3110");
        activity.cariProduk(null);
        assertEquals(activity.getString(R.string.dialog_pkategori_content), message());

        Intent none = intent(ProductSearchResultActivity.class).putExtra("TAG_KEY", "L3110").putExtra("TAG_CAT", "2")
                .putExtra("TAG_TYPE", "0").putExtra("TAG_SKOR", "1").putExtra("TAG_NAMA", "Proyektor");
        TextView error = start(ProductSearchResultActivity.class, none).findViewById(R.id.loading_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No result for L3110", error.getText().toString());
    }

    @Test
    public void serviceCenterSearchOpensThePlaceOnAMap() throws Exception {
        ServiceCenterActivity activity = start(ServiceCenterActivity.class, intent(ServiceCenterActivity.class));
        pick(activity, R.id.spinner, 4, 1);    // Printer
        waitFor(() -> "1".equals(activity.target_kategori));
        ((EditText) activity.findViewById(R.id.location)).setText(" jakarta   barat ");
        activity.cariStore(null);
        Intent search = next(activity);
        assertEquals("jakarta barat", search.getStringExtra("TAG_LOC"));

        SearchStoreResultActivity results = start(SearchStoreResultActivity.class, search);
        ListView list = results.findViewById(R.id.listLoc);
        waitFor(() -> list.getCount() == 1);
        click(list, 0);
        ServiceCenterResultDetailActivity place = start(ServiceCenterResultDetailActivity.class, next(results));
        assertEquals("Jl. Panjang No. 5", ((TextView) place.findViewById(R.id.sAddress)).getText().toString());
        place.bukaPeta(null);
        Intent map = next(place);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:-6.1862,106.7652?q=-6.1862,106.7652(Service%20Center%20Jakarta%20Barat)", map.getDataString());
    }

    @Test
    public void serviceCenterSearchAsksForALocationAndReportsNoResult() throws Exception {
        ServiceCenterActivity activity = start(ServiceCenterActivity.class, intent(ServiceCenterActivity.class));
        ((EditText) activity.findViewById(R.id.location)).setText("   ");
        activity.cariStore(null);
        assertEquals(activity.getString(R.string.dialog_empty_value), message());

        Intent none = intent(SearchStoreResultActivity.class).putExtra("TAG_LOC", "Surabaya").putExtra("TAG_CAT", "1");
        TextView error = start(SearchStoreResultActivity.class, none).findViewById(R.id.loading_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No result for Surabaya", error.getText().toString());
    }
}
