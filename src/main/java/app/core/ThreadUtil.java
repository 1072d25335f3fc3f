/*
 * Runs Runnables on the main thread through one Handler bound to the main looper, either at once
 * or after a delay. It can also run them on a shared cached pool of worker threads.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs work on the main thread, now or later, or on a worker thread.
 */
public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The cached pool creates a thread when none is idle and reuses idle ones, so the number of
     * threads is not capped.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delay, TimeUnit unit) {
        // Converts the delay to milliseconds; for example, 2 SECONDS posts after 2000 ms.
        MAIN.postDelayed(runnable, unit.toMillis(delay));
    }

    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance, so callers must keep the
        // reference they posted.
        MAIN.removeCallbacks(runnable);
    }

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
