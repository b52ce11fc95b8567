/*
 * Supplies text-only category rows: the id list passed to the superclass sets the row count, and
 * each getView call inflates the no-image row layout and sets just the category name for that
 * position.
 */
package com.epson.epsonindonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.epson.epsonindonesia.R;

import java.util.ArrayList;

public class CategoryListNoImageAdapter extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * Backs the superclass, so its size is the number of rows requested.
     */
    private final ArrayList<String> id_cat;
    private final ArrayList<String> name_cat;
    private final ArrayList<String> img_cat;
    private final ArrayList<Integer> have_subcat;

    public CategoryListNoImageAdapter(Activity context, ArrayList<String> id, ArrayList<String> nama,
                                      ArrayList<String> img, ArrayList<Integer> hSub) {
        super(context, R.layout.category_list_no_image_item, id);
        this.context=context;
        this.id_cat=id;
        this.name_cat=nama;
        this.img_cat=img;
        this.have_subcat=hSub;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.category_list_no_image_item, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.name_category);
        // The name list is read by the same position as the id list, so it must be at least as
        // long or this throws IndexOutOfBoundsException.
        txtTitle.setText(name_cat.get(position));
        return rowView;

    };
}
