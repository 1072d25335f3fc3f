package provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.message.TextMessage;

/**
 * Text messages; the list shows the text on one line, cut to 100 characters.
 */
public class TextItemProvider extends TextMessageItemProvider {
    @Override
    public Spannable getSummarySpannable(Context context, TextMessage content) {
        String text = content.getContent() == null ? "" : content.getContent().replace("\n", " ");
        return new SpannableString(text.length() > 100 ? text.substring(0, 100) : text);
    }
}
