/*
 * Builds a GradientDrawable through a chained Builder. Each setter changes the one drawable the
 * builder owns and returns the builder. The stroke is held back until build(), where it is drawn
 * in the last color given to setColor.
 */
package app.core;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds a GradientDrawable step by step.
 */
public class DrawableUtil {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final GradientDrawable drawable = new GradientDrawable();
        /**
         * The last fill color, kept for the stroke; it stays 0 (transparent) if setColor is never
         * called.
         */
        private int color;
        /**
         * Zero, the default, means build() adds no stroke.
         */
        private int strokeWidth;

        public Builder setColor(int color) {
            this.color = color;
            drawable.setColor(color);
            return this;
        }

        public Builder setRadius(float radius) {
            drawable.setCornerRadius(radius);
            return this;
        }

        public Builder shape(int shape) {
            drawable.setShape(shape);
            return this;
        }

        // The stroke takes the colour given to setColor.
        public Builder strokeWidth(int width) {
            strokeWidth = width;
            return this;
        }

        public Builder setGradient(GradientDrawable.Orientation orientation, int[] colors) {
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
            return this;
        }

        // Radii in the order top-left, top-right, bottom-right, bottom-left.
        public Builder setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
            // GradientDrawable wants an x and a y radius for each corner, so each value is given
            // twice, eight floats in all.
            drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft});
            return this;
        }

        public GradientDrawable build() {
            // Every build() returns the same drawable, so setters called after build() also change
            // drawables already handed out.
            if (strokeWidth > 0) {
                drawable.setStroke(strokeWidth, color);
            }
            return drawable;
        }
    }
}
