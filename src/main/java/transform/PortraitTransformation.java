package transform;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * The shape of portraits: a circle.
 */
public class PortraitTransformation extends CircleCrop {
}
