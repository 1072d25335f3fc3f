package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

public class TitleBarUtil {

    /**
     * Lays the activity under a see-through status bar (black at the given alpha) and moves the
     * view down by the status bar height so it is not covered.
     */
    public static void setStatusBar(Activity activity, int alpha, View view) {
        BarUtils.setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
        BarUtils.addMarginTopEqualStatusBarHeight(view);
    }
}
