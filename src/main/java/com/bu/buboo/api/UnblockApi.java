/*
 * Posts an account parameter with a blocking call and returns true on code 0, false otherwise.
 * Code 10010003 restarts the app at the splash screen and clears the login flag. Only the anchor
 * video and conversation screens are finished here, and only when the context is alive.
 */
package com.bu.buboo.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.activity.AnchorVideoActivity;
import com.bu.buboo.activity.ConversationActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.bean.AccountParam;
import com.bu.buboo.bean.BaseBean;

import app.core.PreferenceUtils;
import retrofit2.Response;

public class UnblockApi {
    public static Boolean unblock(Context context, AccountParam accountParam) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).postAccountParam(accountParam)
                    .execute();
            BaseBean<Boolean> body = response.body();
            // The response data is not read; a code of 0 alone means success.
            if (body != null && body.getCode() == 0) {
                return true;
            }
            // Code 10010003: clear the login flag and restart at the splash screen
            if (body != null && body.getCode() != null && body.getCode() == 10010003) {
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                PreferenceUtils.putBoolean("has_login", false);
                if (ActivityUtils.isActivityAlive(context)){
                    ActivityUtils.finishActivity(AnchorVideoActivity.class);
                    ActivityUtils.finishActivity(ConversationActivity.class);
                }
                // Returns false like every other failure, so a caller sees the same result for a
                // session logout as for a network error.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
