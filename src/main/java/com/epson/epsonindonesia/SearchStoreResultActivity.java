/*
 * Builds a store-search URL from the location and category extras, fetches it as JSON through the
 * shared Volley queue held by JSONHandler, and lists the parsed stores. The stores list is shared
 * by the adapter, the response listener and the row click handler, so each fetch first empties it
 * through blankList. getStore runs once from onCreate and again whenever doRetry is invoked. Along
 * the way the progress bar, error text and retry button are toggled so that only the state of the
 * latest request shows.
 */
package com.epson.epsonindonesia;

import android.content.Intent;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.LocationListAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows stores for the TAG_LOC and TAG_CAT extras sent by ServiceCenterActivity. Tapping a row opens
 * its detail screen.
 */
public class SearchStoreResultActivity extends AppCompatActivity {

    String target_loc;
    String target_cat;
    String urlCari;
    String urlCariID;
    String urlCariLoc;
    private JsonObjectRequest jsObjRequest;
    ListView listLocation;
    LocationListAdapter adapter;
    TextView errorlog;
    ProgressBar loadingData;
    Button retry;
    private Toolbar toolbar;

    /**
     * Holds one map per store, with keys id, nama, alamat, lat, lng, pos and loc. The adapter
     * renders these maps, and a tapped row's map is passed whole to the detail screen.
     */
    private ArrayList<HashMap<String, String>> stores;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store_result);

        loadingData = (ProgressBar)findViewById(R.id.progressBarLoc);
        errorlog = (TextView)findViewById(R.id.loading_error);
        retry = (Button)findViewById(R.id.btnRetry);

        stores = new ArrayList<HashMap<String, String>>();

        urlCariLoc=getResources().getString(R.string.api_store_cari2);
        urlCariID=getResources().getString(R.string.api_store_cari_id_cat2);

        Bundle b = getIntent().getExtras();
        if(b != null){
            target_loc = b.getString("TAG_LOC");
            target_cat = b.getString("TAG_CAT");
        }
        // TAG_CAT must be present, because it is dereferenced here. Category "0" means no category
        // filter, so only the location is appended. For location "Jakarta Barat" and category "5",
        // the URL becomes the cari2 base, then "Jakarta%20Barat", then the id_cat2 segment, then
        // "5".
        if (target_cat.equalsIgnoreCase("0"))
            urlCari = ubahURL(urlCariLoc + target_loc);
        else
            urlCari = ubahURL(urlCariLoc + target_loc +urlCariID + target_cat);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        // The title shows the searched location text rather than a fixed string.
        mTitleTextView.setText(target_loc);
        mTitleTextView.setTypeface(myTypeface);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        adapter = new LocationListAdapter(this, stores);
        listLocation = (ListView) findViewById(R.id.listLoc);
        listLocation.setAdapter(adapter);
        listLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", ""+position);
                Intent i = new Intent(SearchStoreResultActivity.this, ServiceCenterResultDetailActivity.class);
                // HashMap is Serializable, so the whole row map travels as the TAG_LOC extra, with
                // TAG_TYP 1 sent alongside it to the detail screen.
                i.putExtra("TAG_LOC", stores.get(position));
                i.putExtra("TAG_TYP", 1);
                startActivity(i);
            }
        });

        // Must run after the adapter is attached, because getStore calls blankList, which notifies
        // the adapter.
        getStore();
    }

    public void getStore() {
        // Clearing first keeps rows from an earlier attempt from mixing with the new response.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                urlCari, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String id, store, location, alamat, pos, lat, lng;
                    // This local array shadows the stores field, which is why the add below
                    // qualifies the field with SearchStoreResultActivity.this.
                    JSONArray stores = response.getJSONArray("store");
                        for (int i = 0; i < stores.length(); i++) {
                            JSONObject store_obj = (JSONObject) stores.get(i);
                            // An entry whose res is "0" marks no result. The loop stops there but
                            // keeps any stores already added before it.
                            if(store_obj.getString("res").equalsIgnoreCase("0")){
                                errorlog.setVisibility(View.VISIBLE);
                                errorlog.setText("No result for " + target_loc);
                                break;
                            }
                            id = store_obj.getString("id");
                            store = store_obj.getString("nama");
                            alamat = store_obj.getString("alamat");
                            pos = store_obj.getString("kode_pos");
                            lat = store_obj.getString("latitude");
                            lng = store_obj.getString("longitude");
                            location = store_obj.getString("location");
                            // Blank coordinates become "0" so that the lat and lng values stay
                            // numeric strings.
                            if(lat.trim().isEmpty())
                                lat="0";
                            if(lng.trim().isEmpty())
                                lng="0";
                            HashMap<String, String> swc = new HashMap<String, String>();
                            swc.put("id", id);
                            swc.put("nama", store);
                            swc.put("alamat", alamat);
                            swc.put("lat", lat);
                            swc.put("lng", lng);
                            swc.put("pos", pos);
                            swc.put("loc", location);
                            Log.e("epson", "data: " + id + store + alamat + lat + lng + pos + location);
                            SearchStoreResultActivity.this.stores.add(swc);
                        }
                        // Reached only when the loop finished or broke on res "0". A JSONException
                        // skips both lines and shows the error text and retry button instead.
                        adapter.notifyDataSetChanged();
                        loadingData.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    blankList();
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error text is made visible but not set here, so it shows whatever
                        // text the view already holds.
                        if (error != null) {
                            Log.e("ERROR DATA", "THIS: " + error.getMessage());
                            loadingData.setVisibility(View.GONE);
                            errorlog.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        // Uses a 30000 ms timeout with zero retries, so the request is tried once and a timeout
        // lands in the error listener above.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "service_center_cari");
    }

    /**
     * Re-runs the whole fetch, which clears the list and shows the progress bar again. The View
     * parameter fits an XML onClick handler signature.
     */
    public void doRetry(View view) {
        getStore();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Empties the shared list and notifies the adapter at once, so the ListView never indexes a
     * row that is gone.
     */
    public void blankList(){
        stores.clear();
        adapter.notifyDataSetChanged();
    }

    // memperbaiki URL: spaces become %20
    String ubahURL(String link_beda) {
        // Only spaces are encoded, and the URI parse serves as a check. If parsing fails, the
        // space-encoded string is returned as is; for example, "a b|c" gives "a%20b|c".
        URI uri = null;
        try {
            link_beda = link_beda.replaceAll(" ", "%20");
            uri = new URI(link_beda);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri != null ? uri.toString() : link_beda;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_store_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == R.id.action_help) {
            Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);
            return true;
        }
        if (id == android.R.id.home) {
            // The up arrow behaves like the device back button and finishes through onBackPressed.
            onBackPressed(); // close this activity and return to preview activity (if there is any)
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
