/*
 * A single style resource ID constant, in a class that cannot be instantiated.
 */
package com.just.agentweb;

public final class R$style {
    public static final int actionActivity = 2131886871;

    private R$style() {
    }
}
