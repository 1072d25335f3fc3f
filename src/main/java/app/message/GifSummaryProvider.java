/*
 * Gives every GIF message the same fixed picture hint as its summary, whatever the message holds,
 * with resources resolved through ContextProvider from the passed context.
 */
package app.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;

import com.bu.buboo.R;

import app.core.ContextProvider;
import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.message.GIFMessage;

public class GifSummaryProvider extends GIFMessageItemProvider {
    @Override
    public Spannable getSummarySpannable(Context context, GIFMessage content) {
        Resources resources = ContextProvider.getContext(context).getResources();
        return new SpannableString(resources.getString(R.string.picture_hint));
    }
}
