package core;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The activity on top, as the utility library tracks it.
 */
public class ActivityTracker {
    public static Activity getCurrentActivity() {
        return ActivityUtils.getTopActivity();
    }
}
