package app.core;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an image of the given type ("image/*") from the device: the picked image in a list, which
 * is empty when the pick was cancelled.
 */
public class ImagePickContract extends ActivityResultContract<String, List<? extends Uri>> {
    @Override
    public Intent createIntent(Context context, String type) {
        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(type);
    }

    @Override
    public List<? extends Uri> parseResult(int resultCode, Intent intent) {
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clip = intent.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && intent.getData() != null) {
                uris.add(intent.getData());
            }
        }
        return uris;
    }
}
