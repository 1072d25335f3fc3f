/*
 * Fetches chat records for a detail parameter with a blocking call and caches them in
 * ChatSession.chatList on code 0. Result code 10010003 restarts the app at the splash screen and
 * clears the login flag. Every failure path returns null without a toast, so the caller decides
 * how to report it.
 */
package com.bu.buboo.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.DetailParam;
import com.bu.buboo.bean.ChatRecord;

import java.util.List;

import app.core.PreferenceUtils;
import chat.ChatSession;
import retrofit2.Response;

public class BhListApi {
    public static List<ChatRecord> getBhList(Context context, DetailParam detailParam) {
        try {
            Response<BaseBean<List<ChatRecord>>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).listChatRecordsByDetail(detailParam).execute();
            BaseBean<List<ChatRecord>> body = response.body();
            // The cache changes only on success, so a null body or any other code leaves the old
            // chatList as it was.
            if (body != null && body.getCode() == 0) {
                ChatSession.getInstance().chatList = body.getData();
                return body.getData();
            }
            // Code 10010003: clear the login flag and restart at the splash screen
            if (body != null && body.getCode() != null && body.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK
                // empties the existing task so the splash screen becomes its only screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                PreferenceUtils.putBoolean("has_login", false);
                // Finishing these screens is skipped when the context is not a live activity,
                // while the restart and the flag reset still run.
                if (ActivityUtils.isActivityAlive(context)){
                    ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
