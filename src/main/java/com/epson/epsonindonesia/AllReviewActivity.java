/*
 * Lists the reviews passed in as a serialized list of string maps, one map per review, and shows
 * them in the listKomentar ListView through KomentarAdapter. onCreate sets the layout, reads the
 * extra, installs the toolbar as the action bar with a centered custom title in an asset font,
 * then binds the adapter. The up arrow finishes the activity.
 */
package com.epson.epsonindonesia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.epson.epsonindonesia.adapter.KomentarAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every review of a product, from the TAG_KOMEN extra that the overview tab puts in.
 */
public class AllReviewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ArrayList<HashMap<String, String>> review;
    KomentarAdapter adapterk;
    ListView listKomen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_review);

        // Unchecked cast. getSerializableExtra gives null when TAG_KOMEN is absent, and that null
        // is what the adapter receives.
        review = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("TAG_KOMEN");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar calls below, which act on this toolbar.
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated with a null parent, so the root's own layout params are dropped and
        // mLayoutParams supplies width, height and centering.
        android.view.View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText("ULASAN");
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The default title is hidden so that only the custom view's text, ULASAN, shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Built after the extra is read, so the adapter gets the list rather than the still-unset
        // field.
        adapterk = new KomentarAdapter(this, review);
        listKomen = (ListView) findViewById(R.id.listKomentar);
        listKomen.setAdapter(adapterk);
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
