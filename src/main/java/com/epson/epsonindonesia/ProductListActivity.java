/*
 * Lists the products of one category, chosen by the type, id and name passed in the starting
 * Intent, and opens a product's details on tap. onCreate reads those extras, builds the request
 * URL urlP from them, sets up the title bar and adapter, then calls getProducts. getProducts
 * clears the list, sends one GET request and, when api_status is 1, turns each item of the "items"
 * array into a string map added to products. Status 0 shows a "No result" message, while parse or
 * network errors show the error text with a retry button wired to doRetry.
 */
package com.epson.epsonindonesia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.ProductListAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends AppCompatActivity {

    /**
     * Type, id and name of the category, from the extras TAG_TYP_CAT, TAG_ID_CAT and TAG_NAME;
     * ProductCatActivity sends type "0".
     */
    private String typecat, idcat, namacat;
    /**
     * One map per product, keyed by the JSON field names plus "kategori"; the adapter and the
     * click handler both reach it by list position.
     */
    private ArrayList<HashMap<String, String>> products;
    private JsonObjectRequest jsObjRequest;
    private Toolbar toolbar;

    /**
     * Base URLs read from string resources; urlP is the one actually requested.
     */
    String urlnplist, urlplist, urlpcat, urlP;

    ProductListAdapter adapter;
    ListView listProduct;

    ProgressBar loadingData;
    TextView errorlog;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        Bundle extras = getIntent().getExtras(); //TYPE, ID DAN NAMA KATEGORI
        if(extras != null){
            typecat = extras.getString("TAG_TYP_CAT");
            idcat = extras.getString("TAG_ID_CAT");
            namacat = extras.getString("TAG_NAME");
        }

        products = new ArrayList<HashMap<String, String>>();

        urlnplist = getResources().getString(R.string.api_new_produk);
        urlplist = getResources().getString(R.string.api_product_list);
        urlpcat = getResources().getString(R.string.api_product_list_cat);
        // Default URL, kept only for a type other than "0", "1" or "2": the product-list base, the
        // type, the category segment and the id concatenated.
        urlP = urlplist+typecat+urlpcat+idcat;

        // Types 0 to 2 replace the default with a filter on the new-product URL. Example: type "1"
        // with id "12" gives urlnplist + "&sub_kategori_1=12".
        if(typecat.equalsIgnoreCase("0")){
            urlP = urlnplist+"&kategori="+idcat;
        }else if(typecat.equalsIgnoreCase("1")){
            urlP = urlnplist+"&sub_kategori_1="+idcat;
        }else if(typecat.equalsIgnoreCase("2")){
            urlP = urlnplist+"&sub_kategori_2="+idcat;
        }

        loadingData = (ProgressBar) findViewById(R.id.progressBarP);
        errorlog = (TextView) findViewById(R.id.loading_error);
        retry = (Button) findViewById(R.id.btnRetry);

        //make actionbar custom
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View view = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        Typeface myTypeface = Typeface.createFromAsset(ProductListActivity.this.getAssets(), "fonts/helr65w.ttf");
        TextView textviewTitle = (TextView) view.findViewById(R.id.actionbar_textview);
        // The title shows the category name passed in TAG_NAME.
        textviewTitle.setText(namacat);
        textviewTitle.setTypeface(myTypeface);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);

        adapter = new ProductListAdapter(ProductListActivity.this, products);
        listProduct = (ListView) findViewById(R.id.listP);
        listProduct.setAdapter(adapter);
        listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", "" + position);
                Intent i = new Intent(ProductListActivity.this, ProductActivity.class);
                // The whole product map goes to ProductActivity as the TAG_P extra; HashMap is
                // Serializable, so putExtra stores it through the Serializable overload.
                i.putExtra("TAG_P", products.get(position));
                startActivity(i);
            }
        });

        getProducts();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void blankList(){
        // Cleared before each load so a retry does not append duplicates after rows already shown.
        products.clear();
        adapter.notifyDataSetChanged();
    }

    public void getProducts() {
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        // The retry button stays hidden while a request is in flight and reappears only on
        // failure.
        retry.setVisibility(View.GONE);

        Log.e("URL", urlP);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlP, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws JSONException when api_status is missing or not a number,
                    // which lands in the catch block and shows retry.
                    int status_api = response.getInt("api_status"); //0 JIKA KOSONG & 1 JIKA ADA DATA

                    // looping through all products
                    JSONArray jsonArray;

                    // Only status 1 reads the items; status 0 shows the message, and any other
                    // value leaves the list empty with no message.
                    if(status_api == 1){

                        jsonArray = response.getJSONArray("items");

                        for (int j = 0; j < jsonArray.length(); j++) {
                            // Each item must carry all eighteen fields read below; one missing key
                            // throws JSONException and the whole list is discarded in the catch
                            // block.
                            JSONObject c = (JSONObject) jsonArray.get(j);

                            String id = c.getString("id");
                            String nama = c.getString("nama");
                            String gambar = c.getString("gambar");
                            String deskripsi = c.getString("deskripsi");
                            String skor = c.getString("skor");
                            String linkKatalog = c.getString("link_katalog");
                            String overview = c.getString("overview");
                            String techspech = c.getString("techspech");
                            String link1 = c.getString("link_1");
                            String link2 = c.getString("link_2");
                            String link3 = c.getString("link_3");
                            String link4 = c.getString("link_4");
                            String link5 = c.getString("link_5");
                            String link1_image = c.getString("link_1_image");
                            String link2_image = c.getString("link_2_image");
                            String link3_image = c.getString("link_3_image");
                            String link4_image = c.getString("link_4_image");
                            String link5_image = c.getString("link_5_image");

                            // tmp hashmap for single product
                            HashMap<String, String> mapdata = new HashMap<String, String>();

                            mapdata.put("id", id);
                            mapdata.put("nama", nama);
                            mapdata.put("gambar", gambar);
                            mapdata.put("deskripsi", deskripsi);
                            mapdata.put("skor", skor);
                            // kategori is not read from the item; it is the category name this
                            // screen was opened with.
                            mapdata.put("kategori", namacat);
                            mapdata.put("link_katalog", linkKatalog);
                            mapdata.put("overview", overview);
                            mapdata.put("techspech", techspech);
                            mapdata.put("link_1", link1);
                            mapdata.put("link_2", link2);
                            mapdata.put("link_3", link3);
                            mapdata.put("link_4", link4);
                            mapdata.put("link_5", link5);
                            mapdata.put("link_1_image", link1_image);
                            mapdata.put("link_2_image", link2_image);
                            mapdata.put("link_3_image", link3_image);
                            mapdata.put("link_4_image", link4_image);
                            mapdata.put("link_5_image", link5_image);

                            // adding each product to the list
                            products.add(mapdata);

                        }
                    }else{
                        if(status_api == 0){
                            errorlog.setVisibility(View.VISIBLE);
                            // Sets the text shown in place of the list; the retry button stays
                            // hidden because an empty result is not treated as a failure.
                            errorlog.setText("No result for "+namacat);
                        }
                    }

                    // Reached for every status once parsing succeeds, so the spinner hides after
                    // both a filled and an empty result.
                    adapter.notifyDataSetChanged();
                    loadingData.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Products added before the failing item are removed so the list is either
                    // complete or empty.
                    blankList();
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error leaves the list empty, as getProducts cleared it, and
                // offers the retry button.
                if(volleyError != null){
                    Log.e("ERROR DATA", "THIS: "+volleyError.getMessage());
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }
            }
        });

        //set time out in 30 sec for latency
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000
                , 0
                , 1.0f);
        // No retries and a backoff multiplier of 1.0: a request that passes the timeout goes to
        // the error listener without being resent.
        jsObjRequest.setRetryPolicy(policy);
        // Queued on the shared JSONHandler instance under the tag "produk_list".
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "produk_list");
    }

    /**
     * Takes a View so it fits the signature of an android:onClick handler; it simply restarts the
     * whole load.
     */
    public void doRetry(View v){
        getProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow behaves like the Back key and returns to the previous screen.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        if (id == R.id.action_search) {
            Intent i = new Intent(ProductListActivity.this, ProductSearchActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
