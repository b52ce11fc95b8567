/*
 * Renders product rows from string maps: an image URL under "gambar", then the name, category,
 * numeric score and description under "nama", "kategori", "skor" and "deskripsi". The map list
 * passed to the superclass fixes the row count. getView inflates the product row layout for each
 * position and fills every widget from that position's map.
 */
package com.epson.epsonindonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.epson.epsonindonesia.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductListAdapter extends ArrayAdapter<HashMap<String, String>> {

    private final Activity context;
    private final ArrayList<HashMap<String, String>> products;

    public ProductListAdapter(Activity context, ArrayList<HashMap<String, String>> product) {
        super(context, R.layout.product_list_item, product);
        this.context = context;
        this.products = product;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.product_list_item, null,true);
        ImageView img = (ImageView) rowView.findViewById(R.id.imageProduct);
        TextView pName = (TextView) rowView.findViewById(R.id.pName);
        TextView pCat = (TextView) rowView.findViewById(R.id.pCat);
        RatingBar pRating = (RatingBar) rowView.findViewById(R.id.pRatingBar);
        TextView pDesc = (TextView) rowView.findViewById(R.id.pTitleDesc);

        // The dark products icon is the placeholder until the image at this URL has loaded.
        UrlImageViewHelper.setUrlDrawable(img,products.get(position).get("gambar"),R.mipmap.ic_products_dark);
        pName.setText(products.get(position).get("nama"));
        pCat.setText(products.get(position).get("kategori"));
        // "skor" must be a float string such as "4" or "4.5". A missing key makes parseFloat throw
        // NullPointerException, and non-numeric text throws NumberFormatException.
        pRating.setRating(Float.parseFloat(products.get(position).get("skor")));
        pDesc.setText(products.get(position).get("deskripsi"));

        return rowView;
    }
}
