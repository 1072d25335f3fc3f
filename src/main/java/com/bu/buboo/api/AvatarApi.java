package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.UserInfo2;

import retrofit2.Response;

public class AvatarApi {
    /**
     * Blocking call. The signed-in user's profile as the server has it now, or null when the
     * request fails.
     */
    public static UserInfo2 fetchProfile() {
        try {
            Response<BaseBean<UserInfo2>> response = ApiClient.getInstance().create(ApiService.class).getMyUserInfo().execute();
            BaseBean<UserInfo2> body = response.body();
            return body != null && body.isOk() ? body.getData() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
