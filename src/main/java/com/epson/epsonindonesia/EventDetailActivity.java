/*
 * Shows one event's details. It reads the id, date and title that the list screen puts in the
 * launching Intent. It puts the title in a custom action-bar view with an asset font, shows the
 * date, and loads the event body into a WebView from a detail URL built by appending the id. The
 * share menu action sends the event's link, read from the same extras, as plain text through a
 * chooser.
 */
package com.epson.epsonindonesia;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class EventDetailActivity extends AppCompatActivity {
    Toolbar toolbar;
    WebView konten;
    TextView txtTanggal;
    /**
     * These are filled from the launching Intent's extras or from resources; if the Intent carries
     * no extras, the id, date and title stay null.
     */
    String baseHtml, isi, tglEvent, linkEvent, idEventDesc, judulAct, baseUrl_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        baseUrl_detail = getResources().getString(R.string.api_event_detail);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            idEventDesc = bundle.getString("TAG_ID");
            tglEvent    = bundle.getString("TAG_DATE");
            judulAct    = bundle.getString("TAG_TITLE");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflating with a null parent means no parent layout params are applied to the root, so
        // the ActionBar.LayoutParams built next supply its width, height and centering.
        android.view.View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                android.view.Gravity.CENTER);


        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        mTitleTextView.setText(judulAct);
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        txtTanggal = (TextView) findViewById(R.id.dateEvent);
        txtTanggal.setText(tglEvent);
        konten = (WebView) findViewById(R.id.description);
        konten.getSettings().setJavaScriptEnabled(true);
        // The URL is the string resource followed directly by the id, with no separator added
        // here, so the resource must end where the id belongs.
        konten.loadUrl(baseUrl_detail+idEventDesc);

        konten.setBackgroundColor(getResources().getColor(R.color.base_background));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_event_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                // The link is read only when share is tapped; if the extra is absent, the shared
                // text is null.
                linkEvent = bundle.getString("TAG_LINK");
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, linkEvent);
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share Event..."));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
