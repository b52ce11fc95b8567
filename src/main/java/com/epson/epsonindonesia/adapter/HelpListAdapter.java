/*
 * Fills help rows from three parallel arrays. Each row shows a title, a value text and a local
 * icon resource, all taken at the row's index. The title array, passed to the superclass, sets the
 * row count, so value and imgid must each hold at least that many entries.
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

public class HelpListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] title;
    private final String[] value;
    private final Integer[] imgid;

    public HelpListAdapter(Activity context, String[] title, String[] value, Integer[] imgid) {
        super(context, R.layout.help_list_item, title);
        this.context=context;
        this.title=title;
        this.value=value;
        this.imgid=imgid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.help_list_item, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.textView);
        TextView txtValue = (TextView) rowView.findViewById(R.id.textView2);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageView);

        txtTitle.setText(title[position]);
        txtValue.setText(value[position]);
        // imgid holds resource ids, so the icon comes from app resources with no network fetch.
        imageView.setImageResource(imgid[position]);

        return rowView;

    };
}
