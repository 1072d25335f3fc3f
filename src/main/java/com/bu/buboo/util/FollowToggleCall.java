/*
 * Does the follow or unfollow for a FollowDialogAction: it calls the matching API and, on success,
 * stores the new state under a follow_ plus user id preference, shows a toast and posts a
 * FollowEventObject with the new state. It returns whether the API call succeeded.
 */
package com.bu.buboo.util;

import com.bu.buboo.R;
import com.bu.buboo.api.UnfollowApi;
import com.bu.buboo.api.FollowApi;
import com.bu.buboo.bean.AccountRequestParam;
import com.bu.buboo.bean.ActionRequest;

import app.core.PreferenceUtils;
import app.core.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Func1;

/**
 * Work step for FollowDialogAction. It picks the unfollow or follow API from action.followed, and
 * val is ignored.
 */
public class FollowToggleCall implements Func1<Integer, Boolean> {

    public final FollowDialogAction action;


    public FollowToggleCall(FollowDialogAction action) {
        this.action = action;
    }


    @Override
    public Boolean call(Integer val) {
        // The initial true is always overwritten by one of the two branches below.
        Boolean success = true;
        // Unfollow when already followed, otherwise follow
        if (action.followed) {
            success = UnfollowApi.unfollow(action.context, new AccountRequestParam(action.userId));
            if (success) {
                // For user 42 the key is follow_42; the preference and the posted event carry
                // false on unfollow and true on follow.
                PreferenceUtils.putBoolean("follow_" + action.userId, false);
                ToastUtil.show(action.context.getResources().getString(R.string.unfollow_suc));
                EventBus.getDefault().post(new DialogUtil.FollowEventObject(false));
            }
        } else {
            success = FollowApi.follow(action.context, new ActionRequest(action.userId));
            if (success) {
                PreferenceUtils.putBoolean("follow_" + action.userId, true);
                ToastUtil.show(action.context.getResources().getString(R.string.follow_suc));
                EventBus.getDefault().post(new DialogUtil.FollowEventObject(true));
            }
        }

        return success;
    }
}
