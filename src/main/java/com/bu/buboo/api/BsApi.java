package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.Bs;

import chat.ChatSession;
import retrofit2.Response;

public class BsApi {

    /**
     * Blocking call. On code 0 the result is stored in chatSettings and returned. Every other
     * outcome returns null and keeps the previous settings.
     */
    public static Bs getBs()  {

        try {
            Response<BaseBean<Bs>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).getBs()
                    .execute();
            BaseBean<Bs> body = response.body();
            if (body != null && body.getCode() == 0) {
                ChatSession.getInstance().chatSettings = body.getData();
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
