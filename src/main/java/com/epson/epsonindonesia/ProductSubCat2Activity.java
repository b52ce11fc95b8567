/*
 * Lists the second level of subcategories under the id passed in by the first-level screen. Each
 * row opens either the third level or a product list. onCreate reads TAG_ID and TAG_NAME, sets up
 * the toolbar, binds the adapter to four parallel lists, and calls getKontent, which requests the
 * level's URL plus the id and fills those lists from "sub_kategori_2". onPause writes the id and
 * name to the "histori2" preferences, and onResume copies them back into the fields once a pause
 * has happened. Network and parse failures show the error text and a retry button, which reloads.
 */
package com.epson.epsonindonesia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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
import com.epson.epsonindonesia.adapter.CategoryListNoImageAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSubCat2Activity extends AppCompatActivity {
    private SharedPreferences histori;
    SharedPreferences.Editor editor;
    private JsonObjectRequest jsObjRequest;

    private Toolbar toolbar;

    /**
     * idSub goes into the URL without encoding, and nameSub becomes the toolbar title. Both stay
     * null when no extras are supplied.
     */
    private String idSub, nameSub, urlSubCat2;

    ListView listCat;
    CategoryListNoImageAdapter adapter;
    /**
     * The four lists run in parallel: index i in each one belongs to the same row. They are filled
     * and cleared together, so their sizes always match for the adapter and the click handler.
     */
    ArrayList<String> id_cat = new ArrayList<String>();
    ArrayList<String> name_cat = new ArrayList<String>();
    ArrayList<String> img_cat = new ArrayList<String>();
    ArrayList<Integer> have_subcat = new ArrayList<Integer>();

    ProgressBar loadingData;
    TextView errorlog;
    Button retry;

    /**
     * This flag is false until saveHistori first runs. It makes getHistori skip reading while
     * histori is still null, which includes the onResume that follows onCreate.
     */
    Boolean histored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_cat);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            idSub = extras.getString("TAG_ID");
            nameSub = extras.getString("TAG_NAME");
        }

        urlSubCat2 = getResources().getString(R.string.api_sub_kategori_2);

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
        textView.setText(nameSub);
        textView.setTypeface(typeface);
        getSupportActionBar().setCustomView(cv, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //PERNAK PERNIK LAYOUT TOOLBAR

        //SHOW BACK BUTTON
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        ab.setDisplayHomeAsUpEnabled(true);
        //SHOW BACK BUTTON

        loadingData = (ProgressBar)findViewById(R.id.progressBarCategori);
        errorlog = (TextView)findViewById(R.id.loading_error);
        retry = (Button)findViewById(R.id.btnRetry);

        adapter = new CategoryListNoImageAdapter(this, id_cat, name_cat, img_cat, have_subcat);

        listCat = (ListView)findViewById(R.id.listCat);
        listCat.setAdapter(adapter);

        listCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id){
                Log.e("PENCET: ", ""+position);
                // Only a "sub" value of 1 leads to the third level. Every other value opens the
                // product list.
                if (have_subcat.get(position) == 1){
                    Intent i1 = new Intent(ProductSubCat2Activity.this, ProductSubCat3Activity.class);
                    i1.putExtra("TAG_ID", id_cat.get(position));
                    i1.putExtra("TAG_NAME", name_cat.get(position));
                    startActivity(i1);
                    Log.e("MENUJU: ", "SUB");
                } else {
                    Log.e("MENUJU: ", "PRODUCT");
                    Intent i2 = new Intent(ProductSubCat2Activity.this, ProductListActivity.class);
                    // The level goes out as the string "2". The first-level screen sends "1" under
                    // the same key.
                    i2.putExtra("TAG_TYP_CAT", "2");
                    i2.putExtra("TAG_ID_CAT", id_cat.get(position));
                    i2.putExtra("TAG_NAME", name_cat.get(position));
                    startActivity(i2);
                }

            }
        });

        getKontent();
    }

    /**
     * Keeps the "id"/"name" keys in this screen's own "histori2" file, so the other levels' pauses
     * do not overwrite them. commit blocks until the write finishes.
     */
    public void saveHistori(){
        histori = getSharedPreferences("histori2", Context.MODE_PRIVATE);
        editor=histori.edit();
        editor.putString("id", idSub);
        editor.putString("name", nameSub);
        editor.commit();
        histored=true;
    }

    /**
     * The values are read back from this screen's preferences, with an empty-string default for a
     * missing key. The flag check protects against histori being null.
     */
    public void getHistori(){
        if(histored){
            idSub = histori.getString("id", "");
            nameSub = histori.getString("name", "");
        }

    }

    public void blankList(){

        id_cat.clear();
        name_cat.clear();
        img_cat.clear();
        have_subcat.clear();
        adapter.notifyDataSetChanged();

    }

    public void getKontent(){
        // For example, an id of "7" requests urlSubCat2 + "7".
        final String url = urlSubCat2+idSub;

        // Emptying the lists first keeps a retry from adding rows to an earlier result.
        blankList();

        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            JSONArray categori = response.getJSONArray("sub_kategori_2");
                            for (int i=0; i<categori.length(); i++){
                                JSONObject json_data = (JSONObject) categori.get(i);
                                id_cat.add(json_data.getString("id"));
                                name_cat.add(json_data.getString("value"));
                                img_cat.add(json_data.getString("photo"));
                                // "sub" is read as text and parsed into the integer the click
                                // handler compares with 1.
                                have_subcat.add(Integer.parseInt(json_data.getString("sub")));
                            }
                            adapter.notifyDataSetChanged();
                            loadingData.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Clears all four lists after a partial parse, so no misaligned rows
                            // remain.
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

        // The request gets one attempt that times out after 30 seconds and is not retried.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        // The tag names this request in the shared queue, so it can be cancelled by that name.
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "sub_kategori_2");

    }

    /**
     * Takes a View so it can act as a click handler, and reruns the full load, including the list
     * and view reset.
     */
    public void doRetry(View view){
        getKontent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_sub_cat2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate is routed to Back, which finishes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_search){
            Intent isc = new Intent(ProductSubCat2Activity.this, ProductSearchActivity.class);
            startActivity(isc);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Saving happens before the superclass pause, so the current id and name are stored on
        // every pause.
        saveHistori();
        super.onPause();
        Log.e("INI", "PAUSE");
    }

    @Override
    public void onResume() {
        // Restoring happens before the superclass resume, so the fields are refilled as the screen
        // returns.
        getHistori();
        super.onResume();
        Log.e("INI", "RESUME");
    }
}
