/*
 * Shows one product's detail screen, built from a string map passed in the launching intent. It
 * lets a logged-in user rate and review the product, and offers online-shop links and a catalog
 * link. onCreate reads the map, builds the tabbed pager and the title bar, and seeds a shop list
 * from the link_1 to link_5 fields. onResume asks the server whether this user already reviewed
 * the product, setting skor_user and sudah_ngerating. The rating-bar touch handler then uses those
 * to choose between the review dialog and an "already rated" notice. buyProduct opens a dialog
 * whose shop list getOlshop clears and refills from the server.
 */
package com.epson.epsonindonesia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.epson.epsonindonesia.adapter.OlshopListAdapter;
import com.epson.epsonindonesia.adapter.PagerAdapter;
import com.epson.epsonindonesia.pustaka.CustomPager;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.pustaka.SQLiteHandler;
import com.epson.epsonindonesia.pustaka.SessionManager;
import com.google.android.material.tabs.TabLayout;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends AppCompatActivity {

    private Toolbar toolbar;
    /**
     * Product fields keyed by name, such as "id", "nama", "gambar", "link_katalog" and
     * "link_N"/"link_N_image"; read by nearly every method, so it must be set before any of them
     * run.
     */
    private HashMap<String, String> product;
    /**
     * Shop entries, each a map with "id", "link" and "gambar". onCreate fills it from the intent,
     * and getOlshop later empties it and refills it from the server; the buy dialog's adapter and
     * click handler both read this same list.
     */
    private ArrayList<HashMap<String, String>> olshop;
    private OlshopListAdapter adapterol;
    /**
     * Review dialog, created anew on each reviewProduct call. onResume, checkReview and loginDulu
     * touch it only on paths that need darilogin to be true or that run after reviewProduct, so it
     * already exists when they read it.
     */
    private Dialog dialog_;
    private JsonObjectRequest jsObjRequest;
    private ImageView imgProduct;
    RatingBar ratingBar;
    private SessionManager session;
    private SQLiteHandler db;
    private String urlreview;
    private String urlcekreview;
    /**
     * Score the server reports for this user's existing review, 0 until checkReview parses one;
     * sudahRating restores the main bar to it.
     */
    private float skor_user = 0;
    private TextView tSkor;
    private CustomPager viewPager;
    PagerAdapter adapterSl;

    /**
     * Set true by checkReview when the server reports an existing review; the main rating bar's
     * touch handler then shows the "already rated" notice instead of opening the review dialog.
     */
    private Boolean sudah_ngerating = false;
    /**
     * Set when the user leaves for LoginActivity from the login prompt; onResume and checkReview
     * use it to tell a return from login apart from an ordinary resume.
     */
    private Boolean darilogin = false;

    // UI elements
    ProgressBar loadingData;
    /**
     * These four views belong to the buy dialog and are assigned only in buyProduct, so getOlshop
     * and blankList need buyProduct to have run first.
     */
    ListView listOl;
    TextView errorlog;
    Button retry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        session = new SessionManager(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());
        urlreview = getResources().getString(R.string.api_review);
        urlcekreview = getResources().getString(R.string.api_cek_review);

        // Tab detail
        adapterSl = new PagerAdapter(getSupportFragmentManager());
        viewPager = (CustomPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapterSl);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        olshop = new ArrayList<>();
        product = new HashMap<>();
        Intent intent = getIntent();
        // Replaces the empty map created just above with the serialized map the caller put under
        // "TAG_P".
        product = (HashMap<String, String>) intent.getSerializableExtra("TAG_P");

        //Save to the application's JSONHandler
        Log.e("cekLink", "" + product);
        // The Application object is cast to JSONHandler so the product map is stored where other
        // components of the app can read it.
        JSONHandler parsing = (JSONHandler) getApplication();
        parsing.setDummy(product);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //set Title
        View v = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        // The inflated title view is centered in the action bar and fills its height.
        ActionBar.LayoutParams layoutParams =
                new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.WRAP_CONTENT,
                        ActionBar.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView textViewTitle = (TextView) v.findViewById(R.id.actionbar_textview);
        textViewTitle.setText(product.get("nama"));
        textViewTitle.setTypeface(type);

        getSupportActionBar().setCustomView(v, layoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The built-in title is hidden so only the custom centered view with the product name
        // shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //Set up toolbar
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        String link1 = product.get("link_1");
        String link2 = product.get("link_2");
        String link3 = product.get("link_3");
        String link4 = product.get("link_4");
        String link5 = product.get("link_5");

        // Each non-empty link_N field adds one entry whose "id" is the slot number N. For example,
        // with only link_2 and link_4 filled, the list holds two entries with ids "2" and "4".
        if (!link1.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "1");
            map.put("link", link1);
            map.put("gambar", product.get("link_1_image"));
            olshop.add(map);
        }

        if (!link2.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "2");
            map.put("link", link2);
            map.put("gambar", product.get("link_2_image"));
            olshop.add(map);
        }

        if (!link3.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "3");
            map.put("link", link3);
            map.put("gambar", product.get("link_3_image"));
            olshop.add(map);
        }

        if (!link4.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "4");
            map.put("link", link4);
            map.put("gambar", product.get("link_4_image"));
            olshop.add(map);
        }

        if (!link5.isEmpty()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", "5");
            map.put("link", link5);
            map.put("gambar", product.get("link_5_image"));
            olshop.add(map);
        }

        imgProduct = (ImageView) findViewById(R.id.imgProduct);
        tSkor = (TextView) findViewById(R.id.tSkor);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);

        UrlImageViewHelper.setUrlDrawable(imgProduct, product.get("gambar"), R.mipmap.ic_products_dark);
        ratingBar.setNumStars(5);
        // The listener returns true for every event, so the RatingBar's own drag handling never
        // runs and the rating is set only from the lift position below.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A rating is taken only when the finger lifts.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float touchPositionX = event.getX();
                    float width = ratingBar.getWidth();
                    // Turns the lift position into a whole star count by taking the fraction of
                    // the bar's width and adding one. For example, lifting at x=230 on a 500-pixel
                    // bar gives 230/500*5 = 2.3, which truncates to 2 and becomes 3 stars.
                    int starsf = (int) ((touchPositionX / width) * 5.0f) + 1;
                    ratingBar.setRating(starsf);

                    // Before checkReview has found a review this opens the review dialog with the
                    // touched score; afterwards it only shows the notice, which resets the bar to
                    // skor_user.
                    if (!sudah_ngerating)
                        reviewProduct(ratingBar.getRating());
                    else
                        sudahRating();
                    // The pressed state is set on DOWN and cleared on UP or CANCEL by hand,
                    // because the touch events are consumed here.
                    v.setPressed(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }

                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreate and any return from
        // LoginActivity, so the stored score and sudah_ngerating are refreshed against the server
        // each time.
        checkReview();
        // Covers a return from the login screen without logging in while the review dialog is
        // still open: the login prompt is shown again. darilogin is tested first, so dialog_ is
        // read only after loginDulu has run, which needs reviewProduct to have created it.
        if (darilogin && dialog_.isShowing() && !session.isLoggedIn()) {
            loginDulu();
        }
        super.onResume();
        Log.e("INI", "RESUME");
    }

    /**
     * Tells the user a rating already exists. OK sets the main bar back to skor_user, undoing the
     * star count the touch handler just set.
     */
    public void sudahRating() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProductActivity.this);
        builder.setMessage(R.string.dialog_sudahrate_kontent)
                .setTitle(R.string.dialog_sudahrate_title);

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                ratingBar.setRating(skor_user);
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Prompts for login over the open review dialog. OK records darilogin and starts LoginActivity
     * while leaving the review dialog in place, so onResume and checkReview can finish the flow
     * later. Cancel closes both dialogs and clears the main bar. Because the prompt cannot be
     * cancelled, one of the two buttons must be pressed.
     */
    public void loginDulu() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ProductActivity.this);
        builder.setMessage(R.string.dialog_logindulu_kontent)
                .setTitle(R.string.dialog_logindulu_title);

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                darilogin = true;
                Intent Login = new Intent(ProductActivity.this, LoginActivity.class);
                startActivity(Login);
            }
        });

        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                dialog_.dismiss();
                ratingBar.setRating(0);
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();

    }

    /**
     * Builds and shows a non-cancelable review dialog seeded with the touched rating. Submit posts
     * the product id, user id, comment and dialog score to the review endpoint. If no one is
     * logged in, the login prompt is stacked on top straight away.
     */
    public void reviewProduct(float rating) {
        dialog_ = new Dialog(this, R.style.Review);
        dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_.setContentView(R.layout.fragment_review_dialog);
        dialog_.setCancelable(false);

        final TextView dFeel = (TextView) dialog_.findViewById(R.id.dFeel);
        final EditText dKomentar = (EditText) dialog_.findViewById(R.id.dKomentar);
        TextView dSubmit = (TextView) dialog_.findViewById(R.id.dSubmit);
        TextView dCancel = (TextView) dialog_.findViewById(R.id.dCancel);
        final RatingBar dRatingBar = (RatingBar) dialog_.findViewById(R.id.rRatingBar);
        final ProgressBar progresse = (ProgressBar) dialog_.findViewById(R.id.loading);
        final TextView errore = (TextView) dialog_.findViewById(R.id.error);
        final LinearLayout layload = (LinearLayout) dialog_.findViewById(R.id.layload);

        dRatingBar.setRating(rating);
        // Only whole-star values 1 to 5 get a label; any other value leaves the layout's default
        // text in place.
        if (rating == 5.0) {
            dFeel.setText("Excellent");
        } else if (rating == 4.0) {
            dFeel.setText("Good");
        } else if (rating == 3.0) {
            dFeel.setText("OK");
        } else if (rating == 2.0) {
            dFeel.setText("Not Bad");
        } else if (rating == 1.0) {
            dFeel.setText("Poor");
        }

        dRatingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float touchPositionX = event.getX();
                    float width = dRatingBar.getWidth();
                    // Uses the same position-to-stars arithmetic as the main bar, here updating
                    // only the dialog's bar and label; the main bar keeps the first score until
                    // the dialog closes.
                    int starsf = (int) ((touchPositionX / width) * 5.0f) + 1;
                    dRatingBar.setRating(starsf);
                    if (starsf == 5) {
                        dFeel.setText("Excellent");
                    } else if (starsf == 4) {
                        dFeel.setText("Good");
                    } else if (starsf == 3) {
                        dFeel.setText("OK");
                    } else if (starsf == 2) {
                        dFeel.setText("Not Bad");
                    } else if (starsf == 1) {
                        dFeel.setText("Poor");
                    }

                    v.setPressed(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setPressed(true);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setPressed(false);
                }

                return true;
            }
        });

        dCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_.dismiss();
                // Closing without submitting clears the main bar, since nothing was saved.
                ratingBar.setRating(0);
            }
        });

        dSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layload.setVisibility(View.VISIBLE);
                progresse.setVisibility(View.VISIBLE);
                errore.setText("Submiting your review...");
                errore.setTextColor(getResources().getColor(R.color.button_register));

                final String id_produk = product.get("id");
                // The user id comes from the local SQLite store; submit is reachable while logged
                // out, because the login prompt only covers the dialog.
                HashMap<String, String> user = db.getUserDetails();

                final String id_user = user.get("id_user");
                // Trims the comment and collapses every run of whitespace to a single character.
                // Because a repeated group keeps its last match, the run's last character
                // survives: "a  \nb" becomes "a\nb".
                final String komentar = dKomentar.getText().toString().trim().replaceAll("(\\s)+", "$1");
                Log.e("KOMEN", komentar);
                // The score is sent as a float string, for example "4.0".
                final String skor = String.valueOf(dRatingBar.getRating());

                // Newlines become the token "%57" and spaces become "%20" before the comment is
                // posted.
                String komen_fix = komentar.replace("\n", "%57").replaceAll(" ", "%20");
                Log.e("KOMEN2", komen_fix);

                StringRequest strReq = new StringRequest(Request.Method.POST,
                        urlreview,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                progresse.setVisibility(View.GONE);
                                Log.e("RESULT", response);
                                try {

                                    JSONObject jObj = new JSONObject(response);
                                    JSONArray jsonap = jObj.getJSONArray("review");
                                    // Success is read from the "response" field of the first
                                    // element of the "review" array; a value of 1 closes the
                                    // dialog, and anything else leaves it open with a retry
                                    // message.
                                    JSONObject reviewObj = jsonap.getJSONObject(0);
                                    int error = reviewObj.getInt("response");
                                    progresse.setVisibility(View.GONE);
                                    // Check for error node in json
                                    if (error == 1) {
                                        // A successful submit does not update the main bar or
                                        // sudah_ngerating here; they change when checkReview next
                                        // runs, on the following resume.
                                        dialog_.dismiss();
                                    } else {
                                        progresse.setVisibility(View.GONE);
                                        errore.setText("Submit failed, please try again.");
                                        errore.setTextColor(getResources().getColor(R.color.error_msg));
                                    }

                                } catch (JSONException e) {
                                    progresse.setVisibility(View.GONE);
                                    errore.setText("Network unreachable, please try again.");
                                    errore.setTextColor(getResources().getColor(R.color.error_msg));
                                    // JSON error
                                    e.printStackTrace();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progresse.setVisibility(View.GONE);
                        errore.setText("Network error, please try again.");
                        errore.setTextColor(getResources().getColor(R.color.error_msg));
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {
                        // Posting parameters to review url
                        Map<String, String> params = new HashMap<>();

                        params.put("id_produk", id_produk);
                        params.put("id_user", id_user);
                        params.put("komentar", komen_fix);
                        params.put("skor", skor);

                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }

                };
                // 30 second timeout, no retries
                int MY_SOCKET_TIMEOUT_MS = 30000;
                // Volley's DefaultRetryPolicy with 0 retries and a backoff of 1 means a single
                // attempt that times out after 30 seconds.
                strReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1f));
                // Adding request to request queue
                JSONHandler.getInstance().addToRequestQueue(strReq, "req_review");
            }
        });

        // The dialog is shown before the login check, so the login prompt appears above it.
        dialog_.show();

        if (!session.isLoggedIn()) {
            loginDulu();
        }
    }

    /**
     * Does nothing when logged out. Otherwise it posts the product and user ids and, if api_status
     * is 1, shows the stored score and marks the product as rated. When this runs after a return
     * from login with the review dialog still open, that dialog is replaced by the "already rated"
     * notice.
     */
    private void checkReview() {
        if (session.isLoggedIn()) {
            HashMap<String, String> user = db.getUserDetails();

            final String id_user_ = user.get("id_user");

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    urlcekreview,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.e("RESULT", response);
                            try {
                                JSONObject jObj = new JSONObject(response);

                                // Check for error node in json
                                int error = jObj.getInt("api_status");

                                JSONArray jsona = jObj.getJSONArray("items");
                                // Each item overwrites skor_user, so with several items the last
                                // one's "skor" wins; with no items skor_user keeps its previous
                                // value.
                                for (int i = 0; i < jsona.length(); i++) {

                                    JSONObject items = (JSONObject) jsona.get(i);
                                    skor_user = Float.parseFloat(items.getString("skor"));
                                }
                                if (error == 1) {
                                    ratingBar.setRating(skor_user);
                                    // The label shows the score cut to one decimal, for example
                                    // "3.67" becomes "3.6".
                                    tSkor.setText(fix2digit(String.valueOf(skor_user)));
                                    sudah_ngerating = true;

                                    if (darilogin && dialog_.isShowing()) {
                                        dialog_.dismiss();
                                        sudahRating();
                                    }
                                } else {
                                    // Any status other than 1 clears the main bar but leaves
                                    // sudah_ngerating as it was.
                                    ratingBar.setRating(0);
                                }

                            } catch (JSONException e) {
                                Log.e("ERROR CEK", "JSON ERROR");
                                // JSON error
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("ERROR CEK", "Volley Error");
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to review check url
                    Map<String, String> params = new HashMap<>();

                    params.put("id_produk", product.get("id"));
                    params.put("id_user", id_user_);

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }

            };
            // 30 second timeout, no retries
            int MY_SOCKET_TIMEOUT_MS = 30000;
            strReq.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1f));
            // Adding request to request queue
            JSONHandler.getInstance().addToRequestQueue(strReq, "req_review_cek");
        }
    }

    /**
     * Takes a View so it can serve as a click handler; the view is ignored.
     */
    public void beliProduk(View v) {
        buyProduct();
    }

    public void donlotCat(View v) {
        // Opens the product's catalog link through the same browser intent used for shop links.
        openOshop(product.get("link_katalog"));
    }

    /**
     * Opens the buy dialog and assigns the list, error, retry and progress views used by getOlshop
     * and blankList. The adapter is created on the olshop list before getOlshop is called, because
     * blankList notifies it.
     */
    public void buyProduct() {
        final Dialog dialogbeli = new Dialog(this, R.style.Review);
        dialogbeli.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogbeli.setContentView(R.layout.fragment_buy_dialog);
        dialogbeli.setCancelable(false);

        listOl = (ListView) dialogbeli.findViewById(R.id.listO);
        errorlog = (TextView) dialogbeli.findViewById(R.id.loading_error);
        retry = (Button) dialogbeli.findViewById(R.id.btnRetry);
        loadingData = (ProgressBar) dialogbeli.findViewById(R.id.progressBar);
        loadingData.setVisibility(View.GONE);

        ImageButton dClose = (ImageButton) dialogbeli.findViewById(R.id.dClose);
        dClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogbeli.dismiss();
            }
        });

        adapterol = new OlshopListAdapter(this, olshop);
        listOl.setAdapter(adapterol);
        listOl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("PENCET: ", "" + i);
                // The clicked position indexes the same olshop list the adapter was built on.
                String url = olshop.get(i).get("link");

                openOshop(url);
            }
        });

        // onClick of retry button
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOlshop();
            }
        });

        // Fetching starts before the dialog is shown, so the list is cleared and the spinner is
        // visible on first display.
        getOlshop();
        dialogbeli.show();

    }

    public void openOshop(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW for it, usually a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Empties the shared shop list, dropping the entries built in onCreate, and tells the adapter
     * so the list view redraws at once.
     */
    public void blankList() {
        olshop.clear();
        adapterol.notifyDataSetChanged();
    }

    public void getOlshop() {

        String base_url = getResources().getString(R.string.api_olshop);
        String id_produk = product.get("id");
        // The product id is appended directly to the configured base URL, with no separator added.
        String url = base_url + id_produk;

        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        // The cast tells the compiler which constructor overload receives the null body; a GET
        // carries no body.
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, url, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            int success = response.getInt("success");

                            // A success of 1 appends the server's shops; 0 shows "No result"
                            // without a retry button. Any other value just refreshes the list and
                            // hides the spinner, leaving it empty.
                            if (success == 1) {

                                JSONArray ol = response.getJSONArray("olshop");

                                for (int i = 0; i < ol.length(); i++) {

                                    JSONObject c = (JSONObject) ol.get(i);

                                    String id = c.getString("id");
                                    String link = c.getString("link");
                                    String gambar = c.getString("gambar");

                                    // tmp hashmap for single olshop
                                    HashMap<String, String> ols = new HashMap<>();

                                    // adding each child node to HashMap key => value
                                    ols.put("id", id);
                                    ols.put("link", link);
                                    ols.put("gambar", gambar);

                                    // adding olshops to olshop list
                                    olshop.add(ols);
                                }

                            } else if (success == 0) {
                                // error occurred
                                errorlog.setVisibility(View.VISIBLE);
                                errorlog.setText("No result");
                            }

                            adapterol.notifyDataSetChanged();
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
                // Handle error
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                    loadingData.setVisibility(View.GONE);
                    errorlog.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.VISIBLE);
                }
            }
        });

        // 30 second timeout, no retries
        int MY_SOCKET_TIMEOUT_MS = 30000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, 1f);
        jsObjRequest.setRetryPolicy(policy);
        // Access the RequestQueue through your singleton class.
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "produk_olshop");
    }

    /**
     * Encodes spaces as "%20" and then parses the result as a URI, returning its string form. For
     * example, "a b.jpg" becomes "a%20b.jpg".
     */
    String ubahURL(String awal) {
        URI uri;
        try {
            awal = awal.replaceAll(" ", "%20");
            uri = new URI(awal);
        } catch (URISyntaxException e) {
            // handle exception
            e.printStackTrace();
            uri = null;
        }
        String encoded = uri.toString();

        return encoded;
    }

    /**
     * Truncates toward zero to one decimal place by scaling by ten, dropping the fraction and
     * scaling back. For example, "4.75" becomes 47.5, then 47, then 4.7, returned as "4.7".
     */
    public String fix2digit(String review) {
        double asal = Double.parseDouble(review);
        double fix = (asal * 10);
        int tenths = (int) fix;
        double f2 = (tenths / 10.0);

        return String.valueOf(f2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                // Sharing sends the catalog link as plain text through the system chooser.
                String sharek = product.get("link_katalog");
                // create intent to share the product's catalog link
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, sharek);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Share Product..."));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
