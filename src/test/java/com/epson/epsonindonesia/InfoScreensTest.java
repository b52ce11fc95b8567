/*
 * Checks the event, promotion and help screens against the stub server. List screens are awaited
 * until their rows load, a row click is taken as the intent it launched, and that intent starts
 * the detail screen. The detail checks cover fields carried as extras, a WebView loaded from the
 * server, the share menu and the contact actions. Replies overridden with answer to lack fields
 * must leave the lists empty with Retry showing. The call action on Help depends on whether the
 * test has granted the phone permissions.
 */
package com.epson.epsonindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Events, promotions and help, loaded from the stub server.
 */
public class InfoScreensTest extends ServerTest {

    @Test
    public void eventOpensItsPageAndSharesItsLink() throws Exception {
        EventsActivity events = start(EventsActivity.class, intent(EventsActivity.class));
        ListView list = events.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        click(list, 1);
        Intent detail = next(events);
        // Position 1 is the second event of the reply, and its fields travel to the detail screen
        // as intent extras.
        assertEquals("Workshop Cetak Foto", detail.getStringExtra("TAG_TITLE"));

        EventDetailActivity activity = start(EventDetailActivity.class, detail);
        assertEquals("3 Februari 2027", ((TextView) activity.findViewById(R.id.dateEvent)).getText().toString());
        WebView page = activity.findViewById(R.id.description);
        // The description is a WebView loading the event detail API with the event id appended,
        // here "2".
        assertEquals(activity.getString(R.string.api_event_detail) + "2", shadowOf(page).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = next(activity);
        // Sharing goes through a chooser, so the actual share intent is its EXTRA_INTENT, whose
        // text is the event page's link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:18089/event_detail?id=2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promotionOpensWithItsFields() throws Exception {
        PromotionListActivity promotions = start(PromotionListActivity.class, intent(PromotionListActivity.class));
        ListView list = promotions.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 2);
        click(list, 0);

        PromotionsActivity activity = start(PromotionsActivity.class, next(promotions));
        assertEquals("1-31 Januari 2027", ((TextView) activity.findViewById(R.id.datePromo)).getText().toString());
        assertEquals("Potongan harga 10% untuk semua printer Ink Tank.",
                ((TextView) activity.findViewById(R.id.descPromo)).getText().toString());
    }

    @Test
    public void eventsAndPromotionsMissingAFieldOfferRetry() throws Exception {
        // Both replies lack fields their screens need, so each screen ends with an empty list and
        // Retry showing.
        answer(RuntimeEnvironment.getApplication().getString(R.string.api_event), "{\"event\":[{\"id\":\"1\",\"judul\":\"Pameran\"}]}");
        answer(RuntimeEnvironment.getApplication().getString(R.string.api_promotion), "{\"promotion\":[{\"id\":\"1\"}]}");
        Activity[] screens = {start(EventsActivity.class, intent(EventsActivity.class)),
                start(PromotionListActivity.class, intent(PromotionListActivity.class))};
        for (Activity screen : screens) {
            View retry = screen.findViewById(R.id.btnRetry);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(0, ((ListView) screen.findViewById(R.id.listView)).getCount());
        }
    }

    @Test
    public void helpRowsCallAndMailTheServerContacts() throws Exception {
        HelpActivity activity = start(HelpActivity.class, intent(HelpActivity.class));
        // Rows are read only after kontakaktif turns true, and by then they show the server's
        // phone number.
        waitFor(() -> activity.kontakaktif);
        ListView list = activity.findViewById(R.id.listHelp);
        TextView phone = list.getAdapter().getView(0, null, list).findViewById(R.id.textView2);
        assertEquals("021-5550100", phone.getText().toString());

        click(list, 1);
        // Mail also goes through a chooser; the address is the scheme-specific part of the wrapped
        // intent's data.
        Intent mail = next(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bantuan@example.com", mail.getData().getSchemeSpecificPart());

        // With both permissions granted, row 0 places a direct ACTION_CALL to a tel: URI built
        // from the row's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        click(list, 0);
        Intent call = next(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-5550100", call.getDataString());
    }

    @Test
    public void deniedCallPermissionClosesHelp() throws Exception {
        HelpActivity activity = start(HelpActivity.class, intent(HelpActivity.class));
        waitFor(() -> activity.kontakaktif);
        // Without the phone permissions no call starts, a toast reports the denial and Help
        // finishes.
        click(activity.findViewById(R.id.listHelp), 0);
        assertNull(next(activity));
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
