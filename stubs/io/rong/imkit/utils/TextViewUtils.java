package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;
import android.text.util.Linkify;

/**
 * Stand-in for the IM kit's text helper (the RongCloud IM kit is not served by any registry): the
 * text with its web addresses made links.
 */
public class TextViewUtils {
    public interface RegularCallBack {
        /** Called when the links are found later; the stand-in finds them at once and returns them. */
        void finish(SpannableStringBuilder spannable);
    }

    public static SpannableStringBuilder getSpannable(String text, RegularCallBack callBack) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text == null ? "" : text);
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }
}
