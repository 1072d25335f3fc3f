/*
 * Asks for the camera and microphone in one request through the library's PermissionUtils. The
 * library's granted or denied result is forwarded to an app PermissionCallback.
 */
package app.core;

import android.app.Activity;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

/**
 * Asks for the camera and microphone that calls need, through the utility library.
 */
public class PermissionUtil {
    /** Told the outcome for the activity that asked. */
    public abstract static class PermissionCallback {
        public final Activity activity;

        public PermissionCallback(Activity activity) {
            this.activity = activity;
        }

        public abstract void onGranted();

        /**
         * Empty by default, so a subclass needs to override only onGranted.
         */
        public void onDenied() {
        }
    }

    public static void request(Activity activity, PermissionCallback callback) {
        // Both permissions go in one request, so the callback hears a single outcome for the pair.
        PermissionUtils.permission(PermissionConstants.CAMERA, PermissionConstants.MICROPHONE)
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        callback.onGranted();
                    }

                    @Override
                    public void onDenied() {
                        callback.onDenied();
                    }
                })
                .request();
    }
}
