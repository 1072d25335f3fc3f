package app.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bu.buboo.MyApplication;

/**
 * Shows a short toast from any thread; the toast itself is always made on the main thread.
 */
public class ToastUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
