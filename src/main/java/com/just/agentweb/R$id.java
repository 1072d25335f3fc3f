/*
 * Integer view ID constants for a web-view component, held in a class whose private constructor
 * blocks instantiation.
 */
package com.just.agentweb;

public final class R$id {
    public static final int agentweb_webview_id = 2131361887;
    public static final int mainframe_error_container_id = 2131362430;
    public static final int mainframe_error_viewsub_id = 2131362431;
    public static final int web_parent_layout_id = 2131363226;

    private R$id() {
    }
}
