package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;

/**
 * The file of a picked Uri: a file Uri's own path; a content Uri's data is copied into the cache
 * folder first. Null for no Uri or unreadable data.
 */
public class PathUtils {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "picked_" + System.nanoTime());
        try {
            return FileIOUtils.writeFileFromIS(file, context.getContentResolver().openInputStream(uri)) ? file.getPath() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
