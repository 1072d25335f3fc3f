/*
 * Builds the views that this stub's message providers draw into: a bubble of white 15 sp text with
 * 10 dp padding, and a 140 dp square, center-cropped picture that Glide fills.
 */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bu.buboo.R;

/** Part of the IM kit stand-in: the plain bubble and picture that the kit's own providers draw into. */
class KitViews {
    static TextView bubble(Context context) {
        TextView view = new TextView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundResource(R.drawable.rc_bubble);
        view.setTextColor(Color.WHITE);
        view.setTextSize(15);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    static ImageView picture(ViewGroup parent) {
        ImageView image = new ImageView(parent.getContext());
        int size = (int) (140 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }

    static void load(ImageView image, Uri uri) {
        Glide.with(image).load(uri).into(image);
    }
}
