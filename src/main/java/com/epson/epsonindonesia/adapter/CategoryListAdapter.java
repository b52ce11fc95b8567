/*
 * Supplies rows for a category list, showing each category's name and a remote image. The id list
 * is handed to the superclass, so its size fixes the row count. getView inflates the category row
 * layout for each position and fills it from the name and image lists at that same index, so both
 * must hold at least as many entries as the id list.
 */
package com.epson.epsonindonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.epson.epsonindonesia.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class CategoryListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * Backs the superclass, so its size decides how many rows the list requests.
     */
    private final ArrayList<String> id_cat;
    private final ArrayList<String> name_cat;
    private final ArrayList<String> img_cat;
    private final ArrayList<Integer> have_subcat;

    public CategoryListAdapter(Activity context, ArrayList<String> id, ArrayList<String> nama,
                               ArrayList<String> img, ArrayList<Integer> hSub) {
        super(context, R.layout.category_list_item, id);
        this.context=context;
        this.id_cat=id;
        this.name_cat=nama;
        this.img_cat=img;
        this.have_subcat=hSub;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.category_list_item, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.name_category);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img_category);
        txtTitle.setText(name_cat.get(position));
        // The dark products icon is set as the placeholder drawable until the image at this URL
        // has been loaded into the view.
        UrlImageViewHelper.setUrlDrawable(imageView, img_cat.get(position),R.mipmap.ic_products_dark);
        return rowView;

    };
}
