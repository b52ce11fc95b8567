/*
 * Lists promotions fetched from a fixed API URL and opens a detail screen for a tapped row.
 * onCreate sets up the custom action bar title and an adapter over five parallel ArrayLists, then
 * calls getKontent. That method clears the lists, sends a Volley GET and fills them from the
 * "promotion" array. A tap passes all five values of its row as extras, so the lists must stay
 * index-aligned. On failure the spinner gives way to the error text and a retry button, whose
 * doRetry repeats the fetch.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.EventListAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionListActivity extends AppCompatActivity {

    private Toolbar toolbar;

    /**
     * Parallel lists: index i across all five describes one promotion. Note that the adapter
     * receives them in the order id, title, description, date, image, which differs from the field
     * order here.
     */
    ArrayList<String> judulPromo = new ArrayList<String>();
    ArrayList<String> tanggalPromo = new ArrayList<String>();
    ArrayList<String> imgPromo = new ArrayList<String>();
    ArrayList<String> idPromo = new ArrayList<String>();
    ArrayList<String> descPromo = new ArrayList<String>();

    TextView errorlog;
    Button retry;
    ProgressBar loadingData;
    EventListAdapter adapter;
    ListView listView;
    /**
     * Read once in onCreate and used unchanged for every request; no id is appended.
     */
    public String urlPromo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);

        urlPromo = getResources().getString(R.string.api_promotion);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must precede the getSupportActionBar calls below, which configure the action bar this
        // toolbar provides.
        setSupportActionBar(toolbar);
        // These lookups must happen before getKontent at the end of onCreate, which changes their
        // visibility and would fail on null views.
        loadingData = (ProgressBar) findViewById(R.id.progressBar);
        errorlog = (TextView) findViewById(R.id.loading_error);
        retry = (Button) findViewById(R.id.btnRetry);

        //*************INISIALISASI TOOLBAR CUSTOM****************
        LayoutInflater inflater = getLayoutInflater();

        View actionView = inflater.inflate(R.layout.actionbar_layout, null);

        // Wrap-content width, full height and centre gravity centre the title in the bar.
        final ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");

        TextView titletext = (TextView) actionView.findViewById(R.id.actionbar_textview);
        titletext.setText(getString(R.string.title_activity_promotions));
        titletext.setTypeface(font);
        getSupportActionBar().setCustomView(actionView, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The custom view already shows the title, so the default one is turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar AB = getSupportActionBar();

        AB.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        AB.setDisplayHomeAsUpEnabled(true);

        // Argument order matters: the adapter takes id, title, description, date and image lists
        // in that sequence.
        adapter = new EventListAdapter(this, idPromo, judulPromo, descPromo, tanggalPromo, imgPromo);

        listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position selects the same index in each list, giving the detail screen all five
            // fields of the tapped promotion.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", ""+position);

                Intent intent = new Intent(PromotionListActivity.this, PromotionsActivity.class);

                intent.putExtra("TAG_ID", idPromo.get(position));
                intent.putExtra("TAG_DATE", tanggalPromo.get(position));
                intent.putExtra("TAG_TITLE",judulPromo.get(position));
                intent.putExtra("TAG_DESC",descPromo.get(position));
                intent.putExtra("TAG_IMG",imgPromo.get(position));

                startActivity(intent);
            }
        });

        getKontent();
    }

    /**
     * Holds the most recent request; each getKontent call replaces it with a new one.
     */
    JsonObjectRequest jsObjRequest;

    /**
     * Empties all five lists together and notifies the adapter, so the list never shows rows left
     * over from an earlier load.
     */
    public void blankList(){
        idPromo.clear();
        judulPromo.clear();
        descPromo.clear();
        tanggalPromo.clear();
        imgPromo.clear();
        adapter.notifyDataSetChanged();
    }

    public void getKontent(){

        // Starting from empty lists means a retry rebuilds the rows instead of adding duplicates
        // after old ones.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlPromo, (String) null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing json object response
                            // response will be a json object
                            JSONArray postsArray = response.getJSONArray("promotion");

                            // Every element needs string fields id, judul, deskripsi, tanggal and
                            // gambar. A missing one throws JSONException, which empties the list
                            // and shows the error text and retry button.
                            for (int i = 0; i < postsArray.length(); i++) {
                                JSONObject post = (JSONObject) postsArray.get(i);

                                idPromo.add(post.getString("id"));
                                judulPromo.add(post.getString("judul"));
                                descPromo.add(post.getString("deskripsi"));
                                tanggalPromo.add(post.getString("tanggal"));
                                imgPromo.add(post.getString("gambar"));

                                Log.e("GAMBAR",post.getString("gambar"));
                            }

                            // Notifying once after the loop redraws the list a single time for the
                            // whole batch.
                            adapter.notifyDataSetChanged();
                            loadingData.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An exception halfway through an element can leave some lists one
                            // entry longer than others. blankList restores equal, empty lists
                            // before the error view is shown.
                            blankList();
                            loadingData.setVisibility(View.GONE);
                            errorlog.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The lists were cleared when the request started, so only the spinner, error text
                // and retry button change here.
                if (error != null) {
                    Log.e("ERROR DATA","THIS: "+error.getMessage());
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }

            }
        });

        // A 30-second socket timeout with zero retries: one slow attempt leads straight to the
        // error view, and the backoff multiplier never comes into play.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy);

        // Queued on the shared JSONHandler request queue under the tag "daftar_promo".
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "daftar_promo");

    }

    /**
     * Takes a View so it fits an XML onClick handler, and reruns the full clear-and-fetch
     * sequence.
     */
    public void doRetry(View view) {
        getKontent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_promotion_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Only the help item is handled here; every other id, including the up arrow, goes to the
        // superclass.
        if (id == R.id.action_help) {
            startActivity(new Intent(this, HelpActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
