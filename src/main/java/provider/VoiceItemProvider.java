/*
 * Makes the list summary of every voice message the voice_hint string. The string is read through
 * the resources of the context that ContextProvider returns for the context passed in.
 */
package provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.bu.buboo.R;

import app.core.ContextProvider;
import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

/**
 * Voice messages; the list shows the voice hint, as for high-quality voice.
 */
public class VoiceItemProvider extends VoiceMessageItemProvider {
    @Override
    public Spannable getSummarySpannable(Context context, VoiceMessage content) {
        return new SpannableString(ContextProvider.getContext(context).getResources().getString(R.string.voice_hint));
    }
}
