/*
 * Builds navigation drawer rows from two parallel arrays, titles and icon resource ids, with the
 * title array setting the row count. Row 0 is a header whose look depends on its title: the
 * literal "user", in any case, yields the fixed greeting with the halouser label hidden. Any other
 * title is shown as-is on the drawer_header background, with halouser left visible. All later rows
 * hide halouser and show their own title and icon.
 */
package com.epson.epsonindonesia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.epsonindonesia.R;

public class DrawerListAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] title;
    /**
     * Icon resource ids indexed like title, so it needs at least as many entries.
     */
    private final Integer[] imgid;

    public DrawerListAdapter(Activity context, String[] title, Integer[] imgid) {
        super(context, R.layout.drawer_list_item, title);
        this.context=context;
        this.title=title;
        this.imgid=imgid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.drawer_list_item, null,true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.title);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        // The first row is the header: a generic greeting when no user name is known
        if (position == 0){
            if(title[position].equalsIgnoreCase("user")){
                TextView user=(TextView) rowView.findViewById(R.id.halouser);
                user.setVisibility(View.GONE);
                txtTitle.setText("Selamat Datang");
                imageView.setImageResource(imgid[position]);
            }else {
                // A named header keeps halouser visible and gets the header colour, setting it
                // apart from the plain rows below.
                LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.mainlist4_drawer);
                int color = rowView.getResources().getColor(R.color.drawer_header);
                layout.setBackgroundColor(color);
                txtTitle.setText(title[position]);
                imageView.setImageResource(imgid[position]);
            }
        }else {
            // Non-header rows always hide the halouser label, so it appears only on a header that
            // carries a real name.
            TextView user=(TextView) rowView.findViewById(R.id.halouser);
            user.setVisibility(View.GONE);
            txtTitle.setText(title[position]);
            imageView.setImageResource(imgid[position]);
        }

        return rowView;

    };
}
