/*
 * Produces main menu rows from a title array and a parallel array of icon resource ids. The title
 * array, passed to the superclass, fixes how many rows appear. Each getView call inflates the main
 * list row layout and sets the title and icon at that index, so imgid needs at least as many
 * entries as title.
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

public class MenuListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] title;
    private final Integer[] imgid;

    public MenuListAdapter(Activity context, String[] title, Integer[] imgid) {
        super(context, R.layout.main_list_item, title);
        this.context=context;
        this.title=title;
        this.imgid=imgid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.main_list_item, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        txtTitle.setText(title[position]);
        // imgid entries are resource ids, loaded from app resources.
        imageView.setImageResource(imgid[position]);

        return rowView;

    };
}
