package com.epson.epsonindonesia.pustaka;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

/**
 * The application: holds the one Volley queue every screen sends through, the flag of the one-time
 * game popup and the product that the product screen's tabs show.
 */
public class JSONHandler extends Application {

    public static final String TAG = JSONHandler.class.getSimpleName();

    private static JSONHandler mInstance;
    private RequestQueue mRequestQueue;
    private HashMap<String, String> dummy;

    /**
     * True until the game popup has been offered once in this run of the app.
     */
    public boolean awal = true;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized JSONHandler getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag lets a screen cancel its own requests with cancelAll(tag).
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void setDummy(HashMap<String, String> dummy) {
        this.dummy = dummy;
    }

    public HashMap<String, String> getDummy() {
        return dummy;
    }
}
