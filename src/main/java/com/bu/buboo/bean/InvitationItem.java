package com.bu.buboo.bean;

import android.content.Context;

import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.api.SessionExpiry;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * An invitation (such as a special offer) that a message carries: its id, record and content type;
 * the server says whether it still holds.
 */
public class InvitationItem {
    private transient Context context;
    private String invitationId;
    private String recordId;
    private String contentType;

    public InvitationItem(Context context) {
        this.context = context;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getContentType() {
        return contentType;
    }

    /** Asks the server whether the invitation holds; the answer reaches the callback on the main thread. */
    public void getInvitationDetail(Action1<Boolean> callback) {
        Observable.fromCallable(this::checkInvitation)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    private Boolean checkInvitation() {
        return Boolean.TRUE.equals(SessionExpiry.fetch(context, ApiClient.getInstance().create(ApiService.class).checkInvitation(invitationId)));
    }
}
