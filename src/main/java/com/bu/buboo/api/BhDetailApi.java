/*
 * Loads one chat record in one of two ways. The blocking call caches it as ChatSession.currentChat
 * and records the fetch time in lastTime. The asynchronous call hands the raw response to the
 * caller's callback and writes nothing to ChatSession.
 */
package com.bu.buboo.api;

import com.bu.buboo.bean.BaseBean;
import com.bu.buboo.bean.DetailParam;
import com.bu.buboo.bean.ChatRecord;

import chat.ChatSession;
import retrofit2.Callback;
import retrofit2.Response;

public class BhDetailApi {
    public static ChatRecord getBhDetail(DetailParam detailParam) {
        try {
            Response<BaseBean<ChatRecord>> response = ApiClient.getInstance().getRetrofit().create(ApiService.class).postChatRecord(detailParam).execute();
            BaseBean<ChatRecord> body = response.body();
            if (body != null && body.getCode() == 0) {
                ChatSession.getInstance().currentChat = body.getData();
                // lastTime is set only together with currentChat, so it tells when the cached
                // record was fetched.
                ChatSession.getInstance().lastTime = System.currentTimeMillis();
                return body.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void enqueueBhDetail(DetailParam detailParam, Callback<BaseBean<ChatRecord>> callback) {
        ApiClient.getInstance().getRetrofit().create(ApiService.class).postChatRecord(detailParam).enqueue(callback);
    }
}
