package com.bu.buboo.util;

import android.content.Context;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import widget.AnchorDialog;

/**
 * The block button of the user action menu: blocks, or unblocks a blocked user, through
 * BlockToggleCall on a worker thread, and closes the menu. context must be a LifecycleOwner.
 */
public class BlockDialogAction implements View.OnClickListener {
    public final Context context;
    public final String userId;
    public final AnchorDialog dialog;

    public BlockDialogAction(Context context, String userId, AnchorDialog dialog) {
        this.context = context;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Observable.just(1).subscribeOn(Schedulers.io()).map(new BlockToggleCall(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> { }, e -> { });
        dialog.dismiss();
    }
}
