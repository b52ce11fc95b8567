/*
 * Shows one promotion from four string extras. TAG_TITLE becomes the action-bar title, TAG_IMG is
 * a picture URL that UrlImageViewHelper loads into imgPromo, and TAG_DATE and TAG_DESC fill two
 * TextViews. The extras are read first because the title and the views set later in onCreate use
 * them. The up arrow finishes the activity.
 */
package com.epson.epsonindonesia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

/**
 * Shows one promotion: its picture, date and description, from the extras that
 * PromotionListActivity puts in when a row is tapped.
 */
public class PromotionsActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView imgPromo;
    TextView txtTanggal, txtDesc;
    String tglPromo, judulAct, descPromo, gambarPromo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);

        Bundle bundle = getIntent().getExtras();
        // With no extras, all four strings stay null, so the title, date and description show
        // empty text.
        if(bundle != null) {
            // getString returns null for a key the sender did not put, with the same effect for
            // that one field.
            tglPromo    = bundle.getString("TAG_DATE");
            judulAct    = bundle.getString("TAG_TITLE");
            descPromo   = bundle.getString("TAG_DESC");
            gambarPromo = bundle.getString("TAG_IMG");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must run before the getSupportActionBar calls below, which act on
        // this toolbar.
        setSupportActionBar(toolbar);

        LayoutInflater mInflater = LayoutInflater.from(this);
        android.view.View mCustomView = mInflater.inflate(R.layout.actionbar_layout, null);
        ActionBar.LayoutParams mLayoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/helr65w.ttf");
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.actionbar_textview);
        // judulAct is read from the extras above. Moving those reads after this line would leave
        // the title empty.
        mTitleTextView.setText(judulAct);
        mTitleTextView.setTypeface(font);

        getSupportActionBar().setCustomView(mCustomView, mLayoutParams);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_arrow_back_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        imgPromo = (ImageView) findViewById(R.id.imgPromo);
        // default_banner shows until the picture loads, or if it fails to load.
        UrlImageViewHelper.setUrlDrawable(imgPromo, gambarPromo, R.drawable.default_banner);
        txtTanggal = (TextView) findViewById(R.id.datePromo);
        // The date text is shown as received, with no parsing or formatting.
        txtTanggal.setText(tglPromo);
        txtDesc = (TextView) findViewById(R.id.descPromo);
        txtDesc.setText(descPromo);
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
