package io.rong.imkit.widget.adapter;

/**
 * Stand-in for the IM kit's row listener type (the RongCloud IM kit is not served by any
 * registry), handed to the row providers.
 */
public interface IViewProviderListener<T> {
}
