/*
 * Shows no layout of its own. It fetches the service account's profile on an IO thread and, on the
 * main thread, routes to the private chat with that account. It finishes itself whatever the
 * outcome, so this empty screen never stays on the back stack.
 */
package com.bu.buboo.activity;

import android.os.Bundle;

import com.bu.buboo.api.WalletApi;
import com.bu.buboo.base.BaseActivity;
import com.google.gson.Gson;

import rx.android.schedulers.AndroidSchedulers;
import chat.ChatSession;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imlib.model.Conversation;
import rx.schedulers.Schedulers;
import rx.Observable;

/**
 * Customer service: the chat with the strategy's service account (ChatSession.token), opened in
 * this screen's place with the account's info from the server.
 */
public class CustomServiceActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String serviceId = ChatSession.getInstance().token;
        Observable.fromCallable(() -> WalletApi.getUserInfo(this, serviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(service -> {
                    // With no profile, no chat is opened and the screen simply closes.
                    if (service != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("anchorInfo", new Gson().toJson(service));
                        RouteUtils.routeToConversationActivity(this, Conversation.ConversationType.PRIVATE, serviceId, bundle);
                    }
                    // The screen finishes after routing as well, so back from the chat returns to
                    // the caller. An error also just finishes it.
                    finish();
                }, throwable -> finish());
    }
}
