package io.rong.imkit.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.rong.imkit.widget.refresh.api.RefreshFooter;

/**
 * Stand-in for the IM kit's refresh layout (the RongCloud IM kit is not served by any registry):
 * holds the chat's message list; the plain kit shows every message and has no load-more footer.
 */
public class SmartRefreshLayout extends FrameLayout {
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshFooter getRefreshFooter() {
        return null;
    }
}
