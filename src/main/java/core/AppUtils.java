package core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bu.buboo.MyApplication;

public class AppUtils {

    /**
     * The versionName from the manifest, or "" when the package info cannot be read.
     */
    public static String getVersionName() {
        Context context = MyApplication.getAppContext();
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
