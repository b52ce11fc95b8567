/*
 * Loads the URL from the TAG_URL extra into an in-app WebView under a fixed title. onCreate reads
 * the extra first and sets up the toolbar as the action bar with a centered custom title in an
 * asset font. It then turns on JavaScript, installs a plain WebViewClient and loads the page. The
 * up arrow finishes the activity.
 */
package com.epson.epsonindonesia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the web page of the TAG_URL extra, such as the online store, inside the app.
 */
public class WebViewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    WebView konten;
    String urlWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Bundle bundle = getIntent().getExtras();
        // Without extras, urlWeb stays null, and that null is passed to loadUrl.
        if (bundle != null) {
            urlWeb = bundle.getString("TAG_URL");
        }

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
        // The title is always the stores menu label, whatever page TAG_URL names.
        mTitleTextView.setText(getString(R.string.menu_stores));
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        konten = (WebView) findViewById(R.id.webView);
        // WebView settings start with JavaScript off, and this lets the scripts of every loaded
        // page run.
        konten.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this view too, not in another app.
        konten.setWebViewClient(new WebViewClient());
        // Loaded last, after the client is set, so links on the first page already stay inside
        // this view.
        konten.loadUrl(urlWeb);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            // Up leaves the screen at once, without stepping back through the pages visited inside
            // the WebView.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
