package app.core;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Tells whether an activity can no longer show anything: missing, finishing or destroyed.
 */
public class ActivityUtil {

    public static boolean isActivityInvalid(Activity activity) {
        return !ActivityUtils.isActivityAlive(activity);
    }
}
