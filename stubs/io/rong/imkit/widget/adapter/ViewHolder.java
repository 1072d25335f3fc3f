package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the IM kit's list view holder (the RongCloud IM kit is not served by any registry):
 * a row's view, looked up by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    private final Context context;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }
}
