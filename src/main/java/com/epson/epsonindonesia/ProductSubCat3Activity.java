/*
 * Shows a third-level product sub-category list for the id and name passed in the launching
 * Intent, and opens the product list for a tapped row. onCreate reads the extras, builds a custom
 * action bar title and binds the list to an adapter over parallel ArrayLists. It then calls
 * getKontent, which clears those lists, sends a Volley GET for the base URL plus the id, and
 * refills them from the response. onPause writes the id and name to the "histori" preferences, and
 * onResume reads them back only after such a pause has happened.
 */
package com.epson.epsonindonesia;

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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.CategoryListNoImageAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSubCat3Activity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Parallel lists: index i in each one describes the same row, and both the adapter and the
     * click handler read them by list position. getKontent fills id_cat, name_cat and img_cat
     * together; have_subcat is only ever cleared here.
     */
    ArrayList<String> id_cat = new ArrayList<>();
    ArrayList<String> name_cat = new ArrayList<>();
    ArrayList<String> img_cat = new ArrayList<>();
    ArrayList<Integer> have_subcat = new ArrayList<>();

    TextView errorlog;
    Button retry;

    SharedPreferences.Editor editor;
    /**
     * Stays null until saveHistori runs on the first pause, which is why getHistori checks
     * histored before touching it.
     */
    private SharedPreferences histori;

    ProgressBar loadingData;
    CategoryListNoImageAdapter adapter;
    private String urlSubCat3;
    private String idSub, nameSub;

    private JsonObjectRequest jsObjRequest;

    ListView listCat;
    /**
     * Set to true by saveHistori; until then getHistori leaves idSub and nameSub as they came from
     * the Intent.
     */
    Boolean histored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_cat);

        Bundle extras = getIntent().getExtras();
        // Without extras, idSub and nameSub stay null, and the string concatenation in getKontent
        // then appends the text "null" to the URL.
        if (extras != null) {
            idSub = extras.getString("TAG_ID");
            nameSub = extras.getString("TAG_NAME");
        }

        // Base URL only; getKontent appends idSub to it on every request.
        urlSubCat3 = getResources().getString(R.string.api_sub_kategori_3);

        //************ inisialisasi toolbar***********
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar first is what lets the getSupportActionBar calls below return an
        // action bar to configure.
        setSupportActionBar(toolbar);

        //*************INISIALISASI TOOLBAR CUSTOM****************
        LayoutInflater inflater = getLayoutInflater();

        // Inflated with no parent, so its layout comes from the params passed to setCustomView
        // instead.
        View actionView = inflater.inflate(R.layout.actionbar_layout, null);

        // Wrap-content width, full height and centre gravity place the title text in the middle of
        // the bar.
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");

        TextView titletext = (TextView) actionView.findViewById(R.id.actionbar_textview);
        titletext.setText(nameSub);
        titletext.setTypeface(font);
        getSupportActionBar().setCustomView(actionView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view carries the title, so the default title is hidden to avoid showing it
        // twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar AB = getSupportActionBar();

        AB.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        AB.setDisplayHomeAsUpEnabled(true);

        //---------------------------------
        loadingData = (ProgressBar) findViewById(R.id.progressBarCategori);
        errorlog = (TextView) findViewById(R.id.loading_error);
        retry = (Button) findViewById(R.id.btnRetry);

        adapter = new CategoryListNoImageAdapter(this, id_cat, name_cat, img_cat, have_subcat);

        listCat = (ListView)findViewById(R.id.listCat);
        listCat.setAdapter(adapter);
        // The tapped position indexes the parallel lists, so they must stay the same length as the
        // adapter's rows. The literal "3" goes out as TAG_TYP_CAT together with the row's id and
        // name.
        listCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", ""+position);

                Intent intent = new Intent(ProductSubCat3Activity.this, ProductListActivity.class);

                intent.putExtra("TAG_TYP_CAT","3");
                intent.putExtra("TAG_ID_CAT",id_cat.get(position));
                intent.putExtra("TAG_NAME",name_cat.get(position));

                startActivity(intent);
            }
        });
        getKontent();
    }

    public void saveHistori(){
        histori = getSharedPreferences("histori", MODE_PRIVATE);

        editor = histori.edit();
        editor.putString("id",idSub);
        editor.putString("name",nameSub);
        // commit writes synchronously before returning, so the values are stored by the time
        // onPause continues.
        editor.commit();

        histored = true;
    }

    public void getHistori(){
        if(histored) {
            idSub = histori.getString("id", "");
            nameSub = histori.getString("name", "");
        }
    }

    /**
     * Empties every parallel list and notifies the adapter, so the ListView drops the old rows at
     * once instead of holding stale positions.
     */
    public void blankList(){
        id_cat.clear();
        name_cat.clear();
        img_cat.clear();
        have_subcat.clear();
        adapter.notifyDataSetChanged();
    }

    public void getKontent(){

        // If idSub is "12", the request goes to the resource text with "12" added directly on the
        // end; no separator is inserted.
        String urlReq = urlSubCat3+idSub;

        // Clearing first keeps a retry from appending new rows after rows from an earlier
        // response.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlReq, (String) null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            JSONArray postsArray = response.getJSONArray("sub_kategori_3");

                            // Each element needs string fields "id", "value" and "photo". A
                            // missing one throws JSONException, which stops the loop and shows the
                            // error text and retry button in place of the list.
                            for (int i = 0; i < postsArray.length(); i++) {
                                JSONObject post = (JSONObject) postsArray.get(i);

                                id_cat.add(post.getString("id"));
                                name_cat.add(post.getString("value"));
                                img_cat.add(post.getString("photo"));

                            }
                            adapter.notifyDataSetChanged();
                            loadingData.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A missing field partway through an element can leave id_cat one
                            // entry longer than name_cat. Clearing all lists removes that mismatch
                            // before the error view appears.
                            blankList();
                            loadingData.setVisibility(View.GONE);
                            errorlog.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The lists were already emptied when the request started, so only the visibility
                // of the spinner, error text and retry button changes here.
                if (error != null) {
                    Log.e("ERROR DATA","THIS: "+error.getMessage());
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }

            }
        });

        // 30000 ms is a 30-second socket timeout, and zero retries means a slow server shows the
        // error view after one attempt. The backoff multiplier has no effect without retries.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy);

        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "sub_kategori_3");

    }

    /**
     * Has the View-parameter signature that an XML onClick handler needs, and simply reruns the
     * whole fetch, clearing included.
     */
    public void doRetry(View view) {
        getKontent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_sub_cat3, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        int id = item.getItemId();

        // The up arrow behaves like the back key, returning to whichever activity is below on the
        // back stack.
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }

        if (id == R.id.action_search) {
            startActivity(new Intent(this, ProductSearchActivity.class));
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
        // Saves before the superclass pause, so the current id and name are stored whenever the
        // activity leaves the foreground.
        saveHistori();
        super.onPause();
        Log.e("INI","PAUSE");
    }

    @Override
    public void onResume() {
        // On the first resume after onCreate, histored is still false and nothing is read. After a
        // pause, the stored id and name replace the fields, and the next getKontent (via retry)
        // uses them.
        getHistori();
        super.onResume();
        Log.e("INI","RESUME");
    }

}
