/*
 * Asks the server for a channel's Boolean status with ApiService.postChannelStatus and returns it,
 * with the same code-0 and session-expired handling as ChannelFlagApi. The call blocks in
 * execute(), so it must run on a worker thread. A non-2xx reply leaves body() null and the method
 * returns false, as it also does for exceptions such as an I/O failure after ApiClient's 10-second
 * limits.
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

public class ChannelStatusApi {
    // 同步方法版本，不要在主线程中调用
    public static boolean requestChannelStatus(Context context, String channelName) {
        try {
            // 构造请求参数
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelName", channelName);

            // 构建请求体
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    String.valueOf(jsonObject)
            );

            // 发起同步请求
            ApiService service = ApiClient.getInstance().getRetrofit().create(ApiService.class);
            Call<BaseBean<Boolean>> call = service.postChannelStatus(body);
            // execute() throws IOException when the network fails, and the catch below turns that
            // into false.
            Response<BaseBean<Boolean>> response = call.execute(); // 这里会阻塞

            // 处理返回结果
            if (response.body() != null) {
                BaseBean<Boolean> baseBean = response.body();
                if (baseBean.getCode() == 0) {
                    return baseBean.getData();
                }else if (baseBean != null && baseBean.getCode() != null && baseBean.getCode() == 10010003) {
                    // 登录状态失效：清除登录标记并回到启动页
                    Intent intent = new Intent(context, SplashActivity.class);
                    // NEW_TASK allows starting from a context that is not an activity, and
                    // CLEAR_TASK removes the call screens from the back stack before the splash
                    // screen shows.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ActivityUtils.startActivity(intent);
                    PreferenceUtils.putBoolean("has_login", false);
                    if (ActivityUtils.isActivityAlive(context)) ActivityUtils.finishActivity(AgoraVideoActivity.class);
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
