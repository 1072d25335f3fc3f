/*
 * Fetches chat settings with a blocking call, stores them in ChatSession.chatSettings on code 0
 * and returns them. It returns null on any other code, a null body or an exception, and then
 * leaves the stored settings unchanged.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.ChatSettings;

import chat.ChatSession;
import retrofit2.Response;

public class BsApi {

    public static ChatSettings getBs()  {

        try {
            Response<BaseBean<ChatSettings>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).getChatSettings()
                    .execute();
            BaseBean<ChatSettings> body = response.body();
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
