/*
 * Home screen that hosts HomeFragment in the content area, a sliding navigation drawer of nine
 * entries, a login/logout toolbar action and four social-link buttons. On create it sends two GET
 * requests through the shared JSONHandler queue. One replaces the default social URLs in
 * urlsosmed. The other fetches a promotion popup, which is shown only when the promoted package is
 * not installed and this activity is active. onResume rebuilds the drawer labels from the session
 * and the stored user row, so a login or logout done elsewhere appears when the user returns.
 */
package com.epson.epsonindonesia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.epson.epsonindonesia.adapter.DrawerListAdapter;
import com.epson.epsonindonesia.fragments.HomeFragment;
import com.epson.epsonindonesia.minigame.UnityPlayerActivity;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.pustaka.SQLiteHandler;
import com.epson.epsonindonesia.pustaka.SessionManager;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout mDrawer;
    private ListView mDrawerList;
    /**
     * Holds the user row read in onResume; only its "nama" entry is used, as the first drawer
     * label.
     */
    private HashMap<String, String> user = new HashMap<String, String>();
    ActionBarDrawerToggle drawerToggle;
    String people ="user";
    /**
     * Static, so it reflects the instance that last ran a lifecycle callback. It is true after
     * onStart or onResume and false after onPause or onStop, and it gates the popup because its
     * reply can arrive after the screen is hidden.
     */
    static boolean active;
    private SessionManager session;
    private SQLiteHandler db;
    JsonObjectRequest jsObjRequest;
    /**
     * Fields of the popup entry, filled by getGamePopup's listener and read later by popDialog
     * when the dialog is built and when the banner is tapped.
     */
    private String pptitle, pppckg, pplink, ppgambar;
    /**
     * Drawer labels, index-aligned with imgid and with the click positions in onItemClick. They
     * are filled in onResume, so they are null until the first resume.
     */
    String[] menus = new String[9];
    public String urlSosmed;
    /**
     * Fallback links for the four social buttons, indexed 0 to 3 as used by goFb, goTw, goGp and
     * goLd. The sosmed reply overwrites an entry only when its key matches.
     */
    String[] urlsosmed = {"http://www.facebook.com","http://www.twitter.com","http://www.instagram.com","http://www.linkedin.com"};

    // Keep all Images in array
    Integer[] imgid={
            R.mipmap.ic_profile,
            R.mipmap.ic_products,
            R.mipmap.ic_events,
            R.mipmap.ic_store,
            R.mipmap.ic_service,
            R.mipmap.ic_game,
            R.mipmap.ic_reward,
            R.mipmap.ic_help,
            R.mipmap.ic_ewarranty
    };

    RelativeLayout main;
    DrawerListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View footer = getLayoutInflater().inflate(R.layout.nav_footer, mDrawerList, false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        View viewActionBar = getLayoutInflater().inflate(R.layout.actionbar_layout_title, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(//Center the textview in the ActionBar !
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        getSupportActionBar().setCustomView(viewActionBar, params);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        urlSosmed = getResources().getString(R.string.api_sosmed);
        // If this request fails or never answers, the buttons keep using the defaults; nothing
        // else waits on it.
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, urlSosmed, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray responses = response.getJSONArray("sosmed");
                    for(int i=0;i<responses.length();i++){
                        JSONObject explrObject = (JSONObject) responses.get(i);
                        // Keys are matched ignoring case, and an unknown key is only logged. If a
                        // key appears twice, the later value wins. For example,
                        // {"key":"Twitter","value":"X"} sets urlsosmed[1] to X.
                        if(explrObject.getString("key").equalsIgnoreCase("facebook"))urlsosmed[0] = explrObject.getString("value");
                        if(explrObject.getString("key").equalsIgnoreCase("twitter"))urlsosmed[1] = explrObject.getString("value");
                        if(explrObject.getString("key").equalsIgnoreCase("instagram"))urlsosmed[2] = explrObject.getString("value");
                        if(explrObject.getString("key").equalsIgnoreCase("linkedin"))urlsosmed[3] = explrObject.getString("value");

                        Log.e("KONTAK", explrObject.getString("value"));
                    }

                } catch (JSONException e) {
                    // A malformed entry ends the loop. Entries already applied stay, and the rest
                    // keep their defaults.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null){
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                }
            }
        });
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "daftar_sosmed");

        main = (RelativeLayout) findViewById(R.id.flKonten);
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content undimmed; instead, the content slides sideways in
        // onDrawerSlide.
        mDrawer.setScrimColor(Color.TRANSPARENT);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Added with isSelectable false, so the footer takes the position after the nine menu rows
        // but is not clickable as an item.
        mDrawerList.addFooterView(footer, null, false);
        drawerToggle = setupDrawerToggle();

        // This toggle replaces the one from setupDrawerToggle. It is the one registered as the
        // drawer listener, synced in onPostCreate and passed configuration changes.
        drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open,  R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Invalidating the menu reruns onPrepareOptionsMenu, so the login/logout icon
                // matches the current session.
                supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerClosed(View view) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
                super.onDrawerSlide(drawerView, slideOffset);
                // Slide the content along with the drawer
                main.setTranslationX(slideOffset * drawerView.getWidth());
                // Keeps the drawer drawn above the moved content, and requests layout so the
                // change shows during the slide.
                mDrawer.bringChildToFront(drawerView);
                mDrawer.requestLayout();
            }

        };
        mDrawer.setDrawerListener(drawerToggle);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setHomeAsUpIndicator(R.mipmap.ic_menu_white_24dp);
        actionbar.setDisplayHomeAsUpEnabled(true);

        // onResume rewrites the entries of menus and calls notifyDataSetChanged on this adapter to
        // refresh the rows.
        adapter=new DrawerListAdapter(this, menus, imgid);
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Log.e("DRAWER OPSI","" + position);
                switch(position) {
                    case 0:
                        // Entry 0 shows the user's name when logged in. It leads to the profile
                        // when logged in and to the login screen otherwise.
                        if(session.isLoggedIn()) {
                            Intent locStart = new Intent(MainActivity.this, ProfileActivity.class);
                            startActivity(locStart);
                        }else{
                            Intent locStart = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(locStart);
                        }
                        break;
                    case 1:
                        Intent prodStart = new Intent(MainActivity.this, ProductCatActivity.class);
                        startActivity(prodStart);
                        break;
                    case 2:
                        Intent eventStart = new Intent(MainActivity.this, EventsActivity.class);
                        startActivity(eventStart);
                        break;
                    case 3:
                        Intent viewStore = new Intent(MainActivity.this, WebViewActivity.class);
                        viewStore.putExtra("TAG_URL", getResources().getString(R.string.url_web_store));
                        startActivity(viewStore);
                        break;
                    case 4:
                        Intent serviceStart = new Intent(MainActivity.this, ServiceCenterActivity.class);
                        startActivity(serviceStart);
                        break;
                    // The minigame entry goes through startGame's storage permission check first.
                    case 5:
                        startGame();
                        break;
                    case 6:
                        Intent promosiStart = new Intent(MainActivity.this, PromotionListActivity.class);
                        startActivity(promosiStart);
                        break;

                    case 7:
                        Intent helpStart = new Intent(MainActivity.this, HelpActivity.class);
                        startActivity(helpStart);
                        break;

                    case 8:
                        // Opened in an external viewer through ACTION_VIEW, unlike the store
                        // entry, which uses the in-app WebViewActivity.
                        Intent weStart = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.link_ewarranty)));
                        startActivity(weStart);
                        break;
                }
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = null;
        try {
            // Created by reflection; it is placed in flKonten, the same layout that onDrawerSlide
            // moves.
            fragment = HomeFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fm.beginTransaction().replace(R.id.flKonten, fragment).commit();

        // The popup request starts on every create, but the shared awal flag limits the dialog to
        // the first qualifying reply.
        getGamePopup();
    }

    /**
     * Called from the layout's onClick. The URL is whatever urlsosmed[0] holds at click time,
     * default or server-supplied.
     */
    public void goFb(View view){
        openSosmed(urlsosmed[0]);
        Log.e("PILIH", "FB");
    }

    public void goTw(View view){
        openSosmed(urlsosmed[1]);
        Log.e("PILIH", "TW");
    }

    public void goGp(View view){
        openSosmed(urlsosmed[2]);
        Log.e("PILIH", "GP");
    }

    public void goLd(View view){
        openSosmed(urlsosmed[3]);
        Log.e("PILIH", "LD");
    }

    /**
     * Asks for external storage read and write through TedPermission. The game activity starts
     * only from the granted callback. A denial shows a short toast, and TedPermission's denied
     * message points the user to settings.
     */
    private void startGame() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent unityStart = new Intent(MainActivity.this, UnityPlayerActivity.class);
                startActivity(unityStart);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(MainActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        };


        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("We need permission to access your storage")
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it.
     */
    public void openSosmed(String url){
        Intent storeStart = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(storeStart);
    }

    private ActionBarDrawerToggle setupDrawerToggle() {
        return new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.drawer_open,  R.string.drawer_close);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu_main; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each menu invalidation. It reads the session afresh and shows the logout icon
        // when logged in and the login icon when not.
        MenuItem logoutMenuItem = menu.findItem(R.id.action_login);
        session = new SessionManager(getApplicationContext());
        if (session.isLoggedIn()) {
            logoutMenuItem.setIcon(R.mipmap.ic_output_white_24dp);
        } else {
            logoutMenuItem.setIcon(R.mipmap.ic_input_white_24dp);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Log.e("PILIH", id+"");
        // When logged in, a tap logs out at once: it clears the session flag, deletes the stored
        // users, refreshes the labels and menu, then shows a confirmation dialog. When logged out,
        // it opens the login screen.
        if(id == R.id.action_login){
            session = new SessionManager(getApplicationContext());
            if(session.isLoggedIn()){
                Log.e("PILIH", "LOGOUT");
                session.setLogin(false);
                db.deleteUsers();
                invalidateOptionsMenu();
                onResume();
                logout();
            }else {
                Log.e("PILIH", "LOGIN");
                Intent loginStart = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(loginStart);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle update its indicator after a configuration change.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; only a second press leaves the activity.
        if (mDrawer.isDrawerOpen(GravityCompat.START)) {
            mDrawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        // Rebuilds the session and database handler on each resume, then fills all nine labels.
        // Index 0 is the stored "nama" when logged in, otherwise the literal "user".
        active = true;
        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());
        session = new SessionManager(getApplicationContext());
        if(session.isLoggedIn()) {
            user = db.getUserDetails();
            people = user.get("nama");
        }else{
            people = "user";
        }
        // Displaying the user details on the screen
        menus[0] = people;
        menus[1] = getResources().getString(R.string.menu_product);
        menus[2] = getResources().getString(R.string.menu_event);
        menus[3] = getResources().getString(R.string.menu_stores);
        menus[4] = getResources().getString(R.string.menu_sc);
        menus[5] = getResources().getString(R.string.menu_minigames);
        menus[6] = getResources().getString(R.string.menu_promotion);
        menus[7] = getResources().getString(R.string.menu_help);
        menus[8] = getResources().getString(R.string.menu_ewarranty);

        // Redraws the drawer rows from menus, then refreshes the login icon.
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        active = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    /**
     * The dialog only informs; with setCancelable(false) it is closed only through its OK button.
     */
    public void logout(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setMessage(R.string.dialog_logout_success_content).setTitle(R.string.dialog_logout_success_title);

        // Setting OK Button
        alertDialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Entry point used by getGamePopup's failure paths to request the popup again straight away,
     * with no delay or attempt count.
     */
    public void getPopup(){
        getGamePopup();
    }

    public void getGamePopup(){
        String popReq = getResources().getString(R.string.api_game_popup);
        jsObjRequest = new JsonObjectRequest(Request.Method.GET, popReq, (String) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray responses = response.getJSONArray("popup");
                    // Only the first popup entry is used. An empty array throws JSONException,
                    // which leads to another request.
                    JSONObject explrObject = (JSONObject) responses.get(0);

                    pptitle = explrObject.getString("title");
                    pppckg = explrObject.getString("package");
                    pplink = explrObject.getString("link");
                    ppgambar = explrObject.getString("gambar");
                    // The popup is considered only when the promoted package has no launch intent.
                    Boolean install = isAppInstalled(pppckg);
                    if(!install){
                        // awal belongs to the JSONHandler singleton, so it is shared across
                        // screens. It is cleared whether or not the dialog was shown, so a reply
                        // arriving while active is false uses up the chance.
                        if(JSONHandler.getInstance().awal) {
                            if (active) popDialog();
                            JSONHandler.getInstance().awal = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ERROR DATA", "E");
                    getPopup();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error!=null){
                    Log.e("ERROR DATA", "THIS: " + error.getMessage());
                    getPopup();
                }
            }
        });
        // Same 30 s, no-retry policy as the login request; repeats are made through getPopup
        // instead.
        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(30000, 0, 1f);
        jsObjRequest.setRetryPolicy(defaultRetryPolicy);
        JSONHandler.getInstance().addToRequestQueue(jsObjRequest, "popup");
    }

    public void popDialog(){
        // Non-cancelable styled dialog; only the dClose button dismisses it.
        final Dialog dialogpopup = new Dialog(MainActivity.this, R.style.PopGame);
        dialogpopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogpopup.setContentView(R.layout.fragment_popupgame);
        dialogpopup.setCancelable(false);

        ImageView imageBanner = (ImageView)dialogpopup.findViewById(R.id.popupImg);
        ImageButton btnTutup = (ImageButton)dialogpopup.findViewById(R.id.dClose);

        // Loads the banner from the ppgambar URL, showing the bundled banner until the image
        // arrives or if loading fails.
        UrlImageViewHelper.setUrlDrawable(imageBanner, ppgambar, R.drawable.epsongamebanner);

        btnTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogpopup.dismiss();
            }
        });

        // Opening the link leaves the dialog in place, so it is still showing on return.
        imageBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent storeStart = new Intent(Intent.ACTION_VIEW, Uri.parse(pplink));
                startActivity(storeStart);
            }
        });

        dialogpopup.show();
    }

    /**
     * getLaunchIntentForPackage returns null both for a missing package and for one with no
     * launcher entry, so both count as not installed.
     */
    public Boolean isAppInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage(packagename);
        if (null != appStartIntent)
        {
            return true;
        }
        return false;
    }
}
