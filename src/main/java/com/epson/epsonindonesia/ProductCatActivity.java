/*
 * Shows the top-level product categories fetched from the category API and routes each tap either
 * to the first sub-category screen or straight to the product list. onCreate builds the custom
 * title bar, binds the adapter to four parallel lists and starts getKontent, which clears the
 * lists, sends one GET request and refills them from the "kategori" array when it arrives. The
 * same index in id_cat, name_cat, img_cat and have_subcat describes one row, and the click handler
 * relies on that to pick the id and name for the next screen. A parse or network failure hides the
 * spinner and shows the error text and a retry button, whose doRetry repeats the load.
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
import com.epson.epsonindonesia.adapter.CategoryListNoImageAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCatActivity extends AppCompatActivity {

    /**
     * Kept as a field so getKontent can set its retry policy before queuing it; each call replaces
     * it with a new request.
     */
    private JsonObjectRequest jsObjRequest;
    private Toolbar toolbar;
    private String urlCat;

    /**
     * Parallel lists: entry i of each list belongs to row i, so onResponse appends to all four
     * together for every item.
     */
    ArrayList<String> id_cat = new ArrayList<String>();
    ArrayList<String> name_cat = new ArrayList<String>();
    ArrayList<String> img_cat = new ArrayList<String>();
    /**
     * A value of 1 means the category has sub categories; the click handler compares against
     * exactly 1, so any other value opens the product list instead.
     */
    ArrayList<Integer> have_subcat = new ArrayList<Integer>();

    CategoryListNoImageAdapter adapter;
    ListView listCat;

    ProgressBar loadingData;
    TextView errorlog;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_cat);

        urlCat = getResources().getString(R.string.api_kategori);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View view = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        // The font is loaded from the app assets each time the screen is created and applied only
        // to the custom title view.
        Typeface myTypeface = Typeface.createFromAsset(ProductCatActivity.this.getAssets(), "fonts/helr65w.ttf");
        TextView textviewTitle = (TextView) view.findViewById(R.id.actionbar_textview);
        textviewTitle.setText(getString(R.string.cat));
        textviewTitle.setTypeface(myTypeface);
        getSupportActionBar().setCustomView(view, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);

        loadingData = (ProgressBar) findViewById(R.id.progressBarCategori);
        errorlog = (TextView) findViewById(R.id.loading_error);
        retry = (Button) findViewById(R.id.btnRetry);

        // The adapter is built over these four lists, and every change to them is followed by
        // notifyDataSetChanged so the ListView redraws.
        adapter = new CategoryListNoImageAdapter(ProductCatActivity.this, id_cat, name_cat, img_cat, have_subcat);

        listCat = (ListView) findViewById(R.id.listCat);
        listCat.setAdapter(adapter);
        listCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", "" + position);
                // Example: a row with sub "1" opens ProductSubCat1Activity with its id and name; a
                // row with sub "0" opens ProductListActivity with type "0", which that screen
                // turns into a "&kategori=" filter on its new-product URL.
                if(have_subcat.get(position) == 1){
                    Intent i = new Intent(ProductCatActivity.this, ProductSubCat1Activity.class);
                    i.putExtra("TAG_ID", id_cat.get(position));
                    i.putExtra("TAG_NAME", name_cat.get(position));
                    startActivity(i);
                    Log.e("MENUJU: ", "SUB");
                }else{
                    Log.e("MENUJU: ", "PRODUCT");
                    Intent i = new Intent(ProductCatActivity.this, ProductListActivity.class);
                    i.putExtra("TAG_TYP_CAT", "0");
                    i.putExtra("TAG_ID_CAT", id_cat.get(position));
                    i.putExtra("TAG_NAME", name_cat.get(position));
                    startActivity(i);
                }
            }
        });

        // The first load starts as soon as the views exist; the list stays empty under the spinner
        // until the response arrives.
        getKontent();
    }

    public void blankList(){
        // All four lists are cleared together so they keep the same length.
        id_cat.clear();
        name_cat.clear();
        img_cat.clear();
        have_subcat.clear();
        adapter.notifyDataSetChanged();
    }

    public void getKontent() {
        // Clearing first means a retry never appends a second copy of the categories after rows
        // already shown.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlCat, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // looping through all categories
                    JSONArray jsonArray = response.getJSONArray("kategori");

                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Each item must carry id, value, photo and sub; a missing key throws
                        // JSONException and sends the whole response to the catch block.
                        JSONObject c = (JSONObject) jsonArray.get(j);
                        id_cat.add(c.getString("id"));
                        name_cat.add(c.getString("value"));
                        img_cat.add(c.getString("photo"));
                        // sub arrives as a string and is parsed to an int before it is stored.
                        have_subcat.add(Integer.parseInt(c.getString("sub")));
                    }

                    adapter.notifyDataSetChanged();
                    loadingData.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Rows added before the bad item are discarded so the list is never left half
                    // filled.
                    blankList();
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error leaves the lists as getKontent cleared them, so the
                // screen shows only the error text and retry button.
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
        // No retries and a backoff multiplier of 1.0, so a request that times out goes to the
        // error listener once instead of being resent.
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "kategori");
    }

    /**
     * The View parameter matches the signature Android uses for a handler named in a layout's
     * android:onClick attribute; the view itself is not read.
     */
    public void doRetry(View v){
        getKontent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_cat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Search opens ProductSearchActivity; every other item, including the up arrow, falls
        // through to the default handling.
        if (id == R.id.action_search) {
            Intent i = new Intent(ProductCatActivity.this, ProductSearchActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
