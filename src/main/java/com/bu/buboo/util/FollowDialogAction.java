package com.bu.buboo.util;

import android.content.Context;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;
import widget.AnchorDialog;

/**
 * The follow button of the user action menu: follows, or unfollows when followed is set, through
 * FollowToggleCall on a worker thread, and closes the menu.
 */
public class FollowDialogAction implements View.OnClickListener {
    public final Boolean followed;
    public final Context context;
    public final String userId;
    public final AnchorDialog dialog;

    public FollowDialogAction(Boolean followed, Context context, String userId, AnchorDialog dialog) {
        this.followed = followed;
        this.context = context;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Observable.just(1).subscribeOn(Schedulers.io()).map(new FollowToggleCall(this))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(success -> { }, e -> { });
        dialog.dismiss();
    }
}
