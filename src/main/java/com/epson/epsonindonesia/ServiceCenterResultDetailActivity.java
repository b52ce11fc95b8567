package com.epson.epsonindonesia;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

/**
 * One service center from the search results: its name, address, postal code and area, and a
 * button that opens its place in a maps app.
 */
public class ServiceCenterResultDetailActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private HashMap<String, String> lokasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center_result_detail);

        // The row map of SearchStoreResultActivity, with the keys id, nama, alamat, lat, lng, pos
        // and loc.
        lokasi = (HashMap<String, String>) getIntent().getSerializableExtra("TAG_LOC");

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
        mTitleTextView.setText(lokasi.get("nama"));
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.sName)).setText(lokasi.get("nama"));
        ((TextView) findViewById(R.id.sAddress)).setText(lokasi.get("alamat"));
        ((TextView) findViewById(R.id.sPos)).setText(lokasi.get("pos"));
        ((TextView) findViewById(R.id.sLoc)).setText(lokasi.get("loc"));
    }

    /**
     * Needs an installed app that handles geo: links, as the other links need a browser.
     */
    public void bukaPeta(View view){
        String geo = "geo:" + lokasi.get("lat") + "," + lokasi.get("lng") + "?q=" + lokasi.get("lat")
                + "," + lokasi.get("lng") + "(" + Uri.encode(lokasi.get("nama")) + ")";
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(geo)));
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
