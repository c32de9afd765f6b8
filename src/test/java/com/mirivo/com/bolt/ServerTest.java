package com.mirivo.com.bolt;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import connectivity.Endpoints;
import standin.BoltServer;

/**
 * Runs each test against a fresh stand-in server on a free local port.
 */
public abstract class ServerTest {
    protected BoltServer server;

    @Before
    public void startServer() throws Exception {
        // Android creates the manifest's providers at process start; Robolectric only on first use.
        context().getContentResolver().acquireContentProviderClient("com.mirivo.com.bolt.androidx-startup").close();
        server = new BoltServer().start(0);
        Endpoints.baseUrl = "http://127.0.0.1:" + server.port();
        Endpoints.pingHost = "127.0.0.1";
    }

    @After
    public void stopServer() {
        // Runs what the test left queued, such as butterknife re-enabling clicks.
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, as replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
