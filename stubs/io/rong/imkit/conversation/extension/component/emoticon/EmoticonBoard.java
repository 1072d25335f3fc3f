package io.rong.imkit.conversation.extension.component.emoticon;

import android.view.View;

/**
 * Stand-in for the IM kit's emoticon board (the RongCloud IM kit is not served by any registry):
 * the panel under the input bar with its tab strip (rc_emoticon_tabs) and its pages
 * (rc_emoticon_pager), which the app fills.
 */
public class EmoticonBoard {
    private final View view;

    public EmoticonBoard(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void toggle() {
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
