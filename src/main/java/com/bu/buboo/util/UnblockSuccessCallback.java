package com.bu.buboo.util;

import com.bu.buboo.R;
import com.bu.buboo.bean.FriendItem;
import com.google.gson.Gson;

import io.rong.imlib.RongIMClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.PreferenceUtils;
import app.core.ToastUtil;

import chat.ChatSession;

/**
 * Runs after RongIM removes the user. Clears blocked, drops the user from the BLOCKLIST JSON in
 * preferences, and shows a toast.
 */
public class UnblockSuccessCallback extends RongIMClient.OperationCallback {

    public final BlockToggleCall toggle;


    public UnblockSuccessCallback(BlockToggleCall toggle) {
        this.toggle = toggle;
    }


    @Override
    public void onSuccess() {
        ChatSession.getInstance().blocked = false;
        Gson gson = new Gson();
        Type type = new BlockListTypeToken(this).getType();
        String json = PreferenceUtils.getString("BLOCKLIST", "");
        // Gson returns null for an empty string, which is why there is a fallback to an empty
        // list.
        List<FriendItem> mInfo = gson.fromJson(json, type);
        if (mInfo == null) {
            mInfo = new ArrayList<>();
        }
        // Drop the unblocked user from the stored block list
        for (int i = 0; i < mInfo.size(); i++) {
            // Matching relies on FriendItem.equals against currentUser. Only the first equal entry
            // is removed.
            if (mInfo.get(i).equals(DialogUtil.getCurrentUser())) {
                mInfo.remove(i);
                break;
            }
        }
        // The list is written back even when nothing was removed.
        PreferenceUtils.putString("BLOCKLIST", gson.toJson(mInfo));
        ToastUtil.show(toggle.action.context.getResources().getString(R.string.unblock_suc));
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
