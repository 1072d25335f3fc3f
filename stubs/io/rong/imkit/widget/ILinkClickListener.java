package io.rong.imkit.widget;

/**
 * Stand-in for the IM kit's link listener (the RongCloud IM kit is not served by any registry):
 * returns true when it has handled the tapped link.
 */
public interface ILinkClickListener {
    boolean onLinkClick(String link);
}
