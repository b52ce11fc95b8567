/*
 * Lists the first level of subcategories under the category id passed in. Each row opens either
 * the next level screen or a product list. onCreate reads TAG_ID and TAG_NAME, sets up the
 * toolbar, binds the adapter to four parallel lists, and calls getKontent, which requests the
 * level's URL plus the id and fills those lists. onPause stores the id and name in the "histori1"
 * preferences, and onResume reads them back into the fields once a pause has happened. Network
 * failures and malformed responses show the error text and a retry button, which reloads.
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

public class ProductSubCat1Activity extends AppCompatActivity {
    private SharedPreferences histori;
    SharedPreferences.Editor editor;
    private JsonObjectRequest jsObjRequest;

    private Toolbar toolbar;

    /**
     * idSub is appended to the URL without encoding, and nameSub becomes the toolbar title. Both
     * stay null if the intent has no extras.
     */
    private String idSub, nameSub, urlSubCat1;

    ListView listCat;
    CategoryListNoImageAdapter adapter;
    /**
     * The four lists run in parallel: index i in each one describes the same row. They are always
     * added to and cleared together, so the adapter and the click handler see matching sizes.
     */
    ArrayList<String> id_cat = new ArrayList<String>();
    ArrayList<String> name_cat = new ArrayList<String>();
    ArrayList<String> img_cat = new ArrayList<String>();
    ArrayList<Integer> have_subcat = new ArrayList<Integer>();

    ProgressBar loadingData;
    TextView errorlog;
    Button retry;

    /**
     * This flag stays false until the first saveHistori. It keeps getHistori from reading histori
     * while that is still null, as on the onResume right after onCreate.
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

        urlSubCat1 = getResources().getString(R.string.api_sub_kategori_1);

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
                // A "sub" value of 1 opens the next level. Any other value opens the product list.
                if (have_subcat.get(position) == 1){
                    Intent i1 = new Intent(ProductSubCat1Activity.this, ProductSubCat2Activity.class);
                    i1.putExtra("TAG_ID", id_cat.get(position));
                    i1.putExtra("TAG_NAME", name_cat.get(position));
                    startActivity(i1);
                    Log.e("MENUJU: ", "SUB");
                } else {
                    Log.e("MENUJU: ", "PRODUCT");
                    Intent i2 = new Intent(ProductSubCat1Activity.this, ProductListActivity.class);
                    // The level is passed as the string "1". The second-level screen passes "2"
                    // under the same key.
                    i2.putExtra("TAG_TYP_CAT", "1");
                    i2.putExtra("TAG_ID_CAT", id_cat.get(position));
                    i2.putExtra("TAG_NAME", name_cat.get(position));
                    startActivity(i2);
                }

            }
        });

        getKontent();
    }

    /**
     * Writes the current id and name to this screen's own "histori1" preferences file, apart from
     * the deeper screens' files. commit writes synchronously before returning.
     */
    public void saveHistori(){
        histori = getSharedPreferences("histori1", Context.MODE_PRIVATE);
        editor=histori.edit();
        editor.putString("id", idSub);
        editor.putString("name", nameSub);
        editor.commit();
        histored=true;
    }

    /**
     * The values are restored from this screen's preferences and default to an empty string if a
     * key is missing. The flag check is needed because histori is assigned only in saveHistori.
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
        // For example, an id of "12" requests urlSubCat1 + "12".
        final String url = urlSubCat1+idSub;

        // Emptying the lists first keeps a retry from stacking rows on top of an earlier response.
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
                            JSONArray categori = response.getJSONArray("sub_kategori_1");
                            for (int i=0; i<categori.length(); i++){
                                JSONObject json_data = (JSONObject) categori.get(i);
                                id_cat.add(json_data.getString("id"));
                                name_cat.add(json_data.getString("value"));
                                img_cat.add(json_data.getString("photo"));
                                // "sub" is read as text and parsed, so a value of "1" becomes the
                                // integer 1 that the click handler tests.
                                have_subcat.add(Integer.parseInt(json_data.getString("sub")));
                            }
                            adapter.notifyDataSetChanged();
                            loadingData.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Clearing all four lists after a partial parse keeps them aligned and
                            // empty.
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

        // The request gets one attempt with a 30-second timeout and no retries.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);

        // The tag groups this request in the shared queue, so it can be cancelled by name.
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "sub_kategori_1");

    }

    /**
     * Takes a View so it can act as a click handler, and repeats the whole load, including the
     * reset of the list and the views.
     */
    public void doRetry(View view){
        getKontent();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_sub_cat1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home id is the up arrow set in onCreate. It is handled as Back, which finishes this
        // screen.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_search){
            Intent isc = new Intent(ProductSubCat1Activity.this, ProductSearchActivity.class);
            startActivity(isc);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Saves before the superclass pause, so the id and name are stored on every pause.
        saveHistori();
        super.onPause();
        Log.e("INI", "PAUSE");
    }

    @Override
    public void onResume() {
        // Restores before the superclass resume, so the fields are set again before the screen
        // comes back.
        getHistori();
        super.onResume();
        Log.e("INI", "RESUME");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
