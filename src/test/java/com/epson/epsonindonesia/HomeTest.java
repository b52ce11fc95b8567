/*
 * Exercises MainActivity and its HomeFragment against the stub server: the image slider and its
 * Volley caching, the menu and drawer rows, the social links, the one-time game popup, the storage
 * permission check for the minigame and logging out from the options menu. Several tests reach
 * into the shared Volley queue held by JSONHandler. They stop it to hold requests, remove its
 * cache entry or listen for finished requests by tag, so a request's outcome can be checked even
 * when it changes nothing on screen. SCREENS maps menu positions to the activity each opens and is
 * shared by the menu and drawer tests.
 */
package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.epson.epsonindonesia.fragments.HomeFragment;
import com.epson.epsonindonesia.minigame.UnityPlayerActivity;
import com.epson.epsonindonesia.pustaka.JSONHandler;
import com.epson.epsonindonesia.pustaka.SQLiteHandler;
import com.epson.epsonindonesia.pustaka.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen, its drawer, social links, game popup, minigame, online store and e-warranty.
 */
public class HomeTest extends ServerTest {
    /**
     * Each index is a menu row below the slider, and also a drawer row minus one. The two nulls
     * are the minigame, tested separately, and the e-warranty, which opens a browser link instead
     * of a class.
     */
    private static final Class<?>[] SCREENS = {ProductCatActivity.class, EventsActivity.class, WebViewActivity.class,
            ServiceCenterActivity.class, null, PromotionListActivity.class, HelpActivity.class, null};

    private MainActivity main() {
        return start(MainActivity.class, intent(MainActivity.class));
    }

