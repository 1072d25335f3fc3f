package app.core;

import android.app.Activity;

/**
 * Tells whether an activity can no longer show anything: missing, finishing or destroyed.
 */
public class ActivityUtil {

    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
