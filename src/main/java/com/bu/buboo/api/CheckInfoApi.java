package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.CheckInfo;

import chat.ChatSession;
import retrofit2.Response;

public class CheckInfoApi {
    /**
     * Blocking call. On code 0 the traffic-guide settings (whether Google Play may be used, the
     * app to guide to) are stored in roomInfo and returned. Every other outcome returns null and
     * keeps the previous settings.
     */
    public static CheckInfo getCheckInfo() {
        try {
            Response<BaseBean<CheckInfo>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).postCheckInfo().execute();
            BaseBean<CheckInfo> body = response.body();
            if (body != null && body.isOk()) {
                ChatSession.getInstance().roomInfo = body.getData();
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
