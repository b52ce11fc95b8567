/*
 * Shows the stored user's name, email and lucky id. onCreate installs the toolbar as the action
 * bar with a centered custom title in an asset font. It then reads one map of user details from
 * SQLiteHandler and writes its nama, email and lucky_id values into three TextViews. The up arrow
 * finishes the activity.
 */
package com.epson.epsonindonesia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.epson.epsonindonesia.pustaka.SQLiteHandler;

import java.util.HashMap;

/**
 * The logged-in user's name, email and lucky id, as stored at login.
 */
public class ProfileActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must precede the getSupportActionBar calls below, which act on this toolbar.
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = LayoutInflater.from(this);
        android.view.View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        // The font file is loaded from assets on every onCreate, and the same file styles the
        // titles of the other screens.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText("PROFIL");
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        db = new SQLiteHandler(getApplicationContext());
        // Values are read by key, and a missing key gives null. A TextView shows null as empty
        // text, but the lucky id line is concatenated first, so it reads "Lucky ID: null".
        HashMap<String, String> user = db.getUserDetails();
        ((TextView) findViewById(R.id.pNama)).setText(user.get("nama"));
        ((TextView) findViewById(R.id.pEmail)).setText(user.get("email"));
        ((TextView) findViewById(R.id.pLucky)).setText("Lucky ID: " + user.get("lucky_id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
