/*
 * Loads url images into ImageViews through Glide, cropped to a circle. The colored variant runs
 * CircleBorderTransformation instead, which crops with Glide's circle crop and then strokes a ring
 * onto that cropped bitmap. Its equals, hashCode and disk cache key all depend only on the border
 * color, so Glide treats two transformations with the same color as one for caching.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Loads avatar urls with Glide as circles; the colored variant also rings the circle with a
 * border in the given color.
 */
public class AvatarLoader {

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).circleCrop().into(imageView);
    }

    public static void loadAvatarWithColor(Context context, String url, ImageView imageView, int color) {
        Glide.with(context).load(url).transform(new CircleBorderTransformation(color)).into(imageView);
    }

    /**
     * Circle crop followed by a ring of 2dp in the border color.
     */
    public static class CircleBorderTransformation extends BitmapTransformation {
        private static final String ID = "app.core.AvatarLoader.CircleBorderTransformation";
        private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

        private final int borderColor;

        public CircleBorderTransformation(int borderColor) {
            this.borderColor = borderColor;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // The ring is painted straight onto this cropped bitmap, and that same bitmap is
            // returned.
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            float borderWidth = DensityUtil.dp2px(2);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            float radius = Math.min(circle.getWidth(), circle.getHeight()) / 2f;
            Canvas canvas = new Canvas(circle);
            // A stroke is centred on its path, so the radius is reduced by half the width to keep
            // the whole ring inside the bitmap. For a 100px circle and a 6px border, the path
            // radius is 50 - 3 = 47 and the paint covers 44 to 50 from the centre.
            canvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, radius - borderWidth / 2f, paint);
            // Detaches the bitmap from the canvas before it is handed back to Glide.
            canvas.setBitmap(null);
            return circle;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorderTransformation && ((CircleBorderTransformation) o).borderColor == borderColor;
        }

        @Override
        public int hashCode() {
            // Combines the fixed id's hash with the color, so transformations that are equal by
            // color also hash alike.
            return ID.hashCode() * 31 + borderColor;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID_BYTES);
            // Adds the color as four big-endian bytes, so each color gets its own disk cache
            // entry; for example, 0xFFFF0000 adds FF FF 00 00.
            messageDigest.update(ByteBuffer.allocate(4).putInt(borderColor).array());
        }
    }
}
