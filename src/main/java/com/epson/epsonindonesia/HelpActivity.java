/*
 * Shows a two-row contact list, with phone at index 0 and email at index 1. Row labels come from
 * string resources, and values start as a loading text. In onCreate it queues a single-attempt GET
 * for contact data; the response fills the value and id slots for the keys it recognizes,
 * refreshes the adapter and sets kontakaktif. A tap on row 0 places a call and a tap on row 1
 * opens an email chooser, each only once kontakaktif is set and that row's id slot is filled. From
 * API level M upward, the call first asks for phone permissions, and denying them closes the
 * screen.
 */
package com.epson.epsonindonesia;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.HelpListAdapter;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends AppCompatActivity {
    private Toolbar toolbar;
    public String urlContactValue;

    JsonObjectRequest jsObjRequest;

    ListView listHelp;
    HelpListAdapter adapter;
    /**
     * Each array has one slot per row: index 0 is the phone and index 1 the email, matching imgid
     * and the click positions. A null idH slot means the server sent nothing for that row.
     */
    String [] idH = new String[2];
    String [] keyH = new String[2];
    String [] valueH = new String[2];


    Integer[] imgid = {
            R.mipmap.ic_phone_contact,
            R.mipmap.ic_email_contact,

    };

    /**
     * Stays false until a response's loop completes without a JSONException, so taps before then,
     * or after a network or parse failure, do nothing.
     */
    Boolean kontakaktif = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        urlContactValue = getResources().getString(R.string.api_epson_contac);
        keyH[0] = getResources().getString(R.string.epson_phone);
        keyH[1] = getResources().getString(R.string.epson_email);
        valueH[0] = getResources().getString(R.string.loading_contact);
        valueH[1] = getResources().getString(R.string.loading_contact);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = LayoutInflater.from(this);
        android.view.View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(getString(R.string.menu_help));
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlContactValue, (String)null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONArray help = response.getJSONArray("help");

                    for (int i = 0; i < help.length(); i++) {

                        JSONObject c = (JSONObject) help.get(i);

                        // Keys are matched ignoring case, so "Telpon" also fills the phone slot;
                        // if a key repeats, the later element overwrites the earlier one.
                        if (c.getString("key").equalsIgnoreCase("telpon")){
                            idH[0]     = c.getString("id");
                            valueH[0]   = c.getString("value");
                        }
                        if (c.getString("key").equalsIgnoreCase("kontak_email")){
                            idH[1]     = c.getString("id");
                            valueH[1]   = c.getString("value");
                        }


                        // Every element must carry "key" and "value", even one with an unknown
                        // key, since this log line reads "value" for each; a missing one ends
                        // parsing with kontakaktif still false.
                        Log.e("KONTAK", c.getString("value"));
                    }
                    adapter.notifyDataSetChanged();
                    // This is set even when neither key appeared; a row whose key did not appear
                    // keeps its placeholder text, and taps on it stay ignored.
                    kontakaktif = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: "+error.getMessage());
                }
            }
        });
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "daftar_help");

        // The adapter is built from keyH, valueH and imgid. The response handler fills the
        // elements of these arrays in place rather than replacing the arrays, then calls
        // notifyDataSetChanged.
        adapter = new HelpListAdapter(this,  keyH, valueH, imgid);
        listHelp       = (ListView) findViewById(R.id.listHelp);
        listHelp.setAdapter(adapter);
        listHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", ""+position);
                switch (position){
                    case 0 : bikinTelpon();
                        break;
                    case 1 : bikinEmail();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Builds a mailto URI from the server-sent address with Uri.fromParts, which encodes the
     * address part, and prefills the subject and body with the literal words "Subject" and "Body".
     */
    public void bikinEmail(){
        if (kontakaktif && idH[1] != null){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto",valueH[1], null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
            intent.putExtra(Intent.EXTRA_TEXT, "Body");
            startActivity(Intent.createChooser(intent, "Send email"));
        }
    }

    public void bikinTelpon(){
        if (kontakaktif && idH[0] != null){
            // Runtime permission prompts exist only from M (API 23) up, so only there is the check
            // run; older versions call straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // trim drops spaces around the number, so a value of " 1234 " becomes
                        // "tel:1234".
                        String nomorTelpon = "tel:"+valueH[0].trim();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(nomorTelpon));
                        startActivity(intent);
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        Toast.makeText(HelpActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
                        // Denial both shows a toast and finishes HelpActivity, returning to
                        // whatever screen opened it.
                        finish();
                    }

                };
                TedPermission.with(this)
                        .setPermissionListener(permissionlistener)
                        .setRationaleMessage("We need permission to access your Call")
                        .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                        .setPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.CALL_PHONE)
                        .check();
            }else{
                String nomorTelpon = "tel:"+valueH[0].trim();
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(nomorTelpon));
                startActivity(intent);
            }

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if ( id == android.R.id.home ) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
