package com.bu.buboo.api;

import android.content.Context;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.FeedbackRequest;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Response;

public class ReportApi {
    /**
     * Blocking call. Uploads the payment log (JSON); true only when the server takes it.
     */
    public static Boolean report(String json) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            Response<BaseBean<Boolean>> response = ApiClient.getInstance().create(ApiService.class).postBooleanBody2(body).execute();
            return response.body() != null && response.body().isOk() && Boolean.TRUE.equals(response.body().getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Blocking call. Sends a block or report of a user; true for code 0. Code 10010003 logs the
     * user out and returns false, as does every other outcome.
     */
    public static Boolean sendReport(Context context, FeedbackRequest request) {
        try {
            BaseBean<Boolean> body = ApiClient.getInstance().create(ApiService.class).postFeedback(request).execute().body();
            if (body != null && body.isOk()) {
                return true;
            }
            if (body != null && body.getCode() != null && body.getCode() == SessionExpiry.CODE) {
                SessionExpiry.logout(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
