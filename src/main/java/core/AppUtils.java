package core;

public class AppUtils {

    /**
     * The versionName from the manifest, or "" when the package info cannot be read.
     */
    public static String getVersionName() {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName();
    }
}
