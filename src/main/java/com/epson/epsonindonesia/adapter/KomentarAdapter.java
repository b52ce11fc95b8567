/*
 * Renders review rows from a list of string maps read by the keys "user", "skor" and "komentar". A
 * row whose "user" value is the text "null" becomes a placeholder that hides the review content
 * and reveals the more label. Any other row shows the name, a rating bar parsed from "skor" with
 * recoloured stars, and the comment text. The same list backs the superclass, so its size is the
 * row count.
 */
package com.epson.epsonindonesia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.epson.epsonindonesia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class KomentarAdapter extends ArrayAdapter<HashMap<String, String>> {

    private final Activity context;
    private final ArrayList<HashMap<String, String>> review;

    public KomentarAdapter(Activity context, ArrayList<HashMap<String, String>> komentar) {

        super(context, R.layout.komentar_item_list, komentar);
        this.context=context;
        this.review=komentar;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent){
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.komentar_item_list, null,true);
        TextView user = (TextView) rowView.findViewById(R.id.rName);
        RatingBar rb = (RatingBar) rowView.findViewById(R.id.rRating);
        TextView komen = (TextView) rowView.findViewById(R.id.rKomen);
        LinearLayout kom = (LinearLayout) rowView.findViewById(R.id.komKonten);
        TextView more = (TextView) rowView.findViewById(R.id.oMore);
        // This compares against the text "null", not a Java null; a map without a "user" key
        // returns null here and the equals call throws NullPointerException.
        if(!review.get(position).get("user").equals("null")) {

            user.setText(review.get(position).get("user"));
            // "skor" must parse as a float: for example "3.5" fills three and a half stars, while
            // a non-numeric value throws NumberFormatException.
            rb.setRating(Float.parseFloat(review.get(position).get("skor")));
            // The cast assumes a layered progress drawable. In the standard star drawable, layer 0
            // is the empty background and layer 2 the filled stars, so these lines tint them grey
            // and dark grey and leave layer 1 as it is.
            LayerDrawable stars = (LayerDrawable) rb.getProgressDrawable();
            stars.getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            stars.getDrawable(2).setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
            komen.setText(review.get(position).get("komentar"));
        }else if(review.get(position).get("user").equals("null")){
            // A "null" user marks the placeholder row that shows the "more" link
            kom.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
        }
        return rowView;
    }
}
