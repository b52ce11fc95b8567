package com.epson.epsonindonesia.pustaka;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.Holder;
import com.epson.epsonindonesia.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One banner page: an image loaded from its URL by Universal Image Loader, showing the bundled
 * banner until then or when it fails.
 */
public class NetworkImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void updateUI(Context context, int position, String data) {
        imageView.setImageResource(R.drawable.default_banner);
        ImageLoader.getInstance().displayImage(data, imageView);
    }
}
