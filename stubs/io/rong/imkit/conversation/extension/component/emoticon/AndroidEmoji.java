package io.rong.imkit.conversation.extension.component.emoticon;

import android.text.SpannableString;

/**
 * Stand-in for the IM kit's emoji helper (the RongCloud IM kit is not served by any registry): the
 * kit draws emoji as the system font does.
 */
public class AndroidEmoji {
    public static CharSequence ensure(String text) {
        return new SpannableString(text);
    }
}
