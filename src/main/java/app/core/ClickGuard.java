package app.core;

import android.os.SystemClock;

/**
 * One guard for all clicks: a click within the interval after the last accepted one is too fast.
 */
public class ClickGuard {
    private static long intervalMillis = 500L;
    private static long lastClickTime;

    public static void setInterval(long millis) {
        intervalMillis = millis;
    }

    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0L && now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
