package com.bu.buboo.util;

import androidx.lifecycle.LifecycleOwner;

import com.bu.buboo.R;
import com.bu.buboo.api.ApiClient;
import com.bu.buboo.api.ApiService;
import com.bu.buboo.bean.BlockListRequest;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imlib.RongIMClient;

import app.core.ToastUtil;

import com.uber.autodispose.AutoDispose;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import chat.ChatSession;

/**
 * Runs after RongIM adds the user. Sets blocked, shows a toast, and fetches the server block list
 * again so BlockListSubscriber can store the profile locally.
 */
public class BlockSuccessCallback extends RongIMClient.OperationCallback {

    public final BlockToggleCall toggle;


    public BlockSuccessCallback(BlockToggleCall toggle) {
        this.toggle = toggle;
    }


    @Override
    public void onSuccess() {
        ChatSession.getInstance().blocked = true;
        ToastUtil.show(toggle.action.context.getResources().getString(R.string.block_suc));

        // blocked was set to true just above, so the fetch always runs.
        if (ChatSession.getInstance().blocked){
            // action.context must be a LifecycleOwner. The request is disposed with its lifecycle.
            ApiClient.getInstance().create(ApiService.class).postFriendItemsRx(ApiClient.toJsonBody(new BlockListRequest())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) toggle.action.context))).subscribe(new BlockListSubscriber(this));

        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
