/*
 * Shows each online shop entry as a row holding only an image. The map list passed to the
 * superclass sets the row count, and getView inflates the row layout and loads the image URL found
 * under the "gambar" key for that position.
 */
package com.epson.epsonindonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.epson.epsonindonesia.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class OlshopListAdapter extends ArrayAdapter<HashMap<String, String>> {

    private final Activity context;
    private final ArrayList<HashMap<String, String>> olshop;

    public OlshopListAdapter(Activity context, ArrayList<HashMap<String, String>> olShop) {
        super(context, R.layout.olshop_list_item, olShop);
        this.context = context;
        this.olshop = olShop;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.olshop_list_item, null,true);
        ImageView image = (ImageView) rowView.findViewById(R.id.imageOlshop);


        // default_olshop is the placeholder shown until the image at this URL has loaded.
        UrlImageViewHelper.setUrlDrawable(image,olshop.get(position).get("gambar"),R.drawable.default_olshop);

        return rowView;
    }
}
