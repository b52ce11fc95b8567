/*
 * Lists events fetched as JSON. getKontent clears five parallel lists, shows a spinner, and queues
 * a single-attempt GET through the shared JSONHandler queue. On success, each array element adds
 * one entry to every list, and the adapter is told to redraw. On a parse or network failure, the
 * spinner is replaced by an error text and a retry button whose handler calls getKontent again.
 * Tapping a row passes that index's id, date, title and link as extras to EventDetailActivity.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.EventListAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsActivity extends AppCompatActivity {
    private Toolbar toolbar;

    public String urlEvents;
    JsonObjectRequest jsObjRequest;
    ListView listEvent;
    EventListAdapter adapter;

    ProgressBar loadingData;
    TextView errorlog;
    Button retry;

    /**
     * The five lists are index-aligned: entry i of each belongs to the same event, and the click
     * handler relies on that.
     */
    ArrayList<String> judulEvent    = new ArrayList<String>();
    ArrayList<String> tanggalEvent  = new ArrayList<String>();
    ArrayList<String> imgEvent = new ArrayList<String>();
    ArrayList<String> idEvent = new ArrayList<String>();
    ArrayList<String> linkEvent = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        urlEvents = getResources().getString(R.string.api_event);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        loadingData = (ProgressBar) findViewById(R.id.progressBarEventList);
        errorlog    = (TextView) findViewById(R.id.loading_error);
        retry       = (Button) findViewById(R.id.btnRetry);

        LayoutInflater mInflater = LayoutInflater.from(this);
        android.view.View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getString(R.string.menu_event));
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The adapter is built once from these lists; afterwards the activity only changes their
        // contents and calls notifyDataSetChanged, and never replaces the list objects.
        adapter         = new EventListAdapter(EventsActivity.this, idEvent, judulEvent, linkEvent, tanggalEvent, imgEvent);
        listEvent       = (ListView) findViewById(R.id.listView);
        listEvent.setAdapter(adapter);
        listEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", ""+position);
                Intent i = new Intent(EventsActivity.this, EventDetailActivity.class);
                    // position indexes all five lists at once, so it is valid only while they hold
                    // the same number of entries.
                    i.putExtra("TAG_ID", idEvent.get(position));
                    i.putExtra("TAG_DATE", tanggalEvent.get(position));
                    i.putExtra("TAG_TITLE", judulEvent.get(position));
                    i.putExtra("TAG_LINK", linkEvent.get(position));
                startActivity(i);
            }
        });
        getKontent();
    }

    /**
     * Used both before a fetch and after a parse failure, so the list never shows stale or
     * half-parsed rows.
     */
    public void blankList(){
        idEvent.clear();
        judulEvent.clear();
        linkEvent.clear();
        tanggalEvent.clear();
        imgEvent.clear();
        adapter.notifyDataSetChanged();
    }

    public void getKontent(){
        // Clearing first means a retry starts from an empty list; without it, a second successful
        // fetch would append duplicates after the first set.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlEvents, (String)null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // A JSONException stops the loop and empties the lists again, and the spinner gives
                // way to the error text and retry button.
                try {
                    JSONArray event = response.getJSONArray("event");

                    for (int i = 0; i < event.length(); i++) {

                        JSONObject c = (JSONObject) event.get(i);
                        idEvent.add(c.getString("id"));
                        judulEvent.add(c.getString("judul"));
                        linkEvent.add(c.getString("link"));
                        tanggalEvent.add(c.getString("tanggal"));
                        // One element fills the five lists in turn. If, say, the third element
                        // lacks "link", its id and title are already added, leaving two lists one
                        // entry longer until the catch block clears them all.
                        imgEvent.add(c.getString("file"));
                        Log.e("GAMBAR", c.getString("file"));
                    }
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a non-null error changes the view; the lists were already emptied before
                // the request, so the list stays blank behind the error text.
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: "+error.getMessage());

                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }
            }
        });
        // A 30000 ms timeout with 0 retries means one attempt of up to 30 seconds before the error
        // listener runs.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "daftar_event");
    }

    /**
     * Takes a View so it can serve as a click handler for the retry button; it simply reruns the
     * whole fetch from an empty list.
     */
    public void doRetry(View v){
        getKontent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_events, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            // The help action opens HelpActivity on top of this screen, which stays in place
            // underneath.
            startActivity(new Intent(EventsActivity.this, HelpActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
