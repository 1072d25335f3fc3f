/*
 * Overrides the library's image message provider for the summary text and for taps; the picture to
 * show is identified by the message's remote URI.
 */
package app.message;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;

import com.bu.buboo.R;
import com.bu.buboo.activity.LoadImgActivity;

import java.util.List;

import app.core.ContextProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.ImageMessage;

/**
 * The summary is always the fixed picture hint, whatever image the message holds; a tap shows the
 * picture in LoadImgActivity.
 */
public class ImageSummaryProvider extends ImageMessageItemProvider {
    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage content) {
        // Resources come through ContextProvider from the passed context, as in the other summary
        // providers.
        Resources resources = ContextProvider.getContext(context).getResources();
        return new SpannableString(resources.getString(R.string.picture_hint));
    }

    /**
     * A tap shows the picture full screen.
     */
    @Override
    public boolean onItemClick(ViewHolder holder, ImageMessage content, UiMessage message, int position, List<UiMessage> list,
                               IViewProviderListener<UiMessage> listener) {
        // The remote URI travels as the "imgUrl" string extra, built with String.valueOf.
        holder.getContext().startActivity(new Intent(holder.getContext(), LoadImgActivity.class)
                .putExtra("imgUrl", String.valueOf(content.getRemoteUri())));
        // Returning true marks the tap as handled.
        return true;
    }
}