    private static HomeFragment home(MainActivity activity) {
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flKonten);
    }

    @Test
    public void sliderLoadsAndMenuRowsOpenTheirScreens() throws Exception {
        // The controller is kept so the same activity can be paused and resumed later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        HomeFragment home = home(activity);
        waitFor(() -> home.networkImages != null);
        assertEquals(3, home.networkImages.size());
        // The progress bar is hidden once the slides have arrived.
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        // back on screen, the slider comes from Volley's cache at once
        home.networkImages = null;
        // networkImages was cleared and is checked with no wait, so resume must refill it
        // synchronously.
        controller.pause().resume();
        assertEquals(3, home.networkImages.size());

        ListView list = activity.findViewById(R.id.listview);
        click(list, 0); // the slider's own row
        // The slider's row starts nothing.
        assertNull(next(activity));
        for (int row = 0; row < 8; row++) {
            if (row == 4) continue; // the minigame, below
            // Menu rows sit one below their SCREENS index because row 0 is the slider.
            click(list, row + 1);
            Intent started = next(activity);
            if (SCREENS[row] != null) assertEquals(SCREENS[row].getName(), started.getComponent().getClassName());
            // The last entry opens the e-warranty link with ACTION_VIEW instead of starting an
            // activity.
            if (row == 7) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(activity.getString(R.string.link_ewarranty), started.getDataString());
            }
        }
    }

    @Test
    public void sliderIsAskedForAgainAfterAPauseBeforeItsAnswer() throws Exception {
        RequestQueue queue = JSONHandler.getInstance().getRequestQueue();
        // With the queue stopped, the slider request is still unanswered across the pause and
        // resume. Resume must then ask again, and after start the three images arrive.
        queue.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = home(controller.get());
        controller.pause().resume();
        queue.start();
        waitFor(() -> home.networkImages != null);
        assertEquals(3, home.networkImages.size());
    }

    @Test
    public void sliderAnswersWithoutSlidesAreNotShown() throws Exception {
        String url = RuntimeEnvironment.getApplication().getString(R.string.api_slider_image);
        answer(url, "{\"slider\":[{\"gambar\":\"slide.png\"}]}");
        HomeFragment cached = home(main()); // an unreadable cached answer is asked of the server again
        waitFor(() -> cached.networkImages != null);
        assertEquals(3, cached.networkImages.size());

        RequestQueue queue = JSONHandler.getInstance().getRequestQueue();
        queue.stop();
        // Removing the stored slider reply means the new screen cannot take its slides from the
        // cache.
        queue.getCache().remove("0:" + url);
        MainActivity activity = main();
        answer(url, "{}"); // the server's answer to this request
        boolean[] answered = {false};
        // The listener fires for every finished request; the "imageslider" tag picks out the
        // slider's, so the test knows the reply was handled even though the screen does not
        // change.
        queue.addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> answered[0] |= "imageslider".equals(request.getTag()));
        queue.start();
        waitFor(() -> answered[0]);
        // An answer with no slides leaves the spinner showing and networkImages unset.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(home(activity).networkImages);
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        MainActivity activity = main();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        click(drawer, 0);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // Drawer row 0 is the account entry. Rows 1 to 8 match SCREENS shifted by one, and row 5,
        // the minigame, is skipped.
        for (int row = 1; row < 9; row++) {
            if (row == 5) continue;
            click(drawer, row);
            Intent started = next(activity);
            if (SCREENS[row - 1] != null) assertEquals(SCREENS[row - 1].getName(), started.getComponent().getClassName());
            else assertEquals(activity.getString(R.string.link_ewarranty), started.getDataString());
        }
    }

    @Test
    public void onlineStoreShowsItsPage() {
        MainActivity activity = main();
        // Drawer row 3 corresponds to SCREENS[2], WebViewActivity.
        click(activity.findViewById(R.id.left_drawer), 3);
        WebViewActivity store = start(WebViewActivity.class, next(activity));
        WebView web = store.findViewById(R.id.webView);
        assertEquals(store.getString(R.string.url_web_store), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void socialButtonsOpenTheLinksFromTheServer() throws Exception {
        MainActivity activity = main();
        // The social links come from a server reply, so the buttons are pressed only after entry 3
        // holds the server's value.
        waitFor(() -> activity.urlsosmed[3].endsWith("/example"));
        activity.goFb(null);
        assertEquals("http://www.facebook.com/example", next(activity).getDataString());
        activity.goTw(null);
        assertEquals("http://www.twitter.com/example", next(activity).getDataString());
        activity.goGp(null);
        assertEquals("http://www.instagram.com/example", next(activity).getDataString());
        activity.goLd(null);
        assertEquals("http://www.linkedin.com/example", next(activity).getDataString());
    }

    @Test
    public void gamePopupIsOfferedOnce() throws Exception {
        MainActivity activity = main();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Showing the popup clears the application-wide awal flag, which outlives this activity.
        assertFalse(JSONHandler.getInstance().awal);
        popup.findViewById(R.id.popupImg).performClick();
        // Tapping the popup image opens the game link in a browser, while the close button only
        // dismisses the popup.
        assertEquals("http://127.0.0.1:18089/web_store?game=1", next(activity).getDataString());
        popup.findViewById(R.id.dClose).performClick();
        assertFalse(popup.isShowing());

        // A second MainActivity in the same process must not offer the popup because awal is now
        // false. Waiting for the "popup" request to finish checks the missing dialog after the
        // point where it would have appeared.
        ShadowDialog.reset();
        boolean[] answered = {false};
        JSONHandler.getInstance().getRequestQueue().addRequestFinishedListener(
                (RequestQueue.RequestFinishedListener<Object>) request -> answered[0] |= "popup".equals(request.getTag()));
        main();
        waitFor(() -> answered[0]);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void minigameStartsOnlyWithStoragePermission() {
        MainActivity activity = main();
        ListView list = activity.findViewById(R.id.listview);
        // Row 5 is the minigame. Without storage permissions nothing starts and a toast reports
        // the denial; once both permissions are granted, the Unity activity starts.
        click(list, 5);
        assertNull(next(activity));
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(list, 5);
        assertEquals(UnityPlayerActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void loggedInDrawerOpensProfileAndMenuLogsOut() {
        // The session flag and the stored user are set before the activity starts, so the drawer's
        // first row shows the user's name and opens the profile.
        new SessionManager(RuntimeEnvironment.getApplication()).setLogin(true);
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addUser("Budi Santoso", "budi@example.com", "1", "LK-0001");
        MainActivity activity = main();
        ListView drawer = activity.findViewById(R.id.left_drawer);
        assertEquals("Budi Santoso", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.title)).getText());
        click(drawer, 0);
        assertEquals(ProfileActivity.class.getName(), next(activity).getComponent().getClassName());

        // While logged in, the login menu item logs out: it clears the flag and the user row, puts
        // the logged-out title back in the drawer and shows a dialog.
        shadowOf(activity).clickMenuItem(R.id.action_login);
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertTrue(new SQLiteHandler(activity).getUserDetails().isEmpty());
        assertEquals("Selamat Datang", ((TextView) drawer.getAdapter().getView(0, null, drawer).findViewById(R.id.title)).getText());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
