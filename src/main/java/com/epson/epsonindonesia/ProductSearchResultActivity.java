/*
 * Shows the products returned by a search built from the category, type, key and score extras
 * passed by the caller. onCreate reads the extras, puts the key in the toolbar, binds the adapter
 * to the shared products list, and then calls getProducts. getProducts clears that list, shows the
 * spinner and queues a GET request tagged "produk_list". The response listener adds one map per
 * product and notifies the adapter, or it shows the error text, with the retry button on failures.
 * Tapping a row sends that row's map to ProductActivity, and onDestroy cancels pending requests
 * that carry the tag.
 */
package com.epson.epsonindonesia;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class ProductSearchResultActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * These are filled from the launching intent's extras and stay null if there are none. The key
     * is used as the toolbar title and in the no-result message, and namacat is copied into every
     * product map as "kategori".
     */
    private String cat, type, key, skor, namacat;

    private JsonObjectRequest jsObjRequest;
    /**
     * The adapter reads this same list, so the screen changes only when the list is changed and
     * notifyDataSetChanged is then called. The click handler indexes it by row position.
     */
    private ArrayList<HashMap<String, String>> products;
    ListView listProduct;
    ProductListAdapter adapter;
    ProgressBar loadingData;
    TextView errorlog;
    Button retry;

    /**
     * These are the four fixed URL segments from resources, which getProducts interleaves with the
     * search parameters.
     */
    String urlp, urlp_, urlp__, urlp___;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search_result);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cat = extras.getString("TAG_CAT");
            type = extras.getString("TAG_TYPE");
            key = extras.getString("TAG_KEY");
            skor = extras.getString("TAG_SKOR");
            namacat = extras.getString("TAG_NAMA");
        }

        // The list must exist before the adapter is built around it further down.
        products = new ArrayList<HashMap<String, String>>();

        urlp = getResources().getString(R.string.api_product_search);
        urlp_ = getResources().getString(R.string.api_product_search_);
        urlp__ = getResources().getString(R.string.api_product_search__);
        urlp___ = getResources().getString(R.string.api_product_search___);

        loadingData = (ProgressBar)findViewById(R.id.progressBarP);
        errorlog = (TextView)findViewById(R.id.loading_error);
        retry = (Button)findViewById(R.id.btnRetry);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //PERNAK PERNIK LAYOUT TOOLBAR
        LayoutInflater layoutInflater = getLayoutInflater();
        View cv = layoutInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");

        TextView textView = (TextView)cv.findViewById(R.id.actionbar_textview);
        textView.setText(key);
        textView.setTypeface(typeface);
        // getSupportActionBar is non-null here because setSupportActionBar was called with the
        // toolbar just above.
        getSupportActionBar().setCustomView(cv, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //PERNAK PERNIK LAYOUT TOOLBAR

        //SHOW BACK BUTTON
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);
        //SHOW BACK BUTTON

        adapter = new ProductListAdapter(this, products);

        listProduct = (ListView)findViewById(R.id.listP);
        listProduct.setAdapter(adapter);

        listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id){
                Log.e("PENCET: ", ""+position);
                Intent ip = new Intent(ProductSearchResultActivity.this, ProductActivity.class);
                // HashMap is Serializable, so the whole row map travels as one extra. The position
                // matches the products index because the adapter shows the list in order.
                ip.putExtra("TAG_P", products.get(position));
                startActivity(ip);

            }
        });

        // Runs the first load. Retry repeats the same call.
        getProducts();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Volley does not deliver responses for cancelled requests, so no listener touches this
        // activity's views after it is destroyed. The cancel applies to every queued request with
        // this tag.
        JSONHandler.getInstance().getRequestQueue().cancelAll("produk_list");
        super.onDestroy();
    }

    /**
     * Clears the list and tells the adapter, so the ListView never holds rows beyond the list's
     * new size.
     */
    public void blankList(){

        products.clear();
        adapter.notifyDataSetChanged();

    }

    /**
     * The URL alternates the four resource segments with type, key, cat and skor, in that order;
     * the key is URL-encoded and the other values are appended unchanged. The spinner is shown and
     * any earlier error is hidden before sending.
     */
    public void getProducts(){
        // Example: with type "t", key "a b", cat "c" and skor "s", this builds urlp + "t" + urlp_
        // + "a%20b" + urlp__ + "c" + urlp___ + "s".
        String uriProduct = urlp+type+urlp_+Uri.encode(key)+urlp__+cat+urlp___+skor;
        // Clearing first makes a retry start from an empty list instead of appending to an earlier
        // result.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        // The cast selects the constructor that takes a String body, so the GET is sent with no
        // body.
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, uriProduct, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            int success = response.getInt("success");
                            // A value of 1 parses products and 0 shows the no-result text. Any
                            // other value takes neither branch, so the spinner hides over an empty
                            // list with no message.
                            if(success==1){
                                JSONArray products_= response.getJSONArray("products");
                                for (int i=0; i<products_.length(); i++){
                                    // If any of the keys read below is missing, the JSONException
                                    // aborts the loop. The catch block then removes the products
                                    // already added.
                                    JSONObject json_data = (JSONObject) products_.get(i);
                                    String id_product = json_data.getString("id");
                                    String name_product = json_data.getString("nama");
                                    String img_product = json_data.getString("gambar");
                                    String desc_product = json_data.getString("deskripsi");
                                    // This local shadows the skor field, so each map gets the
                                    // item's own score from the response, not the score that was
                                    // searched for.
                                    String skor = json_data.getString("skor");
                                    String link_katalog = json_data.getString("link_katalog");
                                    String overview = json_data.getString("overview");
                                    String techspech = json_data.getString("techspech");

                                    HashMap<String, String> ipp = new HashMap<String, String>();
                                    ipp.put("id", id_product);
                                    ipp.put("nama", name_product);
                                    ipp.put("gambar", img_product);
                                    ipp.put("deskripsi", desc_product);
                                    ipp.put("skor", skor);
                                    // "kategori" is the category name handed to this screen, not a
                                    // value from the response.
                                    ipp.put("kategori", namacat);
                                    ipp.put("link_katalog", link_katalog);
                                    ipp.put("overview", overview);
                                    ipp.put("techspech", techspech);
                                    // Five numbered link pairs are copied. For example, n = 2
                                    // reads "link_2" and "link_2_image", and all ten keys must be
                                    // present.
                                    for (int n = 1; n <= 5; n++) {
                                        ipp.put("link_" + n, json_data.getString("link_" + n));
                                        ipp.put("link_" + n + "_image", json_data.getString("link_" + n + "_image"));
                                    }

                                    // Adapter notification happens once after the loop, not once
                                    // per item.
                                    products.add(ipp);


                                }
                            } else if (success == 0){
                                // A zero result is a valid answer, so only the message is shown
                                // and the retry button stays hidden.
                                errorlog.setVisibility(View.VISIBLE);
                                errorlog.setText("No result for "+key);
                            }
                            adapter.notifyDataSetChanged();
                            loadingData.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Drops any maps added before the parse failed, so a partly built list
                            // is never shown.
                            blankList();
                            loadingData.setVisibility(View.GONE);
                            errorlog.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // hide the progress bar and show the retry option
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: "+error.getMessage());
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }


            }
        });

        // A 30000 ms timeout with 0 retries allows one attempt that fails after 30 seconds. With
        // no retries, the backoff multiplier never applies.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        // The tag is the one onDestroy uses to cancel this request.
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "produk_list");

    }

    /**
     * Takes a View so it can act as a click handler. It reruns getProducts, which resets the list
     * and the views before sending again.
     */
    public void doRetry(View view){
        getProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_search_result, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is the up arrow enabled in onCreate. It is treated like Back, so it finishes
        // this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_help){
            Intent ih = new Intent(ProductSearchResultActivity.this, HelpActivity.class);
            startActivity(ih);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
