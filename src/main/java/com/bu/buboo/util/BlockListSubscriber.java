/*
 * Handles the server block list fetched after a block succeeds. It looks for the entry whose
 * broadcaster id matches the user just blocked, copies that entry's profile into DialogUtil's
 * shared currentUser, and prepends currentUser to the block list kept as JSON under the BLOCKLIST
 * preference. The blocked user's id is reached through the callback's toggle and its action.
 */
package com.bu.buboo.util;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.FriendItem;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.core.PreferenceUtils;

import observer.ApiObserver;

import chat.ChatSession;

public class BlockListSubscriber extends ApiObserver<BaseBean<List<FriendItem>>> {

    /**
     * Source of the user id being blocked, reached as callback.toggle.action.userId.
     */
    public final BlockSuccessCallback callback;

    public BlockListSubscriber(BlockSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNext(BaseBean<List<FriendItem>> response) {
        if (response.isOk()) {
            if (response.getData().size() > 0) {
                for (int i = 0; i < response.getData().size(); i++) {
                    // Entries with a different broadcaster id are skipped, and a non-ok or empty
                    // response changes nothing at all.
                    if (callback.toggle.action.userId.equals(response.getData().get(i).getBroadcasterId())) {
                        // Inside this branch the comparison is already true, so blocked is always
                        // set to true here.
                        ChatSession.getInstance().blocked = callback.toggle.action.userId.equals(response.getData().get(i).getBroadcasterId());
                        DialogUtil.getCurrentUser().setRegisterCountry(response.getData().get(i).getRegisterCountry());
                        DialogUtil.getCurrentUser().setBroadcasterId(response.getData().get(i).getBroadcasterId());
                        DialogUtil.getCurrentUser().setGender(response.getData().get(i).getGender());
                        DialogUtil.getCurrentUser().setAvatar(response.getData().get(i).getAvatar());
                        DialogUtil.getCurrentUser().setAge(response.getData().get(i).getAge());
                        DialogUtil.getCurrentUser().setNickName(response.getData().get(i).getNickName());
                        Gson gson = new Gson();
                        Type type = new BlockListTypeToken(this).getType();
                        String json = PreferenceUtils.getString("BLOCKLIST", "");
                        List<FriendItem> mInfo = gson.fromJson(json,type);
                        // When nothing usable is stored the parse yields null, so a new list is
                        // started; with no stored value the saved list becomes just this one user.
                        if (mInfo == null){
                            mInfo = new ArrayList<>();
                        }
                        // Put the newly blocked user at the head of the stored block list
                        if (!mInfo.contains(DialogUtil.getCurrentUser())){
                            mInfo.add(0,DialogUtil.getCurrentUser());
                            PreferenceUtils.putString("BLOCKLIST",gson.toJson(mInfo));
                        }else {
                            // If an equal currentUser is already stored, the method returns at
                            // once, writing nothing and checking no later entries.
                            return;
                        }
                    }
                }
            }
        }
    }
}
