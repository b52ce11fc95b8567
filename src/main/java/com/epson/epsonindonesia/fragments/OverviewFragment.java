/*
 * Shows a product's overview: a description text, a WebView loaded from the overview API for the
 * product id, and a short review list. The product map comes from the application object's
 * getDummy. getKomentar clears both review lists, shows the spinner and queues a request tagged
 * "review". On success every item goes into review, while review_, which backs the adapter, holds
 * the first three items and a "null"-filled placeholder for each later one. The last adapter row
 * opens AllReviewActivity with the full list, and the retry button reruns getKomentar after an
 * error.
 */
package com.epson.epsonindonesia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.AllReviewActivity;
import com.epson.epsonindonesia.R;
import com.epson.epsonindonesia.adapter.KomentarAdapter;
import com.epson.epsonindonesia.pustaka.CustomListView;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverviewFragment extends Fragment{
    /**
     * Product fields read here are "deskripsi", "id" and "overview".
     */
    private HashMap<String, String> product;

    /**
     * review holds every parsed item and is handed to AllReviewActivity. review_ has the same
     * length but only its first three entries are real.
     */
    private ArrayList<HashMap<String, String>> review, review_;
    private JsonObjectRequest jsObjRequest;
    String urlrev, urlrev_;
    KomentarAdapter adapterk;
    CustomListView listKomen;
    ProgressBar loadingData;
    TextView errorlog;
    Button retry;
    /**
     * Adapter position of the last row, set after each parsed answer. It is -1 when the list is
     * empty, so no row matches.
     */
    int klikall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_overview, container, false);
        product = ((JSONHandler) getActivity().getApplication()).getDummy();

        String overview = product.get("overview");
        overview = overview.replaceAll("&lt;ul&gt;","");
        overview = overview.replaceAll("&lt;li&gt;","• ");
        overview = overview.replaceAll("&lt;/ul&gt;","");
        overview = overview.replaceAll("&lt;/li&gt;","\n");

        TextView oDesc      = (TextView)rootView.findViewById(R.id.oDesc);
        oDesc.setText(product.get("deskripsi"));

        WebView oContent    = (WebView) rootView.findViewById(R.id.oContent);
        // Scripts are enabled for the page loaded from the overview API.
        oContent.getSettings().setJavaScriptEnabled(true);
        // The page URL is the api_overview string followed by the product id.
        oContent.loadUrl(getResources().getString(R.string.api_overview)+ product.get("id"));
        oContent.setBackgroundColor(getResources().getColor(R.color.base_background));

        urlrev_         = getResources().getString(R.string.api_review_product);
        // The review endpoint is likewise the base string followed by the product id.
        urlrev          = urlrev_+ product.get("id");
        Log.e("epson", "review"+urlrev);

        review      = new ArrayList<>();
        review_     = new ArrayList<>();

        adapterk    = new KomentarAdapter(getActivity(), review_);

        listKomen   = (CustomListView)rootView.findViewById(R.id.listKomentar);
        listKomen.setAdapter(adapterk);
        listKomen.setExpanded(true);
        listKomen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("PENCET: ", position+"");
                // Only a click on the last row, the one at klikall, opens the full review list.
                if(position==klikall) {
                    Log.e("PENCET: ", "REVIEW ALL");
                    Intent i = new Intent(getActivity(), AllReviewActivity.class);
                    // review is an ArrayList of HashMaps, both Serializable, so it travels as a
                    // Serializable extra.
                    i.putExtra("TAG_KOMEN", review);
                    startActivity(i);
                }
            }
        });

        loadingData = (ProgressBar)rootView.findViewById(R.id.progressBar);
        errorlog    = (TextView)rootView.findViewById(R.id.loading_error);
        retry       = (Button)rootView.findViewById(R.id.btnRetry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getKomentar();
            }
        });

        getKomentar();

        return rootView;
    }

    /**
     * Empties both lists together so they stay the same length, then redraws the adapter.
     */
    public void blankList(){
        review.clear();
        review_.clear();
        adapterk.notifyDataSetChanged();
    }

    public void getKomentar(){
        // Each load, including a retry, starts from empty lists with only the spinner visible.
        blankList();
        loadingData.setVisibility(View.VISIBLE);
        errorlog.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);

        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlrev, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //Json Object hasil
                            int apiStatus = response.getInt("api_status");
                            //jika sukses
                            if(apiStatus == 1){
                                //set Array
                                JSONArray array_data = response.getJSONArray("items");
                                String id;
                                String user;
                                String skor;
                                String komentar;

                                for(int i = 0; i < array_data.length(); i++){
                                    JSONObject obj = (JSONObject) array_data.get(i);
                                    id          = obj.getString("id");
                                    user        = obj.getString("user");
                                    skor        = obj.getString("skor");
                                    komentar    = obj.getString("komentar");

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("id", id);
                                    map.put("user", user);
                                    map.put("skor", skor);
                                    map.put("komentar", komentar);

                                    // Example: with five items, review_ holds items 0 to 2 and two
                                    // placeholders, review holds all five, and klikall becomes 4.
                                    if(i<3){
                                        review_.add(map);
                                    }else{
                                        HashMap<String, String> nuller = new HashMap<>();
                                        nuller.put("id", "null");
                                        nuller.put("user", "null");
                                        nuller.put("skor", "null");
                                        nuller.put("komentar", "null");

                                        review_.add(nuller);
                                    }
                                    review.add(map);
                                }

                            }else if(apiStatus == 0){
                                // An api_status of 0 shows the no-reviews message without a retry
                                // button. Any other status leaves the list empty and shows
                                // nothing.
                                errorlog.setVisibility(View.VISIBLE);
                                errorlog.setText("Tidak ada ulasan untuk produk ini.");
                            }
                            adapterk.notifyDataSetChanged();
                            // Set after notifyDataSetChanged so the count reflects the rows just
                            // added.
                            klikall=adapterk.getCount()-1;
                            loadingData.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            // On a JSON error the list empties and the retry button appears, as on
                            // a network failure.
                            e.printStackTrace();
                            blankList();
                            loadingData.setVisibility(View.GONE);
                            errorlog.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //error jika terjadi error
                        if(error != null){
                            Log.e("ERROR DATA" , "THIS: "+ error.getMessage() );
                            // The error view and retry button appear only when Volley passes a
                            // non-null error.
                            loadingData.setVisibility(View.GONE);
                            errorlog.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                        }
                    }
                });
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "review");
    }
}
