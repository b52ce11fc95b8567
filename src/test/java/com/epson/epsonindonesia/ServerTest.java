package com.epson.epsonindonesia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.epson.epsonindonesia.pustaka.JSONHandler;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.BindException;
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
     * Idles the main looper, where Volley delivers its answers, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
        }
        fail("timed out waiting for the server's answer");
    }
}
