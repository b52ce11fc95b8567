/*
 * Builds the home screen: a list of eight menu rows under a header that holds an auto-turning
 * image banner. onCreateView inflates the header and list and sends each row click to an activity,
 * a browser link or the permission-gated game. On each resume getData fills the banner's URLs,
 * first from Volley's cached answer for the slider API and otherwise from a queued request tagged
 * "imageslider". Both paths parse the same "slider" array of "file" entries and end in
 * setGambarSlider. onPause stops the banner and cancels that tag, and gambarcatched records
 * whether the banner has pages, so turning is started or stopped only then.
 */
package com.epson.epsonindonesia.fragments;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.epson.epsonindonesia.EventsActivity;
import com.epson.epsonindonesia.HelpActivity;
import com.epson.epsonindonesia.ProductCatActivity;
import com.epson.epsonindonesia.PromotionListActivity;
import com.epson.epsonindonesia.R;
import com.epson.epsonindonesia.ServiceCenterActivity;
import com.epson.epsonindonesia.WebViewActivity;
import com.epson.epsonindonesia.adapter.MenuListAdapter;
import com.epson.epsonindonesia.minigame.UnityPlayerActivity;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.pustaka.NetworkImageHolderView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment{
    JSONArray datas = null;
    ListView listView;
    ProgressBar loading;
    /**
     * Slide image URLs from the last parsed answer, in the order of the "slider" array.
     */
    String[] gambar;
    /**
     * List view over gambar that the banner takes as its pages; setGambarSlider needs it set
     * first.
     */
    public List<String> networkImages;
    JsonObjectRequest jsObjRequest;
    public String urlSlide;

    public ConvenientBanner convenientBanner;
    View header;

    /**
     * True once setGambarSlider has given the banner pages and started it. getData clears it at
     * the start of each load.
     */
    Boolean gambarcatched = false;

    /**
     * Menu labels, filled in onCreateView; index k pairs with imgid[k] and shows in list row k+1,
     * because the header takes row 0.
     */
    String[] menus                          = new String[8];
    Integer[] imgid = {
            R.mipmap.ic_products_dark,
            R.mipmap.ic_events_dark,
            R.mipmap.ic_store_dark,
            R.mipmap.ic_service_dark,
            R.mipmap.ic_game_dark,
            R.mipmap.ic_reward_dark,
            R.mipmap.ic_help_dark,
            R.mipmap.ic_ewarranty_dark
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Inflated without a parent so it can be added below as the list header.
        header = inflater.inflate(R.layout.main_header, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        urlSlide = getResources().getString(R.string.api_slider_image);
        menus[0] = getResources().getString(R.string.menu_product);
        menus[1] = getResources().getString(R.string.menu_event);
        menus[2] = getResources().getString(R.string.menu_stores);
        menus[3] = getResources().getString(R.string.menu_sc);
        menus[4] = getResources().getString(R.string.menu_minigames);
        menus[5] = getResources().getString(R.string.menu_promotion);
        menus[6] = getResources().getString(R.string.menu_help);
        menus[7] = getResources().getString(R.string.menu_ewarranty);

        int widthScreen = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the banner at 16:9 across the screen width. The division is done on integers
        // first, so a width of 1080 gives 1080/16 = 67, times 9 = 603 pixels.
        params.height       = widthScreen/16*9;

        loading             = (ProgressBar)header.findViewById(R.id.progressBar);
        convenientBanner    = (ConvenientBanner) header.findViewById(R.id.convenientBanner);
        convenientBanner.setLayoutParams(params);

        listView            = (ListView) rootView.findViewById(R.id.listview);
        // The adapter pairs menus[k] with imgid[k], so both arrays must keep the same order and
        // length of eight.
        MenuListAdapter adapter = new MenuListAdapter(getActivity(), menus, imgid);

        // Adding the header makes it position 0, so the menu rows appear at positions 1 to 8.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header, menu items start at 1
                if (position > 0) Log.e("PENCET ", menus[position-1]);
                // Cases follow the menus order offset by one: 1 products, 2 events, 3 store web
                // page, 4 service centers, 5 game, 6 promotions, 7 help, 8 e-warranty link.
                // Position 0, the header, falls to default and does nothing.
                switch (position) {
                    case 1:{
                        Intent a = new Intent(getActivity(), ProductCatActivity.class);
                        startActivity(a);
                        break;
                    }

                    case 2:{
                        Intent i = new Intent(getActivity(), EventsActivity.class);
                        startActivity(i);
                        break;
                    }

                    case 3:{
                        Intent i = new Intent(getActivity(), WebViewActivity.class);
                        // The store page URL is passed under the "TAG_URL" extra.
                        i.putExtra("TAG_URL", getResources().getString(R.string.url_web_store));
                        startActivity(i);
                        break;
                    }

                    case 4:{
                        final Intent a = new Intent(getActivity(), ServiceCenterActivity.class);
                        startActivity(a);
                        break;
                    }

                    case 5:{
                        // The game opens only after the storage permission check in startGame.
                        startGame();
                        break;
                    }

                    case 6:{
                        Intent a = new Intent(getActivity(), PromotionListActivity.class);
                        startActivity(a);
                        break;
                    }

                    case 7:{
                        Intent a = new Intent(getActivity(), HelpActivity.class);
                        startActivity(a);
                        break;
                    }

                    case 8:{
                        // Opens the e-warranty link in whichever app handles ACTION_VIEW for that
                        // URI.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_ewarranty)));
                        startActivity(i);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Configures the global Universal Image Loader, with memory and disk cache, default_banner for
     * empty URIs and newest tasks first. It then gives the banner one NetworkImageHolderView page
     * per URL in networkImages. networkImages must already be set, and the method ends by starting
     * the auto-turn and setting gambarcatched.
     */
    public void setGambarSlider(){
        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_banner) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other getInstance() caller.
        ImageLoader.getInstance().init(config);
        // END - UNIVERSAL IMAGE LOADER SETUP

        convenientBanner.setPages(
                new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        convenientBanner.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Pages advance every 7000 ms until onPause calls stopTurning.
        convenientBanner.startTurning(7000);
        gambarcatched = true;
    }

    //get slide dari cache
    public void getData(){
        // Cleared first so onResume and onPause treat the banner as unbuilt until one of the paths
        // below completes setGambarSlider.
        gambarcatched = false;
        // Built anew on every call, since a request that onPause cancelled is never sent again. It
        // is queued only when the Volley cache has no slider entry.
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlSlide, (String) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //Json Object hasil
                            JSONArray array_gambar = response.getJSONArray("slider");
                            // The answer must hold a "slider" array whose objects each carry a
                            // "file" string; an empty array gives an empty page list.
                            gambar = new String[array_gambar.length()];
                            for (int i = 0; i < array_gambar.length(); i++) {
                                JSONObject obj = (JSONObject) array_gambar.get(i);
                                gambar[i] = obj.getString("file");
                                Log.e("GAMBAR", obj.getString("file"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An answer without the slides leaves the spinner on, as a failure does.
                            return;
                        }
                        // The spinner is hidden only after every entry has parsed, and the banner
                        // is then rebuilt from the new list.
                        loading.setVisibility(View.GONE);
                        networkImages = Arrays.asList(
                                gambar
                        );
                        setGambarSlider();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //error jika terjadi error
                        if(error != null){
                            // A network error is only logged; the spinner stays and the banner
                            // waits for the next resume.
                            Log.e("ERROR DATA" , "THIS: "+ error.getMessage() );
                        }
                    }
                });
        // Invalidating with fullExpire true marks the cached entry expired without removing it.
        // get below still returns its body, but Volley will not serve that entry as fresh to a
        // queued request.
        JSONHandler.getInstance().getRequestQueue().getCache().invalidate(jsObjRequest.getCacheKey(), true);
        Cache.Entry entry = JSONHandler.getInstance().getRequestQueue().getCache().get(jsObjRequest.getCacheKey());
        if(entry!=null){
            try {
                // The cached body is decoded as UTF-8 and parsed the same way onResponse parses a
                // network answer.
                String data = new String(entry.data, "UTF-8");
                try {
                    //Json Object hasil
                    JSONObject jsonObj = new JSONObject(data);
                    JSONArray array_gambar = jsonObj.getJSONArray("slider");
                    gambar = new String[array_gambar.length()];
                    for (int i = 0; i < array_gambar.length(); i++) {
                        JSONObject obj = (JSONObject) array_gambar.get(i);
                        gambar[i] = obj.getString("file");
                        Log.e("GAMBAR", obj.getString("file"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable cached answer is asked of the server again.
                    JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "imageslider");
                    return;
                }
                loading.setVisibility(View.GONE);
                networkImages = Arrays.asList(gambar);
                setGambarSlider();
                Log.e("DATA CACHE", data);
            } catch (UnsupportedEncodingException e) {
                // If decoding fails, nothing is queued and the spinner stays.
                e.printStackTrace();
            }
        }else{
            // With no cached answer, fetch from the network under the tag that cancelData uses.
            JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "imageslider");
        }
    }

    //Batal server
    public void cancelData(){
        // Cancels every queued or in-flight request tagged "imageslider", so its listeners are not
        // called after the pause.
        JSONHandler.getInstance().getRequestQueue().cancelAll("imageslider");
    }

    @Override
    public void onDestroy() {
        Log.e("INI", "DESTROY");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        Log.e("INI", "STOP");
        super.onStop();
    }

    @Override
    public void onResume() {
        getData();
        // getData sets gambarcatched synchronously only on the cache path. In that case this
        // restarts turning at 5000 ms over the 7000 ms that setGambarSlider set.
        if(gambarcatched)convenientBanner.startTurning(5000);
        super.onResume();
        Log.e("INI", "RESUME");
    }

    @Override
    public void onPause() {
        // Stops turning only when the banner has pages, then drops any pending slider request.
        if(gambarcatched)convenientBanner.stopTurning();
        cancelData(); //batal cari data di server
        Log.e("INI", "PAUSE");
        super.onPause();
    }

    /**
     * Starts the Unity game activity only after TedPermission reports both external storage
     * permissions granted. On a denial it shows a short toast instead, and the library shows the
     * rationale and denied dialogs with the texts below.
     */
    private void startGame(){
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent a = new Intent(getActivity(), UnityPlayerActivity.class);
                startActivity(a);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
            }


        };

        TedPermission.with(getContext())
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("We need permission to access your storage")
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment add items to the activity's options menu.
        setHasOptionsMenu(true);
    }
}
