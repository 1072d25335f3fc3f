package io.rong.imkit.widget.refresh.api;

import android.view.View;

/**
 * Stand-in for the IM kit's refresh footer type (the RongCloud IM kit is not served by any
 * registry).
 */
public interface RefreshFooter {
    View getView();
}
