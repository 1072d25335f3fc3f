/*
 * Gives file messages a conversation-list summary built from the file hint string, with the file's
 * name appended when there is one.
 */
package app.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.bu.buboo.R;

import app.core.ContextProvider;
import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.message.FileMessage;

public class FileSummaryProvider extends FileMessageItemProvider {

    @Override
    public Spannable getSummarySpannable(Context context, FileMessage messageContent) {
        Resources resources = ContextProvider.getContext(context).getResources();
        // A null message or an empty name yields the hint alone; otherwise the name follows the
        // hint directly, with no separator.
        if (messageContent == null || TextUtils.isEmpty(messageContent.getName())) {
            return new SpannableString(resources.getString(R.string.file_hint));
        } else {
            return new SpannableString(resources.getString(R.string.file_hint) + messageContent.getName());
        }
    }
}
