/*
 * Browses up to three category levels inside one screen, swapping the list contents instead of
 * starting new activities. getKontent loads one level: type 0 is the root categories, 1 the first
 * sub-category level for a chosen id, 2 the second; on success it refills the parallel lists,
 * updates the title and records the level in posisi_cat. A tap at level 0 or 1 on a row whose sub
 * equals 1 loads the next level, and Back or the up arrow steps back one level using the
 * remembered parent, finishing the activity only from level 0.
 */
package com.epson.epsonindonesia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.epson.epsonindonesia.adapter.CategoryListAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryActivity extends AppCompatActivity {

    private JsonObjectRequest jsObjRequest;
    private Toolbar toolbar;
    /**
     * The sub-category URLs end where an id is appended, e.g. urlSubCat1 + "7" loads the children
     * of category 7.
     */
    private String urlCat, urlSubCat1, urlSubCat2;

    /**
     * Holds the array of the latest parsed response; it is written only inside onResponse.
     */
    JSONArray jsonArray;

    ArrayList<String> id_cat = new ArrayList<String>();
    ArrayList<String> name_cat = new ArrayList<String>();
    ArrayList<String> img_cat = new ArrayList<String>();
    ArrayList<Integer> have_subcat = new ArrayList<Integer>();

    CategoryListAdapter adapter;
    ListView listCat;

    ProgressBar loadingData;
    TextView errorlog;

    /**
     * Serves both as the name of the JSON array to read and as the request queue tag; getKontent
     * overwrites it before each request.
     */
    String TAG_REQ = "daftar_kategori";
    /**
     * Level currently on screen: 0, 1 or 2. It changes only after a response parses without error,
     * so a failed load keeps the previous level for taps and Back.
     */
    int posisi_cat = 0;
    /**
     * Id and name of the level-0 row that was opened, kept so Back from level 2 can reload its
     * level-1 children.
     */
    String histori_id_cat, histori_name_cat;
    String histori_id_cat1, histori_name_cat1;

    View viewActionBar;
    TextView textviewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_category);

        urlCat = getResources().getString(R.string.api_kategori);
        urlSubCat1 = getResources().getString(R.string.api_sub_kategori_1);
        urlSubCat2 = getResources().getString(R.string.api_sub_kategori_2);

        loadingData = (ProgressBar) findViewById(R.id.progressBarCategori);
        errorlog = (TextView) findViewById(R.id.loading_error);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );
        Typeface myTypeface = Typeface.createFromAsset(ProductCategoryActivity.this.getAssets(), "fonts/helr65w.ttf");
        textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText("CATEGORY");
        textviewTitle.setTypeface(myTypeface);
        getSupportActionBar().setCustomView(viewActionBar, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);

        // The adapter is built over the four lists; every change to them is followed by
        // notifyDataSetChanged.
        adapter = new CategoryListAdapter(ProductCategoryActivity.this, id_cat, name_cat, img_cat, have_subcat);

        listCat = (ListView) findViewById(R.id.listCategory);
        listCat.setAdapter(adapter);
        listCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", "" + position);

                // Taps at level 2, or on rows whose sub is not 1, do nothing; have_subcat is read
                // only at levels 0 and 1, where onResponse fills it.
                if(posisi_cat == 0){
                    if(have_subcat.get(position) == 1){
                        histori_id_cat = id_cat.get(position);
                        histori_name_cat = name_cat.get(position);
                        // Example: tapping a row named "Inkjet" with id "7" at level 0 calls
                        // getKontent("Inkjet", urlSubCat1 + "7", 1), which reads the
                        // "sub_kategori_1" array and, on success, sets the title to Inkjet and
                        // posisi_cat to 1.
                        getKontent(name_cat.get(position), urlSubCat1+id_cat.get(position), 1);
                    }
                }else if(posisi_cat == 1){
                    if(have_subcat.get(position) == 1){
                        histori_id_cat1 = id_cat.get(position);
                        histori_name_cat1 = name_cat.get(position);
                        getKontent(name_cat.get(position), urlSubCat2+id_cat.get(position), 2);
                    }
                }
            }
        });

        // posisi_cat is still 0 here, so the first request loads the root "kategori" array.
        getKontent("CATEGORY", urlCat, posisi_cat);
    }

    public void blankList(){
        id_cat.clear();
        name_cat.clear();
        img_cat.clear();
        have_subcat.clear();
        adapter.notifyDataSetChanged();
    }

    public void getKontent(final String nama_kategori, String url, final int type) {
        // Any type other than 0, 1 or 2 leaves TAG_REQ at its previous value.
        if(type == 0){
            TAG_REQ = "kategori";
        }else if(type == 1){
            TAG_REQ = "sub_kategori_1";
        }else if(type == 2){
            TAG_REQ = "sub_kategori_2";
        }

        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // TAG_REQ is read inside this callback when the response arrives, so it names the
                // array of the most recent getKontent call.
                try {
                    // looping through all (sub)categories
                    jsonArray = response.getJSONArray(TAG_REQ);

                    // Cleared only after a successful response, so the previous level stays on
                    // screen while loading and after a failed request.
                    blankList();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject c = (JSONObject) jsonArray.get(j);
                        id_cat.add(c.getString("id"));
                        name_cat.add(c.getString("value"));
                        // Every row gets the same fixed image URL; the photo field of the response
                        // is not read at any level.
                        img_cat.add("http://images.example/sampel_img/sx235w-high.png");
                        // the deepest level has no sub categories
                        if(type < 2){
                            // At level 2 have_subcat stays empty, so it is shorter than the other
                            // three lists there.
                            have_subcat.add(Integer.parseInt(c.getString("sub")));
                        }
                    }

                    // Recorded only after all rows parsed, just before the list redraws with the
                    // new level.
                    posisi_cat = type;
                    adapter.notifyDataSetChanged();
                    textviewTitle.setText(nama_kategori);
                    loadingData.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error clears the rows, but posisi_cat keeps the level that was shown
                    // before.
                    blankList();
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network or server error leaves the current rows, title and level untouched.
                if(volleyError != null){
                    Log.e("ERROR DATA", "THIS: "+volleyError.getMessage());
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                }
            }
        });

        //set time out in 30 sec for latency
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000
                , 0
                , 1.0f);
        // Zero retries: a timed-out request reaches the error listener once and is not sent again.
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, TAG_REQ);
    }

    @Override
    public void onBackPressed() {
        // Back from level 2 reloads level 1 of the saved parent, from level 1 it reloads the root,
        // and from level 0 it performs the default Back that closes the screen.
        if(posisi_cat == 2){
            getKontent(histori_name_cat,urlSubCat1+histori_id_cat, 1);
        }else{
            if(posisi_cat == 1){
                getKontent("CATEGORY", urlCat, 0);
            }else{
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_category, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow is routed to onBackPressed so it climbs one category level rather than
        // leaving the screen.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }

        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
