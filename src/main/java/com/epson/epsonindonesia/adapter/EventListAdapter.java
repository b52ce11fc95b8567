/*
 * Turns parallel event lists into rows showing a title, a date and a remote banner image. The id
 * list goes to the superclass and so decides the row count. getView inflates the event row layout
 * for each position and reads the title, date and image lists at that same index.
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

public class EventListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<String> idEvent;
    private final ArrayList<String> judulEvent;
    private final ArrayList<String> tanggalEvent;
    private final ArrayList<String> imgEvent;
    private final ArrayList<String> linkEvent;

    /**
     * Parameter order is id, title, link, date, image, while the fields are assigned by name.
     * Callers must pass linke third and tanggale fourth, or links would show in the date slot.
     */
    public EventListAdapter(Activity context, ArrayList<String> id_e, ArrayList<String> judul_e,
                            ArrayList<String> linke, ArrayList<String> tanggale, ArrayList<String> imge) {
        super(context, R.layout.event_list_item, id_e);
        this.context=context;
        this.idEvent=id_e;
        this.judulEvent=judul_e;
        this.tanggalEvent=tanggale;
        this.imgEvent=imge;
        this.linkEvent=linke;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.event_list_item, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.titleEvent);
        TextView tEvent = (TextView) rowView.findViewById(R.id.dateEvent);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imgEvent);

        txtTitle.setText(judulEvent.get(position));
        tEvent.setText(tanggalEvent.get(position));
        // default_banner is the placeholder shown until the image at this URL has loaded.
        UrlImageViewHelper.setUrlDrawable(imageView, imgEvent.get(position),R.drawable.default_banner);


        return rowView;

    };
}
