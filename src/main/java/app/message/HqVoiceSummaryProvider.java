/*
 * Gives every high-quality voice message the same fixed voice hint as its summary, regardless of
 * content; resources come through ContextProvider from the passed context.
 */
package app.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;

import com.bu.buboo.R;

import app.core.ContextProvider;
import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.message.HQVoiceMessage;

public class HqVoiceSummaryProvider extends HQVoiceMessageItemProvider {


    @Override
    public Spannable getSummarySpannable(Context context, HQVoiceMessage hqVoiceMessage) {
        Resources resources = ContextProvider.getContext(context).getResources();
        return new SpannableString(resources.getString(R.string.voice_hint));
    }
}
