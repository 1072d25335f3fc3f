package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.BaseBean;

import retrofit2.Response;

public class StatusApi {
    /**
     * Blocking call. The user's online status, or null when the request fails; code 10010003 logs
     * the user out.
     */
    public static String getStatus(Context context, String userId) {
        try {
            Response<BaseBean<String>> response = ApiClient.getInstance().create(ApiService.class).getUserString(userId).execute();
            BaseBean<String> body = response.body();
            if (body != null && body.isOk()) {
                return body.getData();
            }
            if (body != null && body.getCode() != null && body.getCode() == SessionExpiry.CODE) {
                SessionExpiry.logout(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
