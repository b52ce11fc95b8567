/*
 * Login screen that checks the entered email and password against a login endpoint. On success it
 * marks the session as logged in, stores the returned user row through the SQLite handler and
 * closes itself. The loginAction button handler checks the two fields and passes them to
 * checkLogin. checkLogin posts them through the shared JSONHandler request queue, and its response
 * listeners update the progress bar and the status TextView from the reply. Other buttons open the
 * forgot-password and register screens, and the toolbar menu opens help or goes back.
 */
package com.epson.epsonindonesia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.pustaka.SQLiteHandler;
import com.epson.epsonindonesia.pustaka.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ProgressBar lCheck;
    private EditText lName, lPass;
    private TextView lError;
    /**
     * Message shown when a reply cannot be parsed. It starts as the timeout text and is replaced
     * by the server's "response" string whenever a reply reports res "0". So after a rejected
     * attempt, a later malformed reply shows that last rejection message.
     */
    private String pesan_error = "Network timed out.";

    private static final String TAG = LoginActivity.class.getSimpleName();
    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Inflated with no parent because the ActionBar places it through the params below,
        // centred by Gravity.CENTER.
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        Typeface face = Typeface.createFromAsset(getAssets(),"fonts/helr65w.ttf");

        TextView textviewTitle = (TextView) viewActionBar.findViewById(R.id.actionbar_textview);
        textviewTitle.setText("MASUK");
        textviewTitle.setTypeface(face);

        getSupportActionBar().setCustomView(viewActionBar, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionbar.setDisplayHomeAsUpEnabled(true);

        lName = (EditText)findViewById(R.id.login_name);
        lPass = (EditText)findViewById(R.id.login_pass);
        lCheck = (ProgressBar)findViewById(R.id.login_loding);
        lError = (TextView)findViewById(R.id.login_error);

        // Session manager
        session = new SessionManager(getApplicationContext());

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Check if user is already logged in or not
        if (session.isLoggedIn()) {
            // A user who is already logged in never sees this screen: the activity closes right
            // after setup, returning to whatever started it.
            finish();
        }
    }

    public void forgotAction(View view){
        Intent forgotScreen = new Intent(LoginActivity.this, ForgotActivity.class);
        startActivity(forgotScreen);
    }

    public void regAction(View view){
        Intent regScreen = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(regScreen);
    }

    /**
     * Checks only that both fields have non-whitespace content. The untrimmed text is what gets
     * sent, so " a@b " is posted with its spaces.
     */
    public void loginAction(View view){
        String lgn_name = lName.getText().toString();
        String lgn_pass = lPass.getText().toString();
        if (lgn_name.trim().length() > 0 && lgn_pass.trim().length() > 0) {
            checkLogin(lgn_name, lgn_pass);
        }else {
            // Prompt user to enter credentials
            lError.setText("Silakan masukkan kredensial!");
        }
    }

    /**
     * Shows the progress bar and a "Logging in..." status, then POSTs the credentials. The result
     * arrives later on one of the two listeners below, and each of them hides the progress bar
     * again.
     */
    private void checkLogin(final String email, final String password) {
        lCheck.setVisibility(View.VISIBLE);
        lError.setText("Logging in...");
        lError.setTextColor(getResources().getColor(R.color.button_register));

        String loginReq = getResources().getString(R.string.api_login);
        StringRequest loginRequest = new StringRequest(Request.Method.POST, loginReq, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());
                lCheck.setVisibility(View.GONE);
                Log.e("RESULT", response);
                try {
                    // Expected reply: an object whose "login" array holds entries with "res". A
                    // res of "0" means rejected. Any other value counts as success, and the entry
                    // must then carry id, nama, email and lucky_id, or getString throws and the
                    // catch block shows pesan_error.
                    JSONObject jObj = new JSONObject(response);
                    JSONArray responses = jObj.getJSONArray("login");
                    for (int i = 0; i < responses.length(); i++) {
                        JSONObject explrObject = (JSONObject) responses.get(i);
                        // Compared as a string ignoring case; a numeric 0 in the JSON also matches
                        // because getString converts it to text.
                        if (explrObject.getString("res").equalsIgnoreCase("0")) {
                            pesan_error = explrObject.getString("response");
                            //tampilkan di TextView error
                            lError.setTextColor(getResources().getColor(R.color.error_msg));
                            lError.setText("Email atau password tidak sama.");
                            // Returning here stops the loop at the first rejected entry.
                            return;
                        } else {
                            String id = explrObject.getString("id");
                            String name = explrObject.getString("nama");
                            String mail = explrObject.getString("email");
                            String ldid = explrObject.getString("lucky_id");
                            Log.e("NAMA", name);

                            // When MainActivity resumes, it reads this session flag and the stored
                            // row's "nama" to label its drawer.
                            session.setLogin(true);
                            // Inserting row in users table
                            if (name != null && mail != null) {
                                db.addUser(name, mail, id,ldid);
                            }
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                    // Also reached when a success entry lacks one of its fields; the progress bar
                    // has already been hidden by then.
                    lError.setText(pesan_error);
                    lError.setTextColor(getResources().getColor(R.color.error_msg));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // Every Volley error, not only a timeout, shows the timeout text.
                lError.setText("Network timed out.");
                lError.setTextColor(getResources().getColor(R.color.error_msg));
                lCheck.setVisibility(View.GONE);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url

                Map<String, String> params = new HashMap<String, String>();
                // Volley sends this map as a form-encoded POST body with the keys email and
                // password.
                params.put("email", email);
                params.put("password", password);

                return params;
            }

        };
        // 30-second timeout, zero retries and backoff multiplier 1. A slow server therefore fails
        // once after 30 s rather than receiving the credentials again.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // Adding request to request queue
        JSONHandler.getInstance().addToRequestQueue(loginRequest, "req_login");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu_login; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if(id == R.id.action_help){
            Intent helpStart = new Intent(LoginActivity.this, HelpActivity.class);
            startActivity(helpStart);
            return true;
        }
        if(id == android.R.id.home){
            // The Up arrow behaves exactly like the system back button.
            LoginActivity.this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
