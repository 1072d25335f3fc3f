package core;

import android.content.Context;
import android.os.Vibrator;

import com.bu.buboo.MyApplication;

/**
 * The device's vibrator.
 */
public class VibratorHelper {
    private static final VibratorHelper INSTANCE = new VibratorHelper();

    public static VibratorHelper getInstance() {
        return INSTANCE;
    }

    /** The vibrator, or null when the device has none. */
    public Vibrator getVibrator() {
        Vibrator vibrator = (Vibrator) MyApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        return vibrator != null && vibrator.hasVibrator() ? vibrator : null;
    }
}
