package core;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * The app's activities, newest on top, held weakly so a finished activity can be collected.
 */
public class ActivityStack {
    private static final Stack<WeakReference<Activity>> STACK = new Stack<>();

    public static void push(Activity activity) {
        STACK.push(new WeakReference<>(activity));
    }
}
