package app.core;

import android.content.Context;

import com.blankj.utilcode.util.FileIOUtils;

import java.io.File;
import java.io.IOException;

/**
 * Copies files the app ships.
 */
public class FileUtils {
    /** Copies the asset named assetName to destDir/destName. */
    public static void copyFile(Context context, String assetName, String destDir, String destName) throws IOException {
        if (!FileIOUtils.writeFileFromIS(new File(destDir, destName), context.getAssets().open(assetName))) {
            throw new IOException("could not copy " + assetName);
        }
    }
}
