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

import app.core.PreferenceUtils;
import retrofit2.Call;

/**
 * What the API helpers do on code 10010003 (the session expired): clear the login flag, restart at
 * the splash screen and, while the context is alive, finish the screens that need a session.
 */
public class SessionExpiry {
    public static final int CODE = 10010003;

    /**
     * Blocking call: its data on code 0, else null (also when it fails); code 10010003 logs the
     * user out.
     */
    public static <T> T fetch(Context context, Call<BaseBean<T>> call) {
        try {
            BaseBean<T> body = call.execute().body();
            if (body != null && body.isOk()) {
                return body.getData();
            }
            if (body != null && body.getCode() != null && body.getCode() == CODE) {
                logout(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void logout(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActivityUtils.startActivity(intent);
        PreferenceUtils.putBoolean("has_login", false);
        if (ActivityUtils.isActivityAlive(context)) {
            ActivityUtils.finishActivity(AgoraVideoActivity.class);
            ActivityUtils.finishActivity(AnchorDetailActivity.class);
            ActivityUtils.finishActivity(ConversationActivity.class);
            ActivityUtils.finishActivity(MainActivity.class);
        }
    }
}
