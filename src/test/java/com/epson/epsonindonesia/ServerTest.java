package com.epson.epsonindonesia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.volley.Cache;
import com.epson.epsonindonesia.pustaka.JSONHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

/**
 * Runs the app's screens under Robolectric against the stub API server of stubs/server, started
 * once per test run on the port that the api_* strings name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    private static boolean started;

    @BeforeClass
    public static void startServer() throws Exception {
        if (started) return;
        try {
            ApiServer.start(ApiServer.PORT);
        } catch (BindException alreadyRunning) {
            // started by an earlier sandbox of this run
        }
        started = true;
    }

    @After
    public void stopQueue() {
        JSONHandler.getInstance().getRequestQueue().stop();
    }

    /**
     * Runs the main looper, where Volley delivers its answers and views are laid out, until the
     * condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for the server's answer");
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Has Volley's cache hold this body as a fresh answer for a GET of the URL, as if the server
     * had just sent it.
     */
    static void answer(String url, String body) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes(StandardCharsets.UTF_8);
        entry.ttl = entry.softTtl = Long.MAX_VALUE;
        entry.responseHeaders = new HashMap<>();
        Cache cache = JSONHandler.getInstance().getRequestQueue().getCache();
        cache.initialize();
        cache.put("0:" + url, entry);
    }
}
