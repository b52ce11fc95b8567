/*
 * Asks the server to start a password recovery for an email address. goRecover checks that the
 * field is not empty and matches a shared email pattern, and writes a message to the status text
 * if either check fails. requestRecovery then shows "Requesting..." and a spinner, and queues a
 * single-attempt GET whose URL is the recovery endpoint with the email appended. A response with
 * "error" false opens a non-cancelable success dialog whose OK button closes this screen.
 * Otherwise the server's message, or a fallback, is shown in the status text.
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.utils.Cons;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private JsonObjectRequest jsObjRequest;
    private String urlRecovery;

    /**
     * Holds the text shown after a JSON parse failure. It starts as the timeout text and is
     * replaced by each server-sent error_msg, so a later parse failure shows the last server
     * message instead.
     */
    private String pesan_error = "Network timed out.";
    private EditText rEmail;
    private ProgressBar rCheck;
    private TextView rError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        urlRecovery = getResources().getString(R.string.api_forgot_password);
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
        mTitleTextView.setText("FORGOT PASSWORD");
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        rEmail = (EditText) findViewById(R.id.rEmail);
        rCheck = (ProgressBar) findViewById(R.id.login_loding);
        rError = (TextView) findViewById(R.id.login_error);
    }

    /**
     * Called only after the server reports no error.
     */
    public void recoverBerhasil(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_req_success_content)
                .setTitle(R.string.dialog_reg_success_title);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        // With cancel disabled, neither back nor a tap outside dismisses the dialog, so the OK
        // button is the only way out, and it always finishes the activity.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void goRecover(View v){
        String email = rEmail.getText().toString();
        // Emptiness is tested before the pattern, so an empty field gets its own prompt instead of
        // the invalid-address message.
        if (!email.isEmpty()){
            if (email.matches(Cons.PREF_EMAIL_PATTERN)){
                requestRecovery(email);
            } else {
                rError.setTextColor(getResources().getColor(R.color.error_msg));
                rError.setText("Not valid email address.");
            }
        }else{
            rError.setTextColor(getResources().getColor(R.color.error_msg));
            rError.setText("Please enter your email!");
        }//Email empty
    }

    public void requestRecovery(String email){
        rError.setText("Requesting...");
        rError.setTextColor(getResources().getColor(R.color.button_register));
        rCheck.setVisibility(View.VISIBLE);
        // The email is appended as-is to the endpoint string, so the resource must end where the
        // address belongs.
        String urlRequest = urlRecovery+email;

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlRequest, (String)null , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner is hidden before parsing, so it goes away whichever branch follows.
                rCheck.setVisibility(View.GONE);


                try {
                    // A missing "error" field throws here and lands in the catch block, which
                    // shows pesan_error.
                    boolean error = response.getBoolean("error");

                    if (!error) {
                        recoverBerhasil();
                    } else {
                        pesan_error = response.getString("error_msg");
                        rError.setTextColor(getResources().getColor(R.color.error_msg));
                        rError.setText(pesan_error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    rError.setTextColor(getResources().getColor(R.color.error_msg));
                    rError.setText(pesan_error);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error listener shows its own fixed timeout text and leaves pesan_error
                // unchanged.
                if (error != null) {
                    Log.e("ERROR DATA", "THIS: "+error.getMessage());

                    rError.setTextColor(getResources().getColor(R.color.error_msg));
                    rError.setText("Network timed out.");
                    rCheck.setVisibility(View.GONE);
                }
            }
        });
        // This is the same policy as the other screens: one attempt with a 30000 ms timeout, so a
        // slow server reaches the error listener after about 30 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "request_recovery");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forgot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_help) {
            startActivity(new Intent(ForgotActivity.this, HelpActivity.class));
            return true;
        }
        // The up arrow enabled in onCreate arrives as android.R.id.home and is routed to
        // onBackPressed, so it behaves like the back button.
        if ( id == android.R.id.home ) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
