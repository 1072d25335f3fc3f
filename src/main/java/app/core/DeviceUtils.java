package app.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id the server knows this device by: the Android id, or else an id made once and kept in the
 * preferences.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = PreferenceUtils.getString("device_id");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceUtils.putString("device_id", id);
            }
        }
        return id;
    }
}
