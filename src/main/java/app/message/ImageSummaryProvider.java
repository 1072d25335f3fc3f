package app.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;

import com.bu.buboo.R;

import app.core.ContextProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.message.ImageMessage;

/**
 * The summary is always the fixed picture hint, whatever image the message holds.
 */
public class ImageSummaryProvider extends ImageMessageItemProvider {
    /**
     * Resources come from ContextProvider.getContext, not the passed context.
     */
    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        Context wrapContext = ContextProvider.getContext(context);
        Resources resources = wrapContext.getResources();
        return new SpannableString(resources.getString(R.string.picture_hint));
    }
}
