/*
 * Asks the server for a Boolean flag on a channel with a blocking call to
 * ApiService.postChannelFlag and returns the data of a code-0 reply. On the session-expired code
 * it routes to SplashActivity, clears has_login, finishes AgoraVideoActivity and returns false.
 * False is also the result for any other code, a missing body or an exception, so callers cannot
 * tell a server false from a failure. The call blocks the calling thread.
 */
package com.bu.buboo.api;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.bu.buboo.activity.AgoraVideoActivity;
import com.bu.buboo.activity.SplashActivity;
import com.bu.buboo.bean.BaseBean;

import app.core.PreferenceUtils;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class ChannelFlagApi {
    public static boolean requestChannelFlag(Context context, String channelName) {
        try {
            // 构造请求参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelName", channelName);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.valueOf(jsonObject));
            // 发起请求
            ApiService service = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            // The body is {"channelName": ...} and nothing else. ChannelStatusApi sends the same
            // JSON shape to postChannelStatus.
            Call<BaseBean<Boolean>> call = service.postChannelFlag(body);
            // 同步 execute()
            Response<BaseBean<Boolean>> response = call.execute();
            BaseBean<Boolean> baseBean = response.body();
            if (baseBean != null && baseBean.getCode() == 0) {
                return baseBean.getData();
            }else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                // 登录状态失效：清除登录标记并回到启动页
                Intent intent = new Intent(context, SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                ActivityUtils.startActivity(intent);
                PreferenceUtils.putBoolean("has_login", false);
                if (ActivityUtils.isActivityAlive(context)) ActivityUtils.finishActivity(AgoraVideoActivity.class);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
