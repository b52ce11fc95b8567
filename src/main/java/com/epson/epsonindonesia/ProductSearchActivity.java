/*
 * Runs a product search screen that takes a keyword, a category picked through up to four chained
 * spinners, and a one-to-five star rating. onCreate fills each level's lists with a single
 * placeholder, binds them to the spinners and fetches the top-level categories. Choosing an entry
 * whose sub flag is "1" shows the next level's container and fetches that level's entries for the
 * chosen id. The most recent pick at any level sets cat, type and catnama. cariProduk checks the
 * keyword and category, then opens the result screen with them or shows a dialog.
 */
package com.epson.epsonindonesia;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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

/**
 * Acts as the item-selected listener for all five spinners and tells them apart by view id in
 * onItemSelected.
 */
public class ProductSearchActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    private Toolbar toolbar;

    TextView textView;
    /**
     * spinner to spinner3 are category levels 0 to 3, and spinner4 is the rating.
     */
    Spinner spinner, spinner1, spinner2, spinner3, spinner4;
    /**
     * l1, l2 and l3 hold the level 1, 2 and 3 spinners, so hiding one hides that whole level.
     */
    LinearLayout l1, l2, l3;
    /**
     * cat and type hold the id and level ("0" to "3") of the latest category pick at any level,
     * and skor holds the chosen star count as text.
     */
    String key, cat, type, skor, catnama;

    /**
     * adapter to adapter4 wrap the name lists below directly, so those lists must be changed in
     * place and never reassigned, or the spinners stop showing updates.
     */
    ArrayAdapter adapter, adapter1, adapter2, adapter3, adapter4;
    /**
     * Parallel lists for level 0: index i in id_cat, name_cat and subbed describes one entry.
     * Index 0 is always a placeholder with id "0" and sub "0". A sub of "1" means the entry has a
     * deeper level.
     */
    ArrayList<String> id_cat = new ArrayList<String>();
    ArrayList<String> name_cat = new ArrayList<String>();
    ArrayList<String> subbed = new ArrayList<String>();

    ArrayList<String> id_cat1 = new ArrayList<String>();
    ArrayList<String> name_cat1 = new ArrayList<String>();
    ArrayList<String> subbed1 = new ArrayList<String>();

    ArrayList<String> id_cat2 = new ArrayList<String>();
    ArrayList<String> name_cat2 = new ArrayList<String>();
    ArrayList<String> subbed2 = new ArrayList<String>();

    /**
     * Level 3 keeps no sub flags because picking an entry there never fetches anything further.
     */
    ArrayList<String> id_cat3 = new ArrayList<String>();
    ArrayList<String> name_cat3 = new ArrayList<String>();

    ArrayList<String> id_rat = new ArrayList<String>();
    ArrayList<String> name_rat = new ArrayList<String>();
    /**
     * Base URLs read from string resources in onCreate. Only urlcat is used as is; the others get
     * a parent category id appended.
     */
    String urlcat, urlscat, urlsscat, urlssscat;
    private JsonObjectRequest jsObjRequest;
    /**
     * Flags set to true when the matching deeper level has been requested for the current pick.
     * They are written here but never read.
     */
    Boolean hscat, hsscat, hssscat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_search);
        hscat = false;
        hsscat = false;
        hssscat = false;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Puts a custom centered title view with an asset font in the action bar in place of the
        // default title.
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        Typeface typefaceTitle = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        textviewTitle.setText("PENCARIAN");
        textviewTitle.setTypeface(typefaceTitle);

        getSupportActionBar().setCustomView(viewActionBar, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each level container is shown only by its fetch method and hidden again by
        // onItemSelected when a pick has no children.
        l1 = (LinearLayout) findViewById(R.id.lscat);
        l2 = (LinearLayout) findViewById(R.id.lsscat);
        l3 = (LinearLayout) findViewById(R.id.lssscat);

        textView = (TextView)findViewById(R.id.cpName);

        spinner = (Spinner)findViewById(R.id.cpCat);
        spinner1 = (Spinner)findViewById(R.id.cpSCat);
        spinner2 = (Spinner)findViewById(R.id.cpSSCat);
        spinner3 = (Spinner)findViewById(R.id.cpSSSCat);
        spinner4 = (Spinner)findViewById(R.id.cpRating);

        // Seeds each level with a placeholder whose id "0" marks "no real category", so an early
        // pick still has an entry at index 0.
        id_cat.add("0");
        name_cat.add("Menunggu Kategori...");
        subbed.add("0");

        id_cat1.add("0");
        name_cat1.add("Menunggu Sub Kategori 1...");
        subbed1.add("0");

        id_cat2.add("0");
        name_cat2.add("Menunggu Sub Kategori 2...");
        subbed2.add("0");

        id_cat3.add("0");
        name_cat3.add("Menunggu Sub Kategori 3...");

        String s;
        // Builds ratings 1 to 5, with ids "1".."5" and labels such as "3 Bintang".
        for(int i=1; i < 6; i++){
            id_rat.add(String.valueOf(i));
            s = String.valueOf(i) + " Bintang";
            name_rat.add(s);
        }

        // These URLs must be set before any fetch runs, which is why getCategory is the last call
        // in onCreate.
        urlcat = getResources().getString(R.string.api_kategori);
        urlscat = getResources().getString(R.string.api_sub_kategori_1);
        urlsscat = getResources().getString(R.string.api_sub_kategori_2);
        urlssscat = getResources().getString(R.string.api_sub_kategori_3);

        // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws the
        // open list, both from the platform's built-in layouts.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, name_cat);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, name_cat1);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, name_cat2);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adapter3 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, name_cat3);
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        adapter4 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, name_rat);
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        spinner1.setAdapter(adapter1);
        spinner1.setOnItemSelectedListener(this);

        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(this);

        spinner3.setAdapter(adapter3);
        spinner3.setOnItemSelectedListener(this);

        spinner4.setAdapter(adapter4);
        spinner4.setOnItemSelectedListener(this);

        // Starts the cascade. Deeper levels are requested only from onItemSelected.
        getCategory();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves every spinner, so the parent's view id picks which level's lists to
        // index with position.
        switch (parent.getId()) {
            case R.id.cpCat :
                spinner.setSelection(position);
                // position indexes the same level's parallel lists. Example: picking the third row
                // (position 2) gives id_cat.get(2) and name_cat.get(2). Position 0 yields id "0",
                // which cariProduk treats as no category.
                cat = id_cat.get(position);
                type = "0";
                catnama = name_cat.get(position);
                // The deeper levels belong to the previous category until they are picked again.
                l2.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
                // A sub of "1" fetches level 1 for this id, and the fetch makes l1 visible. A sub
                // of "0" hides every level below.
                if(subbed.get(position).equalsIgnoreCase("1")) {
                    hscat = true;
                    getSubCategory(cat);
                }
                else if(subbed.get(position).equalsIgnoreCase("0")) {
                    hscat = false;
                    l1.setVisibility(View.GONE);
                    l2.setVisibility(View.GONE);
                }
                break;
            // Picking at level 1 replaces the level-0 values of cat and type with this level's
            // values, so the deepest choice is what gets searched. Example: category "5" then
            // subcategory "12" leaves cat "12" and type "1".
            case R.id.cpSCat :
                spinner1.setSelection(position);
                cat = id_cat1.get(position);
                catnama = name_cat1.get(position);
                type = "1";
                l3.setVisibility(View.GONE);
                // Same rule one level down: fetch level 2 when sub is "1", otherwise hide it. l3
                // is hidden first because any earlier level-3 list belongs to the old parent.
                if(subbed1.get(position).equalsIgnoreCase("1")) {
                    hsscat = true;
                    getSubSCategory(cat);
                }
                else if(subbed1.get(position).equalsIgnoreCase("0")) {
                    hsscat = false;
                    l2.setVisibility(View.GONE);
                }
                break;
            // Level 2 controls only l3. Its sub flag decides whether level 3 is fetched or hidden.
            case R.id.cpSSCat :
                spinner2.setSelection(position);
                cat = id_cat2.get(position);
                catnama = name_cat2.get(position);
                type = "2";
                if(subbed2.get(position).equalsIgnoreCase("1")) {
                    hssscat = true;
                    getSubSSCategory(cat);
                }
                else if(subbed2.get(position).equalsIgnoreCase("0")) {
                    hssscat = false;
                    l3.setVisibility(View.GONE);
                }
                break;
            // Deepest level: it only records the pick and triggers no fetch.
            case R.id.cpSSSCat :
                spinner3.setSelection(position);
                cat = id_cat3.get(position);
                catnama = name_cat3.get(position);
                type = "3";
                break;
            // The rating spinner changes only skor and leaves the category fields untouched.
            case R.id.cpRating :
                spinner4.setSelection(position);
                skor = id_rat.get(position);
                break;
            default :
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Runs as the search button's click handler; View.onClick wiring must call a public method
     * taking a single View. It relies on cat having been set by onItemSelected beforehand.
     */
    public void cariProduk(View view){
        key = textView.getText().toString();
        // Trims the keyword and collapses each run of whitespace into one character. Example: "
        // printer   L3110 " becomes "printer L3110". $1 keeps the last whitespace character of the
        // run, so a tab followed by a space becomes a single space.
        key = key.trim().replaceAll("(\\s)+", "$1");
        if(!key.isEmpty()){
            // An id of "0" means the placeholder row is the latest pick, so the search is refused
            // and pilihKategori explains which level still needs a choice.
            if(!cat.equalsIgnoreCase("0")){
                Intent intent = new Intent(this, ProductSearchResultActivity.class);
                intent.putExtra("TAG_KEY", key);
                intent.putExtra("TAG_CAT", cat);
                // skor and the other extras are passed as strings under the TAG_* keys, which the
                // result screen must read back under the same names.
                intent.putExtra("TAG_SKOR", skor);
                intent.putExtra("TAG_TYPE", type);
                intent.putExtra("TAG_NAMA", catnama);
                startActivity(intent);
            }
            else{
                pilihKategori();
            }
        }
        else{
            // An empty keyword, or one made only of whitespace, is checked before the category and
            // always shows the empty-value dialog.
            insertValue();
        }
    }

    /**
     * Shows a dialog naming the level whose placeholder was picked last, using type to choose the
     * title and message. If type matches none of "0" to "3", the dialog has no title or message.
     */
    public void pilihKategori(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        if(type.equalsIgnoreCase("0")) {
            alertDialogBuilder
                    .setMessage(R.string.dialog_pkategori_content)
                    .setTitle(R.string.dialog_kategori_title);
        }
        else if(type.equalsIgnoreCase("1")) {
            alertDialogBuilder
                    .setMessage(R.string.dialog_skategori_content)
                    .setTitle(R.string.dialog_skategori_title);
        }
        else if(type.equalsIgnoreCase("2")) {
            alertDialogBuilder
                    .setMessage(R.string.dialog_sskategori_content)
                    .setTitle(R.string.dialog_sskategori_title);
        }
        else if(type.equalsIgnoreCase("3")) {
            alertDialogBuilder
                    .setMessage(R.string.dialog_ssskategori_content)
                    .setTitle(R.string.dialog_ssskategori_title);
        }
        // OK only closes the dialog, and setCancelable(false) below means OK is the only way to
        // close it.
        alertDialogBuilder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Shown when the trimmed keyword is empty. It is a fixed dialog that can be closed only with
     * OK, like pilihKategori.
     */
    public void insertValue(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(R.string.dialog_empty_value)
                .setTitle(R.string.empty_value);
        alertDialogBuilder.setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Fetches the top-level categories as a JSON object with a "kategori" array whose entries have
     * "id", "value" and "sub" strings, then rebuilds the level-0 lists from them.
     */
    public void getCategory() {
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlcat, (String) null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray array = response.getJSONArray("kategori");
                    // The three lists are cleared and refilled together so their indexes stay
                    // aligned. The placeholder goes back at index 0 before the fetched entries.
                    id_cat.clear();
                    name_cat.clear();
                    subbed.clear();
                    id_cat.add("0");
                    name_cat.add("Pilih Kategori");
                    subbed.add("0");
                    // Entries are appended in server order, so spinner row i + 1 holds array
                    // element i.
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        id_cat.add(object.getString("id"));
                        name_cat.add(object.getString("value"));
                        subbed.add(object.getString("sub"));
                        Log.e("KATEGORI", object.getString("value"));
                    }
                    // The adapter holds name_cat itself, so this redraw is enough to show the new
                    // entries.
                    adapter.notifyDataSetChanged();

                } catch(JSONException e) {
                    e.printStackTrace();
                    // A missing key or field leaves a single id "0" row whose label shows the
                    // failure, and because that row's id is "0", searching is blocked.
                    id_cat.clear();
                    name_cat.clear();
                    subbed.clear();
                    id_cat.add("0");
                    name_cat.add("Network timed out.");
                    subbed.add("0");
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports both transport and HTTP errors here. The list drops to a single
                // "Network error." row with id "0".
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                    id_cat.clear();
                    name_cat.clear();
                    subbed.clear();
                    id_cat.add("0");
                    name_cat.add("Network error.");
                    subbed.add("0");
                    adapter.notifyDataSetChanged();
                }
            }
        });

        int socketTimeout = 30000;// 30 seconds, no retries
        // DefaultRetryPolicy takes the timeout in milliseconds, a retry count and a backoff
        // multiplier. Here that is one 30-second attempt with no retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        // Hands the request to the shared JSONHandler queue, which runs it and calls the listeners
        // above.
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "category");
    }

    /**
     * Shows the level-1 container at once, so it shows its placeholder row until the response
     * arrives, then loads level 1 for the given parent id.
     */
    public void getSubCategory(final String catId) {
        l1.setVisibility(View.VISIBLE);
        // The id is appended verbatim with no separator or encoding, so the resource string must
        // already end where the id belongs.
        String urljson = urlscat + catId;
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urljson, (String) null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // Level 1 reads the "sub_kategori_1" array, with the same fields, placeholder
                    // and failure rows as level 0.
                    JSONArray array = response.getJSONArray("sub_kategori_1");
                    id_cat1.clear();
                    name_cat1.clear();
                    subbed1.clear();
                    id_cat1.add("0");
                    name_cat1.add("Pilih Subkategori 1");
                    subbed1.add("0");
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        id_cat1.add(object.getString("id"));
                        name_cat1.add(object.getString("value"));
                        subbed1.add(object.getString("sub"));
                        Log.e("KATEGORI", object.getString("value"));
                    }
                    adapter1.notifyDataSetChanged();

                } catch(JSONException e) {
                    e.printStackTrace();
                    id_cat1.clear();
                    name_cat1.clear();
                    subbed1.clear();
                    id_cat1.add("0");
                    name_cat1.add("Network timed out.");
                    subbed1.add("0");
                    adapter1.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                    id_cat1.clear();
                    name_cat1.clear();
                    subbed1.clear();
                    id_cat1.add("0");
                    name_cat1.add("Network error.");
                    subbed1.add("0");
                    adapter1.notifyDataSetChanged();
                }
            }
        });

        int socketTimeout = 30000;// 30 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "sub_scategory");
    }

    /**
     * Level 2 works the same way: it shows l2, appends the parent id to urlsscat and rebuilds the
     * level-2 lists from "sub_kategori_2".
     */
    public void getSubSCategory(final String catId) {
        l2.setVisibility(View.VISIBLE);
        String urljson = urlsscat + catId;
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urljson, (String) null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray array = response.getJSONArray("sub_kategori_2");
                    id_cat2.clear();
                    name_cat2.clear();
                    subbed2.clear();
                    id_cat2.add("0");
                    name_cat2.add("Pilih Subkategori 2");
                    subbed2.add("0");
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        id_cat2.add(object.getString("id"));
                        name_cat2.add(object.getString("value"));
                        subbed2.add(object.getString("sub"));
                        Log.e("KATEGORI 2", object.getString("value"));
                    }
                    adapter2.notifyDataSetChanged();

                } catch(JSONException e) {
                    e.printStackTrace();
                    id_cat2.clear();
                    name_cat2.clear();
                    subbed2.clear();
                    id_cat2.add("0");
                    name_cat2.add("Network timed out.");
                    subbed2.add("0");
                    adapter2.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                    id_cat2.clear();
                    name_cat2.clear();
                    subbed2.clear();
                    id_cat2.add("0");
                    name_cat2.add("Network error.");
                    subbed2.add("0");
                    adapter2.notifyDataSetChanged();
                }
            }
        });

        int socketTimeout = 30000;// 30 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "sub_sscategory");
    }

    /**
     * Level 3 reads "sub_kategori_3" and keeps only ids and names, since there is no deeper level
     * to flag.
     */
    public void getSubSSCategory(final String catId) {
        l3.setVisibility(View.VISIBLE);
        String urljson = urlssscat + catId;
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urljson, (String) null, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray array = response.getJSONArray("sub_kategori_3");
                    id_cat3.clear();
                    name_cat3.clear();
                    id_cat3.add("0");
                    name_cat3.add("Pilih Subkategori 3");
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        id_cat3.add(object.getString("id"));
                        name_cat3.add(object.getString("value"));
                        Log.e("KATEGORI 3", object.getString("value"));
                    }
                    adapter3.notifyDataSetChanged();

                } catch(JSONException e) {
                    e.printStackTrace();
                    id_cat3.clear();
                    name_cat3.clear();
                    id_cat3.add("0");
                    name_cat3.add("Network timed out.");
                    adapter3.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                    id_cat3.clear();
                    name_cat3.clear();
                    id_cat3.add("0");
                    name_cat3.add("Network error.");
                    adapter3.notifyDataSetChanged();
                }
            }
        });

        int socketTimeout = 30000;// 30 seconds, no retries
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "sub_ssscategory");
    }

    /**
     * Returning true makes the menu, which includes the help item, appear in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product_search, menu);
        return true;
    }

    /**
     * Help opens HelpActivity. The home arrow set up in onCreate arrives as android.R.id.home and
     * closes this screen. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
            return true;
        }
        else if (id == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
