/*
 * Walks the product catalogue screens against the stub server: top categories, three levels of
 * subcategories, a product list and the product handed on from it. Each screen is started from the
 * intent its predecessor launched, taken with next, so the extras one level passes (type, id,
 * name) are what the next level loads by. loaded waits until a list reaches an exact row count,
 * since rows arrive after the request. Other tests check that a malformed reply leaves Retry, that
 * every category level fills a product list, that an empty result shows its own message, and that
 * ProductCategoryActivity steps down and back up inside one screen.
 */
package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Browsing the categories of the stub server down to a product list and a product.
 */
public class CategoryTest extends ServerTest {

    /**
     * Returns only once the list shows exactly rows entries, so the wait also checks the size of
     * the reply.
     */
    private static ListView loaded(android.app.Activity activity, int listId, int rows) throws Exception {
        ListView list = activity.findViewById(listId);
        waitFor(() -> list.getCount() == rows);
        return list;
    }

    private static String row(ListView list, int position) {
        // Builds a fresh row view from the adapter rather than reading the screen, so any position
        // can be read whether or not it is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.name_category)).getText().toString();
    }

    @Test
    public void browsesFourLevelsDownToAProduct() throws Exception {
        ProductCatActivity top = start(ProductCatActivity.class, intent(ProductCatActivity.class));
        ListView list = loaded(top, R.id.listCat, 3);
        click(list, 2); // Scanner has no subcategories
        // A category without subcategories goes straight to the product list with type "0" and its
        // own id "3", as the extras asserted below show.
        Intent products = next(top);
        assertEquals(ProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals("0", products.getStringExtra("TAG_TYP_CAT"));
        assertEquals("3", products.getStringExtra("TAG_ID_CAT"));
        // Printer has subcategories, so the intent it launches starts the first subcategory
        // screen.
        click(list, 0); // Printer

        ProductSubCat1Activity sub1 = start(ProductSubCat1Activity.class, next(top));
        list = loaded(sub1, R.id.listCat, 2);
        assertEquals("Printer Inkjet", row(list, 0));
        click(list, 0);
        ProductSubCat2Activity sub2 = start(ProductSubCat2Activity.class, next(sub1));
        click(loaded(sub2, R.id.listCat, 2), 0); // Ink Tank
        ProductSubCat3Activity sub3 = start(ProductSubCat3Activity.class, next(sub2));
        list = loaded(sub3, R.id.listCat, 2);
        assertEquals("Seri L", row(list, 0));
        click(list, 0);
        products = next(sub3);
        // TAG_TYP_CAT tells the product list which level it came from: "0" from the top list, "3"
        // from the third subcategory.
        assertEquals("3", products.getStringExtra("TAG_TYP_CAT"));

        ProductListActivity productList = start(ProductListActivity.class, products);
        click(loaded(productList, R.id.listP, 2), 1);
        // The chosen product travels as a serialized HashMap keyed by the reply's field names,
        // including a store link in link_2.
        HashMap<?, ?> product = (HashMap<?, ?>) next(productList).getSerializableExtra("TAG_P");
        assertEquals("L5190", product.get("nama"));
        assertEquals("Seri L", product.get("kategori"));
        assertEquals("http://127.0.0.1:18089/web_store?produk=2&toko=2", product.get("link_2"));
    }

    @Test
    public void subcategoriesMissingAFieldOfferRetry() throws Exception {
        // The overriding reply lacks a field the screen needs, so the list stays empty and Retry
        // is shown.
        answer(RuntimeEnvironment.getApplication().getString(R.string.api_sub_kategori_3) + "111",
                "{\"sub_kategori_3\":[{\"id\":\"1111\",\"value\":\"Seri L\"}]}");
        ProductSubCat3Activity sub3 = start(ProductSubCat3Activity.class,
                intent(ProductSubCat3Activity.class).putExtra("TAG_ID", "111").putExtra("TAG_NAME", "Ink Tank"));
        View retry = sub3.findViewById(R.id.btnRetry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) sub3.findViewById(R.id.listCat)).getCount());
    }

    @Test
    public void productListsOfEachLevelAndAnEmptyOne() throws Exception {
        // Each case is {type, category id, expected row count}; the ids follow one branch down, 1
        // then 11 then 111.
        String[][] cases = {{"0", "1", "5"}, {"1", "11", "4"}, {"2", "111", "3"}};
        for (String[] c : cases) {
            Intent i = intent(ProductListActivity.class).putExtra("TAG_TYP_CAT", c[0]).putExtra("TAG_ID_CAT", c[1])
                    .putExtra("TAG_NAME", "x");
            loaded(start(ProductListActivity.class, i), R.id.listP, Integer.parseInt(c[2]));
        }
        // Id 99 has no products. The empty result shows the no-result text with the name passed
        // in, and Retry stays hidden because no request failed.
        Intent none = intent(ProductListActivity.class).putExtra("TAG_TYP_CAT", "1").putExtra("TAG_ID_CAT", "99")
                .putExtra("TAG_NAME", "Kosong");
        ProductListActivity empty = start(ProductListActivity.class, none);
        TextView error = empty.findViewById(R.id.loading_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("No result for Kosong", error.getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.btnRetry).getVisibility());
    }

    @Test
    public void oneScreenWalksDownTwoLevelsAndBackUp() throws Exception {
        ProductCategoryActivity activity = start(ProductCategoryActivity.class, intent(ProductCategoryActivity.class));
        ListView list = loaded(activity, R.id.listCategory, 3);
        click(list, 0);
        // Clicking a row replaces the list's rows in place; posisi_cat counts the depth, 0 at the
        // top.
        waitFor(() -> activity.posisi_cat == 1);
        assertEquals("Printer Dot Matrix", row(list, 1));
        click(list, 0);
        waitFor(() -> activity.posisi_cat == 2);
        assertEquals("Ink Tank", row(list, 0));
        assertEquals("Printer Inkjet", activity.textviewTitle.getText().toString());

        // Back climbs one level and restores that level's title. Only at depth 0 does it finish
        // the activity.
        activity.onBackPressed();
        waitFor(() -> activity.posisi_cat == 1);
        assertEquals("Printer", activity.textviewTitle.getText().toString());
        activity.onBackPressed();
        waitFor(() -> activity.posisi_cat == 0 && list.getCount() == 3);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
