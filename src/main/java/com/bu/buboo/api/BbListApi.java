/*
 * Fetches the query-item list with a blocking Retrofit call, caches it in ChatSession.roomItems
 * and returns it. A result code of 10010003 logs the user out: it restarts the app at the splash
 * screen in a fresh task and clears the login flag. Every other failure shows a default prompt
 * toast. Callers get null on every non-success path, so they must null-check the result and must
 * not run this on the main thread.
 */
package com.bu.buboo.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.MyApplication;
import com.bu.buboo.R;
import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.AnchorDetailActivity;
import com.bu.buboo.activity.AnchorVideoActivity;
import com.bu.buboo.activity.MainActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.bean.QueryParam;
import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.QueryItem;

import java.util.List;

import app.core.PreferenceUtils;
import app.core.ToastUtil;
import chat.ChatSession;
import retrofit2.Response;

public class BbListApi {

    public static List<QueryItem> getBbList(Context context, QueryParam param) {
        try {
            Response<BaseBean<List<QueryItem>>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).listQueryItems(param).execute();
            BaseBean<List<QueryItem>> body = response.body();
            // The cache is overwritten only on code 0, so a failed call leaves the previous
            // roomItems in place.
            if (body != null && body.getCode() == 0) {
                ChatSession.getInstance().roomItems = body.getData();
                return body.getData();
            }
            // Code 10010003: clear the login flag and restart at the splash screen
            if (body != null && body.getCode() != null && body.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                PreferenceUtils.putBoolean("has_login", false);
                // The listed screens are finished only if the given context is an activity that is
                // still alive, but the splash start and the flag reset above always run.
                if (ActivityUtils.isActivityAlive(context)){
                    ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    ActivityUtils.finishActivity(AnchorDetailActivity.class);
                    ActivityUtils.finishActivity(AnchorVideoActivity.class);
                    ActivityUtils.finishActivity(MainActivity.class);
                }
                // Returns before the toast below, so the logout path shows no prompt.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a null body, on any code other than 0 and 10010003, and on any exception
        // thrown by the call.
        ToastUtil.show(MyApplication.getInstance().getResources().getString(R.string.bb_list_default_prompt));
        return null;
    }
}
