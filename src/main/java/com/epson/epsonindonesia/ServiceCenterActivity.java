/*
 * Lets the user type a location and pick a category, then opens SearchStoreResultActivity with
 * them as the TAG_LOC and TAG_CAT extras. Categories come from one JSON request made at creation
 * through the JSONHandler queue. id_cat and name_cat are parallel lists kept the same length:
 * name_cat backs the spinner, and the selected position picks the matching id from id_cat. Index 0
 * always holds id "0", meaning no category filter, whether its label says loading, the prompt or
 * network error.
 */
package com.epson.epsonindonesia;

import android.content.DialogInterface;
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
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCenterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    TextView loc;
    String target_lokasi;
    String target_kategori;
    private Toolbar toolbar;

    Spinner spinnerCategory;
    ArrayAdapter adapter;
    String urlCat;
    /**
     * Runs parallel to name_cat, and each position holds the category id for the label at the same
     * index.
     */
    ArrayList<String> id_cat = new ArrayList<>();
    ArrayList<String> name_cat = new ArrayList<>();

    private JsonObjectRequest jsObjRequest;

    /**
     * Starting at "0" means a search made before any spinner selection sends no category filter.
     */
    public ServiceCenterActivity() {
        target_kategori="0";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);

        // This placeholder pair gives the spinner one row to show while the category request is in
        // flight.
        id_cat.add("0");
        name_cat.add("Loading Category...");
        urlCat=getResources().getString(R.string.api_kategori);
        loc = (TextView) findViewById(R.id.location);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getString(R.string.title_activity_search_store));
        mTitleTextView.setTypeface(myTypeface);
        getSupportActionBar().setCustomView(mCustomView, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        spinnerCategory = (Spinner)findViewById(R.id.spinner);
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, name_cat);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);
        spinnerCategory.setOnItemSelectedListener(this);

        getCategory();
    }

    public void cariStore(View view) {
        target_lokasi = loc.getText().toString();
        // Trims the ends and collapses each whitespace run to one character, the last one in that
        // run, so "  Jakarta   Barat " becomes "Jakarta Barat".
        target_lokasi = target_lokasi.trim().replaceAll("(\\s)+", "$1");
        // Input made only of whitespace trims to empty, so it is treated the same as no input.
        if (!target_lokasi.isEmpty()) {
            Intent i = new Intent(this, SearchStoreResultActivity.class);
            i.putExtra("TAG_LOC", target_lokasi);
            i.putExtra("TAG_CAT", target_kategori);
            startActivity(i);
        }
        else {
            if(target_lokasi.isEmpty()){
                // Shows a dialog asking for a value instead of navigating.
                insertValue();
            }
        }
    }

    public void pilihKategori() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_kategori_content)
                .setTitle(R.string.dialog_kategori_title);

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        AlertDialog dialog = builder.create();
        // The dialog is not cancelable, so back or an outside tap won't dismiss it and only the OK
        // button closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void insertValue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_empty_value)
                .setTitle(R.string.empty_value);

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        AlertDialog dialog = builder.create();
        // Follows the same non-cancelable pattern as pilihKategori, so only OK dismisses it.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_store, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if(id==R.id.action_help){
            Intent i = new Intent(this, HelpActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        spinnerCategory.setSelection(position);
        // Placeholder rows map to "0", so choosing the prompt or the error row clears the category
        // filter.
        target_kategori = id_cat.get(position);
    }

    /**
     * Left empty, so target_kategori keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void getCategory() {
        jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                urlCat, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray categories = response.getJSONArray("kategori");
                    // Clearing both lists before refilling keeps them the same length. The
                    // placeholder pair is re-added first so that real categories start at index 1.
                    id_cat.clear();
                    name_cat.clear();
                    id_cat.add("0");
                    name_cat.add("Pilih Kategori");
                    for (int i = 0; i < categories.length(); i++) {
                        JSONObject category = (JSONObject) categories.get(i);
                        id_cat.add(category.getString("id"));
                        name_cat.add(category.getString("value"));
                        Log.e("KATEGORI",category.getString("value"));
                    }
                    // The notify is needed because the adapter wraps name_cat directly.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response resets the lists to a single error row with id "0".
                    // Because parsing may fail partway through the loop, any entries already added
                    // are discarded too.
                    id_cat.clear();
                    name_cat.clear();
                    id_cat.add("0");
                    name_cat.add("Network error.");
                    adapter.notifyDataSetChanged();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            Log.e("ERROR DATA", "THIS: " + error.getMessage());
                            // Same reset as a parse failure, so a failed request still leaves one
                            // selectable row that means no category.
                            id_cat.clear();
                            name_cat.clear();
                            id_cat.add("0");
                            name_cat.add("Network error.");
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
        );
        // The request is tried once with a 30000 ms timeout and zero retries, and a timeout
        // reaches the error listener above. It is tagged "category" in the queue.
        int socketTimeout = 30000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "category");
    }
}
