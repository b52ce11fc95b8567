/*
 * Shows one row per service location map, filling five text fields from the keys "nama", "alamat",
 * "kecamatan", "kabupaten" and "provinsi". The same list goes to the superclass, so its size is
 * the row count. getView inflates the location row layout for each position.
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
import java.util.HashMap;

public class LocationListAdapter extends ArrayAdapter<HashMap<String, String>> {

    private final Activity context;
    private final ArrayList<HashMap<String, String>> servicecenter;

    public LocationListAdapter(Activity context, ArrayList<HashMap<String, String>> srvCenter) {
        super(context, R.layout.location_list_item, srvCenter);
        this.context = context;
        this.servicecenter = srvCenter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.location_list_item, null,true);
        TextView name = (TextView) rowView.findViewById(R.id.lName);
        TextView alamat = (TextView) rowView.findViewById(R.id.lAddress);
        TextView kecamatan = (TextView) rowView.findViewById(R.id.lKecamatan);
        TextView kabupaten = (TextView) rowView.findViewById(R.id.lKabupaten);
        TextView provinsi = (TextView) rowView.findViewById(R.id.lProvinsi);


        // All five fields come from the map at this position; a missing key gives null, which
        // TextView.setText shows as empty text.
        name.setText(servicecenter.get(position).get("nama"));
        alamat.setText(servicecenter.get(position).get("alamat"));
        kecamatan.setText(servicecenter.get(position).get("kecamatan"));
        kabupaten.setText(servicecenter.get(position).get("kabupaten"));
        provinsi.setText(servicecenter.get(position).get("provinsi"));

        return rowView;
    }
}
