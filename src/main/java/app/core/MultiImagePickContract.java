package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Picks one or more images of the given type: the picked images in a list, empty when cancelled.
 */
public class MultiImagePickContract extends ImagePickContract {
    @Override
    public Intent createIntent(Context context, String type) {
        return super.createIntent(context, type).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
    }
}
