/*
 * Renames a file inside the app's files directory, trying renameTo up to retryCount times and
 * passing the outcome to a callback.
 */
package com.bu.buboo.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
	
	
	// Retries the rename up to retryCount times and reports whether it succeeded
	public static void renameWithRetry(Context ctx, String oldName, String newName, int retryCount, RenameCallback callback) {
		boolean rename = false;
		File filesDir = ctx.getFilesDir();
		File newFile = new File(filesDir, newName);
		File oldFile = new File(filesDir, oldName);
		// The loop stops at the first success; with retryCount of zero or less no attempt is made
		// and the callback receives false.
		for (int i = 0; !rename && i < retryCount; i++) {
			rename = oldFile.renameTo(newFile);
		}
		callback.onResult(rename);
	}
	


	public interface RenameCallback {
		void onResult(boolean success);
	}

}
