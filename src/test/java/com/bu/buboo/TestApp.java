package com.bu.buboo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.core.ClickGuard;
import server.BackendServer;

/** Test helper: the backend stand-in (one per test JVM) and waiting for background work. */
public final class TestApp {
    private static BackendServer server;

    private TestApp() {
    }

    /** Starts the backend stand-in once and points the app at it. */
    public static synchronized BackendServer backend() {
        if (server == null) {
            try {
                server = new BackendServer().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Taps a view. The app's click guard keeps the last click time in a static field, which outlives
     * a test, while each test restarts the clock: the guard forgets it first.
     */
    public static void click(View view) {
        try {
            Field last = ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
    }

    /** Runs the main looper until the condition holds, while worker threads go on (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
