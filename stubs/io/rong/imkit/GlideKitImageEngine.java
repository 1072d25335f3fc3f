package io.rong.imkit;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.rong.imlib.model.Message;

/**
 * Stand-in for the IM kit's image engine (the RongCloud IM kit is not served by any registry):
 * loads the portraits the kit shows through Glide.
 */
public class GlideKitImageEngine {
    public void loadConversationPortrait(Context context, String url, ImageView imageView, Message message) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
