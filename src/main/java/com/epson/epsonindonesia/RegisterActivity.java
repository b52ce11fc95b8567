/*
 * Lets a new user create an account. registerAction checks the three fields locally and shows any
 * problem in rError. When they pass, registerUser posts nama, email and password as form
 * parameters to the api_register URL through the shared JSONHandler queue, showing rCheck while
 * the request runs. The error flag in the response JSON chooses between registerBerhasil, whose
 * dialog ends the screen, and showing error_msg. A transport failure or an unparseable reply also
 * lands in rError, which serves as the status line: coloured button_register while sending and
 * error_msg on failure.
 */
package com.epson.epsonindonesia;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.android.volley.toolbox.StringRequest;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.utils.Cons;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen. Name, email and password are checked locally, then posted to api_register;
 * success shows a dialog that closes the screen, a refusal shows the server's error_msg in rError.
 */
public class RegisterActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText rName, rEmail, rPass;
    private ProgressBar rCheck;
    private TextView rError;
    /**
     * Shown when a reply cannot be parsed. It starts as the timeout text but is overwritten by
     * each error_msg, so after a refusal a later unparseable reply repeats that refusal's message.
     */
    private String pesan_error = "Network timed out.";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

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
        mTitleTextView.setText("DAFTAR");
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        rName = (EditText) findViewById(R.id.reg_name);
        rEmail = (EditText) findViewById(R.id.reg_email);
        rPass = (EditText) findViewById(R.id.reg_pass);
        rCheck = (ProgressBar) findViewById(R.id.login_loding);
        rError = (TextView) findViewById(R.id.login_error);
    }

    public void registerAction(View v){
        String nama = rName.getText().toString();
        String email = rEmail.getText().toString();
        String password = rPass.getText().toString();
        // Trimming is used only for the blank test. "   " counts as empty, but a value like " ann
        // " passes and is matched and sent untrimmed.
        if (nama.trim().length() > 0 && email.trim().length() > 0 && password.trim().length() > 0) {
            // Checked only after all three fields are non-blank, so an empty form reports missing
            // details rather than a bad email.
            if (email.matches(Cons.PREF_EMAIL_PATTERN)) {
                registerUser(nama, email, password);
            } else {
                rError.setTextColor(getResources().getColor(R.color.error_msg));
                rError.setText("Not valid email address.");
            }
        } else {
            rError.setTextColor(getResources().getColor(R.color.error_msg));
            rError.setText("Please enter your details!");
        }
    }

    private void registerUser(final String nama, final String email, final String password) {
        // Both callbacks hide the spinner again, so every path out of the request ends with it
        // gone.
        rCheck.setVisibility(View.VISIBLE);
        rError.setText("Registering...");
        rError.setTextColor(getResources().getColor(R.color.button_register));

        String regReq = getResources().getString(R.string.api_register);
        StringRequest regRequest = new StringRequest(Request.Method.POST, regReq, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Logs the whole raw reply at error level before parsing.
                Log.e("RESULT", response);
                rCheck.setVisibility(View.GONE);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws JSONException if "error" is missing or not a boolean,
                    // which sends control to the catch below.
                    boolean error = jObj.getBoolean("error");
                    if (!error) {
                        // On success, rError keeps the "Registering..." text while the dialog is
                        // up.
                        registerBerhasil();
                    } else {
                        pesan_error = jObj.getString("error_msg");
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
                Log.e("ERROR DATA", "THIS: " + error.getMessage());
                rError.setTextColor(getResources().getColor(R.color.error_msg));
                rError.setText("Network timed out.");
                rCheck.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("nama", nama);
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };
        // One attempt with a 30 s timeout, so the registration is never sent twice.
        regRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // Sending starts once the request is queued, and nothing in this class cancels it if the
        // screen closes first.
        JSONHandler.getInstance().addToRequestQueue(regRequest, "req_register");
    }

    /**
     * Only OK closes the dialog, and it also closes this screen, back to the login.
     */
    public void registerBerhasil(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.dialog_reg_success_content)
                .setTitle(R.string.dialog_reg_success_title);
        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel dismisses the dialog before finish, so it is not left attached to a
                // finishing activity.
                dialog.cancel();
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen even while a registration request is still pending.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
