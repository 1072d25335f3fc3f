/*
 * Submits a key to the invitation-check endpoint with a blocking call and returns the server's
 * Boolean on code 0. It returns null, not false, on any failure, so callers must handle three
 * outcomes.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;

import retrofit2.Response;

public class StringSubmitApi {
    public static Boolean submitString(String key) {
        try {
            Response<BaseBean<Boolean>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).checkInvitation(key).execute();
            BaseBean<Boolean> body = response.body();
            if (body != null && body.getCode() == 0) {
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
