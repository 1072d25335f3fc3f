/*
 * Performs the block or unblock for a BlockDialogAction: it calls the server API first and only on
 * success asks RongIM to add the user to or remove them from its blacklist, whose callbacks then
 * update ChatSession.blocked and the stored block list.
 */
package com.bu.buboo.util;

import android.util.Log;

import com.bu.buboo.api.UnblockApi;
import com.bu.buboo.api.ReportApi;
import com.bu.buboo.bean.AccountParam;
import com.bu.buboo.bean.FeedbackRequest;

import io.rong.imlib.RongIMClient;

import rx.functions.Func1;

import chat.ChatSession;

/**
 * Picks block or unblock from ChatSession.blocked, which the user action dialog set from the
 * server block list.
 */
public class BlockToggleCall implements Func1<Integer, Boolean> {

    public final BlockDialogAction action;


    public BlockToggleCall(BlockDialogAction action) {
        this.action = action;
    }

    @Override
    public Boolean call(Integer val) {
        Boolean success;
        // Unblock when the user is currently blocked, otherwise block
        if (ChatSession.getInstance().blocked) {
            // userId must parse as a long, or parseLong throws NumberFormatException.
            success = UnblockApi.unblock(action.context, new AccountParam(Long.parseLong(action.userId)));
            if (success) {
                RongIMClient.getInstance().removeFromBlacklist(action.userId, new UnblockSuccessCallback(this));
            } else {
                Log.v("jdoe", "\u53d6\u6d88\u5c4f\u853d\u5931\u8d25");
            }
        } else {
            success = ReportApi.sendReport(action.context, new FeedbackRequest(Long.valueOf(Long.parseLong(action.userId)), "Block"));
            if (success) {
                // The returned success reflects only the server call; the RongIM outcome arrives
                // later in BlockSuccessCallback.
                RongIMClient.getInstance().addToBlacklist(action.userId, new BlockSuccessCallback(this));
            }
        }
        return success;
    }
}
