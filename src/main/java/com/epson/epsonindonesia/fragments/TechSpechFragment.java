/*
 * Shows a product's technical specifications by loading the techspech API page for the product id
 * in a JavaScript-enabled WebView, with the product map coming from the application object's
 * getDummy.
 */
package com.epson.epsonindonesia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.epson.epsonindonesia.R;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import java.util.HashMap;

public class TechSpechFragment extends Fragment{
    private HashMap<String, String> product;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tech_spech, container, false);
        product = ((JSONHandler) getActivity().getApplication()).getDummy();

        String techspech = product.get("techspech");
        techspech = techspech.replaceAll("<ul>","");
        techspech = techspech.replaceAll("<li>","• ");
        techspech = techspech.replaceAll("</ul>","");
        techspech = techspech.replaceAll("</li>","\n\n");
        techspech = techspech.replaceAll("<br />","\n  ");

        WebView tContent    = (WebView)rootView.findViewById(R.id.tContent);

        tContent.getSettings().setJavaScriptEnabled(true);
        // The page is chosen only by the product id appended to the api_techspech string.
        tContent.loadUrl(getResources().getString(R.string.api_techspech)+ product.get("id"));
        tContent.setBackgroundColor(getResources().getColor(R.color.base_background));

        return rootView;
    }
}
